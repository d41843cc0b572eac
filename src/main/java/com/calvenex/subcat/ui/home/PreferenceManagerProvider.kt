/*
 * Supplies PreferenceManager.getInstance() as a no-argument function that callers invoke.
 */
package com.calvenex.subcat.ui.home

import com.calvenex.subcat.data.local.PreferenceManager

object PreferenceManagerProvider : () -> PreferenceManager {
    override fun invoke(): PreferenceManager {
        return PreferenceManager.getInstance()
    }
}
