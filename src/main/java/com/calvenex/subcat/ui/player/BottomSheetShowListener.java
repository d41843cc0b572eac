/*
 * Sets up a bottom sheet dialog at the moment it appears. It finds the sheet's container view,
 * forces the sheet fully expanded, skips the collapsed state and turns off dragging so the sheet
 * can't be pulled down. If transparentBackground was requested, it also clears the container's
 * background.
 */
package com.calvenex.subcat.ui.player;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.calvenex.subcat.R;

import java.util.Set;

public final class BottomSheetShowListener implements android.content.DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;
    public final boolean transparentBackground;

    public BottomSheetShowListener(BottomSheetDialog subtitleSettingsDialog, boolean transparentBackground) {
        this.dialog = subtitleSettingsDialog;
        this.transparentBackground = transparentBackground;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        BottomSheetDialog appDialog = this.dialog;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(appDialog, "$dialog");
        // If the dialog has no view with this id, nothing is changed and the sheet keeps its
        // default behavior.
        View view = appDialog.findViewById(R.id.design_bottom_sheet);
        if (view != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(view);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(behavior, "from(...)");
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
            behavior.setDraggable(false);
            if (this.transparentBackground) {
                // Color 0 is fully transparent, so whatever lies behind the sheet's container
                // shows through it.
                view.setBackgroundColor(0);
            }
        }
    }
}
