/*
 * Returns the shared PreferenceManager from getInstance whenever this supplier is invoked.
 */
package com.calvenex.subcat.ui.settings

import com.calvenex.subcat.data.local.PreferenceManager

object PrefsManagerLookup : () -> PreferenceManager {

    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
