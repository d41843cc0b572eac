/*
 * Builds the callback run when a target language is picked: it stores the code in a shared Ref
 * holder, saves it as a preference, refreshes the export option labels through bindExportOptions
 * and returns the flipper to its first view.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import kotlin.jvm.internal.Ref
import com.calvenex.subcat.ui.tools.ToolsFragment.Companion.bindExportOptions

/**
 * Takes the target holder before the source holder, the reverse of sourceLanguageSelected, so
 * callers must pass them in this order.
 */
fun targetLanguageSelected(rowQuality: View, tvSourceLangValue: TextView, tvTargetLangValue: TextView, tvDisplayModeValue: TextView, tvQualityValue: TextView, tvBurnSubtitlesValue: TextView, viewFlipper: ViewFlipper, toolsFragment: ToolsFragment, selectedBurnSubtitles: Ref.BooleanRef, selectedDisplayMode: Ref.IntRef, selectedQuality: Ref.IntRef, selectedTargetCode: Ref.ObjectRef<String>, selectedSourceCode: Ref.ObjectRef<String>): (String) -> Unit {
    return { code ->
        selectedTargetCode.element = code
        toolsFragment.preferenceManager.setTargetLanguageCode(code)
        bindExportOptions(
            tvSourceLangValue, toolsFragment, selectedSourceCode,
            tvTargetLangValue, selectedTargetCode,
            tvDisplayModeValue, selectedDisplayMode,
            tvQualityValue, selectedQuality,
            tvBurnSubtitlesValue, selectedBurnSubtitles, rowQuality,
        )
        viewFlipper.displayedChild = 0
    }
}
