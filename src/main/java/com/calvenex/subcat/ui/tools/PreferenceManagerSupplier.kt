/*
 * Exposes a lambda that calls PreferenceManager.getInstance each time it is invoked.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.data.local.PreferenceManager

/** Preference manager provider **/
object PreferenceManagerSupplier {
    val instance: () -> PreferenceManager = { PreferenceManager.getInstance() }
}
