package com.calvenex.subcat.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.data.local.PreferenceManager;

import java.lang.reflect.Field;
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
}
