package com.calvenex.subcat.ui.browser;

import android.content.Context;
import android.view.View;

import com.calvenex.subcat.R;

/**
 * A long press on a bookmark shows its title and url. The delete choice is handled by
 * BrowserDialogClickListener kind 0, which is given this bookmark.
 */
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
        int i4 = BrowserFragment.DEFAULT_TAB_INDEX;
        Context context = this.context;
        kotlin.collections.l_2.i("$ctx", context);
        Bookmark bookmark = this.bookmark;
        kotlin.collections.l_2.i("$bookmark", bookmark);
        BrowserFragment browserFragment = this.owner;
        kotlin.collections.l_2.i("this$0", browserFragment);
        f.i_2 builder = new f.i_2(context).setTitle(bookmark.title);
        builder.a.f = bookmark.url;
        builder.b(browserFragment.l(R.string.delete), new BrowserDialogClickListener(browserFragment, 0, bookmark));
        builder.a(browserFragment.l(R.string.cancel), null);
        builder.d();
        // Returning true consumes the long press, so no ordinary click follows.
        return true;
    }
}
