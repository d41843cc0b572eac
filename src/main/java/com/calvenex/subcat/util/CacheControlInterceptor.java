/*
 * Rewrites the response headers of HLS media requests so that the HTTP cache may keep those
 * responses for an hour.
 */
package com.calvenex.subcat.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

// Lets HLS segments and playlists be cached for an hour.
public final class CacheControlInterceptor implements Interceptor {
    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String url = chain.request().url().toString();
        return (kotlin.text.StringsKt.contains(url, ".ts", false) || kotlin.text.StringsKt.contains(url, ".m3u8", false)) ? response.newBuilder().removeHeader("Pragma").header("Cache-Control", "max-age=3600").build() : response;
    }
}
