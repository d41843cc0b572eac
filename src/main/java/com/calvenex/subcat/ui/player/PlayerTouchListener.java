/*
 * Handles touches on the player surface. Every event goes to the gesture detector first. A press
 * records the start point, brightness and music volume. A mostly vertical drag changes brightness
 * on the left half or volume on the right half. A release or cancel ends any fast-forward and
 * hides the indicator. The start values live in activity fields, so each move is measured from the
 * press point rather than added up step by step. The listener always returns true, consuming the
 * whole touch stream.
 */
package com.calvenex.subcat.ui.player;

import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Set;

public final class PlayerTouchListener implements android.view.View.OnTouchListener {

    public final PlayerActivity activity;
    public final GestureDetector gestureDetector;

    public PlayerTouchListener(GestureDetector gestureDetector, PlayerActivity playerActivity) {
        this.gestureDetector = gestureDetector;
        this.activity = playerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this.gestureDetector, "$gestureDetector");
        PlayerActivity playerActivity = this.activity;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
        // The detector sees every event, including ones also handled below, so its gestures are
        // detected alongside this drag handling.
        this.gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // Action 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE and 3 is ACTION_CANCEL.
        if (action == 0) {
            // touchStartX holds X and touchStartY holds Y.
            playerActivity.touchStartX = motionEvent.getX();
            playerActivity.touchStartY = motionEvent.getY();
            // Each press resets the vertical lock, so the direction is decided again for every
            // gesture.
            playerActivity.isVerticalDrag = false;
            float brightness = playerActivity.getWindow().getAttributes().screenBrightness;
            // A negative brightness means the window follows the system setting, so 0.5 is used as
            // the base, and startBrightness holds it.
            playerActivity.startBrightness = brightness < 0.0f ? 0.5f : brightness;
            AudioManager audioManager = playerActivity.audioManager;
            if (audioManager != null) {
                // startVolume holds the starting STREAM_MUSIC volume.
                playerActivity.startVolume = audioManager.getStreamVolume(3);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                throw null;
            }
        } else if (action == 1 || action == 3) {
            if (playerActivity.isFastForwarding) {
                playerActivity.isFastForwarding = false;
                // Speed returns to speedBeforeFastForward, the speed from before the long press.
                playerActivity.setPlaybackSpeed(playerActivity.speedBeforeFastForward);
                View fastForwardLabel = playerActivity.tvFastForward;
                if (fastForwardLabel != null) {
                    fastForwardLabel.setVisibility(8);
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvFastForward");
                    throw null;
                }
            }
            View gestureIndicator = playerActivity.tvGestureIndicator;
            if (gestureIndicator != null) {
                gestureIndicator.setVisibility(8);
                playerActivity.isVerticalDrag = false;
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                throw null;
            }
        } else if (action == 2) {
            // Offsets are measured from the press point, in pixels.
            float x = motionEvent.getX() - playerActivity.touchStartX;
            float y = motionEvent.getY() - playerActivity.touchStartY;
            // A drag locks to vertical once its vertical travel exceeds 30 px and is more than 1.5
            // times the horizontal; e.g. dy = -60 with dx = 30 passes (60 > 45), but dx = 50 fails
            // (60 < 75). Once set, the lock holds until the next press or release.
            if (!playerActivity.isVerticalDrag && Math.abs(y) > 30.0f && Math.abs(y) > Math.abs(x) * 1.5d) {
                playerActivity.isVerticalDrag = true;
            }
            // No brightness or volume change happens while isFastForwarding is set.
            if (playerActivity.isVerticalDrag && !playerActivity.isFastForwarding) {
                // Upward travel is positive; dragging up half the view's height gives +0.5.
                float height = (-y) / ((float) view.getHeight());
                // Left half adjusts brightness, right half adjusts volume
                if (playerActivity.touchStartX < ((float) (view.getWidth() / 2))) {
                    // For example, a start of 0.5 plus 0.3 gives 0.8. The result is clamped to
                    // 0.01 to 1.0, so a drag can't reach zero brightness.
                    float newBrightness = playerActivity.startBrightness + height;
                    if (newBrightness < 0.01f) {
                        newBrightness = 0.01f;
                    } else if (newBrightness > 1.0f) {
                        newBrightness = 1.0f;
                    }
                    WindowManager.LayoutParams attributes = playerActivity.getWindow().getAttributes();
                    attributes.screenBrightness = newBrightness;
                    playerActivity.getWindow().setAttributes(attributes);
                    TextView brightnessText = playerActivity.tvGestureIndicator;
                    if (brightnessText != null) {
                        // Shows the clamped value as a whole percentage, e.g. 0.8 is shown as 80%.
                        brightnessText.setText("☀ " + ((int) (newBrightness * 100)) + "%");
                        TextView brightnessIndicator = playerActivity.tvGestureIndicator;
                        if (brightnessIndicator != null) {
                            brightnessIndicator.setVisibility(0);
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                        throw null;
                    }
                } else {
                    AudioManager audioManager2 = playerActivity.audioManager;
                    if (audioManager2 != null) {
                        int streamMaxVolume = audioManager2.getStreamMaxVolume(3);
                        // The step change is the maximum volume times the drag fraction, truncated
                        // toward zero, added to the start volume and clamped; e.g. max 15, start 5
                        // and +0.5 give 7 + 5 = 12.
                        int newVolume = kotlin.ranges.RangesKt.coerceIn(((int) (((float) streamMaxVolume) * height)) + playerActivity.startVolume, 0, streamMaxVolume);
                        AudioManager audioManager3 = playerActivity.audioManager;
                        if (audioManager3 != null) {
                            // Flags 0 means no system volume panel is shown; the gesture indicator
                            // shows the level instead.
                            audioManager3.setStreamVolume(3, newVolume, 0);
                            // Integer percentage of the maximum; e.g. 12 of 15 gives 80.
                            int volumePercent = (newVolume * 100) / streamMaxVolume;
                            TextView volumeText = playerActivity.tvGestureIndicator;
                            if (volumeText != null) {
                                volumeText.setText("🔊 " + volumePercent + "%");
                                TextView volumeIndicator = playerActivity.tvGestureIndicator;
                                if (volumeIndicator != null) {
                                    volumeIndicator.setVisibility(0);
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                                    throw null;
                                }
                            } else {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                                throw null;
                            }
                        } else {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                            throw null;
                        }
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioManager");
                        throw null;
                    }
                }
            }
        }
        return true;
    }
}
