package com.calvenex.subcat.ui.privacy;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.util.PrivacyExitDialogListener;

import kotlin.jvm.functions.Function0;

/**
 * The privacy-policy consent dialog that PrivacyActivity shows on first start. Agree records the
 * consent in privacy_prefs (BrowserDialogClickListener 7), then runs onAgree;
 * disagree asks, through PrivacyExitDialogListener, whether to leave.
 */
public final class PrivacyConsentDialog {
    private PrivacyConsentDialog() {
    }

    public static void show(Activity activity, Function0 onAgree, Function0 onDisagree) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.privacy_dialog_title))
                .setMessage(activity.getString(R.string.privacy_dialog_message))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.privacy_dialog_agree), new BrowserDialogClickListener(activity, 7, onAgree))
                .setNegativeButton(activity.getString(R.string.privacy_dialog_disagree),
                        new PrivacyExitDialogListener(activity, onAgree, onDisagree, 0))
                .show();
    }
}
