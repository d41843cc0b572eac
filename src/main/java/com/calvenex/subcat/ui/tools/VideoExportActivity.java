/*
 * Starts a video export from intent extras and then always opens the export history screen and
 * closes itself, so it never shows its own UI. An export starts only with a non-empty video URI
 * and while the shared export state is not InProgressState. In that case it resets the shared
 * counters in EncodingProgressState, publishes an initial InProgressState, starts
 * ExportForegroundService and launches RunTaskAndNotify. That job is stored in
 * EncodingProgressState. Otherwise the existing export keeps running untouched.
 */
package com.calvenex.subcat.ui.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.calvenex.subcat.data.local.PreferenceManager;
import com.calvenex.subcat.util.LocaleContextWrapper;

import androidx.appcompat.app.AppCompatActivity;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class VideoExportActivity extends AppCompatActivity {
    @Override
    public final void attachBaseContext(Context context) {
        // The base context is replaced by whatever LocaleContextWrapper.applyAppLanguage returns
        // before any resources are resolved.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "newBase");
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(context));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PreferenceManager preferenceManager = PreferenceManager.Companion.getInstance();
        String rawVideoUri = getIntent().getStringExtra("video_uri");
        // A missing video_uri becomes "", which skips the export entirely but still opens the
        // history screen.
        String videoUri = rawVideoUri == null ? "" : rawVideoUri;
        String videoTitle = getIntent().getStringExtra("video_title");
        if (videoTitle == null) {
            videoTitle = "video";
        }
        String rawSourceLanguage = getIntent().getStringExtra("source_language");
        // The other extras fall back to defaults: source language "auto", target "zh", display
        // mode 2, resolution 0 and subtitles burned in. Subtitle size and position come from
        // PreferenceManager, not from the intent.
        String sourceLanguage = rawSourceLanguage == null ? "auto" : rawSourceLanguage;
        String rawTargetLanguage = getIntent().getStringExtra("target_language");
        String targetLanguage = rawTargetLanguage == null ? "zh" : rawTargetLanguage;
        int displayMode = getIntent().getIntExtra("display_mode", 2);
        int exportResolution = getIntent().getIntExtra("export_resolution", 0);
        boolean burnSubtitles = getIntent().getBooleanExtra("burn_subtitles", true);
        if (videoUri.length() > 0) {
            MutableStateFlow<ExportState> exportState = EncodingProgressState.exportState;
            // Only a real InProgressState blocks a new export.
            if (!(exportState.getValue() instanceof InProgressState)) {
                ExportParams exportParams = new ExportParams(videoUri, videoTitle, sourceLanguage, burnSubtitles, targetLanguage, displayMode, exportResolution, preferenceManager.getSubtitleSize(), preferenceManager.getSubtitlePosition());
                if (!(exportState.getValue() instanceof InProgressState)) {
                    // Every progress field is reset here, so counters, phase and cancel flag from
                    // an earlier export don't leak into the new one's progress.
                    EncodingProgressState.cancelled = false;
                    EncodingProgressState.currentParams = exportParams;
                    // The start and last-update times share one timestamp, which is reused as the
                    // start time in the initial state below.
                    EncodingProgressState.lastUpdateTime = EncodingProgressState.startTime = System.currentTimeMillis();
                    EncodingProgressState.decodingFramesCnt = 0;
                    EncodingProgressState.totalFramesCnt = 0;
                    EncodingProgressState.frameCnt = 0;
                    EncodingProgressState.totalRate = 0.0;
                    EncodingProgressState.processPhase = ProcessPhase.NONE;
                    EncodingProgressState.applicationContext = getApplicationContext();
                    // The in-progress state is published before the service starts and the job
                    // launches, so a second launch of this activity sees InProgressState and won't
                    // start another export.
                    exportState.setValue(new InProgressState(videoTitle, "", 0, -1, new PhaseDetail(0, 0, 0, 0), EncodingProgressState.startTime, 0));
                    Context applicationContext = getApplicationContext();
                    Intent intent = new Intent(applicationContext, (Class<?>) ExportForegroundService.class);
                    // From API 26 the foreground variant is used, because plain startService
                    // cannot start a service that will run while the app is in the background.
                    if (Build.VERSION.SDK_INT >= 26) {
                        applicationContext.startForegroundService(intent);
                    } else {
                        applicationContext.startService(intent);
                    }
                    // The job runs in EncodingProgressState.scope with the application context
                    // rather than this activity, so it outlives the activity, which finishes right
                    // after.
                    EncodingProgressState.setJob(kotlinx.coroutines.BuildersKt.launch(EncodingProgressState.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new RunTaskAndNotify(applicationContext, exportParams).run((kotlin.coroutines.Continuation) continuation)));
                }
            }
        }
        Intent historyIntent = new Intent(this, (Class<?>) ExportHistoryActivity.class);
        historyIntent.addFlags(131072);
        // The history screen is opened on every path, including when no export was started.
        startActivity(historyIntent);
        // Finishing here keeps this pass-through activity off the back stack.
        finish();
    }
}
