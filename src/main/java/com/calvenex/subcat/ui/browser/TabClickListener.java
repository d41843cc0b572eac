/*
 * Handles clicks in the browser tab list, with kind choosing the behaviour: 0 switches to the tab
 * at position, 1 closes it.
 * The two tab kinds work on the BrowserFragment passed as target. They update its tabs list and
 * activeTabIndex, then either load the chosen tab's url in the shared WebView or show the home
 * overlay, and always finish with renderTabs.
 */
package com.calvenex.subcat.ui.browser;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;

public final class TabClickListener implements View.OnClickListener {
    /**
     * Target is a BrowserFragment.
     */
    public final int kind;
    public final int position;
    public final Object target;

    public TabClickListener(int position, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        int position = this.position;
        Object target = this.target;
        // Kind 0 only breaks out of the switch and the switch-to-tab work follows it, while kind 1
        // and the default return from inside the switch.
        switch (kind) {
            case 0: {
                // Switch to the tab at position; handled after the switch.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((BrowserFragment) target, "this$0");
                break;
            }
            case 1: {
                // Close the tab at position.
                BrowserFragment browserFragment = (BrowserFragment) target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                ArrayList tabs = browserFragment.tabs;
                // A single remaining tab is never closed, so tabs never empties and activeTabIndex
                // stays valid. With 3 tabs: closing position 2 or 0 while the active index is 2
                // leaves 2 tabs, so the index drops to 1. Closing the active tab at position 1
                // keeps index 1, which now names the tab that followed it.
                if (tabs.size() > 1) {
                    tabs.remove(position);
                    if (browserFragment.activeTabIndex >= tabs.size()) {
                        browserFragment.activeTabIndex = tabs.size() - 1;
                    } else {
                        int activeIndex = browserFragment.activeTabIndex;
                        if (activeIndex > position) {
                            browserFragment.activeTabIndex = activeIndex - 1;
                        }
                    }
                    BrowserTab activeTab = (BrowserTab) tabs.get(browserFragment.activeTabIndex);
                    // A non-empty url means the tab holds a page, so the overlay is hidden (8 is
                    // View.GONE), the WebView is shown, webVisible is set and the url is loaded.
                    // An empty url shows the home overlay instead.
                    if (activeTab.url.length() > 0) {
                        View homeOverlay = browserFragment.homeOverlay;
                        if (homeOverlay == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeOverlay");
                            throw null;
                        }
                        homeOverlay.setVisibility(8);
                        View pageView = browserFragment.webView;
                        if (pageView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        pageView.setVisibility(0);
                        browserFragment.webVisible = true;
                        WebView webView = browserFragment.webView;
                        if (webView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        // The user agent from getUserAgent is applied before loadUrl so the
                        // request is sent with it.
                        webView.getSettings().setUserAgentString(browserFragment.getUserAgent());
                        WebView loadView = browserFragment.webView;
                        if (loadView == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                            throw null;
                        }
                        loadView.loadUrl(activeTab.url);
                    } else {
                        browserFragment.showHomeOverlay();
                    }
                    browserFragment.renderTabs();
                    return;
                }
                // With only one tab the close click does nothing.
                return;
            }
            default:
                return;
        }
        BrowserFragment browserFragment = (BrowserFragment) target;
        ArrayList tabs = browserFragment.tabs;
        // Clicking the active tab, or an index outside tabs, does nothing.
        if (position == browserFragment.activeTabIndex || position < 0 || position >= tabs.size()) {
            return;
        }
        // Remember the current page of the tab being left.
        if (!tabs.isEmpty() && browserFragment.activeTabIndex < tabs.size()) {
            BrowserTab previousTab = (BrowserTab) tabs.get(browserFragment.activeTabIndex);
            WebView currentView = browserFragment.webView;
            if (currentView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            String currentUrl = currentView.getUrl();
            if (currentUrl == null) {
                currentUrl = "";
            }
            previousTab.getClass();
            previousTab.url = currentUrl;
        }
        // activeTabIndex is set before loading so renderTabs sees the new selection.
        browserFragment.activeTabIndex = position;
        BrowserTab selectedTab = (BrowserTab) tabs.get(position);
        if (selectedTab.url.length() > 0) {
            View homeOverlay = browserFragment.homeOverlay;
            if (homeOverlay == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("homeOverlay");
                throw null;
            }
            homeOverlay.setVisibility(8);
            View pageView = browserFragment.webView;
            if (pageView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            pageView.setVisibility(0);
            browserFragment.webVisible = true;
            WebView webView = browserFragment.webView;
            if (webView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            webView.getSettings().setUserAgentString(browserFragment.getUserAgent());
            WebView loadView = browserFragment.webView;
            if (loadView == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            loadView.loadUrl(selectedTab.url);
        } else {
            browserFragment.showHomeOverlay();
        }
        browserFragment.renderTabs();
    }
}
