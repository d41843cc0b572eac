/*
 * Reflects WebView load progress, page titles and console messages back onto a BrowserFragment by
 * reading and writing its fields directly. Progress drives the fragment's progressBar, and titles
 * update the active entry of its tabs list before the tab strip is re-rendered.
 */
package com.calvenex.subcat.ui.browser;

import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserFragment browserFragment;

    public BrowserChromeClient(BrowserFragment fragment) {
        this.browserFragment = fragment;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        Intrinsics.checkNotNullParameter(webView, "view");
        ProgressBar progressBar = browserFragment.progressBar;
        // progressBar must be initialized before any page loads, because an unset bar throws
        // instead of being skipped.
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("progressBar");
            throw null;
        }
        progressBar.setProgress(newProgress);
        // At 100 the bar is hidden (8 is View.GONE), and onPageStarted in BrowserPageClient shows
        // it again for the next load.
        if (newProgress >= 100) {
            View finishedBar = browserFragment.progressBar;
            if (finishedBar != null) {
                finishedBar.setVisibility(8);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("progressBar");
                throw null;
            }
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        Intrinsics.checkNotNullParameter(webView, "view");
        ArrayList<BrowserTab> openTabs = browserFragment.tabs;
        // The title goes only to the tab at activeTabIndex, and only while that index is below the
        // list size, so with 3 tabs and index 3 nothing changes; a null title is ignored.
        if (!openTabs.isEmpty() && browserFragment.activeTabIndex < openTabs.size() && title != null) {
            ((BrowserTab) openTabs.get(browserFragment.activeTabIndex)).title = title;
            browserFragment.renderTabs();
        }
    }

    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
            consoleMessage.message();
            consoleMessage.sourceId();
            consoleMessage.lineNumber();
            Objects.toString(level);
        }
        // Returning true tells WebView the message was handled here.
        return true;
    }
}
