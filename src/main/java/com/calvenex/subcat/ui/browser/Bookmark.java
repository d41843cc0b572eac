/*
 * Value type for a saved browser bookmark. Two bookmarks are equal only when url, title and
 * timestamp all match, and hashCode combines the same three fields so that equal bookmarks hash
 * alike.
 */
package com.calvenex.subcat.ui.browser;

public final class Bookmark {
    public final String title;
    public final String url;
    public final long timestamp;

    public int hashCode() {
        // Combines url, then title, then timestamp with multiplier 31; title and url must be
        // non-null here.
        return Long.hashCode(this.timestamp) + (this.title.hashCode() + this.url.hashCode() * 31) * 31;
    }

    public Bookmark(String pageUrl, String pageTitle, long timestamp) {
        this.url = pageUrl;
        this.title = pageTitle;
        this.timestamp = timestamp;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Bookmark)) {
            return false;
        }
        Bookmark bookmark = (Bookmark) obj;
        return kotlin.jvm.internal.Intrinsics.areEqual(this.url, bookmark.url) && kotlin.jvm.internal.Intrinsics.areEqual(this.title, bookmark.title) && this.timestamp == bookmark.timestamp;
    }

    public String toString() {
        return "Bookmark(url=" + this.url + ", title=" + this.title + ", timestamp=" + this.timestamp + ")";
    }
}
