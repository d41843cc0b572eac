/*
 * Reacts to ExoPlayer events for one PlayerActivity. It refreshes the play/pause icon, starts
 * transcription the first time playback becomes ready, recovers from errors, and steps video
 * quality down when a stream keeps buffering. Everything it reads and changes lives on the
 * activity, including usingVlc, transcriptionStarted, sourceRetryCount, candidateUrlList and
 * bufferingCount, so these handlers and the activity share one set of flags. An error can hand
 * playback to playViaVlc for certain decode or parse codes, move to the next candidate URL on HTTP
 * 401 or 403, or show an unsupported-format toast. The VLC hand-off clears transcriptionStarted,
 * so the next ready state runs the start-up block again.
 */
package com.calvenex.subcat.ui.player;

import android.widget.Toast;

import androidx.media3.common.Format;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.util.HlsVariant;
import com.calvenex.subcat.util.SubtitleLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

/**
 * Bound to one PlayerActivity. sourceType is compared with "file" and "url"; any other value gets
 * only the startTranscription call in onPlaybackStateChanged().
 */
public final class PlayerListener implements Player.Listener {
    /**
     * Owner of all the state these callbacks read and write; the listener keeps nothing else apart
     * from sourceType.
     */
    public final PlayerActivity activity;
    public final String sourceType;

    @Override
    public final void onPlayerError(PlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        int errorCode = error.errorCode;
        switch (errorCode) {
            case 2000:
            case 2001:
            case 2002:
            case 2003:
            case 2004:
            case 2005:
            case 2006:
            case 2007:
            case 2008:
                break;
            default:
                switch (errorCode) {
                    case 3001:
                    case 3002:
                    case 3003:
                    case 3004:
                    case 7000:
                        break;
                    default:
                        switch (errorCode) {
                            case 1000:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 7001:
                                break;
                            default:
                                switch (errorCode) {
                                    case 4001:
                                    case 4002:
                                    case 4003:
                                    case 4004:
                                    case 4005:
                                        break;
                                    default:
                                        switch (errorCode) {
                                        }
                                }
                        }
                }
        }
        // cause starts as the PlaybackException itself, so the walk below checks it before any of
        // its causes.
        Throwable cause = error;
        PlayerActivity playerActivity = this.activity;
        // Parsing and decoding errors switch to the other player, but only once
        if ((errorCode == 3003 || errorCode == 3001 || errorCode == 3004 || errorCode == 4005 || errorCode == 4001 || errorCode == 4004) && !playerActivity.usingVlc) {
            Toast.makeText(playerActivity, playerActivity.getString(R.string.switching_player), Toast.LENGTH_SHORT).show();
            // The intent's type extra decides the kind passed to playViaVlc, not sourceType. A
            // missing extra counts as "file".
            String type = playerActivity.getIntent().getStringExtra("type");
            if (type == null) {
                type = "file";
            }
            String playUrl = playerActivity.getIntent().getStringExtra("play_url");
            if (playUrl == null) {
                playUrl = "";
            }
            String videoUrl = playerActivity.getIntent().getStringExtra("video_url");
            if (videoUrl == null) {
                videoUrl = "";
            }
            // play_url wins over video_url whenever it is non-empty. With play_url "" and
            // video_url "x" the result is "x". When both are empty the method returns with no
            // player change, after the switching toast has already been shown.
            String url = playUrl.length() == 0 ? videoUrl : playUrl;
            if (url.length() == 0) {
                return;
            }
            // The ExoPlayer is released and detached from playerView before VLC takes over, and
            // the field is nulled so later code sees no ExoPlayer.
            ExoPlayer player = playerActivity.exoPlayer;
            if (player != null) {
                player.release();
            }
            playerActivity.exoPlayer = null;
            PlayerView playerView = playerActivity.playerView;
            if (playerView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("playerView");
                throw null;
            }
            playerView.setPlayer(null);
            // Clearing transcriptionStarted lets onPlaybackStateChanged() run its start-up block again when it next sees state
            // 3.
            playerActivity.usingVlc = true;
            playerActivity.transcriptionStarted = false;
            // usingVlc is already true here. While it stays true, a later error with one of these
            // codes skips this branch and falls through to the HTTP check and the toast.
            playerActivity.playViaVlc(url, type);
            return;
        }
        // Walks getCause() to the first InvalidResponseCodeException. With none in the chain, cause ends as null and the
        // format message is shown. Every path leaves the loop by return.
        while (true) {
            if (cause != null) {
                if (!(cause instanceof HttpDataSource.InvalidResponseCodeException)) {
                    cause = cause.getCause();
                    continue;
                }
                int responseCode = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
                // A source without permission is swapped for the next candidate URL
                if ((responseCode == 401 || responseCode == 403)
                        && Intrinsics.areEqual(playerActivity.getIntent().getStringExtra("type"), "url")
                        && playerActivity.sourceRetryCount < playerActivity.retryLimit) {
                    // currentPlayUrl is taken as the URL that failed. If it is null, no swap is
                    // tried and the format toast below is shown.
                    String failedUrl = playerActivity.currentPlayUrl;
                    if (failedUrl != null) {
                        ArrayList candidates = playerActivity.candidateUrlList;
                        String nextUrl = null;
                        // Takes the first candidate that differs from the failed URL, so copies of
                        // the failed URL in the list are passed over.
                        for (Object next : candidates) {
                            if (!Intrinsics.areEqual((String) next, failedUrl)) {
                                nextUrl = (String) next;
                                break;
                            }
                        }
                        if (nextUrl != null) {
                            // With no exoPlayer the swap is skipped without using up a retry, and
                            // the format toast is shown instead.
                            ExoPlayer player = playerActivity.exoPlayer;
                            if (player != null) {
                                playerActivity.sourceRetryCount++;
                                playerActivity.currentPlayUrl = nextUrl;
                                // The chosen URL leaves the list and the failed one goes to its
                                // end, which rotates the candidates. Take current A and list [B,
                                // C]: B is chosen and the list becomes [C, A]. If B then fails, C
                                // is chosen and the list becomes [A, B]. Each swap counts against
                                // retryLimit through sourceRetryCount.
                                candidates.remove(nextUrl);
                                candidates.add(failedUrl);
                                // Stopping and clearing first leaves the player holding only what
                                // loadVideoSource adds when prepare() runs.
                                player.stop();
                                player.clearMediaItems();
                                playerActivity.loadVideoSource(nextUrl);
                                player.prepare();
                                player.setPlayWhenReady(true);
                                Toast.makeText(playerActivity, "当前源无权限，尝试下一个视频源", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }
            // Reached when the chain has no InvalidResponseCodeException, or the code is not 401
            // or 403, or the type extra is not "url". It is also reached when retries are used up,
            // or when no current URL, other candidate or player is available.
            Toast.makeText(playerActivity, playerActivity.getString(R.string.format_not_supported), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        this.activity.updatePlayPauseIcon();
    }

    /**
     * State 3 is Player.STATE_READY and state 2 is Player.STATE_BUFFERING. The icon is refreshed
     * on every state change, before either check below.
     */
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        this.activity.updatePlayPauseIcon();
        // transcriptionStarted acts as a once-only guard: state 3 starts transcription only while it is
        // false.
        if (playbackState == 3 && !this.activity.transcriptionStarted) {
            this.activity.transcriptionStarted = true;
            this.activity.startTranscription(this.sourceType);
            // A local file with a known length has subtitle segments prefetched over its whole
            // span, 0 to duration. A null player gives 0, and an unset duration from getDuration()
            // is negative, so both skip the prefetch.
            if (Intrinsics.areEqual(this.sourceType, "file")) {
                ExoPlayer player = this.activity.exoPlayer;
                long duration = player != null ? player.getDuration() : 0L;
                if (duration > 0) {
                    SubtitleLoader subtitleLoader = this.activity.subtitleTranscriber;
                    if (subtitleLoader != null) {
                        subtitleLoader.prefetchSegments(0L, duration);
                    }
                }
                PlayerActivity playerActivity = this.activity;
                // The follow-up actions go through mainHandler after a delay of 1 s for files and
                // 2 s for URLs. Neither is posted for any other sourceType.
                playerActivity.mainHandler.postDelayed(new PlayerActionRunnable(playerActivity, 6), 1000L);
            }
            if (Intrinsics.areEqual(this.sourceType, "url")) {
                PlayerActivity playerActivity2 = this.activity;
                playerActivity2.mainHandler.postDelayed(new PlayerActionRunnable(playerActivity2, 7), 2000L);
            }
        }
        // Repeated buffering on a stream drops to the next lower variant
        if (playbackState == 2 && this.activity.transcriptionStarted && Intrinsics.areEqual(this.sourceType, "url")) {
            PlayerActivity playerActivity3 = this.activity;
            // bufferingCount rises on every buffering event after start-up and is not reset here.
            // From the second event on, each further buffering event tries another step down.
            int bufferingCount = playerActivity3.bufferingCount + 1;
            playerActivity3.bufferingCount = bufferingCount;
            // The step down runs only while selectedQualityIndex is -1. Any other value leaves
            // quality alone.
            if (playerActivity3.selectedQualityIndex == -1 && bufferingCount >= 2) {
                ExoPlayer player2 = playerActivity3.exoPlayer;
                if (player2 != null) {
                    SubtitleLoader subtitleLoader2 = playerActivity3.subtitleTranscriber;
                    List list = subtitleLoader2 != null ? subtitleLoader2.variants : null;
                    if (list == null) {
                        list = kotlin.collections.CollectionsKt.emptyList();
                    }
                    // The variants come from subtitleTranscriber.variants. A missing loader
                    // counts as an empty list, and fewer than two variants leave nothing to step
                    // down to.
                    if (list.size() >= 2) {
                        Format format = player2.getVideoFormat();
                        // The height comes from the format now playing. Without one, the first
                        // variant's height is used instead.
                        int currentHeight = format != null ? format.height : 0;
                        if (format == null) {
                            HlsVariant hlsVariant = (HlsVariant) kotlin.collections.CollectionsKt.firstOrNull(list);
                            if (hlsVariant != null) {
                                currentHeight = hlsVariant.height;
                            } else {
                                return;
                            }
                        }
                        // Keeps only variants strictly lower than currentHeight, then picks the
                        // tallest of those, which is the next step down. With heights [1080, 720,
                        // 480] and current 1080, the lower set is [720, 480] and 720 is chosen. At
                        // 480 the set is empty and nothing changes.
                        ArrayList lowerVariants = new ArrayList();
                        for (Object obj : list) {
                            if (((HlsVariant) obj).height < currentHeight) {
                                lowerVariants.add(obj);
                            }
                        }
                        Iterator lowerIterator = lowerVariants.iterator();
                        Object bestVariant = null;
                        if (!lowerIterator.hasNext()) {
                            bestVariant = null;
                        } else {
                            bestVariant = lowerIterator.next();
                            if (lowerIterator.hasNext()) {
                                int bestHeight = ((HlsVariant) bestVariant).height;
                                do {
                                    Object candidate = lowerIterator.next();
                                    int candidateHeight = ((HlsVariant) candidate).height;
                                    // The comparison is strict, so among equal heights the first
                                    // one in the list is kept.
                                    if (bestHeight < candidateHeight) {
                                        bestVariant = candidate;
                                        bestHeight = candidateHeight;
                                    }
                                } while (lowerIterator.hasNext());
                            }
                        }
                        HlsVariant lowerVariant = (HlsVariant) bestVariant;
                        if (lowerVariant != null) {
                            playerActivity3.downgradedHeight = lowerVariant.height;
                            TrackSelectionParameters parameters = player2.getTrackSelectionParameters();
                            int width = lowerVariant.width;
                            int height = lowerVariant.height;
                            // Caps the maximum video size at the chosen variant's width and height
                            // rather than fixing a track, so the player may still choose any track
                            // within that size. A later buffering event compares against the new
                            // format's height and can step lower again.
                            player2.setTrackSelectionParameters(parameters.buildUpon().setMaxVideoSize(width, height).build());
                            Toast.makeText(playerActivity3, "已切换至 " + lowerVariant.label + " 以保证流畅", Toast.LENGTH_SHORT).show();
                            playerActivity3.updateQualityButton();
                        }
                    }
                }
            }
        }
    }

    /**
     * sourceType is fixed for this listener's life; the error path reads the intent's type extra
     * instead.
     */
    public PlayerListener(PlayerActivity playerActivity, String sourceType) {
        this.activity = playerActivity;
        this.sourceType = sourceType;
    }
}
