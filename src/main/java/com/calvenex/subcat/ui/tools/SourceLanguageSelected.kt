/*
 * Builds the callback run when a source language is picked: it stores the code in a shared Ref
 * holder, saves it as a preference, refreshes the export option labels through bindExportOptions
 * and returns the flipper to its first view.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import kotlin.jvm.internal.Ref
import com.calvenex.subcat.ui.tools.ToolsFragment.Companion.bindExportOptions

fun sourceLanguageSelected(rowQuality: View, tvSourceLangValue: TextView, tvTargetLangValue: TextView, tvDisplayModeValue: TextView, tvQualityValue: TextView, tvBurnSubtitlesValue: TextView, viewFlipper: ViewFlipper, toolsFragment: ToolsFragment, selectedBurnSubtitles: Ref.BooleanRef, selectedDisplayMode: Ref.IntRef, selectedQuality: Ref.IntRef, selectedSourceCode: Ref.ObjectRef<String>, selectedTargetCode: Ref.ObjectRef<String>): (String) -> Unit {
    return { code ->
        selectedSourceCode.element = code
        toolsFragment.preferenceManager.setSourceLanguageCode(code)
        // The holder is updated before this call so the rebind is handed the new source code.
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
