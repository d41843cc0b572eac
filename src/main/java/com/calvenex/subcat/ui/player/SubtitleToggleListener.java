/*
 * Reacts to three subtitle switches, chosen by mode, and saves each new checked state to the
 * preference manager. Mode 0 also shows or hides the whole subtitle area and then refreshes it.
 * Mode 1 shows or hides both original-text views. Any other mode only saves the onomatopoeia
 * filter setting.
 */
package com.calvenex.subcat.ui.player;

import android.view.View;
import android.widget.CompoundButton;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    public final int mode;
    public final PlayerActivity activity;

    public SubtitleToggleListener(PlayerActivity playerActivity, int switchMode) {
        this.mode = switchMode;
        this.activity = playerActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        int switchMode = this.mode;
        // Starts as GONE (8); only a checked switch changes it to VISIBLE (0).
        int visibility = 8;
        PlayerActivity playerActivity = this.activity;
        switch (switchMode) {
            case 0:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                playerActivity.getPreferenceManager().setShowSubtitles(isChecked);
                View subtitleAreaView = playerActivity.subtitleArea;
                if (subtitleAreaView != null) {
                    if (isChecked) {
                        visibility = 0;
                    }
                    subtitleAreaView.setVisibility(visibility);
                    // refreshSubtitleArea runs whether the area was just shown or hidden.
                    playerActivity.refreshSubtitleArea();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("subtitleArea");
                throw null;
            case 1:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                playerActivity.getPreferenceManager().setShowOriginalSubtitles(isChecked);
                // visibility is set here too: VISIBLE (0) or GONE (8).
                if (isChecked) {
                    visibility = 0;
                } else {
                    visibility = 8;
                }
                View originalLine = playerActivity.tvOriginalSubtitle;
                if (originalLine != null) {
                    // The original view and its Ext counterpart are toggled together, so they
                    // always share one state.
                    originalLine.setVisibility(visibility);
                    View originalExtLine = playerActivity.tvOriginalSubtitleExt;
                    if (originalExtLine != null) {
                        originalExtLine.setVisibility(visibility);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                        throw null;
                    }
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Only the preference changes in this mode; no view is updated.
                playerActivity.getPreferenceManager().setFilterOnomatopoeia(isChecked);
                return;
        }
    }
}
