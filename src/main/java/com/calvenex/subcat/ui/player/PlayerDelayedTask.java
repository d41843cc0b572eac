/*
 * Runnable whose mode picks one of five actions on the player activity. Modes 0 and 1 refresh the
 * play/pause icon and start transcription once, and mode 1 also hides the gesture indicator. Mode
 * 2 hides the indicator and shows an unsupported-format toast. Mode 3 hides the transcription
 * spinner and clears isTranscribing. Any other mode rebuilds the ExoPlayer around the current item
 * when the subtitle loader needs it, then refreshes the quality button. The transcriptionStarted
 * flag is shared with SubtitleOptionClickListener, which clears it before starting transcription
 * again.
 */
package com.calvenex.subcat.ui.player;

import android.view.View;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.SubtitleLoader;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerDelayedTask implements Runnable {
    /**
     * Selects the branch in run(); every value other than 0 to 3 takes the default branch.
     */
    public final int mode;
    public final PlayerActivity activity;
    public final String type;

    /**
     * Both constructors set the same three fields and differ only in parameter order.
     */
    public PlayerDelayedTask(PlayerActivity playerActivity, String type, int taskMode) {
        this.mode = taskMode;
        this.activity = playerActivity;
        this.type = type;
    }

    @Override
    public final void run() {
        int taskMode = this.mode;
        PlayerActivity playerActivity = this.activity;
        String type = this.type;
        switch (taskMode) {
            // Modes 0 and 1 start transcription at most once. transcriptionStarted is set before the call,
            // so later runs skip it until the flag is cleared.
            case 0:
                playerActivity.updatePlayPauseIcon();
                if (!playerActivity.transcriptionStarted) {
                    playerActivity.transcriptionStarted = true;
                    playerActivity.startTranscription(type);
                }
                return;
            case 1:
                View indicatorOnPlay = playerActivity.tvGestureIndicator;
                // If the late-initialized indicator is missing, the method throws and
                // transcription is not started.
                if (indicatorOnPlay != null) {
                    indicatorOnPlay.setVisibility(8);
                    playerActivity.updatePlayPauseIcon();
                    if (!playerActivity.transcriptionStarted) {
                        playerActivity.transcriptionStarted = true;
                        playerActivity.startTranscription(type);
                        return;
                    }
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                throw null;
            case 2:
                View indicatorOnError = playerActivity.tvGestureIndicator;
                if (indicatorOnError != null) {
                    indicatorOnError.setVisibility(8);
                    // Toast duration 1 is LENGTH_LONG.
                    Toast.makeText(playerActivity, playerActivity.getString(R.string.format_not_supported), 1).show();
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvGestureIndicator");
                throw null;
            case 3:
                Intrinsics.checkNotNullParameter(type, "$error");
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                View spinner = playerActivity.transcriptionSpinner;
                if (spinner != null) {
                    spinner.setVisibility(8);
                    // isTranscribing is cleared only when the spinner exists; otherwise the throw
                    // below leaves it unchanged.
                    playerActivity.isTranscribing = false;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("transcriptionSpinner");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                Intrinsics.checkNotNullParameter(type, "$type");
                SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                if (subtitleLoader != null) {
                    long lowestBandwidthKbps = subtitleLoader.lowestBandwidth / 1000;
                    // The player is rebuilt only for a high-bitrate variant or separate audio.
                    // Otherwise only the quality button is refreshed.
                    if (subtitleLoader.usesHighBitrateVariant || subtitleLoader.hasSeparateAudio) {
                        ExoPlayer player = playerActivity.exoPlayer;
                        if (player != null) {
                            // Rebuild the player for the current item, keeping position and play state
                            long position = player.getCurrentPosition();
                            boolean playWhenReady = player.getPlayWhenReady();
                            Timeline timeline = player.getCurrentTimeline();
                            MediaItem item;
                            // An empty timeline yields no item, so the player is left as it is and
                            // only the quality button is refreshed.
                            if (timeline.isEmpty()) {
                                item = null;
                            } else {
                                item = timeline.getWindow(player.getCurrentMediaItemIndex(), new Timeline.Window(), 0L).mediaItem;
                            }
                            if (item != null) {
                                SubtitleLoader currentLoader = playerActivity.subtitleTranscriber;
                                // Both flags are read before the old player is released and become
                                // the second and third arguments to setupExoPlayer.
                                boolean highBitrateOrSeparateAudio = currentLoader != null && (currentLoader.usesHighBitrateVariant || currentLoader.hasSeparateAudio);
                                boolean highBitrate = currentLoader != null && currentLoader.usesHighBitrateVariant;
                                // The old player is stopped and released before setupExoPlayer
                                // runs. exoPlayer is read again afterwards, and restoring is
                                // skipped if it is still null.
                                player.stop();
                                player.release();
                                // A "url" source counts as highBitrate for the second
                                // argument.
                                playerActivity.setupExoPlayer(type, highBitrate || Intrinsics.areEqual(type, "url"), highBitrateOrSeparateAudio);
                                ExoPlayer newPlayer = playerActivity.exoPlayer;
                                if (newPlayer != null) {
                                    // Restores the item, position and play/pause intent captured
                                    // from the old player; e.g. a saved position of 42000 ms is
                                    // sought to on the replacement.
                                    newPlayer.setMediaItem(item);
                                    newPlayer.prepare();
                                    newPlayer.seekTo(position);
                                    newPlayer.setPlayWhenReady(playWhenReady);
                                    PlayerView playerView = playerActivity.playerView;
                                    if (playerView == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("playerView");
                                        throw null;
                                    }
                                    // Points the view at the replacement player; otherwise it
                                    // would still hold the released one.
                                    playerView.setPlayer(newPlayer);
                                    ExoPlayer listenerPlayer = playerActivity.exoPlayer;
                                    if (listenerPlayer != null) {
                                        // The new instance carries no listener from this code, so
                                        // a PlayerListener for the same type is added.
                                        listenerPlayer.addListener(new PlayerListener(playerActivity, type));
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not the player was rebuilt, as long as the loader exists.
                    playerActivity.updateQualityButton();
                }
                return;
        }
    }

    public PlayerDelayedTask(String type, PlayerActivity playerActivity, int taskMode) {
        this.mode = taskMode;
        this.type = type;
        this.activity = playerActivity;
    }
}
