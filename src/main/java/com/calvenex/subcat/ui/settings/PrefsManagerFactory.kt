/*
 * Gives the shared PreferenceManager from getInstance each time this supplier is invoked.
 */
package com.calvenex.subcat.ui.settings

import com.calvenex.subcat.data.local.PreferenceManager

object PrefsManagerFactory : () -> PreferenceManager {

    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
