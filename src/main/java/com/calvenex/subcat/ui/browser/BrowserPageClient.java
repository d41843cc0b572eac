/*
 * Drives a BrowserFragment from WebView navigation and network events. It limits which links the
 * WebView follows, and it toggles the progress bar, URL field, nav buttons and video counter as
 * pages start and finish. It also watches every resource request for video streams. Page start
 * clears the fragment's sniffedUrls set and hides the counter, interception fills that set as the
 * page loads, and page finish shows the counter again and records the final URL and title on the
 * active tab. The fragment's views are read directly, so they must be initialized before the first
 * navigation.
 */
package com.calvenex.subcat.ui.browser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class BrowserPageClient extends WebViewClient {
    public final BrowserFragment browserFragment;
    public static final int DEFAULT_TYPE = 0;

    public BrowserPageClient(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    // Only http(s) links are loaded in the WebView; other schemes are blocked.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        String urlString = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(urlString, "toString(...)");
        return !StringsKt.startsWith(urlString, "http://", false) && !StringsKt.startsWith(urlString, "https://", false);
    }

    @Override
    public final void onPageStarted(WebView webView, String urlString, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(urlString, "url");
        super.onPageStarted(webView, urlString, bitmap);
        View progressBar = browserFragment.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(0);
            TextView urlInput = browserFragment.urlInput;
            if (urlInput != null) {
                urlInput.setText(urlString);
                // Each new page resets shared state: isLoadingPage goes false here and true in
                // onPageFinished, and sniffedUrls is emptied so the counter reflects only streams
                // seen on this page.
                browserFragment.isLoadingPage = false;
                browserFragment.webVisible = true;
                browserFragment.sniffedUrls.clear();
                View videoCountView = browserFragment.videoCountView;
                if (videoCountView != null) {
                    videoCountView.setVisibility(8);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvVideoCount");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("etUrl");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
    }

    @Override
    public final void onPageFinished(WebView webView, String urlString) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(urlString, "url");
        super.onPageFinished(webView, urlString);
        View progressBar = browserFragment.progressBar;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.setVisibility(8);
        browserFragment.isLoadingPage = true;
        View btnNavBack = browserFragment.navBackButton;
        if (btnNavBack == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnNavBack");
            throw null;
        }
        WebView backCheckView = browserFragment.webView;
        if (backCheckView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Back and forward are shown at full alpha when WebView history allows the move and dimmed
        // to 0.3 otherwise; only their look changes here.
        btnNavBack.setAlpha(backCheckView.canGoBack() ? 1.0f : 0.3f);
        View btnNavForward = browserFragment.navForwardButton;
        if (btnNavForward == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnNavForward");
            throw null;
        }
        WebView forwardCheckView = browserFragment.webView;
        if (forwardCheckView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        btnNavForward.setAlpha(forwardCheckView.canGoForward() ? 1.0f : 0.3f);
        browserFragment.updateBookmarkIcon();
        ArrayList<BrowserTab> openTabs = browserFragment.tabs;
        // The active tab takes the finished URL and the page title, with the URL standing in when
        // getTitle() returns null; the same index bound as onReceivedTitle applies.
        if (!openTabs.isEmpty() && browserFragment.activeTabIndex < openTabs.size()) {
            ((BrowserTab) openTabs.get(browserFragment.activeTabIndex)).url = urlString;
            BrowserTab tab = (BrowserTab) openTabs.get(browserFragment.activeTabIndex);
            String title = webView.getTitle();
            tab.title = title != null ? title : urlString;
            browserFragment.renderTabs();
        }
        View videoCountView = browserFragment.videoCountView;
        if (videoCountView != null) {
            videoCountView.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvVideoCount");
            throw null;
        }
    }

    // Collects HLS, DASH and MP4 request URLs and notifies the fragment of new ones.
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
        String lowerCase = url.split("[?#]", 2)[0].toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        boolean isHls = StringsKt.endsWith(lowerCase, ".m3u8", false) || StringsKt.contains(url, ".m3u8?", false) || StringsKt.contains(url, "/m3u8/", false);
        boolean isDash = StringsKt.endsWith(lowerCase, ".mpd", false) || StringsKt.contains(url, ".mpd?", false);
        boolean isMp4 = StringsKt.endsWith(lowerCase, ".mp4", false) && !StringsKt.contains(url, "track", false)
                && !StringsKt.contains(url, "ping", false) && !StringsKt.contains(url, "stat", false);
        if (isHls || isDash || isMp4) {
            BrowserFragment fragment = browserFragment;
            boolean isNew;
            // This callback runs on a WebView worker thread while onPageStarted clears the same
            // set on the UI thread, so the check and the add happen as one locked step. A URL
            // already present is neither added again nor announced.
            synchronized (fragment.sniffedUrls) {
                isNew = !fragment.sniffedUrls.contains(url);
                if (isNew) {
                    fragment.sniffedUrls.add(url);
                }
            }
            if (isNew) {
                BrowserFragment hostFragment = browserFragment;
                Activity activity = hostFragment.getActivity();
                if (activity != null) {
                    // The fragment is notified on the main thread because UI changes must happen
                    // there. If the fragment has no activity, the notice is dropped, but the URL
                    // stays recorded.
                    activity.runOnUiThread(new PageScanTask(hostFragment, 1));
                }
            }
        }
        // Sniffing never alters the request, and the default response lets WebView fetch it as
        // usual.
        return super.shouldInterceptRequest(webView, request);
    }
}
