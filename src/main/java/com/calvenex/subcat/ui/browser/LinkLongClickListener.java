/*
 * Handles a long press in the browser's WebView. It checks what was pressed, and for a link or
 * image link it shows a menu with open, open in new tab and copy. The menu is titled with a
 * shortened form of the link. Taps go to a LinkDialogListener of kind 0 with the fragment, the
 * link and the context. The order of the menu rows fixes the which values that listener switches
 * on.
 */
package com.calvenex.subcat.ui.browser;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.calvenex.subcat.R;

public final class LinkLongClickListener implements View.OnLongClickListener {
    public final BrowserFragment owner;

    public LinkLongClickListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        BrowserFragment browserFragment = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
        WebView webView = browserFragment.webView;
        if (webView == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hitTestResult, "getHitTestResult(...)");
        String link = hitTestResult.getExtra();
        // Types 7, 8 and 1 are HitTestResult's SRC_ANCHOR_TYPE, SRC_IMAGE_ANCHOR_TYPE and
        // ANCHOR_TYPE. Any other hit, or one with no extra, returns false and leaves the long
        // press unhandled here.
        if (link == null || (hitTestResult.getType() != 7 && hitTestResult.getType() != 8 && hitTestResult.getType() != 1)) {
            return false;
        }
        Context fragmentContext = browserFragment.getContext();
        // With no context the press is still consumed, but no menu appears.
        if (fragmentContext != null) {
            String openLabel = browserFragment.getString(R.string.browser_open_link);
            String newTabLabel = browserFragment.getString(R.string.open_in_new_tab);
            String copyLabel = browserFragment.getString(R.string.browser_copy_link);
            String[] items = {openLabel, newTabLabel, copyLabel};
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragmentContext);
            String title = link;
            // Shorten the link to host plus the last path segment for the dialog title
            try {
                Uri uri = Uri.parse(link);
                String host = uri.getHost();
                if (host == null) {
                    host = "";
                }
                String path = uri.getPath();
                if (path == null) {
                    path = "";
                }
                // Gives the text after the last slash, or the whole path when it has none.
                String lastSegment = kotlin.text.StringsKt.substringAfterLast(path, '/', path);
                // A final segment longer than 40 characters is cut. For example, a 50-character
                // segment becomes host/.../ plus its first 20 characters, three dots and its last
                // 15. Shorter segments are shown whole, and an empty host leaves a title that
                // starts with /.../.
                title = lastSegment.length() > 40 ? host + "/.../" + kotlin.text.StringsKt.take(lastSegment, 20) + "..." + kotlin.text.StringsKt.takeLast(lastSegment, 15) : host + "/.../" + lastSegment;
            } catch (Exception parseError) {
                // If parsing throws, the raw link is kept. Links over 80 characters become their
                // first 40 characters, three dots and their last 30, so a 100-character link
                // shrinks to 73.
                if (link.length() > 80) {
                    title = kotlin.text.StringsKt.take(link, 40) + "..." + kotlin.text.StringsKt.takeLast(link, 30);
                }
            }
            AlertDialog.Builder titledBuilder = alertDialogBuilder.setTitle(title);
            LinkDialogListener listener = new LinkDialogListener(browserFragment, link, fragmentContext, 0);
            titledBuilder.setItems(items, listener);
            titledBuilder.show();
        }
        // Returns true for any accepted link hit, even when no menu could be shown.
        return true;
    }
}
