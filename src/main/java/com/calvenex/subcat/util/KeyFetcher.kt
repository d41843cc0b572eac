/*
 * Fetches the HLS key with the remote request form and stores it in loader.encryptionKey when the
 * body is exactly 16 bytes. A missing body, any other size or any exception yields null.
 */
package com.calvenex.subcat.util

internal class KeyFetcher(
    private val loader: SubtitleLoader,
    private val keyUrl: String
) {
    suspend operator fun invoke(): ByteArray? {
        return try {
            val t0 = System.currentTimeMillis()
            val request = loader.buildRequest(keyUrl, true).build()
            val response = loader.httpClient.value.newCall(request).execute()
            val bytes = response.body?.bytes()
            response.close()
            val t1 = System.currentTimeMillis()

            // Only a 16-byte AES-128 key is accepted and cached
            if (bytes != null && bytes.size == 16) {
                loader.encryptionKey = bytes
                bytes
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
}
