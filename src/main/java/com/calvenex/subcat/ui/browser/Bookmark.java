package com.calvenex.subcat.ui.browser;

/**
 * Value type. Equality covers url, title and timestamp, so the same url saved at two different
 * times counts as two bookmarks.
 */
public final class Bookmark {
    public final String title;
    public final String url;
    public final long timestamp;

    public int hashCode() {
        return Long.hashCode(this.timestamp) + u2.g_2.a(this.title, this.url.hashCode() * 31, 31);
    }

    /**
     * The arguments are url, then title, then timestamp, which is not the field declaration order.
     */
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
        return kotlin.collections.l_2.b(this.url, bookmark.url) && kotlin.collections.l_2.b(this.title, bookmark.title) && this.timestamp == bookmark.timestamp;
    }

    public String toString() {
        return "Bookmark(url=" + this.url + ", title=" + this.title + ", timestamp=" + this.timestamp + ")";
    }
}
