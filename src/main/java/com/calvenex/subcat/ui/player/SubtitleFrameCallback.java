/*
 * Runs once per display frame to show the subtitle for the current playback position. The original
 * text goes to two views and the translated text to two more, a main and an Ext copy of each. Each
 * doFrame posts itself again through Choreographer, so once started the loop keeps running until
 * the activity is finishing or destroyed. It reads subtitleCues, the subtitle preferences,
 * isTranscribing and subtitleTranscriber.loadedSegments from the activity. When subtitles are
 * turned off, the views keep whatever text they last had and the loop just continues.
 */
package com.calvenex.subcat.ui.player;

import android.view.Choreographer;
import android.widget.TextView;

import com.calvenex.subcat.R;
import com.calvenex.subcat.data.model.Subtitle;
import com.calvenex.subcat.util.FillerWordDetector;
import com.calvenex.subcat.util.SubtitleLoader;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SubtitleFrameCallback implements Choreographer.FrameCallback {
    /**
     * Source of the position, cues, preferences and the four subtitle TextViews read on every
     * frame.
     */
    public final PlayerActivity activity;

    @Override
    public final void doFrame(long frameTimeNanos) {
        PlayerActivity playerActivity = this.activity;
        // This return skips the repost below, which ends the per-frame loop.
        if (playerActivity.isFinishing() || playerActivity.isDestroyed()) {
            return;
        }
        // The position is read once, so the search and the segment check in this frame use the
        // same value.
        long currentPosition = playerActivity.getCurrentPosition();
        if (playerActivity.getPreferenceManager().getShowSubtitles()) {
            List cues = playerActivity.subtitleCues;
            // A null cue list throws here instead of being treated as empty.
            Intrinsics.checkNotNullParameter(cues, "subtitles");
            // Binary search for the subtitle covering the current position
            Subtitle subtitle = null;
            if (!cues.isEmpty()) {
                int high = cues.size() - 1;
                int low = 0;
                // Needs the cues sorted by start time with no overlaps, and both ends are
                // inclusive. With cues [0–2000] and [2500–4000], position 2000 finds the first cue
                // and 2200 finds none.
                while (low <= high) {
                    int mid = (low + high) / 2;
                    Subtitle cue = (Subtitle) cues.get(mid);
                    if (currentPosition >= cue.getStartMs()) {
                        if (currentPosition <= cue.getEndMs()) {
                            subtitle = cue;
                            break;
                        }
                        low = mid + 1;
                    } else {
                        high = mid - 1;
                    }
                }
            }
            if (subtitle != null) {
                // With filler filtering on, a cue is hidden when its original text is filler, or
                // when its non-null translation is. All four views are blanked, and the next frame
                // is posted before returning early.
                if (playerActivity.getPreferenceManager().getFilterOnomatopoeia()) {
                    String text = subtitle.getText();
                    String translateText = subtitle.getTranslateText();
                    // The original text must be non-null; a null one throws here.
                    Intrinsics.checkNotNullParameter(text, "original");
                    if (FillerWordDetector.isFillerText(text) || (translateText != null && FillerWordDetector.isFillerText(translateText))) {
                        TextView originalLine = playerActivity.tvOriginalSubtitle;
                        if (originalLine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                            throw null;
                        }
                        originalLine.setText("");
                        TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                        if (translatedLine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                            throw null;
                        }
                        translatedLine.setText("");
                        TextView originalExtLine = playerActivity.tvOriginalSubtitleExt;
                        if (originalExtLine == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                            throw null;
                        }
                        originalExtLine.setText("");
                        TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                        if (translatedExtLine != null) {
                            translatedExtLine.setText("");
                            Choreographer.getInstance().postFrameCallback(this);
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                            throw null;
                        }
                    }
                }
                String text2 = subtitle.getText();
                String translateText2 = subtitle.getTranslateText();
                // A cue with no translation shows its original text on the translated lines as
                // well. Text "hi" with translateText null puts "hi" in all four views.
                if (translateText2 == null) {
                    translateText2 = subtitle.getText();
                }
                TextView originalLine = playerActivity.tvOriginalSubtitle;
                if (originalLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                    throw null;
                }
                originalLine.setText(text2);
                TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                if (translatedLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                    throw null;
                }
                translatedLine.setText(translateText2);
                TextView originalExtLine = playerActivity.tvOriginalSubtitleExt;
                if (originalExtLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                    throw null;
                }
                originalExtLine.setText(text2);
                TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                if (translatedExtLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                    throw null;
                }
                translatedExtLine.setText(translateText2);
            } else {
                // No cue covers the position, so both original lines are cleared. The translated
                // lines get either a blank or the buffering message, depending on the
                // transcription state.
                TextView originalLine = playerActivity.tvOriginalSubtitle;
                if (originalLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                    throw null;
                }
                originalLine.setText("");
                TextView originalExtLine = playerActivity.tvOriginalSubtitleExt;
                if (originalExtLine == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                    throw null;
                }
                originalExtLine.setText("");
                if (playerActivity.isTranscribing) {
                    SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                    if (subtitleLoader != null) {
                        // Whole seconds, then tens of seconds: position 25,400 ms gives second 25
                        // and segment index 2.
                        int second = (int) (currentPosition / 1000);
                        // Segments are ten seconds long; a loaded segment without a subtitle here is just silence
                        if (subtitleLoader.loadedSegments.contains(second / 10)) {
                            TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                            if (translatedLine == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                                throw null;
                            }
                            translatedLine.setText("");
                            TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                            if (translatedExtLine == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                                throw null;
                            }
                            translatedExtLine.setText("");
                            Choreographer.getInstance().postFrameCallback(this);
                            return;
                        }
                    }
                    // Reached while transcribing when there is no loader or the segment is not
                    // loaded yet. For example, at 25,400 ms with segment 2 missing, both
                    // translated lines show the subtitle_buffering text.
                    String string = playerActivity.getString(R.string.subtitle_buffering);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                    TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                    if (translatedLine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                        throw null;
                    }
                    translatedLine.setText(string);
                    TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                    if (translatedExtLine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                        throw null;
                    }
                    translatedExtLine.setText(string);
                } else {
                    // Not transcribing, so no text is expected and the translated lines are simply
                    // cleared.
                    TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                    if (translatedLine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                        throw null;
                    }
                    translatedLine.setText("");
                    TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                    if (translatedExtLine == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                        throw null;
                    }
                    translatedExtLine.setText("");
                }
            }
        }
        // Every path that reaches here, including the one with subtitles turned off, schedules the
        // next frame.
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Nothing in this class posts the first frame. A caller has to pass it to
     * Choreographer.postFrameCallback to start the loop.
     */
    public SubtitleFrameCallback(PlayerActivity playerActivity) {
        this.activity = playerActivity;
    }
}
