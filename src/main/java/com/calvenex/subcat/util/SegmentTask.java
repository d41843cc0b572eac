/*
 * Holds one unit of work with final fields: an audio number and a start and end time in whole
 * seconds. The equality and hash methods compare all three fields, so tasks with equal fields are
 * interchangeable in sets and maps.
 */
package com.calvenex.subcat.util;

public final class SegmentTask {
    public final int audioNum;
    /**
     * Whole seconds as an int; fractional times cannot be stored here.
     */
    public final int startTimeSec;
    public final int endTimeSec;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SegmentTask(audioNum=");
        sb.append(this.audioNum);
        sb.append(", startTimeSec=");
        sb.append(this.startTimeSec);
        sb.append(", endTimeSec=");
        return sb.append(this.endTimeSec).append(")").toString();
    }

    public SegmentTask(int audioNum, int startTimeSec, int endTimeSec) {
        this.audioNum = audioNum;
        this.startTimeSec = startTimeSec;
        this.endTimeSec = endTimeSec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SegmentTask)) {
            return false;
        }
        SegmentTask segmentTask = (SegmentTask) obj;
        return this.audioNum == segmentTask.audioNum && this.startTimeSec == segmentTask.startTimeSec && this.endTimeSec == segmentTask.endTimeSec;
    }

    @Override
    public final int hashCode() {
        // Hash of audioNum, then startTimeSec, then endTimeSec, each step multiplied by 31. For
        // (1, 2, 3) this gives (1×31 + 2)×31 + 3 = 1026.
        return Integer.hashCode(this.endTimeSec) + ((Integer.hashCode(this.startTimeSec) + (Integer.hashCode(this.audioNum) * 31)) * 31);
    }
}
