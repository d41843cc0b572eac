package com.calvenex.subcat.ui.home

import com.calvenex.subcat.data.local.PreferenceManager

object PreferenceManagerProvider {
    /**
     * Every call returns the shared instance from PreferenceManager.getInstance.
     */
    operator fun invoke(): PreferenceManager {
        return PreferenceManager.getInstance()
    }
}
