/*
 * Immutable snapshot of a running export: file name, phase text, percentage progress, remaining
 * and elapsed seconds, a phase detail and the task start time. Every field takes part in equals
 * and hashCode, so a tick that changes only elapsedSec still produces an unequal snapshot.
 */
package com.calvenex.subcat.ui.tools;

import java.util.Objects;

public final class InProgressState extends ExportState {
    public final long taskStartTime;
    public final int elapsedSec;
    public final String fileName;
    public final PhaseDetail phaseDetail;
    public final String phase;
    /**
     * Passed straight to ProgressBar.setProgress by TaskStateCollector, so it is read against the
     * bar's maximum.
     */
    public final int progress;
    /**
     * TaskStateCollector shows remainingTimeSec and elapsedSec only when they are positive, so 0
     * or a negative value hides that part of the time line.
     */
    public final int remainingTimeSec;

    public InProgressState(String fileName, String phase, int progress, int remainingTimeSec, PhaseDetail phaseDetail, long taskStartTime, int elapsedSec) {
        this.fileName = fileName;
        this.phase = phase;
        this.progress = progress;
        this.remainingTimeSec = remainingTimeSec;
        this.phaseDetail = phaseDetail;
        this.taskStartTime = taskStartTime;
        this.elapsedSec = elapsedSec;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof InProgressState)) {
            return false;
        }
        InProgressState inProgressState = (InProgressState) other;
        // Primitives compare with ==, fileName and phase with equals, and phaseDetail through
        // Objects.equals.
        return this.fileName.equals(inProgressState.fileName) && this.phase.equals(inProgressState.phase) && this.progress == inProgressState.progress && this.remainingTimeSec == inProgressState.remainingTimeSec && Objects.equals(this.phaseDetail, inProgressState.phaseDetail) && this.taskStartTime == inProgressState.taskStartTime && this.elapsedSec == inProgressState.elapsedSec;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier chain in field order: each step adds the next field's hash to the
        // running total and multiplies by 31. If all seven field hashes were 1, the steps run 31,
        // 992, 30783, 954304, 29583455, 917087136 and return 917087137.
        int result = this.fileName.hashCode() * 31;
        result = (this.phase.hashCode() + result) * 31;
        result = (Integer.hashCode(this.progress) + result) * 31;
        result = (Integer.hashCode(this.remainingTimeSec) + result) * 31;
        result = (this.phaseDetail.hashCode() + result) * 31;
        result = (Long.hashCode(this.taskStartTime) + result) * 31;
        return Integer.hashCode(this.elapsedSec) + result;
    }

    @Override
    public final String toString() {
        return "InProgress(fileName=" + this.fileName + ", phase=" + this.phase + ", progress=" + this.progress
                + ", remainingTimeSec=" + this.remainingTimeSec + ", phaseDetail=" + this.phaseDetail
                + ", taskStartTime=" + this.taskStartTime + ", elapsedSec=" + this.elapsedSec + ")";
    }
}
