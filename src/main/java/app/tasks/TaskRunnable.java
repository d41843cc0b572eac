package app.tasks;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.l1_2;
import androidx.media3.exoplayer.g1_2;
import androidx.media3.exoplayer.i1_2;
import androidx.media3.exoplayer.k1_2;
import androidx.profileinstaller.ProfileInstallerInitializer;

import analytics.AnalyticsRecorder;
import analytics.ErrorEventAction;
import analytics.EventStamp;
import analytics.StringEventAction;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.model.Subtitle;
import com.calvenex.subcat.ui.browser.BrowserDialogClickListener;
import com.calvenex.subcat.ui.browser.BrowserFragment;
import com.calvenex.subcat.ui.player.PlayerActivity;
import com.calvenex.subcat.ui.settings.SettingsActivity;

import delivery.ValueReceiver;
import dispatch.DispatchTarget;
import events.DecoderEventSource;
import handlers.AsyncHandlers;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import loading.UriLoader;
import mediacommon.MediaFormat;
import mediacommon.MediaTimeline;
import mediacommon.VideoDimensions;
import mediautil.PlatformInfo;
import mediautil.PlaybackLog;
import mediautil.ValueSource;
import rendering.RendererEventDispatcher;
import seeking.SeekTable;
import seeking.UnseekableTable;
import sessions.SessionManager;
import sessions.SessionReference;
import source.DurationOverrideSeekTable;
import source.PeriodKey;
import source.StreamingPeriod;
import strictmode.PolicyViolation;
import strictmode.StrictModeChecker;
import strictmode.StrictPolicy;
import surfaces.SurfaceTextureHolder;

/**
 * Runs one of several unrelated callbacks chosen by kind; target and payload must be the types
 * that kind casts them to, or a ClassCastException follows. Any kind without its own case,
 * including 3 and 12, goes to the settings dialog at the end.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TaskRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskKind = kind;

        // Equals Long.MIN_VALUE + 1, the unset-time sentinel also compared against in case 11; it
        // stays unless a new position is computed.
        long positionUs = -9223372036854775807L;
        boolean isLive = false;

        boolean isLoadable = false;

        StrictPolicy policy;
        Object target = this.target;
        Object payload = this.payload;

        switch (taskKind) {
            case 0:
                SerialTaskQueue taskQueue = (SerialTaskQueue) target;
                Runnable runnable = (Runnable) payload;
                // A null queue fails with a NullPointerException before the runnable runs.
                if (taskQueue == null) {
                    throw null;
                }
                try {
                    runnable.run();
                    return;
                } finally {
                    // In finally, so the queue moves on even when the runnable throws.
                    taskQueue.scheduleNext();
                }
            case 1:
                TypefaceCallback typefaceCallback = (TypefaceCallback) target;
                Typeface typeface = (Typeface) payload;
                typefaceCallback.onTypefaceReady(typeface);
                return;
            case 2:
                androidx.fragment.app.i_2 transitionInfo = (androidx.fragment.app.i_2) target;
                l1_2 operation = (l1_2) payload;
                kotlin.collections.l_2.i("$transitionInfo", transitionInfo);
                kotlin.collections.l_2.i("$operation", operation);
                transitionInfo.b();
                // Level 2 is Log.VERBOSE.
                if (Log.isLoggable("FragmentManager", 2)) {
                    operation.toString();
                    return;
                }
                return;
            case 4:
                PolicyViolation violation = (PolicyViolation) payload;
                policy = StrictModeChecker.defaultPolicy;
                kotlin.collections.l_2.i("$violation", violation);
                // Rethrows the violation on whichever thread runs this task.
                throw violation;
            case 5:
                ValueSource valueSource = (ValueSource) target;
                ((ValueReceiver) payload).receive(valueSource.provide());
                return;
            case 6:
                androidx.media3.exoplayer.i0_2 player = (androidx.media3.exoplayer.i0_2) target;
                androidx.media3.exoplayer.l0_2 playbackInfoUpdate = (androidx.media3.exoplayer.l0_2) payload;

                // Acknowledged operations are subtracted first; with G = 3 and c = 2, one stays
                // pending and nothing below is published.
                int pendingOperations = player.G - playbackInfoUpdate.c;
                player.G = pendingOperations;
                if (playbackInfoUpdate.d) {
                    player.H = playbackInfoUpdate.e;
                    player.I = true;
                }
                if (playbackInfoUpdate.f) {
                    player.J = playbackInfoUpdate.g;
                }
                // Only publish the new playback info once every pending operation is acknowledged
                if (pendingOperations == 0) {
                    MediaTimeline newTimeline = playbackInfoUpdate.b.a;
                    // Going from a non-empty to an empty timeline resets j0 to -1 and k0 to 0.
                    if (!player.i0.a.isEmpty() && newTimeline.isEmpty()) {
                        player.j0 = -1;
                        player.k0 = 0;
                    }
                    if (!newTimeline.isEmpty()) {
                        List list = Arrays.asList(((k1_2) newTimeline).k);
                        androidx.core.view.r_2.n(list.size() == player.o.size());
                        // Per-item timelines are copied into player.o by matching index, so both
                        // lists must have the same length.
                        for (int j = 0; j < list.size(); j++) {
                            ((androidx.media3.exoplayer.g0_2) player.o.get(j)).b = (MediaTimeline) list.get(j);
                        }
                    }
                    if (player.I) {
                        // Reported as a position change when the period key or d differs from the
                        // current info.
                        if (!playbackInfoUpdate.b.b.equals(player.i0.b) || playbackInfoUpdate.b.d != player.i0.r) {
                            isLoadable = true;
                        }
                        if (isLoadable) {
                            if (!newTimeline.isEmpty() && !playbackInfoUpdate.b.b.isAd()) {
                                g1_2 playbackInfo = playbackInfoUpdate.b;
                                PeriodKey periodKey = playbackInfo.b;
                                long requestedPositionUs = playbackInfo.d;
                                newTimeline.fillPeriod(periodKey.periodUid, player.n);
                                // Converts a period position to a window position, e.g. d =
                                // 2,000,000 us with a 500,000 us offset gives 2,500,000 us.
                                positionUs = requestedPositionUs + player.n.positionInWindowUs;
                            } else {
                                positionUs = playbackInfoUpdate.b.d;
                            }
                        }
                    } else {
                        // Without a flagged change, no position is passed on.
                        positionUs = -9223372036854775807L;
                        isLoadable = false;
                    }
                    // Cleared so the next batch of updates starts without a pending change.
                    player.I = false;
                    player.c0(playbackInfoUpdate.b, 1, player.J, isLoadable, player.H, positionUs, -1, false);
                    return;
                }
                return;
            case 7:
                androidx.media3.exoplayer.o0_2 internalPlayer = (androidx.media3.exoplayer.o0_2) target;
                i1_2 message = (i1_2) payload;
                internalPlayer.getClass();
                try {
                    if (false) {
                        throw (androidx.media3.exoplayer.o_2) null;
                    }
                    synchronized (message) {
                    }
                    try {
                        message.a.c(message.d, message.e);
                    } finally {
                        // In finally, so the message is marked even when delivery throws.
                        message.b(true);
                    }
                    return;
                } catch (androidx.media3.exoplayer.o_2 e) {
                    PlaybackLog.error("Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 8:
                DecoderEventSource decoderEvents = (DecoderEventSource) target;
                String decoderName = (String) payload;
                androidx.media3.exoplayer.e0_2 componentListener = (androidx.media3.exoplayer.e0_2) decoderEvents.listener;
                int sdkInt = PlatformInfo.sdkVersion;
                AnalyticsRecorder decoderAnalytics = (AnalyticsRecorder) componentListener.a.r;
                EventStamp releaseStamp = decoderAnalytics.currentEventStamp();
                // Records the decoder name under event 1012, stamped when this runs.
                decoderAnalytics.sendEvent(releaseStamp, 1012, new StringEventAction(releaseStamp, decoderName, 0));
                return;
            case 9:
                SessionReference reference = (SessionReference) target;
                MediaFormat format = (MediaFormat) payload;
                SessionManager sessionManager = reference.manager;
                // Once the manager is no longer prepared or the reference is released, the format
                // is dropped and no session is acquired.
                if (sessionManager.prepareCount != 0 && !reference.released) {
                    Looper looper = sessionManager.playbackLooper;
                    // Fails fast with a NullPointerException when there is no playback looper.
                    looper.getClass();
                    reference.session = sessionManager.acquireSession(looper, reference.eventDispatcher, format, false);
                    sessionManager.references.add(reference);
                    return;
                }
                return;
            case 10:
                UriLoader loader = (UriLoader) target;
                Uri uri = (Uri) payload;
                // Cleared before loading so the load can schedule another one.
                loader.loadPending = false;
                loader.load(uri);
                return;
            case 11:
                StreamingPeriod period = (StreamingPeriod) target;
                SeekTable timeline = (SeekTable) payload;
                // With stream headers present, seeking is turned off and the duration is left
                // unset.
                period.seekTable = period.streamHeaders == null ? timeline : new UnseekableTable(-9223372036854775807L);
                // A known period duration fills in for a timeline that has none.
                if (timeline.durationUs() == -9223372036854775807L && period.durationUs != -9223372036854775807L) {
                    period.seekTable = new DurationOverrideSeekTable(period, period.seekTable);
                }
                period.durationUs = period.seekTable.durationUs();
                // Treated as live only when the length is unknown and the timeline also has no
                // duration; dataType is then 7, otherwise 1.
                if (!period.lengthKnown && timeline.durationUs() == -9223372036854775807L) {
                    isLive = true;
                }
                period.live = isLive;
                period.dataType = isLive ? 7 : 1;
                long periodDurationUs = period.durationUs;
                boolean seekable = timeline.isSeekable();
                boolean live = period.live;
                // The listener hears every update, but preparation finishes only while the period
                // is not yet prepared.
                period.listener.onSourceInfoChanged(periodDurationUs, seekable, live);
                if (!period.prepared) {
                    period.finishPreparation();
                    return;
                }
                return;
            case 13:
                DispatchTarget dispatchTarget = (DispatchTarget) target;
                dispatchTarget.getClass();
                throw null;
            case 14:
                RendererEventDispatcher errorDispatcher = (RendererEventDispatcher) target;
                Exception exc = (Exception) payload;
                errorDispatcher.getClass();
                int sdkVersion = PlatformInfo.sdkVersion;
                AnalyticsRecorder analyticsCollector = (AnalyticsRecorder) ((androidx.media3.exoplayer.e0_2) errorDispatcher.listener).a.r;
                EventStamp errorStamp = analyticsCollector.currentEventStamp();
                // Reports the renderer exception under event 1030.
                analyticsCollector.sendEvent(errorStamp, 1030, new ErrorEventAction(errorStamp, exc, 1));
                return;
            case 15:
                RendererEventDispatcher sizeDispatcher = (RendererEventDispatcher) target;
                VideoDimensions videoSize = (VideoDimensions) payload;
                sizeDispatcher.getClass();
                int apiLevel = PlatformInfo.sdkVersion;
                androidx.media3.exoplayer.i0_2 videoPlayer = ((androidx.media3.exoplayer.e0_2) sizeDispatcher.listener).a;
                // Stored on the player before the event is sent, so listeners reading it see the
                // new size.
                videoPlayer.g0 = videoSize;
                androidx.fragment.app.k1_2 sizeEvent = new androidx.fragment.app.k1_2(8, videoSize);
                videoPlayer.l.sendEvent(25, sizeEvent);
                return;
            case 16:
                RendererEventDispatcher releaseDispatcher = (RendererEventDispatcher) target;
                String videoDecoderName = (String) payload;
                releaseDispatcher.getClass();
                int platformVersion = PlatformInfo.sdkVersion;
                AnalyticsRecorder videoAnalytics = (AnalyticsRecorder) ((androidx.media3.exoplayer.e0_2) releaseDispatcher.listener).a.r;
                EventStamp videoReleaseStamp = videoAnalytics.currentEventStamp();
                // Records the released video decoder name under event 1019.
                videoAnalytics.sendEvent(videoReleaseStamp, 1019, new StringEventAction(videoReleaseStamp, videoDecoderName, 1));
                return;
            case 17:
                SurfaceTextureHolder holder = (SurfaceTextureHolder) target;
                SurfaceTexture surfaceTexture = (SurfaceTexture) payload;
                SurfaceTexture oldSurfaceTexture = holder.surfaceTexture;
                Surface oldSurface = holder.surface;
                Surface newSurface = new Surface(surfaceTexture);
                holder.surfaceTexture = surfaceTexture;
                holder.surface = newSurface;
                Iterator listenerIterator = holder.listeners.iterator();
                while (listenerIterator.hasNext()) {
                    androidx.media3.exoplayer.e0_2 listener = (androidx.media3.exoplayer.e0_2) listenerIterator.next();
                    // Listeners switch to the new surface before the old texture and surface are
                    // released; both old ones are null on the first call.
                    listener.a.X(newSurface);
                }
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release();
                }
                if (oldSurface != null) {
                    oldSurface.release();
                    return;
                }
                return;
            case 18:
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
                Context context = (Context) payload;
                initializer.getClass();
                Handler handler;
                // From API 28 the handler comes from AsyncHandlers; below that a plain main-looper
                // handler is used.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Post after a 5 s base delay plus up to 1 s of random jitter
                Random random = new Random();
                long jitterBound = Math.max(1000, 1);
                long baseDelayMs = (long) 5000;
                // nextInt(1000) yields 0 to 999, so the delay is 5000 to 5999 ms.
                handler.postDelayed(new ContextTask(context, 1), baseDelayMs + ((long) random.nextInt((int) jitterBound)));
                return;
            case 19:
                String url = (String) target;
                BrowserFragment browserFragment = (BrowserFragment) payload;
                kotlin.collections.l_2.i("$url", url);
                kotlin.collections.l_2.i("this$0", browserFragment);
                // An empty url, or one failing the "http" check, shows a toast and opens nothing.
                if (url.length() <= 0 || !kotlin.text.o_2.E1(url, "http", false)) {
                    Toast.makeText(browserFragment.H(), browserFragment.l(R.string.video_url_not_detected), 0).show();
                    return;
                }
                int fragmentCompanion = BrowserFragment.COMPANION_KEY;
                browserFragment.openPlayer(url);
                return;
            case 20:
                PlayerActivity playerActivity = (PlayerActivity) target;
                List newSubtitles = (List) payload;
                kotlin.collections.l_2.i("this$0", playerActivity);
                kotlin.collections.l_2.i("$newSubtitles", newSubtitles);
                playerActivity.candidateUrlsUnused = newSubtitles;
                Iterator subtitleIterator = newSubtitles.iterator();
                while (subtitleIterator.hasNext()) {
                    Subtitle subtitle = (Subtitle) subtitleIterator.next();
                    Set set = PlayerActivity.videoExtensions;
                    // Integer division keeps the whole minute, e.g. a start of 125,000 ms goes
                    // into minute 2.
                    playerActivity.subtitleMinutes.add((int) (subtitle.getStartMs() / 60000));
                }
                // Progress is updated once, after every minute has been added.
                PlayerActivity.updateSubtitleProgress(playerActivity);
                newSubtitles.size();
                return;
            default:
                final SettingsActivity settingsActivity = (SettingsActivity) target;
                final String result = (String) payload;
                int settingsCompanion = SettingsActivity.COMPANION_KEY;
                kotlin.collections.l_2.i("this$0", settingsActivity);
                kotlin.collections.l_2.i("$result", result);
                ScrollView scrollView = new ScrollView(settingsActivity);
                TextView textView = new TextView(settingsActivity);
                textView.setText(result);
                textView.setTextIsSelectable(true);
                textView.setTextSize(13.0f);
                int horizontalPadding = 48;
                int verticalPadding = 32;
                // setPadding takes pixels, so the 48 and 32 do not scale with screen density.
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                textView.setTextColor(textView.getResources().getColor(android.R.color.white, null));
                scrollView.addView(textView);
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(settingsActivity).setTitle(settingsActivity.getString(R.string.network_diagnostic_result)).setView(scrollView);
                alertDialogBuilder.setPositiveButton(settingsActivity.getString(R.string.ok), null);
                // Extra "copy" button
                String copyLabel = settingsActivity.getString(R.string.copy);
                // The copy button gets the same result text the dialog shows.
                BrowserDialogClickListener copyListener = new BrowserDialogClickListener(settingsActivity, 6, result);
                alertDialogBuilder.setNeutralButton(copyLabel, copyListener);
                alertDialogBuilder.show();
                return;
        }
    }
}
