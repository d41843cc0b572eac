/*
 * Runs browser UI work: kind 0 lets the user pick among sniffed video sources, or scans the page
 * for one when none were sniffed, and any other kind shows the tvVideoCount view. Kind 0 reads the
 * shared sniffedUrls under its lock through CollectionsKt.sortedWith with KeyComparator kind 1. With nothing
 * sniffed, it injects a page script whose result comes back through
 * window.VideoSniffer.onM3u8Extracted. Otherwise it shows a dialog, and its
 * BrowserDialogClickListener receives the same list, so a chosen row maps to the URL at that
 * index.
 */
package com.calvenex.subcat.ui.browser;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

public final class PageScanTask implements Runnable {
    public final int kind;
    public final BrowserFragment fragment;

    public PageScanTask(BrowserFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List list;
        int kind = this.kind;
        BrowserFragment browserFragment = this.fragment;
        switch (kind) {
            case 0: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                // hasPendingSniff is set first, even when no dialog can be shown;
                // ToolbarClickListener's play action returns early while it is true.
                browserFragment.hasPendingSniff = true;
                // list is built while holding the sniffedUrls lock, keeping it in step with other
                // code that locks that collection, and everything after works on list rather than
                // the shared one.
                synchronized (browserFragment.sniffedUrls) {
                    list = kotlin.collections.CollectionsKt.sortedWith(browserFragment.sniffedUrls, new KeyComparator(browserFragment, 1));
                }
                if (list.isEmpty()) {
                    // Nothing sniffed yet: scan the page itself for an m3u8 link.
                    WebView webView = browserFragment.webView;
                    if (webView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
                        throw null;
                    }
                    // The script tries four searches in order and stops at the first hit. First, a
                    // full http(s) URL containing .m3u8 inside script text. Second, a
                    // pipe-separated run between 'm3u8 and video, split and reversed and, with at
                    // least 9 parts, rebuilt as
                    // parts[1]://parts[2].parts[3]/parts[4]-…-parts[8]/playlist.m3u8. Third, the
                    // url of window.hls, window.player or window.videoPlayer containing .m3u8.
                    // Fourth, the whole page HTML. It always calls onM3u8Extracted, with an empty
                    // string when nothing matched; the null callback ignores the script's return
                    // value.
                    webView.evaluateJavascript("(function() {\n    var found = '';\n\n    // Strategy 1: Search for direct m3u8 URLs in all script tags\n    var scripts = document.querySelectorAll('script');\n    for (var i = 0; i < scripts.length; i++) {\n        var text = scripts[i].textContent || '';\n        var match = text.match(/https?:\\/\\/[^\\s'\"]+\\.m3u8[^\\s'\"\\\\)]*/);\n        if (match) {\n            found = match[0];\n            console.log('[SubCat] Found m3u8 in script: ' + found.substring(0, 80));\n            break;\n        }\n    }\n\n    // Strategy 2: Decode pipe-separated eval patterns\n    if (!found) {\n        for (var i = 0; i < scripts.length; i++) {\n            var text = scripts[i].textContent || '';\n            var m3u8Match = text.match(/'m3u8([^']+?)video/);\n            if (m3u8Match) {\n                try {\n                    var parts = m3u8Match[1].split('|').reverse();\n                    // parts: [m3u8, protocol, tld, domain, uuid-parts..., video]\n                    if (parts.length >= 9) {\n                        var url = parts[1] + '://' + parts[2] + '.' + parts[3] + '/'\n                            + parts[4] + '-' + parts[5] + '-' + parts[6] + '-' + parts[7] + '-' + parts[8]\n                            + '/playlist.m3u8';\n                        found = url;\n                        console.log('[SubCat] Decoded m3u8: ' + found);\n                    }\n                } catch(e) {\n                    console.log('[SubCat] decode error: ' + e.message);\n                }\n                break;\n            }\n        }\n    }\n\n    // Strategy 3: Check for hls.js instance on common player objects\n    if (!found) {\n        try {\n            var players = [window.hls, window.player, window.videoPlayer];\n            for (var p = 0; p < players.length; p++) {\n                if (players[p] && players[p].url && players[p].url.indexOf('.m3u8') !== -1) {\n                    found = players[p].url;\n                    console.log('[SubCat] Found hls.js url: ' + found.substring(0, 80));\n                    break;\n                }\n            }\n        } catch(e) {}\n    }\n\n    // Strategy 4: Search the full page HTML for m3u8 URLs\n    if (!found) {\n        var html = document.documentElement.innerHTML;\n        var htmlMatch = html.match(/https?:\\/\\/[^\\s'\"<>]+\\.m3u8[^\\s'\"<>)\\\\]*/);\n        if (htmlMatch) {\n            found = htmlMatch[0];\n            console.log('[SubCat] Found m3u8 in HTML: ' + found.substring(0, 80));\n        }\n    }\n\n    console.log('[SubCat] extractM3u8 result: ' + (found || 'none'));\n    window.VideoSniffer.onM3u8Extracted(found || '');\n})();", null);
                    return;
                }
                Context context = browserFragment.getContext();
                // Without a context no dialog is shown, although hasPendingSniff is
                // already set.
                if (context != null) {
                    // One label per sniffed source: host and stream format.
                    ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
                    int index = 0;
                    for (Object item : list) {
                        // number is the 1-based row label; index could only be negative if the
                        // counter overflowed.
                        int number = index + 1;
                        if (index < 0) {
                            kotlin.collections.CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        String url = (String) item;
                        String host;
                        // A URL that cannot be parsed or has no host gives an empty host instead
                        // of failing the whole dialog.
                        try {
                            String rawHost = Uri.parse(url).getHost();
                            if (rawHost != null) {
                                host = kotlin.text.StringsKt.removePrefix(rawHost, "www.");
                            } else {
                                host = "";
                            }
                        } catch (Exception e) {
                            host = "";
                        }
                        int urlType = BrowserFragment.classifyUrl(url);
                        // classifyUrl gives 20 for DASH, 30 for MP4, 95 and every value below 20
                        // for HLS, and anything else no format.
                        String format = urlType == 20 ? "DASH" : urlType == 30 ? "MP4" : (urlType < 20 || urlType == 95) ? "HLS" : "";
                        StringBuilder sb = new StringBuilder();
                        if (host.length() > 0) {
                            sb.append(host);
                        }
                        // The separator is added only when a host comes before the format. A host
                        // h with type 20 gives details "h · DASH" and the row "▶  视频源 1  (h ·
                        // DASH)"; type 30 with no host gives "▶  视频源 1  (MP4)".
                        if (format.length() > 0) {
                            if (host.length() > 0) {
                                format = " · ".concat(format);
                            }
                            sb.append(format);
                        }
                        String details = sb.toString();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(details, "toString(...)");
                        // With neither host nor format, the row is built by concatenation from the prefix
                        // and number alone.
                        if (details.length() > 0) {
                            labels.add("▶  视频源 " + number + "  (" + details + ')');
                        } else {
                            labels.add("▶  视频源 " + number);
                        }
                        index = number;
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                    alertDialogBuilder.setTitle("选择播放源");
                    Object[] array = labels.toArray(new String[0]);
                    alertDialogBuilder.setItems((CharSequence[]) array, new BrowserDialogClickListener(list, browserFragment));
                    // The negative button has no listener, so it only closes the dialog and plays
                    // nothing. However the chooser closes, the play button works again.
                    alertDialogBuilder.setNegativeButton("取消", null);
                    alertDialogBuilder.setOnDismissListener(dialog -> browserFragment.hasPendingSniff = false);
                    alertDialogBuilder.show();
                    return;
                }
                return;
            }
            default: {
                int defaultType = BrowserPageClient.DEFAULT_TYPE;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                // Any kind other than 0 only makes tvVideoCount visible (0 is View.VISIBLE).
                View videoCount = browserFragment.videoCountView;
                if (videoCount == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvVideoCount");
                    throw null;
                }
                videoCount.setVisibility(0);
                return;
            }
        }
    }
}
