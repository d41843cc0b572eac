/*
 * Checks that each settings picker writes the tapped row to PreferenceManager. It also checks that
 * the interface-language choice restarts MainActivity and changes resource strings. The pick
 * helper builds a picker, lays its list out through SettingsTestSupport.row, clicks a row and
 * confirms the check mark moved there. Prefs are reset before each test, so every picker starts
 * from defaults.
 */
package com.calvenex.subcat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvenex.subcat.MainActivity;
import com.calvenex.subcat.R;
import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.home.HomeTestSupportKt;
import com.calvenex.subcat.ui.settings.AppLanguageActivity;
import com.calvenex.subcat.ui.settings.MaxSubtitleLinesActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;
import com.calvenex.subcat.ui.settings.SourceLanguageActivity;
import com.calvenex.subcat.ui.settings.SubtitleSizeActivity;
import com.calvenex.subcat.ui.settings.TargetLanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private PreferenceManager prefs;

    @Before
    public void setUp() throws Exception {
        prefs = SettingsTestSupport.freshPrefs();
    }

    /** Opens the picker, taps the row and returns the picker. */
    private static Activity pick(Class<? extends Activity> screen, int position) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        View row = SettingsTestSupport.row(list, position);
        row.performClick();
        // A click can rebind the list, so the holder is fetched again instead of reusing the
        // clicked view.
        View again = SettingsTestSupport.row(list, position);
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivCheck).getVisibility());
        return activity;
    }

    @Test
    public void interfaceLanguageIsSavedAndRestartsTheAppInIt() {
        // The title is read before any change, while fresh prefs still give the English string
        // compared at the end.
        SettingsActivity before = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String english = ((TextView) before.findViewById(R.id.tileInterfaceLanguage)
                .findViewById(R.id.tvTitle)).getText().toString();
        Activity picker = pick(AppLanguageActivity.class, 1); // 中文
        assertEquals("zh", prefs.getAppLanguage());
        // The picker must relaunch MainActivity as a new task that clears the old one, then finish
        // itself.
        Intent restart = shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        assertTrue(picker.isFinishing());
        // A newly built SettingsActivity shows the title in the saved language, so the choice
        // applies to activities created afterwards.
        SettingsActivity after = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("界面语言", ((TextView) after.findViewById(R.id.tileInterfaceLanguage)
                .findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Interface language", english);
    }

    @Test
    public void chosenLanguageShowsOnTheToolsTabAndInSharedStrings() {
        // Each case holds a language code, the expected History tile title and the expected cancel
        // string, so one test checks switching in both directions.
        String[][] cases = {{"zh", "历史记录", "取消"}, {"en", "History", "Cancel"}};
        for (String[] c : cases) {
            prefs.setAppLanguage(c[0]);
            // Page 2 of the main screen is the tab that holds tileHistory.
            kotlin.Pair<MainActivity, Fragment> main = HomeTestSupportKt.startMain(2);
            View tools = main.getSecond().requireView();
            assertEquals(c[1], ((TextView) tools.findViewById(R.id.tileHistory).findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(c[2], main.getFirst().getString(R.string.cancel));
        }
    }

    @Test
    public void targetLanguageIsSaved() {
        // In the target list, row 2 saves "ja"; the source list is ordered differently, and its
        // row 2 saves "en".
        pick(TargetLanguageActivity.class, 2);
        assertEquals("ja", prefs.getTargetLanguageCode());
    }

    @Test
    public void sourceLanguageIsSaved() {
        pick(SourceLanguageActivity.class, 2);
        assertEquals("en", prefs.getSourceLanguageCode());
    }

    @Test
    public void subtitleSizeIsSaved() {
        pick(SubtitleSizeActivity.class, 3);
        // Subtitle size stores the row position itself: row 3 gives 3.
        assertEquals(3, prefs.getSubtitleSize());
    }

    @Test
    public void maxSubtitleLinesIsSaved() {
        pick(MaxSubtitleLinesActivity.class, 4);
        // Line counts are stored as position plus one: row 4 gives 5.
        assertEquals(5, prefs.getMaxSubtitleLines());
    }
}
