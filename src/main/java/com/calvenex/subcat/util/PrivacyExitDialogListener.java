/*
 * Handles clicks in the privacy-consent flow. Mode 0 opens a confirmation dialog that asks whether
 * to leave. That dialog's cancel button gets a new listener in mode 1, which reopens the consent
 * dialog, so a user can go back and forth. The same activity and both callbacks are passed through
 * each step.
 */
package com.calvenex.subcat.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;

import kotlin.jvm.functions.Function0;

public final class PrivacyExitDialogListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 shows the exit confirmation, and any other value reopens
     * the consent dialog.
     */
    public final int mode;
    public final Activity activity;
    public final Function0 onAgreed;
    public final Function0 onDisagreed;

    public PrivacyExitDialogListener(Activity activity, Function0 onAgreed, Function0 onDisagreed, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.onAgreed = onAgreed;
        this.onDisagreed = onDisagreed;
    }

    // Mode 0 asks whether to leave after declining the privacy policy; other modes go back to it.
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The fields are copied into locals so that both branches pass on the same activity and
        // callbacks.
        int mode = this.mode;
        Function0 onDisagreed = this.onDisagreed;
        Function0 onAgreed = this.onAgreed;
        Activity activity = this.activity;
        switch (mode) {
            case 0:
                // Read before the dialog is built, so it can turn the 12 dp corner radius into
                // pixels.
                float density = activity.getResources().getDisplayMetrics().density;
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle(activity.getString(R.string.privacy_dialog_exit_title));
                alertDialogBuilder.setMessage(activity.getString(R.string.privacy_dialog_exit_message));
                // Not cancelable, so back presses and outside taps do not close it and one of the
                // two buttons has to be chosen.
                alertDialogBuilder.setCancelable(false);
                // The cancel label is the positive button, and it leads back to the consent dialog
                // through a mode-1 listener.
                alertDialogBuilder.setPositiveButton(activity.getString(R.string.privacy_dialog_exit_cancel), new PrivacyExitDialogListener(activity, onAgreed, onDisagreed, 1));
                // The confirm label is the negative button, and it hands onDisagreed to an
                // ActionDialogListener with code 6.
                alertDialogBuilder.setNegativeButton(activity.getString(R.string.privacy_dialog_exit_confirm), new ActionDialogListener(6, onDisagreed));
                Dialog dialog = alertDialogBuilder.create();
                // show() comes before getWindow() styling, because the window background is
                // replaced only once the dialog exists. Without this, the theme's default
                // background would stay.
                dialog.show();
                Window window = dialog.getWindow();
                if (window != null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    // -1 is opaque white in ARGB. The radius of 12 times the density gives 12 dp,
                    // for example 36 px at density 3.
                    gradientDrawable.setColor(-1);
                    gradientDrawable.setCornerRadius(12 * density);
                    window.setBackgroundDrawable(gradientDrawable);
                    break;
                }
                break;
            default:
                // Reopens the consent dialog with the same agree and disagree callbacks.
                com.calvenex.subcat.ui.privacy.PrivacyConsentDialog.show(activity, onAgreed, onDisagreed);
                break;
        }
    }
}
