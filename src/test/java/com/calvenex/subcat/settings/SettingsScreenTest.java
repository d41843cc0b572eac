/*
 * Exercises the settings screen's tiles under Robolectric: switches, subtitle position, cache
 * clearing, the about and legal pages, and the network report. Each test reads results back from a
 * reset PreferenceManager, the files on disk, started intents, toasts or the clipboard. The
 * auto-clear test calls the application's onCreate directly to rerun its start-up step. The
 * network test polls with idleUntil because its report dialog appears only after work posted back
 * from elsewhere.
 */
package com.calvenex.subcat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.calvenex.subcat.R;
import com.calvenex.subcat.SubCatApplication;
import com.calvenex.subcat.config.AppConfig;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.settings.AboutActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;
import com.calvenex.subcat.ui.web.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = SettingsTestSupport.freshPrefs();
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Each switch row contains a switch with the shared id switchToggle, so the lookup goes
     * through the row first.
     */
    private static SwitchCompat toggle(SettingsActivity activity, int row) {
        return activity.findViewById(row).findViewById(R.id.switchToggle);
    }

    @Test
    public void switchesAreSavedWhereThePlayerReadsThemAndSurviveARestart() {
        // In fresh prefs the first three options start on and auto-clear starts off, so one click
        // each gives the values asserted below.
        int[] rows = {R.id.switchDisplaySubtitles, R.id.switchOriginalSubtitles,
                R.id.switchFilterOnomatopoeia, R.id.switchAutoClearCache};
        SettingsActivity first = open();
        for (int row : rows) toggle(first, row).performClick();
        assertFalse(prefs.getShowSubtitles());
        assertFalse(prefs.getShowOriginalSubtitles());
        assertFalse(prefs.getFilterOnomatopoeia());
        assertTrue(prefs.getAutoClearCache());
        SettingsActivity again = open();
        // The first screen's switches hold the clicked states, so a new screen must read the same
        // values back from prefs.
        for (int row : rows) assertEquals(toggle(first, row).isChecked(), toggle(again, row).isChecked());
    }

    @Test
    public void autoClearCacheEmptiesTheCacheAtAppStartOnlyWhenOn() throws Exception {
        SubCatApplication app = (SubCatApplication) RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "segment.ts");
        Files.write(cached.toPath(), new byte[100]);
        // With auto-clear off, start-up leaves the cache file alone; after enabling it, the second
        // onCreate deletes the file.
        app.onCreate();
        assertTrue(cached.exists());
        prefs.setAutoClearCache(true);
        app.onCreate();
        assertFalse(cached.exists());
    }

    @Test
    public void subtitlePositionDialogStoresTheChosenRow() {
        SettingsActivity activity = open();
        activity.findViewById(R.id.tileSubtitlePosition).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List index and stored value run in reverse: stored 0 shows as index 2, and tapping index
        // 0 stores 2.
        assertEquals(2, dialog.getListView().getCheckedItemPosition()); // stored 0 = bottom
        dialog.getListView().performItemClick(null, 0, 0); // top
        assertEquals(2, prefs.getSubtitlePosition());
        // Picking a row also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void clearCacheEmptiesTheDirectoriesAndRecountsTheLabel() throws Exception {
        // One file goes in the cache directory and one in the files directory; clearing removes
        // both.
        Context app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "a.bin");
        File kept = new File(app.getFilesDir(), "b.bin");
        Files.write(cached.toPath(), new byte[3000]);
        Files.write(kept.toPath(), new byte[3000]);
        SettingsActivity activity = open();
        TextView label = activity.findViewById(R.id.tileClearCache).findViewById(R.id.tvTitle);
        String before = label.getText().toString();
        // The label has the form of the clear_cache string, a space and a bracketed size, so it
        // changes once the bytes are gone.
        assertTrue(before, before.startsWith(activity.getString(R.string.clear_cache) + " ("));
        activity.findViewById(R.id.tileClearCache).performClick();
        assertFalse(cached.exists());
        assertFalse(kept.exists());
        assertTrue(label.getText().length() > 0);
        assertFalse(before.equals(label.getText().toString()));
        assertEquals(activity.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheInstalledVersionAndLegalTilesOpenTheirPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvVersion)).getText().toString().contains("1.0"));
        SettingsActivity activity = open();
        activity.findViewById(R.id.tileAbout).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tiles and URLs are paired by index; each click launches WebViewActivity with its page in
        // the "url" extra.
        int[] tiles = {R.id.tileUserAgreement, R.id.tilePrivacyPolicy};
        String[] urls = {"https://docs.example/as/91", "https://docs.example/as/89"};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
        }
    }

    @Test
    public void networkTestReportsEachHostAndCopiesTheReport() throws Exception {
        SettingsActivity activity = open();
        // The testing toast appears at once, while the report dialog comes later.
        activity.findViewById(R.id.tileTestNetwork).performClick();
        assertEquals(activity.getString(R.string.testing_network), ShadowToast.getTextOfLatestToast());
        SettingsTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The report sits in a TextView inside a ScrollView in the AlertDialog's custom frame.
        ViewGroup custom = dialog.findViewById(androidx.appcompat.R.id.custom);
        ScrollView body = (ScrollView) custom.getChildAt(0);
        String report = ((TextView) body.getChildAt(0)).getText().toString();
        AppConfig config = AppConfig.INSTANCE;
        for (String url : new String[]{config.getAPI_BASE_URL(), config.getMEDIA_BUCKET_URL(),
                config.getFILES_URL(), config.getSRT_STORAGE_URL()}) {
            // Each configured host is followed by a newline and a two-space indent, where that
            // host's result begins.
            assertTrue(report, report.contains(url + "\n  "));
        }
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The copy is done through posted work, so the looper must run before the clipboard is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(report, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
