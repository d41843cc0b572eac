/*
 * Orders url strings by the value that BrowserFragment.classifyUrl gives each one, using
 * compareValues, so a sort with this comparator groups urls by that classification. Both kinds run
 * identical code, so the kind passed to the constructor does not change the order.
 */
package com.calvenex.subcat.ui.browser;

import java.util.Comparator;

public final class KeyComparator implements Comparator {
    public final int kind;
    public final BrowserFragment owner;

    public KeyComparator(BrowserFragment browserFragment, int comparatorKind) {
        this.kind = comparatorKind;
        this.owner = browserFragment;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        int comparatorKind = this.kind;
        BrowserFragment browserFragment = this.owner;
        switch (comparatorKind) {
            case 0: {
                String url = (String) first;
                // getClass() only forces a null check on the owner; classifyUrl is called
                // statically and never uses the owner.
                browserFragment.getClass();
                // The cast throws ClassCastException if an element is not a String.
                return kotlin.comparisons.ComparisonsKt.compareValues(BrowserFragment.classifyUrl(url), BrowserFragment.classifyUrl((String) second));
            }
            default: {
                String url = (String) first;
                browserFragment.getClass();
                return kotlin.comparisons.ComparisonsKt.compareValues(BrowserFragment.classifyUrl(url), BrowserFragment.classifyUrl((String) second));
            }
        }
    }
}
