package com.calvenex.subcat.ui.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * A long press raises the speed to 3x; a single tap toggles the control views.
 */
public final class GestureController extends GestureDetector.SimpleOnGestureListener {
    public final PlayerActivity activity;

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        PlayerActivity playerActivity = this.activity;
        playerActivity.isFastForwarding = true;
        // Read before setPlaybackSpeed(3.0f), so speedBeforeFastForward holds the speed from before the
        // press.
        playerActivity.speedBeforeFastForward = playerActivity.playbackSpeed;
        playerActivity.setPlaybackSpeed(3.0f);
        TextView textView = playerActivity.tvFastForward;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvFastForward");
            throw null;
        }
        textView.setText(playerActivity.getString(R.string.fast_forwarding_3x));
        TextView textView2 = playerActivity.tvFastForward;
        if (textView2 != null) {
            textView2.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvFastForward");
            throw null;
        }
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        PlayerActivity playerActivity = this.activity;
        // controlsVisible serves as the controls-shown flag. true gives VISIBLE (0) and false gives
        // GONE (8), applied alike to all three views.
        playerActivity.controlsVisible = !playerActivity.controlsVisible;
        int visibility = playerActivity.controlsVisible ? 0 : 8;
        View view = playerActivity.controlOverlay;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controlOverlay");
            throw null;
        }
        view.setVisibility(visibility);
        View view2 = playerActivity.btnBack;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        view2.setVisibility(visibility);
        View view3 = playerActivity.topRightButtons;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightButtons");
            throw null;
        }
        view3.setVisibility(visibility);
        // Returning true consumes the tap.
        return true;
    }

    public GestureController(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }
}
