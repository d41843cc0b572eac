/*
 * Copies the video behind a content Uri into a uniquely named file in the cache temp_data folder,
 * returning that file or null on any exception.
 */
package com.calvenex.subcat.ui.tools

import android.net.Uri
import java.io.File
import java.util.UUID

class VideoCopier(private val activity: SrtHistoryActivity, private val videoUri: Uri) {
    suspend fun copy(): File? = try {
        val tempDir = File(activity.cacheDir, "temp_data")
        if (!tempDir.exists()) tempDir.mkdirs()
        val videoTitle = activity.intent.getStringExtra("video_title") ?: "video.mp4"
        // The extension comes from the intent's video_title, so "Clip.MKV" gives mkv and a title
        // with no dot gives mp4.
        val ext = videoTitle.substringAfterLast('.', "mp4").lowercase()
        val tempVideoFile = File(tempDir, "input_${UUID.randomUUID()}.$ext")
        activity.contentResolver.openInputStream(videoUri)?.use { ins -> tempVideoFile.outputStream().use { os -> ins.copyTo(os) } }
        tempVideoFile
    } catch (e: Exception) { null }
}
