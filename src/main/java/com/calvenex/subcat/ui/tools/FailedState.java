/*
 * Export state for a task that ended with an error, holding the error text to show and the input
 * file name. Both fields take part in equality and hashing.
 */
package com.calvenex.subcat.ui.tools;

public final class FailedState extends ExportState {
    public final String error;
    public final String fileName;

    public FailedState(String error, String fileName) {
        this.error = error;
        this.fileName = fileName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FailedState)) {
            return false;
        }
        FailedState failedState = (FailedState) other;
        return this.error.equals(failedState.error) && this.fileName.equals(failedState.fileName);
    }

    @Override
    public final int hashCode() {
        // Weighting error by 31 means swapping the two values changes the hash: with error hash 2
        // and fileName hash 5 the result is 5 + 2 * 31 = 67.
        return this.fileName.hashCode() + (this.error.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Failed(error=" + this.error + ", fileName=" + this.fileName + ")";
    }
}
