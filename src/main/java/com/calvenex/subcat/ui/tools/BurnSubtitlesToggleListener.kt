/*
 * Handles a pick in the burn-subtitles list by turning the chosen index into a flag. The flag is
 * written to the shared Ref and to preferences before all five Refs are handed to
 * bindExportOptions, so the labels are rebuilt from the new value rather than the old one.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import kotlin.jvm.internal.Ref

/** Stores the burn-subtitles choice, refreshes the export option labels and returns to the first page */
class BurnSubtitlesToggleListener(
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
        // Index 1 means burn on; 0 or any other index means off.
        selectedBurnSubtitles.element = which == 1
        val prefs = toolsFragment.preferenceManager
        prefs.srtBurnSubtitles = selectedBurnSubtitles.element
        ToolsFragment.bindExportOptions(tvSourceLangValue, toolsFragment, selectedSourceCode, tvTargetLangValue, selectedTargetCode, tvDisplayModeValue, selectedDisplayMode, tvQualityValue, selectedQuality, tvBurnSubtitlesValue, selectedBurnSubtitles, rowQuality)
        // Page 0 of the flipper is where the option rows live.
        viewFlipper.displayedChild = 0
    }
}
