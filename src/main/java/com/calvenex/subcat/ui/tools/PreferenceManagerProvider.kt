/*
 * Exposes PreferenceManager.getInstance() as a no-argument function value.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.data.local.PreferenceManager

object PreferenceManagerProvider : () -> PreferenceManager {
    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
