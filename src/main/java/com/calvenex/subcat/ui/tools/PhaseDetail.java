/*
 * Immutable record of how many whole seconds the extract, transcribe and encode phases took for
 * one subtask, together with the video's length in seconds. All four fields are plain ints
 * compared by value, so equals and hashCode need no null handling.
 */
package com.calvenex.subcat.ui.tools;

// 子任务阶段详情（提取/转写/编码耗时和视频时长）
public final class PhaseDetail {
    /**
     * Nothing here rejects zero or negative values.
     */
    public final int extractElapsedSec;
    public final int transcribeElapsedSec;
    public final int encodeElapsedSec;
    public final int videoDurationSec;

    public PhaseDetail(int extractElapsedSec, int transcribeElapsedSec, int encodeElapsedSec, int videoDurationSec) {
        this.extractElapsedSec = extractElapsedSec;
        this.transcribeElapsedSec = transcribeElapsedSec;
        this.encodeElapsedSec = encodeElapsedSec;
        this.videoDurationSec = videoDurationSec;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhaseDetail)) return false;
        PhaseDetail that = (PhaseDetail) o;
        if (extractElapsedSec != that.extractElapsedSec) return false;
        if (transcribeElapsedSec != that.transcribeElapsedSec) return false;
        if (encodeElapsedSec != that.encodeElapsedSec) return false;
        if (videoDurationSec != that.videoDurationSec) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order. For fields 1, 2, 3 and 4 the hash is
        // ((1*31+2)*31+3)*31+4 = 31810.
        int result = Integer.hashCode(extractElapsedSec);
        result = 31 * result + Integer.hashCode(transcribeElapsedSec);
        result = 31 * result + Integer.hashCode(encodeElapsedSec);
        result = 31 * result + Integer.hashCode(videoDurationSec);
        return result;
    }

    @Override
    public String toString() {
        return "PhaseDetail(extractElapsedSec=" + extractElapsedSec + ", transcribeElapsedSec=" + transcribeElapsedSec + ", encodeElapsedSec=" + encodeElapsedSec + ", videoDurationSec=" + videoDurationSec + ")";
    }
}
