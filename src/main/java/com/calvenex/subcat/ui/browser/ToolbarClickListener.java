/*
 * Handles the browser toolbar buttons, with kind choosing the action on the shared
 * BrowserFragment: 0 new tab, 1 tab list, 2 back, 3 forward, 4 reload, 5 home, 6 bookmark toggle,
 * 7 mobile/desktop picker, and any other kind plays video. The actions read or write the
 * fragment's tabs, activeTabIndex, webView and webVisible, and the sniffedUrls collection it
 * shares with PageScanTask. An action that changes tabs first saves the current WebView url into
 * the active tab, then updates activeTabIndex and calls renderTabs.
 */
package com.calvenex.subcat.ui.browser;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.calvenex.subcat.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Iterator;

public final class ToolbarClickListener implements View.OnClickListener {
    /**
     * Any kind outside 0 to 7 falls through to the play action.
     */
    public final int kind;
    public final BrowserFragment fragment;

    public ToolbarClickListener(BrowserFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        BrowserFragment browserFragment = this.fragment;
        switch (kind) {
            case 0: {
                // Open a new tab.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                ArrayList tabs = browserFragment.tabs;
                // Before a tab is added, the active tab records the WebView's current url ("" if
                // null), so returning to it reloads that page. The bound check skips this when
                // activeTabIndex is past the end.
                if (!tabs.isEmpty() && browserFragment.activeTabIndex < tabs.size()) {
                    BrowserTab activeTab = (BrowserTab) tabs.get(browserFragment.activeTabIndex);
                    WebView webView = browserFragment.webView;
                    if (webView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    String url = webView.getUrl();
                    if (url == null) {
                        url = "";
                    }
                    activeTab.getClass();
                    activeTab.url = url;
                }
                String tabTitle = browserFragment.getString(R.string.new_tab);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(tabTitle, "getString(...)");
                // The new tab is titled with the text of R.string.new_tab and appended last,
                // so activeTabIndex becomes size - 1; with 2 tabs the new one is index 2.
                tabs.add(new BrowserTab(null, tabTitle, 3));
                browserFragment.activeTabIndex = tabs.size() - 1;
                // renderTabs runs first, and the new tab then opens on the home overlay rather
                // than loading anything.
                browserFragment.renderTabs();
                browserFragment.showHomeOverlay();
                return;
            }
            case 1: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                browserFragment.renderTabs();
                return;
            }
            case 2: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                WebView webView = browserFragment.webView;
                if (webView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                // Back and forward are no-ops when the WebView has no history in that direction
                // or sits hidden behind the home overlay (webVisible false).
                if (browserFragment.webVisible && webView.canGoBack()) {
                    WebView currentView = browserFragment.webView;
                    if (currentView != null) {
                        currentView.goBack();
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                return;
            }
            case 3: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                WebView webView = browserFragment.webView;
                if (webView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                if (browserFragment.webVisible && webView.canGoForward()) {
                    WebView currentView = browserFragment.webView;
                    if (currentView != null) {
                        currentView.goForward();
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                return;
            }
            case 4: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                // Reload is issued only while isLoadingPage is true; otherwise the press does
                // nothing.
                if (browserFragment.isLoadingPage) {
                    WebView webView = browserFragment.webView;
                    if (webView != null) {
                        webView.reload();
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                }
                return;
            }
            case 5: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                // Home only shows the overlay, leaving the active tab and its stored url
                // unchanged.
                browserFragment.showHomeOverlay();
                return;
            }
            case 6: {
                // Toggle a bookmark for the current page.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                WebView webView = browserFragment.webView;
                if (webView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                String pageUrl = webView.getUrl();
                // Nothing is toggled when the WebView has no url or sits hidden behind the home
                // overlay (webVisible false), so a page still held by the hidden WebView is not
                // bookmarked.
                if (pageUrl == null || !browserFragment.webVisible) {
                    return;
                }
                // bookmarks is a new ArrayList copied from loadBookmarks(); it is edited
                // and then written back whole by saveBookmarks.
                ArrayList bookmarks = new ArrayList(browserFragment.getBookmarks());
                Iterator it = bookmarks.iterator();
                Object match;
                // The loop stops at the first bookmark whose url passes the Intrinsics.areEqual check against
                // pageUrl and leaves match null when none does. Only that one entry is removed, so
                // any later entries for the same url stay.
                while (true) {
                    if (!it.hasNext()) {
                        match = null;
                        break;
                    } else {
                        match = it.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((Bookmark) match).url, pageUrl)) {
                            break;
                        }
                    }
                }
                Bookmark bookmark = (Bookmark) match;
                Context context;
                int messageId;
                if (bookmark != null) {
                    bookmarks.remove(bookmark);
                    browserFragment.saveBookmarks(bookmarks);
                    context = browserFragment.requireContext();
                    messageId = R.string.bookmark_removed;
                } else {
                    WebView titleView = browserFragment.webView;
                    if (titleView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    String title = titleView.getTitle();
                    if (title == null) {
                        title = pageUrl;
                    }
                    // New bookmarks go to index 0, so the list keeps the most recently added
                    // first. The title falls back to the url when the page has none, and the time
                    // comes from System.currentTimeMillis().
                    bookmarks.add(0, new Bookmark(pageUrl, title, System.currentTimeMillis()));
                    browserFragment.saveBookmarks(bookmarks);
                    context = browserFragment.requireContext();
                    messageId = R.string.bookmark_added;
                }
                // Both branches end with a short toast (duration 0) and updateBookmarkIcon, so the
                // icon follows the new state.
                Toast.makeText(context, browserFragment.getString(messageId), 0).show();
                browserFragment.updateBookmarkIcon();
                return;
            }
            case 7: {
                // Mobile / desktop mode picker.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                Context context = browserFragment.getContext();
                // No picker is shown without a context.
                if (context != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNull(browserFragment.desktopMode ? browserFragment.getString(R.string.browser_mode_desktop) : browserFragment.getString(R.string.browser_mode_mobile));
                    // Row 0 is mobile and row 1 desktop, and the mode desktopMode marks as current
                    // gets the " ✓" suffix; BrowserDialogClickListener kind 1 gets the context and
                    // receives the chosen row.
                    String[] modes = {browserFragment.getString(R.string.browser_mode_mobile) + (browserFragment.desktopMode ? "" : " ✓"), browserFragment.getString(R.string.browser_mode_desktop) + (browserFragment.desktopMode ? " ✓" : "")};
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle(browserFragment.getString(R.string.browser_settings));
                    alertDialogBuilder.setItems(modes, new BrowserDialogClickListener(browserFragment, 1, context));
                    alertDialogBuilder.setNegativeButton(browserFragment.getString(R.string.cancel), null);
                    alertDialogBuilder.show();
                    return;
                }
                return;
            }
            default: {
                // Play the best sniffed source, or scan the page for one.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                // While hasPendingSniff is true, as PageScanTask kind 0 sets it, the play button
                // does nothing.
                if (browserFragment.hasPendingSniff) {
                    return;
                }
                String bestUrl;
                // sniffedUrls is read under its own lock. bestUrl is what CollectionsKt.firstOrNull takes from CollectionsKt.sortedWith
                // with KeyComparator kind 0, or null when nothing was sniffed.
                synchronized (browserFragment.sniffedUrls) {
                    if (browserFragment.sniffedUrls.isEmpty()) {
                        bestUrl = null;
                    } else {
                        bestUrl = (String) kotlin.collections.CollectionsKt.firstOrNull(kotlin.collections.CollectionsKt.sortedWith(browserFragment.sniffedUrls, new KeyComparator(browserFragment, 0)));
                    }
                }
                // A sniffed URL goes straight to openPlayer; the page is scanned only when there
                // is none.
                if (bestUrl != null) {
                    browserFragment.openPlayer(bestUrl);
                    return;
                }
                WebView webView = browserFragment.webView;
                if (webView != null) {
                    // This is the same page script as PageScanTask kind 0. Its result arrives
                    // later through window.VideoSniffer.onM3u8Extracted, not here, and is an empty
                    // string when no .m3u8 URL was found.
                    webView.evaluateJavascript("(function() {\n    var found = '';\n\n    // Strategy 1: Search for direct m3u8 URLs in all script tags\n    var scripts = document.querySelectorAll('script');\n    for (var i = 0; i < scripts.length; i++) {\n        var text = scripts[i].textContent || '';\n        var match = text.match(/https?:\\/\\/[^\\s'\"]+\\.m3u8[^\\s'\"\\\\)]*/);\n        if (match) {\n            found = match[0];\n            console.log('[SubCat] Found m3u8 in script: ' + found.substring(0, 80));\n            break;\n        }\n    }\n\n    // Strategy 2: Decode pipe-separated eval patterns\n    if (!found) {\n        for (var i = 0; i < scripts.length; i++) {\n            var text = scripts[i].textContent || '';\n            var m3u8Match = text.match(/'m3u8([^']+?)video/);\n            if (m3u8Match) {\n                try {\n                    var parts = m3u8Match[1].split('|').reverse();\n                    // parts: [m3u8, protocol, tld, domain, uuid-parts..., video]\n                    if (parts.length >= 9) {\n                        var url = parts[1] + '://' + parts[2] + '.' + parts[3] + '/'\n                            + parts[4] + '-' + parts[5] + '-' + parts[6] + '-' + parts[7] + '-' + parts[8]\n                            + '/playlist.m3u8';\n                        found = url;\n                        console.log('[SubCat] Decoded m3u8: ' + found);\n                    }\n                } catch(e) {\n                    console.log('[SubCat] decode error: ' + e.message);\n                }\n                break;\n            }\n        }\n    }\n\n    // Strategy 3: Check for hls.js instance on common player objects\n    if (!found) {\n        try {\n            var players = [window.hls, window.player, window.videoPlayer];\n            for (var p = 0; p < players.length; p++) {\n                if (players[p] && players[p].url && players[p].url.indexOf('.m3u8') !== -1) {\n                    found = players[p].url;\n                    console.log('[SubCat] Found hls.js url: ' + found.substring(0, 80));\n                    break;\n                }\n            }\n        } catch(e) {}\n    }\n\n    // Strategy 4: Search the full page HTML for m3u8 URLs\n    if (!found) {\n        var html = document.documentElement.innerHTML;\n        var htmlMatch = html.match(/https?:\\/\\/[^\\s'\"<>]+\\.m3u8[^\\s'\"<>)\\\\]*/);\n        if (htmlMatch) {\n            found = htmlMatch[0];\n            console.log('[SubCat] Found m3u8 in HTML: ' + found.substring(0, 80));\n        }\n    }\n\n    console.log('[SubCat] extractM3u8 result: ' + (found || 'none'));\n    window.VideoSniffer.onM3u8Extracted(found || '');\n})();", null);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
            }
        }
    }
}
