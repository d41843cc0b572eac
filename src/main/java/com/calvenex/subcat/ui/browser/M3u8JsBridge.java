package com.calvenex.subcat.ui.browser;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.c0_2;

import app.tasks.l0_2;

public final class M3u8JsBridge {
    public final BrowserFragment owner;

    public M3u8JsBridge(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    /**
     * JavascriptInterface calls arrive off the UI thread, so the work is posted to it. With no
     * host attached, the url is dropped.
     */
    @JavascriptInterface
    public final void onM3u8Extracted(String url) {
        kotlin.collections.l_2.i("url", url);
        BrowserFragment browserFragment = this.owner;
        b0_2 host = browserFragment.s;
        c0_2 activity = host == null ? null : (c0_2) host.a;
        if (activity != null) {
            activity.runOnUiThread(new l0_2(url, 19, browserFragment));
        }
    }
}
