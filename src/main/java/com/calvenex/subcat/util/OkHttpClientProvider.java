/*
 * Lazily creates one shared OkHttp client and stores it in a static field on SubtitleLoader, so
 * every caller gets the same instance.
 */
package com.calvenex.subcat.util;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpClientProvider {
    public final OkHttpClient getHttpClient(Context context) {
        OkHttpClient okHttpClient = SubtitleLoader.sharedClient;
        // Double-checked locking: the field is read again inside the lock so that two threads
        // racing here build the client only once.
        if (okHttpClient == null) {
            synchronized (this) {
                okHttpClient = SubtitleLoader.sharedClient;
                if (okHttpClient == null) {
                    // The disk cache sits under the app cache directory, with a cap of 209715200
                    // bytes, which is 200 MiB.
                    Cache cache = new Cache(new File(context.getCacheDir(), "hls_cache"), 209715200L);
                    OkHttpClient client = new OkHttpClient.Builder()
                        .cache(cache)
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .readTimeout(30L, TimeUnit.SECONDS)
                        .addNetworkInterceptor(new CacheControlInterceptor())
                        .build();
                    SubtitleLoader.sharedClient = client;
                    okHttpClient = client;
                }
            }
        }
        return okHttpClient;
    }
}
