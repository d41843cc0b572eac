/*
 * Returns the shared PreferenceManager from getInstance each time it is invoked.
 */
package com.calvenex.subcat.ui.purchase

import com.calvenex.subcat.data.local.PreferenceManager

object PurchasePrefsProvider : () -> PreferenceManager {

    override fun invoke(): PreferenceManager = PreferenceManager.getInstance()
}
