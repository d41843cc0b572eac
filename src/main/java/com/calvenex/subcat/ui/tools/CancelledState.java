/*
 * Terminal export state for a task the user cancelled, holding only the input file name. Equality
 * and hashing rest on that name alone, so two cancellations of the same file compare equal.
 */
package com.calvenex.subcat.ui.tools;

public final class CancelledState extends ExportState {
    public final String fileName;

    public CancelledState(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CancelledState)) {
            return false;
        }
        return this.fileName.equals(((CancelledState) other).fileName);
    }

    @Override
    public final int hashCode() {
        return this.fileName.hashCode();
    }

    @Override
    public final String toString() {
        return "Cancelled(fileName=" + this.fileName + ")";
    }
}
