/*
 * Runs the app's launch under Robolectric and prints what each screen shows instead of asserting
 * it. It starts PrivacyActivity, prints it with its newest dialog, and may press the dialog's
 * positive button. It then drains started intents until one names MainActivity, builds that
 * activity from the intent, and prints its texts and its pager's page count and current page.
 */
package com.calvenex.subcat;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.ui.privacy.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start (README): starts the launcher activity with the real Application under Robolectric
 * and prints the screen it reaches. -Dsubcat.agree=true taps Agree on the consent dialog and follows on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Idling runs work posted during startup, so any dialog shown that way exists before
        // getLatestDialog reads it.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        print(activity, dialog);
        // Boolean.getBoolean reads a JVM system property, so without -Dsubcat.agree=true the run
        // stops at the dialog. Only an AlertDialog is given a button press.
        if (dialog instanceof AlertDialog && Boolean.getBoolean("subcat.agree")) {
            System.out.println("> tap Agree");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        Intent next;
        // Each call removes one started intent. Intents for other activities are printed and
        // skipped, and next ends null if none names MainActivity.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && !MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            System.out.println("> started " + next.getComponent().getShortClassName());
        }
        if (next != null) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            ShadowLooper.idleMainLooper();
            print(main, null);
            System.out.println("pages: " + main.viewPager.getAdapter().getItemCount()
                    + ", showing page " + main.viewPager.getCurrentItem());
        }
    }

    private static void print(Activity activity, Dialog dialog) {
        System.out.println("== screen: " + activity.getClass().getSimpleName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView(), "  ");
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            texts(dialog.getWindow().getDecorView(), "    ");
        }
    }

    /**
     * Walks the tree depth first with one indent for all levels. A view that is not VISIBLE hides
     * its whole subtree, and empty TextViews print nothing.
     */
    private static void texts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), indent);
            }
        }
    }
}
