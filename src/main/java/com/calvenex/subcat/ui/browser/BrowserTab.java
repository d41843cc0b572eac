/*
 * Holds one browser tab: a fixed id, plus a url and title that stay mutable so the owner can
 * update the tab in place. Equality and hashing use all three fields, so a tab's hash changes
 * whenever its url or title is reassigned.
 */
package com.calvenex.subcat.ui.browser;

import java.util.UUID;

public final class BrowserTab {
    public final String id;
    public String title;
    public String url;

    // Bits of flags choose default values: 1 = new random id, 2 = empty url, 4 = empty title
    public BrowserTab(String tabUrl, String tabTitle, int flags) {
        String id;
        if ((flags & 1) != 0) {
            id = UUID.randomUUID().toString();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(id, "toString(...)");
        } else {
            // Without bit 1 the id stays null and the not-null check below throws, so callers have
            // to set bit 1.
            id = null;
        }
        if ((flags & 2) != 0) {
            tabUrl = "";
        }
        // For example, new BrowserTab(link, link, 1) gets a random UUID id and uses link as both
        // url and title.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(id, "id");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tabUrl, "url");
        // Bit 4 empties the title even when one is given. Flag 1 alone keeps both tabUrl and tabTitle.
        String title = (flags & 4) != 0 ? "" : tabTitle;
        this.id = id;
        this.url = tabUrl;
        this.title = title;
    }

    public int hashCode() {
        return this.title.hashCode() + (this.url.hashCode() + this.id.hashCode() * 31) * 31;
    }

    public String toString() {
        return "BrowserTab(id=" + this.id + ", url=" + this.url + ", title=" + this.title + ")";
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BrowserTab)) {
            return false;
        }
        BrowserTab browserTab = (BrowserTab) obj;
        // Two tabs with the same url and title are still distinct because their random ids differ.
        return kotlin.jvm.internal.Intrinsics.areEqual(this.id, browserTab.id) && kotlin.jvm.internal.Intrinsics.areEqual(this.url, browserTab.url) && kotlin.jvm.internal.Intrinsics.areEqual(this.title, browserTab.title);
    }
}
