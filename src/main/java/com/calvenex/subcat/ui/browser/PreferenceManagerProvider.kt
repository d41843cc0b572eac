/*
 * Function object that returns PreferenceManager.getInstance() on each call and keeps no reference
 * itself.
 */
package com.calvenex.subcat.ui.browser

import com.calvenex.subcat.data.local.PreferenceManager

object PreferenceManagerProvider : () -> PreferenceManager {
    override fun invoke(): PreferenceManager {
        return PreferenceManager.getInstance()
    }
}
