/*
 * Uploads an audio file with an HTTP PUT to a presigned URL through the shared upload client.
 * Success is reported as a boolean, and any exception gives false.
 */
package com.calvenex.subcat.ui.tools

import java.io.File

class UploadAudioToUrl(private val audioFile: File, private val presignedUrl: String) {
    suspend fun run(): Boolean {
        return try {
            val body = FileRequestBody(audioFile, 0)
            val request = okhttp3.Request.Builder()
                .url(presignedUrl)
                .put(body)
                .build()
            val response = com.calvenex.subcat.data.api.ApiClient.uploadClient.newCall(request).execute()
            if (!response.isSuccessful) {
                response.code
            }
            // Closing releases the connection. isSuccessful reads only the status code, so it is
            // still valid afterwards.
            response.close()
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }
}
