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

import kotlin.collections.l_2;

/**
 * Bound to one PlayerActivity. sourceType is compared with "file" and "url"; any other value gets
 * only the startTranscription call in onPlaybackStateChanged().
 */
public final class PlayerListener implements Player.Listener {
    public final PlayerActivity activity;
    public final String sourceType;

    @Override
    public final void onPlayerError(PlaybackException error) {
        l_2.i("error", error);
        int i = error.errorCode;
        switch (i) {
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
                switch (i) {
                    case 3001:
                    case 3002:
                    case 3003:
                    case 3004:
                    case 7000:
                        break;
                    default:
                        switch (i) {
                            case 1000:
                            case 1001:
                            case 1002:
                            case 1003:
                            case 1004:
                            case 7001:
                                break;
                            default:
                                switch (i) {
                                    case 4001:
                                    case 4002:
                                    case 4003:
                                    case 4004:
                                    case 4005:
                                        break;
                                    default:
                                        switch (i) {
                                        }
                                }
                        }
                }
        }
        Throwable th = error;
        PlayerActivity playerActivity = this.activity;
        // Parsing and decoding errors switch to the other player, but only once
        if ((i == 3003 || i == 3001 || i == 3004 || i == 4005 || i == 4001 || i == 4004) && !playerActivity.usingVlc) {
            Toast.makeText(playerActivity, playerActivity.getString(R.string.switching_player), Toast.LENGTH_SHORT).show();
            String stringExtra = playerActivity.getIntent().getStringExtra("type");
            if (stringExtra == null) {
                stringExtra = "file";
            }
            String stringExtra2 = playerActivity.getIntent().getStringExtra("play_url");
            if (stringExtra2 == null) {
                stringExtra2 = "";
            }
            String stringExtra3 = playerActivity.getIntent().getStringExtra("video_url");
            if (stringExtra3 == null) {
                stringExtra3 = "";
            }
            // play_url wins over video_url, and an empty extra counts as absent.
            String str = stringExtra2.length() == 0 ? stringExtra3 : stringExtra2;
            if (str.length() == 0) {
                // With neither URL, this returns after the toast but before the ExoPlayer is
                // touched or usingVlc is set. A later error of the same kind therefore reaches
                // this branch again.
                return;
            }
            // Clearing exoPlayer and detaching playerView before playViaVlc makes the exoPlayer
            // null checks in this listener skip the old player.
            ExoPlayer player = playerActivity.exoPlayer;
            if (player != null) {
                player.release();
            }
            playerActivity.exoPlayer = null;
            PlayerView playerView = playerActivity.playerView;
            if (playerView == null) {
                l_2.Q0("playerView");
                throw null;
            }
            playerView.setPlayer(null);
            // Clearing transcriptionStarted lets onPlaybackStateChanged() run its start-up block again when it next sees state
            // 3.
            playerActivity.usingVlc = true;
            playerActivity.transcriptionStarted = false;
            playerActivity.playViaVlc(str, stringExtra);
            return;
        }
        Set set = PlayerActivity.videoExtensions;
        playerActivity.getClass();
        // Walks getCause() to the first InvalidResponseCodeException. With none in the chain, th ends as null and the
        // format message is shown. Every path leaves the loop by return.
        while (true) {
            if (th != null) {
                if (!(th instanceof HttpDataSource.InvalidResponseCodeException)) {
                    th = th.getCause();
                    continue;
                }
                int i2 = ((HttpDataSource.InvalidResponseCodeException) th).responseCode;
                // A source without permission is swapped for the next candidate URL
                if ((i2 == 401 || i2 == 403)
                        && l_2.b(playerActivity.getIntent().getStringExtra("type"), "url")
                        && playerActivity.sourceRetryCount < playerActivity.retryLimit) {
                    String str2 = playerActivity.currentPlayUrl;
                    if (str2 != null) {
                        ArrayList arrayList = playerActivity.candidateUrlList;
                        String str3 = null;
                        for (Object next : arrayList) {
                            if (!l_2.b((String) next, str2)) {
                                str3 = (String) next;
                                break;
                            }
                        }
                        // With no other candidate or no ExoPlayer, nothing is counted and the
                        // format message below is shown.
                        if (str3 != null) {
                            ExoPlayer player = playerActivity.exoPlayer;
                            if (player != null) {
                                playerActivity.sourceRetryCount++;
                                playerActivity.currentPlayUrl = str3;
                                // The chosen URL leaves the list and the failed one goes to the
                                // end, so the candidates rotate. With currentPlayUrl A and
                                // candidates [B, C], B plays and the list becomes [C, A]. A second
                                // failure plays C and leaves [A, B].
                                arrayList.remove(str3);
                                arrayList.add(str2);
                                player.stop();
                                player.clearMediaItems();
                                playerActivity.loadVideoSource(str3);
                                player.prepare();
                                player.setPlayWhenReady(true);
                                Toast.makeText(playerActivity, "当前源无权限，尝试下一个视频源", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }
            }
            // Reached for every unhandled error. This includes 401 and 403 outside type "url" or
            // once retryLimit is used up.
            Toast.makeText(playerActivity, playerActivity.getString(R.string.format_not_supported), Toast.LENGTH_LONG).show();
            return;
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        this.activity.updatePlayPauseIcon();
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        this.activity.updatePlayPauseIcon();
        // transcriptionStarted acts as a once-only guard: state 3 starts transcription only while it is
        // false.
        if (i == 3 && !this.activity.transcriptionStarted) {
            this.activity.transcriptionStarted = true;
            this.activity.startTranscription(this.sourceType);
            if (l_2.b(this.sourceType, "file")) {
                ExoPlayer player = this.activity.exoPlayer;
                // A missing player gives 0, and a duration of 0 or less skips the prefetch.
                long duration = player != null ? player.getDuration() : 0L;
                if (duration > 0) {
                    SubtitleLoader subtitleLoader = this.activity.subtitleTranscriber;
                    if (subtitleLoader != null) {
                        subtitleLoader.prefetchSegments(0L, duration);
                    }
                }
                PlayerActivity playerActivity = this.activity;
                playerActivity.mainHandler.postDelayed(new PlayerActionRunnable(playerActivity, 6), 1000L);
            }
            if (l_2.b(this.sourceType, "url")) {
                PlayerActivity playerActivity2 = this.activity;
                playerActivity2.mainHandler.postDelayed(new PlayerActionRunnable(playerActivity2, 7), 2000L);
            }
        }
        // Repeated buffering on a stream drops to the next lower variant
        if (i == 2 && this.activity.transcriptionStarted && l_2.b(this.sourceType, "url")) {
            PlayerActivity playerActivity3 = this.activity;
            // The count is never reset in this listener. The first event is tolerated, and a
            // step-down needs a count of 2 and selectedQualityIndex of -1.
            int i2 = playerActivity3.bufferingCount + 1;
            playerActivity3.bufferingCount = i2;
            if (playerActivity3.selectedQualityIndex == -1 && i2 >= 2) {
                ExoPlayer player2 = playerActivity3.exoPlayer;
                if (player2 != null) {
                    SubtitleLoader subtitleLoader2 = playerActivity3.subtitleTranscriber;
                    List list = subtitleLoader2 != null ? subtitleLoader2.variants : null;
                    if (list == null) {
                        list = kotlin.collections.q_2.a;
                    }
                    // The variants come from subtitleTranscriber.variants. A missing loader
                    // counts as an empty list, and fewer than two variants leave nothing to step
                    // down to.
                    if (list.size() >= 2) {
                        Format format = player2.getVideoFormat();
                        // Without a format, the height of the variant f1 returns is used; if that
                        // is null, nothing changes.
                        int i3 = format != null ? format.height : 0;
                        if (format == null) {
                            HlsVariant hlsVariant = (HlsVariant) kotlin.collections.o_2.f1(list);
                            if (hlsVariant != null) {
                                i3 = hlsVariant.height;
                            } else {
                                return;
                            }
                        }
                        // Picks the tallest variant strictly below the current height, and ties
                        // keep the first. With heights [1080, 720, 480] and current 1080, 720 is
                        // chosen; at 480 nothing is lower and nothing changes.
                        ArrayList arrayList2 = new ArrayList();
                        for (Object obj : list) {
                            if (((HlsVariant) obj).height < i3) {
                                arrayList2.add(obj);
                            }
                        }
                        Iterator it2 = arrayList2.iterator();
                        Object next2 = null;
                        if (!it2.hasNext()) {
                            next2 = null;
                        } else {
                            next2 = it2.next();
                            if (it2.hasNext()) {
                                int i4 = ((HlsVariant) next2).height;
                                do {
                                    Object next3 = it2.next();
                                    int i5 = ((HlsVariant) next3).height;
                                    if (i4 < i5) {
                                        next2 = next3;
                                        i4 = i5;
                                    }
                                } while (it2.hasNext());
                            }
                        }
                        HlsVariant hlsVariant2 = (HlsVariant) next2;
                        if (hlsVariant2 != null) {
                            playerActivity3.downgradedHeight = hlsVariant2.height;
                            TrackSelectionParameters parameters = player2.getTrackSelectionParameters();
                            int i6 = hlsVariant2.width;
                            int i7 = hlsVariant2.height;
                            player2.setTrackSelectionParameters(parameters.buildUpon().setMaxVideoSize(i6, i7).build());
                            Toast.makeText(playerActivity3, "已切换至 " + hlsVariant2.label + " 以保证流畅", Toast.LENGTH_SHORT).show();
                            playerActivity3.updateQualityButton();
                        }
                    }
                }
            }
        }
    }

    public PlayerListener(PlayerActivity playerActivity, String str) {
        this.activity = playerActivity;
        this.sourceType = str;
    }
}
