/*
 * Handles a pick in the export-resolution list by storing the index in the Ref and in preferences.
 * It then rebuilds the labels and returns to the first page. The constructor takes selectedQuality
 * before selectedDisplayMode, the reverse of the sibling listeners, so callers must pass the
 * arguments in this order.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import kotlin.jvm.internal.Ref

/** Stores the chosen export resolution, refreshes the export option labels and returns to the first page */
class QualitySelectionListener(
    private val rowQuality: View,
    private val tvSourceLangValue: TextView,
    private val tvTargetLangValue: TextView,
    private val tvDisplayModeValue: TextView,
    private val tvQualityValue: TextView,
    private val tvBurnSubtitlesValue: TextView,
    private val viewFlipper: ViewFlipper,
    private val toolsFragment: ToolsFragment,
    private val selectedBurnSubtitles: Ref.BooleanRef,
    private val selectedQuality: Ref.IntRef,
    private val selectedDisplayMode: Ref.IntRef,
    private val selectedSourceCode: Ref.ObjectRef<String>,
    private val selectedTargetCode: Ref.ObjectRef<String>
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        // The index is kept unchecked and is the same number that gets persisted.
        selectedQuality.element = which
        val prefs = toolsFragment.preferenceManager
        prefs.srtExportResolution = which
        ToolsFragment.bindExportOptions(tvSourceLangValue, toolsFragment, selectedSourceCode, tvTargetLangValue, selectedTargetCode, tvDisplayModeValue, selectedDisplayMode, tvQualityValue, selectedQuality, tvBurnSubtitlesValue, selectedBurnSubtitles, rowQuality)
        viewFlipper.displayedChild = 0
    }
}
