/*
 * Hands the fragment's lazy holder the PreferenceManager singleton on first read.
 */
package com.calvenex.subcat.ui.user

import com.calvenex.subcat.data.local.PreferenceManager

object PreferenceManagerFactory : () -> PreferenceManager {
    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
