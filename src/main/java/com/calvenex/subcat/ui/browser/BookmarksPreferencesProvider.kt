/*
 * Supplies the private "browser_bookmarks" SharedPreferences through the fragment's activity.
 */
package com.calvenex.subcat.ui.browser

import android.content.Context
import android.content.SharedPreferences

class BookmarksPreferencesProvider(private val fragment: BrowserFragment) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences {
        // requireActivity throws IllegalStateException if the fragment is not attached, so call
        // this only while it is attached.
        return fragment.requireActivity().getSharedPreferences("browser_bookmarks", Context.MODE_PRIVATE)
    }
}
