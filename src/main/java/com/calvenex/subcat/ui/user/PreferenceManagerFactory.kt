/*
 * Resolves the PreferenceManager singleton on first read and reuses it afterward.
 */
package com.calvenex.subcat.ui.user

import com.calvenex.subcat.data.local.PreferenceManager

val mPreferenceManager by lazy { PreferenceManager.getInstance() }
