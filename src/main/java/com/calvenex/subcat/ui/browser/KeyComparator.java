package com.calvenex.subcat.ui.browser;

import java.util.Comparator;

/**
 * Orders url strings by their classifyUrl values. Both kinds compare the same way, and both
 * elements must be Strings or the cast throws ClassCastException.
 */
public final class KeyComparator implements Comparator {
    public final int kind;
    public final BrowserFragment owner;

    public KeyComparator(BrowserFragment browserFragment, int i4) {
        this.kind = i4;
        this.owner = browserFragment;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i9 = this.kind;
        BrowserFragment browserFragment = this.owner;
        switch (i9) {
            case 0: {
                String str = (String) obj;
                int i4 = BrowserFragment.DEFAULT_TAB_INDEX;
                browserFragment.getClass();
                return kotlin.collections.l_2.p(BrowserFragment.classifyUrl(str), BrowserFragment.classifyUrl((String) obj2));
            }
            default: {
                String str = (String) obj;
                int i4 = BrowserFragment.DEFAULT_TAB_INDEX;
                browserFragment.getClass();
                return kotlin.collections.l_2.p(BrowserFragment.classifyUrl(str), BrowserFragment.classifyUrl((String) obj2));
            }
        }
    }
}
