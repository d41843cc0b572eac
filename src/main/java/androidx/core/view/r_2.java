package androidx.core.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.calvenex.subcat.util.AppStore;

/**
 * App code that R8 moved into this library-named class: the app-store actions of the rating
 * prompt.
 */
public final class r_2 {
    /** Opens this app's page in the given store: each installer package of the store, then any market app. */
    public static void P(Activity activity, AppStore store) {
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
