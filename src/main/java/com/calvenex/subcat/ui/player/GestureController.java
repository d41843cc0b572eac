/*
 * Turns touch gestures on the player screen into changes on PlayerActivity. A long press starts 3x
 * fast-forward and shows its label, and a confirmed single tap shows or hides the playback
 * controls. The class keeps no state of its own: every change is written into fields of the
 * activity given to the constructor. Each view field it reads must already be assigned, or
 * Kotlin's UninitializedPropertyAccessException is thrown.
 */
package com.calvenex.subcat.ui.player;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import kotlin.jvm.internal.Intrinsics;

public final class GestureController extends GestureDetector.SimpleOnGestureListener {
    public final PlayerActivity activity;

    /**
     * Flags fast-forward and saves the current speed, then raises the speed and shows
     * tvFastForward with its text. Nothing in this class clears isFastForwarding or restores
     * speedBeforeFastForward.
     */
    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        PlayerActivity playerActivity = this.activity;
        playerActivity.isFastForwarding = true;
        // Read before setPlaybackSpeed(3.0f), so speedBeforeFastForward holds the speed from before the
        // press.
        playerActivity.speedBeforeFastForward = playerActivity.playbackSpeed;
        playerActivity.setPlaybackSpeed(3.0f);
        // An unassigned tvFastForward throws here, after the speed has already been set to 3.0f.
        TextView fastForwardText = playerActivity.tvFastForward;
        if (fastForwardText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvFastForward");
            throw null;
        }
        fastForwardText.setText(playerActivity.getString(R.string.fast_forwarding_3x));
        TextView fastForwardLabel = playerActivity.tvFastForward;
        if (fastForwardLabel != null) {
            fastForwardLabel.setVisibility(0);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvFastForward");
            throw null;
        }
    }

    /**
     * GestureDetector calls this only once the tap can no longer turn into a double tap. Returning
     * true marks the event as consumed.
     */
    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "e");
        PlayerActivity playerActivity = this.activity;
        // controlsVisible serves as the controls-shown flag. true gives VISIBLE (0) and false gives
        // GONE (8), applied alike to all three views.
        playerActivity.controlsVisible = !playerActivity.controlsVisible;
        int visibility = playerActivity.controlsVisible ? 0 : 8;
        // The flag flips before any view is checked. An unassigned view therefore throws with
        // controlsVisible already changed and the earlier views already updated.
        View overlay = playerActivity.controlOverlay;
        if (overlay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("controlOverlay");
            throw null;
        }
        overlay.setVisibility(visibility);
        View backButton = playerActivity.btnBack;
        if (backButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnBack");
            throw null;
        }
        backButton.setVisibility(visibility);
        View topRightGroup = playerActivity.topRightButtons;
        if (topRightGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("topRightButtons");
            throw null;
        }
        topRightGroup.setVisibility(visibility);
        return true;
    }

    public GestureController(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }
}
