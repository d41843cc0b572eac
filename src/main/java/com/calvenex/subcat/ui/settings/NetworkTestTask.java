package com.calvenex.subcat.ui.settings;

import com.calvenex.subcat.config.AppConfig;

import java.util.concurrent.TimeUnit;

import app.tasks.TaskRunnable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The settings screen's network test, run on its own thread: one request to each host the app
 * talks to (AppConfig), then the report goes to TaskRunnable's result dialog on the UI thread.
 * Any HTTP answer counts as reachable; only a failed connection counts as a failure.
 */
public final class NetworkTestTask implements Runnable {
    public final int kind;
    public final SettingsActivity activity;

    public NetworkTestTask(int kind, SettingsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        AppConfig config = AppConfig.INSTANCE;
        String[][] hosts = {
                {"API", config.getAPI_BASE_URL()},
                {"Media", config.getMEDIA_BUCKET_URL()},
                {"Files", config.getFILES_URL()},
                {"SRT", config.getSRT_STORAGE_URL()}};
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        StringBuilder report = new StringBuilder();
        for (String[] host : hosts) {
            long start = System.currentTimeMillis();
            report.append(host[0]).append(": ").append(host[1]).append("\n  ");
            try (Response response = client.newCall(new Request.Builder().url(host[1]).build()).execute()) {
                report.append("OK, HTTP ").append(response.code());
            } catch (Exception e) {
                report.append("FAILED, ").append(e.getClass().getSimpleName()).append(": ").append(e.getMessage());
            }
            report.append(" (").append(System.currentTimeMillis() - start).append(" ms)\n");
        }
        activity.runOnUiThread(new TaskRunnable(activity, 3, report.toString()));
    }
}
