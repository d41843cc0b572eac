package bridge;

import android.app.Activity;

/**
 * The "Android" object that WebViewActivity gives its pages. The local pages call none of its
 * methods, so it only holds the activity that shows them.
 */
public final class JavaScriptBridge {
    public final Activity activity;

    public JavaScriptBridge(Activity activity) {
        this.activity = activity;
    }
}
