package com.calvenex.subcat.util

import okhttp3.OkHttpClient

class ClientInitializer(
    private val loader: SubtitleLoader
) : () -> OkHttpClient {
    /**
     * Hands out the shared client (built once by getHttpClient).
     */
    override fun invoke(): OkHttpClient = SubtitleLoader.getHttpClient(loader.context)
}
