/*
 * Checks PrivacyActivity's consent flow under Robolectric. A first launch shows the consent
 * dialog, and Agree stores consent, then starts MainActivity and the user guide. Stored consent
 * skips straight to MainActivity. Disagree leads to an exit dialog that either returns to consent
 * or finishes the activity. Each test presses dialog buttons, idles the main looper, and then
 * reads started intents and PreferenceManager.
 */
package com.calvenex.subcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Field;

import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.ui.privacy.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The consent gate: PrivacyActivity, its dialog and the exit confirmation. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Reflection nulls PreferenceManager's static instance field before every test, so no manager
     * object cached by an earlier test stays in it.
     */
    @Before
    public void freshPreferences() throws Exception {
        Field instance = PreferenceManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Idles first so a dialog posted to the main looper is shown. The cast fails with
     * ClassCastException if the newest dialog is not an AlertDialog.
     */
    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        // AppCompat's AlertDialog shows its title in the TextView with id alertTitle, so the title
        // is read from there.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeOpensMainActivity() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        AlertDialog consent = latestDialog();
        assertTrue(consent.isShowing());
        assertEquals(activity.getString(R.string.privacy_dialog_title), title(consent));
        // Showing the dialog alone records no consent.
        assertFalse(PreferenceManager.Companion.getInstance().isPrivacyAgreed());

        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(PreferenceManager.Companion.getInstance().isPrivacyAgreed());
        // MainActivity, then the user guide on top of it (the latest started comes first here).
        Intent guide = shadowOf(activity).getNextStartedActivity();
        // The guide intent is told apart by its url extra, which points at the bundled
        // user_guide.html asset.
        assertEquals("file:///android_asset/user_guide.html", guide.getStringExtra("url"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeRecordsTheConsentVersionThatAFreshLaunchPassesOn() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Agree writes privacy_version 1 into privacy_prefs; reading the default 0 would mean
        // nothing was written.
        assertEquals(1, activity.getSharedPreferences("privacy_prefs", 0).getInt("privacy_version", 0));
        // Only the consent record lets the fresh launch through.
        PreferenceManager.Companion.getInstance().setPrivacyAgreed(false);
        // The flag is now false, yet this launch still starts MainActivity and finishes.
        PrivacyActivity again = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void secondLaunchGoesStraightToMainActivity() {
        // Setting the flag before setup means onCreate finds consent already stored.
        PreferenceManager.Companion.getInstance().setPrivacyAgreed(true);
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeAsksToConfirmExitThenBackShowsConsentAndExitFinishes() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        AlertDialog consent = latestDialog();
        // The negative button is Disagree. It brings up a separate exit confirmation, and
        // assertNotSame checks that it is a new dialog.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog exit = latestDialog();
        assertNotSame(consent, exit);
        assertEquals(activity.getString(R.string.privacy_dialog_exit_title), title(exit));
        // The exit dialog's positive button goes back: the consent dialog returns and the activity
        // keeps running.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog consentAgain = latestDialog();
        assertEquals(activity.getString(R.string.privacy_dialog_title), title(consentAgain));
        assertFalse(activity.isFinishing());
        consentAgain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A second Disagree, then the exit dialog's negative button: the activity finishes,
        // consent stays unset, and no activity is started.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertFalse(PreferenceManager.Companion.getInstance().isPrivacyAgreed());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
