/*
 * Copies the content behind the export's video URI into a uniquely named file under the cache's
 * temp_data folder and returns that file, or null when the stream can't be opened or copying
 * fails.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

class CopyUriToTempFile(private val context: Context, private val params: ExportParams) {
    suspend fun run(): File? {
        val videoUri = Uri.parse(params.videoUri)
        return try {
            val cacheDir = File(context.cacheDir, "temp_data").apply { if (!exists()) mkdirs() }
            // The extension is taken after the title's last dot and lowercased, so "clip.MOV"
            // gives "mov", while a title with no dot gives "mp4".
            val ext = params.videoTitle.substringAfterLast('.', "mp4").lowercase()
            val inputFile = File(cacheDir, "input_${UUID.randomUUID()}.$ext")
            context.contentResolver.openInputStream(videoUri)?.use { inputStream ->
                FileOutputStream(inputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: return null
            inputFile
        } catch (_: Exception) {
            null
        }
    }
}
