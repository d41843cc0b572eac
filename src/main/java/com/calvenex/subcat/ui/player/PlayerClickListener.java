/*
 * Routes clicks from the player screen's controls to one of ten behaviours, chosen by an integer
 * action code fixed at construction. The behaviours are closing the activity, opening the subtitle
 * settings sheet, showing a video information dialog, opening a quality picker, toggling play and
 * pause, seeking back or forward ten seconds, toggling mute, toggling fullscreen, and showing a
 * playback speed menu. Every branch reads and writes state held on the shared PlayerActivity. Its
 * usingVlc flag decides whether the VLC MediaPlayer or the ExoPlayer is driven, and fields such as
 * isMuted, isFullscreen and selectedQualityIndex carry state between clicks. Dialogs built here
 * pass follow-up choices to other listener classes, handing each the activity and a small mode
 * number that tells it which setting or list it serves.
 */
package com.calvenex.subcat.ui.player;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.media3.common.Format;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.calvenex.subcat.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.videolan.libvlc.MediaPlayer;

/**
 * One instance is created per control, and onClick dispatches on the stored action, so this single
 * class serves every button instead of separate listener types.
 */
public final class PlayerClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 through 8 pick specific controls, and any other
     * value, negative ones included, falls through to the speed menu.
     */
    public final int action;
    /**
     * Activity whose fields and player objects every branch reads and mutates; it is final and
     * never reassigned after construction.
     */
    public final PlayerActivity activity;

    /**
     * Both values are stored without validation, so an unknown action is not rejected here but
     * leads to the default speed-menu branch at click time.
     */
    public PlayerClickListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PlayerActivity playerActivity = this.activity;
        switch (this.action) {
            case 0: {
                // Each branch first checks the activity for null, so a listener built with a null
                // activity throws on click rather than failing deeper inside.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                playerActivity.finish();
                return;
            }
            case 1: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // The sheet view is inflated without a parent and attached only by setContentView
                // further down; in landscape its layout is overridden before that happens.
                final BottomSheetDialog subtitleSettingsDialog = new BottomSheetDialog(playerActivity);
                View sheetView = LayoutInflater.from(playerActivity).inflate(R.layout.bottom_sheet_subtitle_settings, (ViewGroup) null);
                // This one orientation check decides both the layout overrides below and the flag
                // passed to BottomSheetShowListener.
                final boolean isLandscape = playerActivity.getResources().getConfiguration().orientation == 2;
                if (isLandscape) {
                    View sheetContent = sheetView.findViewById(R.id.sheetContent);
                    // In landscape the content panel takes half the screen width with a
                    // wrap-content height, so a 2400-pixel-wide display gives a 1200-pixel panel.
                    int halfWidth = playerActivity.getResources().getDisplayMetrics().widthPixels / 2;
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(halfWidth, -2);
                    layoutParams.gravity = 8388613;
                    sheetContent.setLayoutParams(layoutParams);
                    ScrollView scrollView = (ScrollView) sheetView.findViewById(R.id.settingsScrollView);
                    // The scroll area is capped at the screen height minus 100 dp; when the screen
                    // is too short for that, the result is not positive and the layout's own
                    // height is kept.
                    int scrollHeight = playerActivity.getResources().getDisplayMetrics().heightPixels - playerActivity.dpToPx(100);
                    if (scrollHeight > 0) {
                        scrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, scrollHeight));
                    }
                    // Only in landscape does a tap that reaches the root view, around the
                    // half-width panel, dismiss the dialog.
                    sheetView.setOnClickListener(v -> subtitleSettingsDialog.dismiss());
                }
                subtitleSettingsDialog.setOnShowListener(new BottomSheetShowListener(subtitleSettingsDialog, isLandscape));
                // Each control is seeded from the preference manager before its listener is
                // attached, so setting the initial checked state here cannot fire the toggle
                // listener.
                SwitchCompat showSubtitlesSwitch = (SwitchCompat) sheetView.findViewById(R.id.switchShowSubtitles);
                showSubtitlesSwitch.setChecked(playerActivity.getPreferenceManager().getShowSubtitles());
                // SubtitleToggleListener modes 0, 1 and 2 are given to the show-subtitles,
                // show-original and onomatopoeia-filter switches respectively.
                showSubtitlesSwitch.setOnCheckedChangeListener(new SubtitleToggleListener(playerActivity, 0));
                TextView sizeValue = (TextView) sheetView.findViewById(R.id.tvSubtitleSizeValue);
                sizeValue.setText(playerActivity.getSubtitleSizeLabel(playerActivity.getPreferenceManager().getSubtitleSize()));
                // Row listeners receive the TextView that shows the row's current value, with
                // modes 0 to 3 for size, maximum lines, position and target language.
                sheetView.findViewById(R.id.rowSubtitleSize).setOnClickListener(new SubtitleSettingsClickListener(playerActivity, sizeValue, 0));
                TextView maxLinesValue = (TextView) sheetView.findViewById(R.id.tvMaxLinesValue);
                // Maximum lines is shown as the bare stored number, while size and position go
                // through the activity's label helpers.
                maxLinesValue.setText(String.valueOf(playerActivity.getPreferenceManager().getMaxSubtitleLines()));
                sheetView.findViewById(R.id.rowMaxLines).setOnClickListener(new SubtitleSettingsClickListener(playerActivity, maxLinesValue, 1));
                TextView positionValue = (TextView) sheetView.findViewById(R.id.tvPositionValue);
                positionValue.setText(playerActivity.getSubtitlePositionLabel(playerActivity.getPreferenceManager().getSubtitlePosition()));
                sheetView.findViewById(R.id.rowSubtitlePosition).setOnClickListener(new SubtitleSettingsClickListener(playerActivity, positionValue, 2));
                SwitchCompat showOriginalSwitch = (SwitchCompat) sheetView.findViewById(R.id.switchShowOriginal);
                showOriginalSwitch.setChecked(playerActivity.getPreferenceManager().getShowOriginalSubtitles());
                showOriginalSwitch.setOnCheckedChangeListener(new SubtitleToggleListener(playerActivity, 1));
                SwitchCompat filterSwitch = (SwitchCompat) sheetView.findViewById(R.id.switchFilterOnomatopoeia);
                filterSwitch.setChecked(playerActivity.getPreferenceManager().getFilterOnomatopoeia());
                filterSwitch.setOnCheckedChangeListener(new SubtitleToggleListener(playerActivity, 2));
                TextView targetLangValue = (TextView) sheetView.findViewById(R.id.tvTargetLangValue);
                String targetLanguageCode = playerActivity.getPreferenceManager().getTargetLanguageCode();
                // Linear search over languageOptions for the first pair whose first element equals
                // the stored code; with duplicates the first wins, and match ends as null when the
                // loop runs out.
                Iterator<?> iterator = playerActivity.languageOptions.iterator();
                Object match;
                while (true) {
                    if (iterator.hasNext()) {
                        match = iterator.next();
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((kotlin.Pair) match).getFirst(), targetLanguageCode)) {
                            break;
                        }
                    } else {
                        match = null;
                        break;
                    }
                }
                kotlin.Pair languageOption = (kotlin.Pair) match;
                // A matched pair's second element is used as a string resource for the label;
                // without a match the raw stored code is displayed as the value.
                Integer labelRes = languageOption != null ? (Integer) languageOption.getSecond() : null;
                if (labelRes != null) {
                    String label = playerActivity.getString(labelRes.intValue());
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(label, "getString(...)");
                    targetLanguageCode = label;
                }
                targetLangValue.setText(targetLanguageCode);
                sheetView.findViewById(R.id.rowTargetLanguage).setOnClickListener(new SubtitleSettingsClickListener(playerActivity, targetLangValue, 3));
                // The populated view must be set as content before show so the sheet opens with
                // it.
                subtitleSettingsDialog.setContentView(sheetView);
                subtitleSettingsDialog.show();
                return;
            }
            case 2: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Lines are gathered here from the active player, then from intent extras, and
                // shown together in one dialog at the end.
                StringBuilder sb = new StringBuilder();
                // Only one player is queried: the VLC path reads per-track metadata, while the
                // ExoPlayer path reads the current formats, duration and speed.
                if (playerActivity.usingVlc) {
                    // Any exception while reading VLC tracks adds one line carrying the exception
                    // message; lines already appended before the failure stay in the output.
                    try {
                        MediaPlayer mediaPlayer = playerActivity.vlcPlayer;
                        org.videolan.libvlc.interfaces.IMedia media = mediaPlayer != null ? mediaPlayer.getMedia() : null;
                        // With no VLC player or no media loaded, a single not-available line is
                        // written instead of track details.
                        if (media != null) {
                            int trackCount = media.getTrackCount();
                            // Tracks are visited in index order; null tracks and any track type
                            // other than the two handled below add nothing, since the inner switch
                            // has no default.
                            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                                org.videolan.libvlc.interfaces.IMedia.Track track = media.getTrack(trackIndex);
                                if (track != null) {
                                    switch (track.type) {
                                        case 0:
                                            // This branch writes audio lines: the codec line is
                                            // written even if the AudioTrack cast fails, while
                                            // channels and sample rate need the cast and a
                                            // positive value.
                                            org.videolan.libvlc.interfaces.IMedia.AudioTrack audioTrack = track instanceof org.videolan.libvlc.interfaces.IMedia.AudioTrack ? (org.videolan.libvlc.interfaces.IMedia.AudioTrack) track : null;
                                            sb.append("Audio Codec: " + track.codec);
                                            sb.append('\n');
                                            if (audioTrack != null) {
                                                int channels = audioTrack.channels;
                                                if (channels > 0) {
                                                    sb.append("Audio Channels: " + channels);
                                                    sb.append('\n');
                                                }
                                            }
                                            if (audioTrack != null) {
                                                int rate = audioTrack.rate;
                                                if (rate > 0) {
                                                    sb.append("Audio Sample Rate: " + rate + " Hz");
                                                    sb.append('\n');
                                                    break;
                                                } else {
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        case 1:
                                            // The video branch always writes the codec; resolution
                                            // is added only for a positive width, and the height
                                            // is printed as stored.
                                            org.videolan.libvlc.interfaces.IMedia.VideoTrack videoTrack = track instanceof org.videolan.libvlc.interfaces.IMedia.VideoTrack ? (org.videolan.libvlc.interfaces.IMedia.VideoTrack) track : null;
                                            sb.append("Video Codec: " + track.codec);
                                            sb.append('\n');
                                            if (videoTrack != null) {
                                                int width = videoTrack.width;
                                                if (width > 0) {
                                                    sb.append("Resolution: " + width + "×" + videoTrack.height);
                                                    sb.append('\n');
                                                }
                                            }
                                            // Frame rate is numerator over denominator, both
                                            // required positive so there is no division by zero;
                                            // 30000 over 1001 gives 29.97 after two-decimal
                                            // formatting.
                                            if (videoTrack != null && videoTrack.frameRateNum > 0 && videoTrack.frameRateDen > 0) {
                                                float frameRate = (float) videoTrack.frameRateNum / videoTrack.frameRateDen;
                                                String format = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(frameRate)}, 1));
                                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                                                sb.append("Frame Rate: " + format + " fps");
                                                sb.append('\n');
                                            }
                                            int bitrate = track.bitrate;
                                            if (bitrate > 0) {
                                                // Bitrate uses integer division, so 2500000 becomes
                                                // 2500 kbps and any positive value below 1000 prints
                                                // as 0 kbps; in the VLC path only video tracks
                                                // report a bitrate.
                                                sb.append("Video Bitrate: " + (bitrate / 1000) + " kbps");
                                                sb.append('\n');
                                                break;
                                            } else {
                                                break;
                                            }
                                    }
                                }
                            }
                        } else {
                            sb.append("Media info not available");
                            sb.append('\n');
                        }
                    } catch (Exception e) {
                        sb.append("Track info unavailable: " + e.getMessage());
                        sb.append('\n');
                    }
                } else {
                    // When usingVlc is false and no ExoPlayer exists, this path adds nothing and
                    // the dialog holds only the intent-derived lines.
                    ExoPlayer player = playerActivity.exoPlayer;
                    if (player != null) {
                        final Format videoFormat = player.getVideoFormat();
                        if (videoFormat != null) {
                            String videoCodec = videoFormat.sampleMimeType;
                            // A missing MIME type prints as unknown, and resolution is written
                            // without checking width or height, unlike the VLC path.
                            sb.append("Video Codec: ".concat(videoCodec == null ? "unknown" : videoCodec));
                            sb.append('\n');
                            sb.append("Resolution: " + videoFormat.width + "×" + videoFormat.height);
                            sb.append('\n');
                            if (videoFormat.frameRate > 0.0f) {
                                String format2 = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(videoFormat.frameRate)}, 1));
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format2, "format(...)");
                                sb.append("Frame Rate: " + format2 + " fps");
                                sb.append('\n');
                            }
                            int videoBitrate = videoFormat.bitrate;
                            if (videoBitrate > 0) {
                                sb.append("Video Bitrate: " + (videoBitrate / 1000) + " kbps");
                                sb.append('\n');
                            }
                            if (videoFormat.codecs != null) {
                                sb.append("Codecs: " + videoFormat.codecs);
                                sb.append('\n');
                            }
                        } else {
                            // Unlike the video case, a missing audio format adds no line at all.
                            sb.append("Video format: not available yet\n");
                        }
                        final Format audioFormat = player.getAudioFormat();
                        if (audioFormat != null) {
                            String audioCodec = audioFormat.sampleMimeType;
                            // Audio lines follow the same rules as video: the codec is always
                            // written, and sample rate, channels and bitrate only when positive,
                            // with bitrate in integer kbps.
                            sb.append("Audio Codec: ".concat(audioCodec == null ? "unknown" : audioCodec));
                            sb.append('\n');
                            int sampleRate = audioFormat.sampleRate;
                            if (sampleRate > 0) {
                                sb.append("Audio Sample Rate: " + sampleRate + " Hz");
                                sb.append('\n');
                            }
                            int channels = audioFormat.channelCount;
                            if (channels > 0) {
                                sb.append("Audio Channels: " + channels);
                                sb.append('\n');
                            }
                            int audioBitrate = audioFormat.bitrate;
                            if (audioBitrate > 0) {
                                sb.append("Audio Bitrate: " + (audioBitrate / 1000) + " kbps");
                                sb.append('\n');
                            }
                        }
                        // Non-positive durations are skipped, so a duration the player does not
                        // know yet adds no line.
                        final long durationMs = player.getDuration();
                        if (durationMs > 0) {
                            final long msPerSecond = 1000;
                            // Duration is truncated to whole seconds and split into hours, minutes
                            // and seconds; 3725000 ms is 3725 s, shown as 1:02:05, while 125000 ms
                            // has no hours and shows as 02:05.
                            long totalSeconds = durationMs / msPerSecond;
                            final long secondsPerHour = 3600;
                            long hours = totalSeconds / secondsPerHour;
                            long minutes = (totalSeconds % secondsPerHour) / 60;
                            String durationText;
                            if (hours > 0) {
                                durationText = String.format("%d:%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf((totalSeconds % secondsPerHour) % 60)}, 3));
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(durationText, "format(...)");
                            } else {
                                durationText = String.format("%02d:%02d", Arrays.copyOf(new Object[]{Long.valueOf(minutes), Long.valueOf((totalSeconds % secondsPerHour) % 60)}, 2));
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(durationText, "format(...)");
                            }
                            sb.append("Duration: ".concat(durationText));
                            sb.append('\n');
                        }
                        // Speed is written whenever an ExoPlayer exists, using the float's default
                        // text form, for example 1.0x.
                        sb.append("Speed: " + player.getPlaybackParameters().speed + "x");
                        sb.append('\n');
                    }
                }
                // A missing type extra is treated as file, so the file-title section is the
                // default.
                String type = playerActivity.getIntent().getStringExtra("type");
                if (type == null) {
                    type = "file";
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(type, "url")) {
                    com.calvenex.subcat.util.SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                    // Without a subtitle loader the variant list is empty, and the url section
                    // adds nothing.
                    List<com.calvenex.subcat.util.HlsVariant> variants = subtitleLoader != null ? subtitleLoader.variants : null;
                    if (variants == null) {
                        variants = kotlin.collections.CollectionsKt.emptyList();
                    }
                    if (!variants.isEmpty()) {
                        // The summary joins the labels produced by VariantLabelExtractor with
                        // comma separators; a limit of -1 means the list is never truncated.
                        sb.append("可用画质: ".concat(kotlin.collections.CollectionsKt.joinToString(variants, ", ", "", "", -1, "...", VariantLabelExtractor.INSTANCE)));
                        sb.append('\n');
                        // The current-resolution line pairs the width from the ExoPlayer's video
                        // format with getVideoHeight; the width stays 0 without an ExoPlayer or a
                        // format, as on the VLC path, and the line is then omitted.
                        int videoHeight = playerActivity.getVideoHeight();
                        ExoPlayer currentPlayer = playerActivity.exoPlayer;
                        int currentWidth = 0;
                        if (currentPlayer != null) {
                            Format currentFormat = currentPlayer.getVideoFormat();
                            if (currentFormat != null) {
                                int formatWidth = currentFormat.width;
                                currentWidth = formatWidth;
                            }
                        }
                        if (currentWidth > 0) {
                            sb.append("当前播放: " + currentWidth + "×" + videoHeight);
                            sb.append('\n');
                        }
                    }
                }
                if (kotlin.jvm.internal.Intrinsics.areEqual(type, "file")) {
                    String videoTitle = playerActivity.getIntent().getStringExtra("video_title");
                    if (videoTitle == null) {
                        videoTitle = "";
                    }
                    // A missing or empty title extra adds no line.
                    if (videoTitle.length() > 0) {
                        sb.append("File: " + videoTitle);
                        sb.append('\n');
                    }
                }
                String message = sb.toString();
                int end = message.length();
                // Drop trailing whitespace such as the last line break
                while (end > 0 && kotlin.text.CharsKt.isWhitespace(message.charAt(end - 1))) {
                    end--;
                }
                // The trimmed message is shown with a single OK button whose listener is null, so
                // it only closes the dialog.
                new AlertDialog.Builder(playerActivity).setTitle(playerActivity.getString(R.string.video_info)).setMessage(message.subSequence(0, end).toString()).setPositiveButton(android.R.string.ok, null).create().show();
                return;
            }
            case 3: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Quality options come from the loader's HLS variants when there are any,
                // otherwise from the activity's qualityOptions; with neither, the click does
                // nothing.
                com.calvenex.subcat.util.SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                List variants = subtitleLoader != null ? subtitleLoader.variants : null;
                if (variants == null) {
                    variants = kotlin.collections.CollectionsKt.emptyList();
                }
                if (variants.isEmpty()) {
                    if (!playerActivity.qualityOptions.isEmpty()) {
                        final List<CandidateQualityOption> options = playerActivity.qualityOptions;
                        // Labels are built in list order, so dialog positions line up with
                        // qualityOptions indices.
                        ArrayList labels = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(options, 10));
                        Iterator<CandidateQualityOption> optionIterator = options.iterator();
                        while (optionIterator.hasNext()) {
                            labels.add(String.valueOf(((CandidateQualityOption) optionIterator.next()).label));
                        }
                        final String[] items = (String[]) labels.toArray(new String[0]);
                        // Finds the index of the first option whose url equals currentPlayUrl, or
                        // preferredQualityUrl when currentPlayUrl is null; for options A, B, C
                        // where B matches, selectedIndex is 1, and no match leaves -1.
                        Iterator<CandidateQualityOption> iterator = playerActivity.qualityOptions.iterator();
                        int selectedIndex = 0;
                        while (true) {
                            if (!iterator.hasNext()) {
                                selectedIndex = -1;
                                break;
                            } else if (kotlin.jvm.internal.Intrinsics.areEqual(iterator.next().url, playerActivity.currentPlayUrl != null ? playerActivity.currentPlayUrl : playerActivity.preferredQualityUrl)) {
                                break;
                            } else {
                                selectedIndex++;
                            }
                        }
                        // When nothing matches, the first option is preselected instead of showing
                        // no selection.
                        int checkedIndex = selectedIndex >= 0 ? selectedIndex : 0;
                        AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity).setTitle("画质选择");
                        // Mode 0 marks this dialog as the qualityOptions list for
                        // QualityChoiceListener.
                        builder.setSingleChoiceItems((CharSequence[]) items, checkedIndex, new QualityChoiceListener(playerActivity, 0)).show();
                        return;
                    }
                    return;
                }
                com.calvenex.subcat.util.SubtitleLoader currentLoader = playerActivity.subtitleTranscriber;
                // The separate-audio flag only adds a suffix to the dialog title.
                boolean separateAudio = currentLoader != null && currentLoader.hasSeparateAudio;
                final int videoHeight = playerActivity.getVideoHeight();
                final ArrayList labels = new ArrayList();
                String autoLabel;
                // downgradedHeight takes precedence over the current height in the automatic
                // label. The plain label is used when neither value is positive.
                if (playerActivity.downgradedHeight > 0) {
                    autoLabel = "自动 (已降至 " + playerActivity.downgradedHeight + "p)";
                } else if (videoHeight > 0) {
                    autoLabel = "自动 (当前 " + videoHeight + "p)";
                } else {
                    autoLabel = "自动";
                }
                labels.add(autoLabel);
                Iterator variantIterator = variants.iterator();
                while (variantIterator.hasNext()) {
                    com.calvenex.subcat.util.HlsVariant hlsVariant = (com.calvenex.subcat.util.HlsVariant) variantIterator.next();
                    // Each variant shows its label, two spaces and its bandwidth in whole kbps by
                    // integer division, so a bandwidth of 2800000 reads 2800kbps.
                    labels.add(hlsVariant.label + "  " + (hlsVariant.bandwidth / 1000) + "kbps");
                }
                // Entry 0 is the automatic choice, so variant indices are shifted by one
                final int checkedIndex = playerActivity.selectedQualityIndex + 1;
                // The title text differs between a single variant and several, and gains a suffix
                // when the loader reports separate audio.
                StringBuilder titleBuilder = new StringBuilder(variants.size() > 1 ? "画质选择" : "画质信息");
                titleBuilder.append(separateAudio ? " | 独立音轨 ✓" : "");
                final String title = titleBuilder.toString();
                AlertDialog.Builder builder = new AlertDialog.Builder(playerActivity).setTitle(title);
                // Mode 1 marks this as the variant list, whose position 0 is the automatic entry,
                // as opposed to the mode 0 list above.
                builder.setSingleChoiceItems((CharSequence[]) labels.toArray(new String[0]), checkedIndex, new QualityChoiceListener(playerActivity, 1)).show();
                return;
            }
            case 4: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // The decision uses the activity's isPlaying, then acts on whichever player
                // usingVlc selects; if that player is null the click does nothing, and ExoPlayer
                // is paused or resumed through playWhenReady.
                if (playerActivity.isPlaying()) {
                    if (playerActivity.usingVlc) {
                        MediaPlayer mediaPlayer = playerActivity.vlcPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.pause();
                            return;
                        }
                        return;
                    }
                    ExoPlayer player = playerActivity.exoPlayer;
                    if (player != null) {
                        player.setPlayWhenReady(false);
                        return;
                    }
                    return;
                }
                if (playerActivity.usingVlc) {
                    MediaPlayer mediaPlayer = playerActivity.vlcPlayer;
                    if (mediaPlayer != null) {
                        mediaPlayer.play();
                        return;
                    }
                    return;
                }
                ExoPlayer player = playerActivity.exoPlayer;
                if (player != null) {
                    player.setPlayWhenReady(true);
                    return;
                }
                return;
            }
            case 5: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Seeks back 10000 ms, clamped at zero, so from position 4000 it seeks to 0.
                playerActivity.seekTo(Math.max(0L, playerActivity.getCurrentPosition() - 10000));
                return;
            }
            case 6: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Seeks forward 10000 ms, clamped at getDuration, so with duration 60000 and
                // position 55000 it seeks to 60000.
                playerActivity.seekTo(Math.min(playerActivity.getDuration(), playerActivity.getCurrentPosition() + 10000));
                return;
            }
            case 7: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // isMuted holds the mute state here. It is flipped first, and then both the
                // volume and the icon are derived from it, so the icon still toggles when no
                // player exists.
                boolean muted = !playerActivity.isMuted;
                playerActivity.isMuted = muted;
                if (playerActivity.usingVlc) {
                    MediaPlayer mediaPlayer = playerActivity.vlcPlayer;
                    if (mediaPlayer != null) {
                        // The two players use different volume scales: VLC takes 0 or 100, and
                        // ExoPlayer takes 0.0 or 1.0.
                        mediaPlayer.setVolume(muted ? 0 : 100);
                    }
                } else {
                    ExoPlayer player = playerActivity.exoPlayer;
                    if (player != null) {
                        player.setVolume(muted ? 0.0f : 1.0f);
                    }
                }
                // An unassigned btnMute throws here, after isMuted and the player volume have
                // already changed.
                ImageView imageView = playerActivity.btnMute;
                if (imageView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnMute");
                    throw null;
                }
                imageView.setImageResource(playerActivity.isMuted ? android.R.drawable.ic_lock_silent_mode : android.R.drawable.ic_lock_silent_mode_off);
                return;
            }
            case 8: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // isFullscreen holds the fullscreen state here and is flipped before the window
                // changes.
                boolean fullscreen = !playerActivity.isFullscreen;
                playerActivity.isFullscreen = fullscreen;
                if (fullscreen) {
                    // Entering fullscreen requests one fixed orientation and sets system UI flags
                    // on the decor view; leaving requests the other orientation and clears all
                    // flags with 0.
                    playerActivity.setRequestedOrientation(0);
                    playerActivity.getWindow().getDecorView().setSystemUiVisibility(4102);
                    // A missing btnFullscreen throws only after the state flag, orientation and
                    // window flags have already changed.
                    ImageView fullscreenButton = playerActivity.btnFullscreen;
                    if (fullscreenButton != null) {
                        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit);
                        return;
                    } else {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnFullscreen");
                        throw null;
                    }
                }
                playerActivity.setRequestedOrientation(1);
                playerActivity.getWindow().getDecorView().setSystemUiVisibility(0);
                ImageView fullscreenButton = playerActivity.btnFullscreen;
                if (fullscreenButton != null) {
                    fullscreenButton.setImageResource(R.drawable.ic_fullscreen_enter);
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("btnFullscreen");
                    throw null;
                }
            }
            default: {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // The speed menu is anchored to tvSpeed, which must be initialised, or the click
                // throws before any menu is built.
                TextView anchor = playerActivity.tvSpeed;
                if (anchor == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("tvSpeed");
                    throw null;
                }
                PopupMenu popupMenu = new PopupMenu(playerActivity, anchor);
                int index = 0;
                // Each menu item's id and order equal its index in speedOptions, which is the id
                // that SpeedMenuItemClickListener receives when an item is chosen.
                for (float speed : playerActivity.speedOptions) {
                    int next = index + 1;
                    // Whole speeds are shown as "1.0x", others as-is
                    String label = speed == ((float) ((long) speed)) ? ((long) speed) + ".0x" : speed + "x";
                    popupMenu.getMenu().add(0, index, index, label);
                    index = next;
                }
                popupMenu.setOnMenuItemClickListener(new SpeedMenuItemClickListener(playerActivity));
                popupMenu.show();
                return;
            }
        }
    }
}
