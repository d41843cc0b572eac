/*
 * Exposed to page JavaScript through the WebView. When a script reports an extracted m3u8 url,
 * onM3u8Extracted clears the fragment's pending-scan flag and posts a TaskRunnable carrying that
 * url and the fragment to the UI thread.
 */
package com.calvenex.subcat.ui.browser;

import android.webkit.JavascriptInterface;

import android.app.Activity;

import app.tasks.TaskRunnable;

public final class M3u8JsBridge {
    public final BrowserFragment owner;

    public M3u8JsBridge(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @JavascriptInterface
    public final void onM3u8Extracted(String url) {
        // A null url from the script throws here, before the flag is cleared.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "url");
        BrowserFragment browserFragment = this.owner;
        // The page scan is over, so the play button works again.
        browserFragment.hasPendingSniff = false;
        // JavaScript interface calls arrive off the main thread, so the UI work goes through
        // runOnUiThread. If the fragment has no activity, the url is dropped.
        Activity activity = browserFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new TaskRunnable(url, 19, browserFragment));
        }
    }
}
