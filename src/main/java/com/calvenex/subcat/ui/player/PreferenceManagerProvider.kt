/*
 * Supplies the PreferenceManager singleton through a no-argument function type.
 */
package com.calvenex.subcat.ui.player

import com.calvenex.subcat.data.local.PreferenceManager

internal object PreferenceManagerProvider : () -> PreferenceManager {
    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
