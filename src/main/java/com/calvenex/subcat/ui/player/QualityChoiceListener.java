/*
 * Handles a row click in one of two quality dialogs, chosen by mode. Mode 0 takes a
 * CandidateQualityOption from qualityOptions. If its URL differs from the one playing, the same
 * player is reloaded from that URL, keeping position and play state. Any other mode treats the row
 * as an HLS variant index shifted by one, where row 0 means automatic, and caps the player's video
 * size to that variant. The quality button is refreshed only when the choice changed.
 */
package com.calvenex.subcat.ui.player;

import android.content.DialogInterface;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlayer;

import com.calvenex.subcat.util.HlsVariant;
import com.calvenex.subcat.util.SubtitleLoader;

import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class QualityChoiceListener implements android.content.DialogInterface.OnClickListener {

    public final int mode;
    public final PlayerActivity activity;

    public QualityChoiceListener(PlayerActivity playerActivity, int dialogMode) {
        this.mode = dialogMode;
        this.activity = playerActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int dialogMode = this.mode;
        PlayerActivity playerActivity = this.activity;
        switch (dialogMode) {
            case 0:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // getOrNull turns an out-of-range row into a plain dismiss.
                CandidateQualityOption candidateQualityOption = (CandidateQualityOption) kotlin.collections.CollectionsKt.getOrNull(playerActivity.qualityOptions, which);
                if (candidateQualityOption != null) {
                    String currentUrl = playerActivity.currentPlayUrl;
                    String url = candidateQualityOption.url;
                    // Picking the URL that is already playing skips the reload.
                    if (!Intrinsics.areEqual(url, currentUrl)) {
                        ExoPlayer player = playerActivity.exoPlayer;
                        if (player == null) {
                            return;
                        }
                        long position = player.getCurrentPosition();
                        boolean playWhenReady = player.getPlayWhenReady();
                        // The URL is stored as both current and preferred before loadVideoSource
                        // is given it.
                        playerActivity.currentPlayUrl = url;
                        playerActivity.preferredQualityUrl = url;
                        // The same player instance is reused: it is stopped and its items cleared,
                        // loadVideoSource is called, then prepare runs.
                        player.stop();
                        player.clearMediaItems();
                        playerActivity.loadVideoSource(url);
                        player.prepare();
                        // Only a positive position is restored; at 0 no seek is made.
                        if (position > 0) {
                            player.seekTo(position);
                        }
                        player.setPlayWhenReady(playWhenReady);
                        playerActivity.updateQualityButton();
                    }
                }
                dialogInterface.dismiss();
                return;
            default:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Row 0 maps to -1 (automatic) and row n maps to variant n - 1; e.g. row 3 selects
                // variants[2].
                int variantIndex = which - 1;
                if (variantIndex != playerActivity.selectedQualityIndex) {
                    playerActivity.selectedQualityIndex = variantIndex;
                    playerActivity.bufferingCount = 0;
                    playerActivity.downgradedHeight = 0;
                    ExoPlayer player = playerActivity.exoPlayer;
                    if (player != null) {
                        SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                        if (subtitleLoader != null) {
                            // The loader's variants list is read as HLS variants.
                            List list = subtitleLoader.variants;
                            int selectedIndex = playerActivity.selectedQualityIndex;
                            if (selectedIndex == -1) {
                                // Automatic quality: lift the video size limit
                                TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
                                // MAX_VALUE in both dimensions removes the size cap.
                                builder.setMaxVideoSize(Integer.MAX_VALUE, Integer.MAX_VALUE);
                                player.setTrackSelectionParameters(builder.build());
                            } else {
                                // An index past the end of the list leaves the track parameters
                                // unchanged.
                                HlsVariant variant = (HlsVariant) kotlin.collections.CollectionsKt.getOrNull(list, selectedIndex);
                                if (variant != null) {
                                    TrackSelectionParameters.Builder builder = player.getTrackSelectionParameters().buildUpon();
                                    int width = variant.width;
                                    int height = variant.height;
                                    // The track selector is limited to video no larger than the
                                    // variant's width and height.
                                    builder.setMaxVideoSize(width, height);
                                    player.setTrackSelectionParameters(builder.build());
                                    // The resolved URL follows the chosen variant only while the
                                    // loader uses a high-bitrate variant.
                                    if (subtitleLoader.usesHighBitrateVariant) {
                                        String variantUrl = variant.url;
                                        Intrinsics.checkNotNullParameter(variantUrl, "variantUrl");
                                        if (subtitleLoader.usesHighBitrateVariant) {
                                            subtitleLoader.resolvedUrl = variantUrl;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    playerActivity.updateQualityButton();
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
