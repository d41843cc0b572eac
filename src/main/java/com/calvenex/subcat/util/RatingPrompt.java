package com.calvenex.subcat.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;
import com.calvenex.subcat.ui.browser.ActionDialogListener;
import com.calvenex.subcat.ui.browser.LinkDialogListener;

/**
 * The rating prompt and its app-store actions.
 */
public final class RatingPrompt {
    /**
     * The rating prompt. It stamps last_ask_time, so its callers ask again only after 30 days. Rate
     * opens the store that installed the app (the store picker when none is known) and, like Never,
     * sets never_ask; Later only closes it.
     */
    public static void show(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("rating_prefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("last_ask_time", System.currentTimeMillis()).apply();
        String installer = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        AppStore store = AppStore.UNKNOWN;
        for (AppStore candidate : AppStore.values()) {
            if (candidate.getInstallerPackages().contains(installer)) store = candidate;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setPositiveButton(R.string.rating_rate, new LinkDialogListener(prefs, store, activity, 2))
                .setNeutralButton(R.string.rating_later, null)
                .setNegativeButton(R.string.rating_never, new ActionDialogListener(7, prefs))
                .show();
    }

    /** Opens this app's page in the given store: each installer package of the store, then any market app. */
    public static void openStore(Activity activity, AppStore store) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        for (Object pkg : store.getInstallerPackages()) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri).setPackage((String) pkg));
                return;
            } catch (ActivityNotFoundException e) {
                // not installed: try the next package
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // no store app on this device
        }
    }
}
