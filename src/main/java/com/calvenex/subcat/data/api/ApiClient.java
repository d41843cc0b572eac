/*
 * Builds the backend Retrofit service and a separate OkHttp client once, when the class is first
 * loaded, and shares both as static singletons.
 */
package com.calvenex.subcat.data.api;

import com.calvenex.subcat.config.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The backend's Retrofit service and the OkHttp client for storage uploads and downloads. Callers read
 * both as fields and through their getters.
 */
public final class ApiClient {
    /**
     * Read and write limits of five minutes allow long file transfers that the 30 s API client
     * would cut off.
     */
    public static final OkHttpClient uploadClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(300, TimeUnit.SECONDS)
            .writeTimeout(300, TimeUnit.SECONDS)
            .build();

    /**
     * The base URL comes from AppConfig and ends in a slash, which Retrofit requires. Gson
     * converts JSON bodies.
     */
    public static final ApiService apiService = new Retrofit.Builder()
            .baseUrl(AppConfig.INSTANCE.getAPI_BASE_URL())
            .client(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService.class);

    private ApiClient() {
    }

    public static ApiService getApiService() {
        return apiService;
    }

    public static OkHttpClient getUploadClient() {
        return uploadClient;
    }
}
