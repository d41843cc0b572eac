/*
 * Returns the shared PreferenceManager from getInstance on each invoke and holds no field.
 */
package com.calvenex.subcat.ui.settings

import com.calvenex.subcat.data.local.PreferenceManager

object PrefsManagerHolder : () -> PreferenceManager {

    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
