package com.calvenex.subcat.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.config.AppConfig;
import com.calvenex.subcat.data.local.PreferenceManager;

import stubs.server.StandInServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared steps of the settings-area tests. */
final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    /** A fresh PreferenceManager on this test's Application (the singleton outlives a test). */
    static PreferenceManager freshPrefs() throws Exception {
        Field instance = PreferenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return PreferenceManager.Companion.getInstance();
    }

    /** Runs the main looper until the condition holds: work done on other threads posts back. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lays the list out and returns its row at the position. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A request to the backend stand-in: the reply body, or "HTTP code" when it refuses. */
    static String call(String method, String path, String token, String json) throws Exception {
        StandInServer.ensureStarted();
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.INSTANCE.getAPI_BASE_URL() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() >= 300) return "HTTP " + c.getResponseCode();
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Logs a phone in on the stand-in as a user would and keeps the session in the preferences. */
    static String logIn(PreferenceManager prefs, String phone) throws Exception {
        call("POST", "api/user/send_code", null, "{\"phone\":\"" + phone + "\"}");
        String reply = call("POST", "api/user/verify_code", null,
                "{\"phone\":\"" + phone + "\",\"code\":\"" + StandInServer.lastCode(phone) + "\"}");
        String token = reply.replaceAll("(?s).*\"token\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        prefs.setToken(token);
        prefs.setLogin(true);
        return token;
    }
}
