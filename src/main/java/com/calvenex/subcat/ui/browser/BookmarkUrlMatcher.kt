/*
 * Predicate that matches any bookmark whose url equals the held bookmark's url.
 */
package com.calvenex.subcat.ui.browser

class BookmarkUrlMatcher(private val bookmark: Bookmark) : (Bookmark) -> Boolean {
    override fun invoke(it: Bookmark): Boolean {
        return it.url == this.bookmark.url
    }
}
