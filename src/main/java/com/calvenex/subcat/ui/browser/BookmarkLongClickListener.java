/*
 * A long press on a bookmark opens a dialog titled with the bookmark's title that shows its url.
 * The delete button passes the bookmark and the owning fragment to a BrowserDialogClickListener of
 * kind 0. Cancel has no listener and only closes the dialog.
 */
package com.calvenex.subcat.ui.browser;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.calvenex.subcat.R;

public final class BookmarkLongClickListener implements View.OnLongClickListener {
    public final Context context;
    public final Bookmark bookmark;
    public final BrowserFragment owner;

    public BookmarkLongClickListener(Context context, Bookmark bookmark, BrowserFragment browserFragment) {
        this.context = context;
        this.bookmark = bookmark;
        this.owner = browserFragment;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        Context context = this.context;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "$ctx");
        Bookmark bookmark = this.bookmark;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bookmark, "$bookmark");
        BrowserFragment browserFragment = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
        // Each long press builds a new dialog, so the title and url come from the bookmark
        // captured at construction, not from any later state.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(bookmark.title);
        builder.setMessage(bookmark.url);
        builder.setPositiveButton(browserFragment.getString(R.string.delete), new BrowserDialogClickListener(browserFragment, 0, bookmark));
        builder.setNegativeButton(browserFragment.getString(R.string.cancel), null);
        builder.show();
        // Returning true consumes the long press, so the view does no further handling of it.
        return true;
    }
}
