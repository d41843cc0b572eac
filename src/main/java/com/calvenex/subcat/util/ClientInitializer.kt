package com.calvenex.subcat.util

import okhttp3.OkHttpClient

class ClientInitializer(
    private val loader: SubtitleLoader
) : () -> OkHttpClient? {
    /**
     * Calls createClient on every invocation and passes on a null result.
     */
    override fun invoke(): OkHttpClient? = SubtitleLoader.createClient(loader.context)
}
