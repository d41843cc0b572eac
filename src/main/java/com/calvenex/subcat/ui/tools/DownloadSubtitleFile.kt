/*
 * Fetches a bucket object on the IO dispatcher and saves it as a .srt file under the srt_downloads
 * folder in the cache directory. It returns null for a non-success status or when the target path
 * falls outside that folder. Exceptions from the network call are not caught.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/** Download subtitle file from object storage to the local cache */
suspend fun SrtHistoryActivity.downloadSubtitleFile(objectKey: String, displayName: String): File? = withContext(Dispatchers.IO) {
    val downloadUrl = "${AppConfig.MEDIA_BUCKET_URL}$objectKey"
    val request = Request.Builder().url(downloadUrl).get().build()
    val response = ApiClient.uploadClient.newCall(request).execute()
    if (!response.isSuccessful) {
        response.code
        response.close()
        return@withContext null
    }

    val tmpDir = File(cacheDir, "srt_downloads")
    if (!tmpDir.exists()) tmpDir.mkdirs()
    // Backslashes become slashes first, so "dir\\talk.mp4" also reduces to "talk.mp4".
    val baseName = File(displayName.replace('\\', '/')).name
    // Each suffix is stripped at most once, in this order: "talk.mp4" becomes "talk.srt", but
    // "a.srt.mp4" becomes "a.srt.srt".
    val srtFile = File(tmpDir, baseName.removeSuffix(".srt").removeSuffix(".mp3").removeSuffix(".mp4") + ".srt")
    // The appended separator keeps a sibling folder such as srt_downloads2 from passing the prefix
    // test.
    if (!srtFile.canonicalPath.startsWith(tmpDir.canonicalPath + File.separator)) {
        response.close()
        return@withContext null
    }
    response.body?.byteStream()?.use { input ->
        FileOutputStream(srtFile).use { out -> input.copyTo(out, 8192) }
    }
    srtFile
}
