/*
 * Closes a bottom sheet and then opens a language selection screen through the home fragment. Each
 * button gets its own listener instance, with the choice fixed at construction.
 */
package com.calvenex.subcat.ui.home;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.calvenex.subcat.ui.settings.SourceLanguageActivity;
import com.calvenex.subcat.ui.settings.TargetLanguageActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for a BottomSheetDialog. Action 0 targets SourceLanguageActivity, and every other
 * value targets TargetLanguageActivity.
 */
public final class LanguageDialogListener implements View.OnClickListener {
    public final int action;
    public final BottomSheetDialog dialog;
    public final HomeFragment homeFragment;

    /**
     * The dialog and fragment are held by reference and used only when a click arrives, so both
     * must still be valid at that point.
     */
    public LanguageDialogListener(BottomSheetDialog dialog, HomeFragment homeFragment, int action) {
        this.action = action;
        this.dialog = dialog;
        this.homeFragment = homeFragment;
    }

    @Override
    public final void onClick(View v) {
        int action = this.action;
        BottomSheetDialog dialog = this.dialog;
        Fragment homeFragment = this.homeFragment;
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                // The sheet is dismissed before the new activity starts, so it is already closed
                // when the user returns to the home fragment.
                dialog.dismiss();
                homeFragment.startActivity(new Intent(homeFragment.requireContext(), SourceLanguageActivity.class));
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeFragment, "this$0");
                dialog.dismiss();
                homeFragment.startActivity(new Intent(homeFragment.requireContext(), TargetLanguageActivity.class));
            }
        }
    }
}
