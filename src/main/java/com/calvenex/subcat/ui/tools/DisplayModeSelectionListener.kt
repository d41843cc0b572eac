/*
 * Handles a pick in the display-mode list. The raw item index is both the in-memory mode and the
 * persisted preference, so a position in the list and its stored value are the same number. The
 * Ref is updated before bindExportOptions so the labels show the new mode.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import kotlin.jvm.internal.Ref

/** Stores the chosen display mode, refreshes the export option labels and returns to the first page */
class DisplayModeSelectionListener(
    private val rowQuality: View,
    private val tvSourceLangValue: TextView,
    private val tvTargetLangValue: TextView,
    private val tvDisplayModeValue: TextView,
    private val tvQualityValue: TextView,
    private val tvBurnSubtitlesValue: TextView,
    private val viewFlipper: ViewFlipper,
    private val toolsFragment: ToolsFragment,
    private val selectedBurnSubtitles: Ref.BooleanRef,
    private val selectedDisplayMode: Ref.IntRef,
    private val selectedQuality: Ref.IntRef,
    private val selectedSourceCode: Ref.ObjectRef<String>,
    private val selectedTargetCode: Ref.ObjectRef<String>
) : (Int) -> Unit {
    override fun invoke(which: Int) {
        // No range check is made, so whatever index the dialog reports is kept as is.
        selectedDisplayMode.element = which
        val prefs = toolsFragment.preferenceManager
        prefs.srtDisplayMode = which
        ToolsFragment.bindExportOptions(tvSourceLangValue, toolsFragment, selectedSourceCode, tvTargetLangValue, selectedTargetCode, tvDisplayModeValue, selectedDisplayMode, tvQualityValue, selectedQuality, tvBurnSubtitlesValue, selectedBurnSubtitles, rowQuality)
        // Going back to page 0 closes the choice list and shows the option rows again.
        viewFlipper.displayedChild = 0
    }
}
