/*
 * Sends an audio file to a presigned URL with an HTTP PUT and reports only whether the server
 * answered with a success status.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.data.api.ApiClient
import java.io.File
import okhttp3.Request

class AudioUploader(
    private val activity: SrtHistoryActivity,
    private val audioFile: File,
    private val presignedUrl: String
) {
    suspend fun upload(): Boolean {
        return try {
            val body = FileRequestBody(audioFile, 1)
            val request = Request.Builder().url(presignedUrl).put(body).build()
            // This is a blocking call, and any thrown exception, such as a network error, makes
            // upload return false.
            val response = ApiClient.uploadClient.newCall(request).execute()
            // Read the error body of a failed upload
            if (!response.isSuccessful) response.body?.string()
            response.close()
            response.isSuccessful
        } catch (_: Exception) { false }
    }
}
