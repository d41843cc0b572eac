/*
 * Immutable value holder for one export request: the video's identity, the source and target
 * languages, whether subtitles are burned in, and integer choices for display mode, resolution,
 * subtitle size and position. equals, hashCode and toString are built from all nine fields, so two
 * requests with the same settings compare equal and hash alike.
 */
package com.calvenex.subcat.ui.tools;

import kotlin.jvm.internal.Intrinsics;

// 导出参数
public final class ExportParams {
    public final String videoUri;
    public final String videoTitle;
    public final String sourceLanguage;
    public final boolean burnSubtitles;
    public final String targetLanguage;
    /**
     * displayMode, exportResolution, subtitleSize and subtitlePosition are plain codes here; this
     * class sets no range on them.
     */
    public final int displayMode;
    public final int exportResolution;
    public final int subtitleSize;
    public final int subtitlePosition;

    public ExportParams(String videoUri, String videoTitle, String sourceLanguage, boolean burnSubtitles,
                        String targetLanguage, int displayMode, int exportResolution,
                        int subtitleSize, int subtitlePosition) {
        this.videoUri = videoUri;
        this.videoTitle = videoTitle;
        this.sourceLanguage = sourceLanguage;
        this.burnSubtitles = burnSubtitles;
        this.targetLanguage = targetLanguage;
        this.displayMode = displayMode;
        this.exportResolution = exportResolution;
        this.subtitleSize = subtitleSize;
        this.subtitlePosition = subtitlePosition;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31, so reordering these lines
        // changes every hash. Calling hashCode on the four strings needs all of them to be
        // non-null, although equals accepts nulls through Intrinsics.areEqual.
        int result = videoUri.hashCode() * 31;
        result = (videoTitle.hashCode() + result) * 31;
        result = (sourceLanguage.hashCode() + result) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false. Flipping burnSubtitles alone
        // therefore always changes the hash, by 6 times 31 to the fifth power.
        result = (Boolean.hashCode(burnSubtitles) + result) * 31;
        result = (targetLanguage.hashCode() + result) * 31;
        result = (Integer.hashCode(displayMode) + result) * 31;
        result = (Integer.hashCode(exportResolution) + result) * 31;
        result = (Integer.hashCode(subtitleSize) + result) * 31;
        return Integer.hashCode(subtitlePosition) + result;
    }

    /**
     * Strings are compared through Intrinsics.areEqual, and the boolean and ints are compared by value. Any
     * single differing field makes the params unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExportParams)) return false;
        ExportParams that = (ExportParams) o;
        if (!Intrinsics.areEqual(videoUri, that.videoUri)) return false;
        if (!Intrinsics.areEqual(videoTitle, that.videoTitle)) return false;
        if (!Intrinsics.areEqual(sourceLanguage, that.sourceLanguage)) return false;
        if (burnSubtitles != that.burnSubtitles) return false;
        if (!Intrinsics.areEqual(targetLanguage, that.targetLanguage)) return false;
        if (displayMode != that.displayMode) return false;
        if (exportResolution != that.exportResolution) return false;
        if (subtitleSize != that.subtitleSize) return false;
        return subtitlePosition == that.subtitlePosition;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, and a null string appears as the text null.
        return "ExportParams(videoUri=" + videoUri + ", videoTitle=" + videoTitle +
                ", sourceLanguage=" + sourceLanguage + ", burnSubtitles=" + burnSubtitles +
                ", targetLanguage=" + targetLanguage + ", displayMode=" + displayMode +
                ", exportResolution=" + exportResolution + ", subtitleSize=" + subtitleSize +
                ", subtitlePosition=" + subtitlePosition + ")";
    }
}
