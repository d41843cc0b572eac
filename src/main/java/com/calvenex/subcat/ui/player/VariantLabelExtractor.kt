/*
 * Maps an HLS variant to its label, usable as a selector function.
 */
package com.calvenex.subcat.ui.player

import com.calvenex.subcat.util.HlsVariant

internal object VariantLabelExtractor : (HlsVariant) -> String {
    override fun invoke(v: HlsVariant): String = v.label
}
