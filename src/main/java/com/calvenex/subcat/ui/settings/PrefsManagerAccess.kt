/*
 * Hands back the shared PreferenceManager from getInstance whenever this supplier is invoked.
 */
package com.calvenex.subcat.ui.settings

import com.calvenex.subcat.data.local.PreferenceManager

object PrefsManagerAccess : () -> PreferenceManager {

    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
