/*
 * Fetches an SRT object on the IO dispatcher by appending its key to the configured storage base
 * URL, and streams the response body into a new file under the cache subdirectory temp_data,
 * returning that file or null.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.util.UUID

// 下载 SRT 到缓存目录 temp_data，失败返回 null
suspend fun downloadSrt(context: Context, srtObjectKey: String): File? = withContext(Dispatchers.IO) {
    try {
        val url = "${AppConfig.SRT_STORAGE_URL}$srtObjectKey"
        val request = Request.Builder().url(url).get().build()
        val response = ApiClient.getUploadClient().newCall(request).execute()

        if (!response.isSuccessful) {
            response.code
            response.close()
            return@withContext null
        }

        val tempDir = File(context.cacheDir, "temp_data")
        if (!tempDir.exists()) tempDir.mkdirs()

        // A random UUID in the name keeps concurrent downloads from writing into the same file.
        val tempFile = File(tempDir, "subtitle_${UUID.randomUUID()}.srt")
        response.body?.byteStream()?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }

        tempFile
    } catch (e: Exception) {
        // Any exception from the request or the file write ends in null, the same result as a
        // non-success status.
        null
    }
}
