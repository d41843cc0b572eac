/*
 * An immutable value that holds a task id, a file name, a start time and an estimated number of
 * seconds. Equality, hashing and text output are all built from these same four fields.
 */
package com.calvenex.subcat.ui.tools;

import kotlin.jvm.internal.Intrinsics;


public final class SavedTask {
    public final int estimatedSec;

    public final String taskId;

    public final String fileName;
    public final long startTime;

    public SavedTask(long startTime, int estimatedSec, String taskId, String fileName) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.startTime = startTime;
        this.estimatedSec = estimatedSec;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in the order taskId, fileName, startTime, estimatedSec, using
        // multiplier 31 at each step. Objects that are equal under equals get equal hashes because
        // both methods use the same four fields. A null taskId or fileName throws
        // NullPointerException here.
        return Integer.hashCode(this.estimatedSec) + ((Long.hashCode(this.startTime) + (this.fileName.hashCode() + this.taskId.hashCode() * 31) * 31) * 31);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SavedTask)) {
            return false;
        }
        SavedTask other = (SavedTask) obj;

        // Intrinsics.areEqual handles null, so two null ids compare as equal instead of throwing.
        if (!Intrinsics.areEqual(this.taskId, other.taskId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileName, other.fileName)) {
            return false;
        }
        if (this.startTime != other.startTime) {
            return false;
        }
        return this.estimatedSec == other.estimatedSec;
    }

    @Override
    public final String toString() {
        String taskId = this.taskId;
        String fileName = this.fileName;
        long startTime = this.startTime;
        int estimatedSec = this.estimatedSec;
        StringBuilder sb = new StringBuilder("SavedTask(taskId=");
        sb.append(taskId);
        sb.append(", fileName=");
        sb.append(fileName);
        sb.append(", startTime=");
        sb.append(startTime);
        sb.append(", estimatedSec=");
        sb.append(estimatedSec);
        sb.append(")");
        return sb.toString();
    }
}
