/*
 * Handles a row click in the subtitle dialogs opened by SubtitleSettingsClickListener, with mode
 * choosing the setting. Mode 0 saves the row as the size index and reapplies text size. Mode 1
 * saves the row plus one as the maximum line count and applies it to all four subtitle views. Any
 * other mode saves the language code at that row of languageOptions. Each path writes the new
 * value into the label it was given. A changed language also clears cues and shown text and
 * restarts transcription.
 */
package com.calvenex.subcat.ui.player;

import android.content.DialogInterface;
import android.widget.TextView;

import kotlin.Pair;

import com.calvenex.subcat.util.SubtitleLoader;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class SubtitleOptionClickListener implements android.content.DialogInterface.OnClickListener {
    public final int mode;
    public final PlayerActivity activity;
    public final TextView valueView;

    public SubtitleOptionClickListener(PlayerActivity playerActivity, TextView textView, int optionMode) {
        this.mode = optionMode;
        this.activity = playerActivity;
        this.valueView = textView;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int optionMode = this.mode;
        TextView valueLabel = this.valueView;
        PlayerActivity playerActivity = this.activity;
        switch (optionMode) {
            case 0:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // The row index itself is the stored size value; it also selects the label text.
                playerActivity.getPreferenceManager().setSubtitleSize(which);
                valueLabel.setText(playerActivity.getSubtitleSizeLabel(which));
                playerActivity.applySubtitleTextSize();
                dialogInterface.dismiss();
                return;
            case 1:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                // Rows are 0-based and line counts 1-based; e.g. row 2 stores 3 lines.
                int maxLines = which + 1;
                playerActivity.getPreferenceManager().setMaxSubtitleLines(maxLines);
                valueLabel.setText(String.valueOf(maxLines));
                // The same limit goes to the original and translated views and their Ext
                // counterparts, so all four match.
                TextView originalLine = playerActivity.tvOriginalSubtitle;
                if (originalLine != null) {
                    originalLine.setMaxLines(maxLines);
                    TextView translatedLine = playerActivity.tvTranslatedSubtitle;
                    if (translatedLine != null) {
                        translatedLine.setMaxLines(maxLines);
                        TextView originalExtLine = playerActivity.tvOriginalSubtitleExt;
                        if (originalExtLine != null) {
                            originalExtLine.setMaxLines(maxLines);
                            TextView translatedExtLine = playerActivity.tvTranslatedSubtitleExt;
                            if (translatedExtLine != null) {
                                translatedExtLine.setMaxLines(maxLines);
                                dialogInterface.dismiss();
                                return;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                throw null;
            default:
                Intrinsics.checkNotNullParameter(playerActivity, "this$0");
                List<Pair<String, Integer>> list = playerActivity.languageOptions;
                // which indexes languageOptions in the order the dialog listed them; the first
                // element is the language code and the second a string resource id for its name.
                String code = (String) list.get(which).getFirst();
                // The previous code is read before saving so a change can be detected.
                String targetLanguageCode = playerActivity.getPreferenceManager().getTargetLanguageCode();
                playerActivity.getPreferenceManager().setTargetLanguageCode(code);
                valueLabel.setText(playerActivity.getString(((Number) list.get(which).getSecond()).intValue()));
                // Reselecting the current language only saves it and updates the label.
                if (!Intrinsics.areEqual(code, targetLanguageCode)) {
                    SubtitleLoader subtitleLoader = playerActivity.subtitleTranscriber;
                    if (subtitleLoader != null) {
                        Intrinsics.checkNotNullParameter(code, "<set-?>");
                        subtitleLoader.targetLanguage = code;
                    }
                    // Cues and shown text belong to the previous language, so they are cleared
                    // before transcribing again.
                    playerActivity.subtitleCues = CollectionsKt.emptyList();
                    TextView translatedToClear = playerActivity.tvTranslatedSubtitle;
                    if (translatedToClear != null) {
                        translatedToClear.setText("");
                        TextView originalToClear = playerActivity.tvOriginalSubtitle;
                        if (originalToClear != null) {
                            originalToClear.setText("");
                            TextView translatedExtToClear = playerActivity.tvTranslatedSubtitleExt;
                            if (translatedExtToClear != null) {
                                translatedExtToClear.setText("");
                                TextView originalExtToClear = playerActivity.tvOriginalSubtitleExt;
                                if (originalExtToClear != null) {
                                    originalExtToClear.setText("");
                                    // The position marker and subtitleMinutes are reset along with
                                    // the cues.
                                    playerActivity.lastPlaybackPosition = -1L;
                                    playerActivity.subtitleMinutes.clear();
                                    // PlayerDelayedTask starts transcription only while
                                    // transcriptionStarted is false, so the flag is cleared here along
                                    // with the rest of the state.
                                    playerActivity.transcriptionStarted = false;
                                    // The source type comes from the launching intent's "type"
                                    // extra and defaults to "file" when absent.
                                    String stringExtra = playerActivity.getIntent().getStringExtra("type");
                                    if (stringExtra == null) {
                                        stringExtra = "file";
                                    }
                                    playerActivity.startTranscription(stringExtra);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitleExt");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitleExt");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvOriginalSubtitle");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTranslatedSubtitle");
                        throw null;
                    }
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
