/*
 * Submits the fragment's address bar: an IME go action or an Enter key press calls
 * loadUrlFromInput, and the return value reports whether the event was handled.
 */
package com.calvenex.subcat.ui.browser;

import android.view.KeyEvent;
import android.widget.TextView;

public final class UrlEnterListener implements TextView.OnEditorActionListener {
    public final BrowserFragment owner;

    public UrlEnterListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean submit;
        BrowserFragment browserFragment = this.owner;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(browserFragment, "this$0");
        // IME "go" action or an Enter key press submits the address
        if (actionId == 2) {
            submit = true;
        } else {
            // Key code 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN, so only the key press
            // submits, not the release that follows. A null event never submits.
            submit = keyEvent != null && keyEvent.getKeyCode() == 66 && keyEvent.getAction() == 0;
        }
        if (submit) {
            browserFragment.loadUrlFromInput();
        }
        // Returning false for any other action leaves the event to the TextView's default
        // handling.
        return submit;
    }
}
