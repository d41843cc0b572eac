/*
 * Export state reached when a task finishes, wrapping the resulting ExportRecord. Equality,
 * hashing and the string form all delegate to the record, so two completed states match exactly
 * when their records do.
 */
package com.calvenex.subcat.ui.tools;

import java.util.Objects;

import com.calvenex.subcat.data.local.ExportRecord;

public final class CompletedState extends ExportState {
    public final ExportRecord record;

    public CompletedState(ExportRecord exportRecord) {
        this.record = exportRecord;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CompletedState)) {
            return false;
        }
        // Objects.equals accepts a null record on either side without throwing.
        return Objects.equals(this.record, ((CompletedState) other).record);
    }

    @Override
    public final int hashCode() {
        return this.record.hashCode();
    }

    @Override
    public final String toString() {
        return "Completed(record=" + this.record + ")";
    }
}
