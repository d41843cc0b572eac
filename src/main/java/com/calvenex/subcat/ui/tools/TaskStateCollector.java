/*
 * Flow collector that renders each emitted export state onto the ExportHistoryActivity's task
 * panel. emit casts the value to ExportState and applies it directly, returning Unit without
 * suspending. In progress keeps the screen awake and fills the panel with phase, percentage, bar
 * and timing. Completion releases the screen, hides the panel and reloads the history. Failure and
 * cancellation keep the panel visible with a colored message, reset the bar and hide the cancel
 * button and spinner. Idle hides the panel, and any other state is ignored.
 */
package com.calvenex.subcat.ui.tools;

import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;

import com.calvenex.subcat.R;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class TaskStateCollector implements FlowCollector<Object> {
    public final ExportHistoryActivity activity;

    public TaskStateCollector(ExportHistoryActivity exportHistoryActivity) {
        this.activity = exportHistoryActivity;
    }

    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        applyState(value);
        return Unit.INSTANCE;
    }

    /**
     * Touches views directly, so it must run on the main thread as Android requires for view
     * changes.
     */
    public final void applyState(Object value) {
        ExportState state = (ExportState) value;
        ExportHistoryActivity exportHistoryActivity = this.activity;
        if (state instanceof InProgressState) {
            // 128 = FLAG_KEEP_SCREEN_ON while the export runs
            exportHistoryActivity.getWindow().addFlags(128);
            // 0 is View.VISIBLE and 8 is View.GONE throughout this method.
            exportHistoryActivity.taskProgressArea.setVisibility(0);
            InProgressState inProgressState = (InProgressState) state;
            exportHistoryActivity.tvTaskFileName.setText(inProgressState.fileName);
            exportHistoryActivity.tvTaskPhase.setText(inProgressState.phase);
            exportHistoryActivity.tvTaskPhase.setTextColor(exportHistoryActivity.getColor(R.color.primary));
            int progress = inProgressState.progress;
            exportHistoryActivity.tvTaskProgress.setText(exportHistoryActivity.getString(R.string.export_progress, new Integer(progress)));
            ProgressBar progressBar = exportHistoryActivity.taskProgressBar;
            progressBar.setProgress(progress);
            int remainingTimeSec = inProgressState.remainingTimeSec;
            int elapsedSec = inProgressState.elapsedSec;
            String estimatedText = "";
            // The elapsed and estimated parts appear only when positive. For example, elapsed 65
            // with remaining 0 gives just the elapsed part, and when both are positive they join
            // with two spaces between.
            String elapsedText = elapsedSec > 0 ? exportHistoryActivity.getString(R.string.elapsed_time) + " " + ExportHistoryActivity.formatRemainingTime(exportHistoryActivity, elapsedSec) : "";
            if (remainingTimeSec > 0) {
                estimatedText = "  " + exportHistoryActivity.getString(R.string.estimated_time) + " " + ExportHistoryActivity.formatRemainingTime(exportHistoryActivity, remainingTimeSec);
            }
            // When both parts are empty the text view is left as it was rather than cleared or
            // hidden.
            if (elapsedText.length() > 0 || estimatedText.length() > 0) {
                exportHistoryActivity.tvTaskEstTime.setText(elapsedText + estimatedText);
                exportHistoryActivity.tvTaskEstTime.setVisibility(0);
            }
            exportHistoryActivity.btnCancelTask.setVisibility(0);
        } else if (state instanceof CompletedState) {
            // Clearing the keep-screen-on flag here and in the failed and cancelled branches ends
            // the wake period that InProgressState started.
            exportHistoryActivity.getWindow().clearFlags(128);
            exportHistoryActivity.taskProgressArea.setVisibility(8);
            // Reloading the export history lets the list reflect the task that just ended.
            exportHistoryActivity.loadExportHistory();
        } else {
            View progressSpinner;
            if (state instanceof FailedState) {
                exportHistoryActivity.getWindow().clearFlags(128);
                exportHistoryActivity.taskProgressArea.setVisibility(0);
                exportHistoryActivity.tvTaskPhase.setText(exportHistoryActivity.getString(R.string.export_failed));
                exportHistoryActivity.tvTaskPhase.setTextColor(-65536);
                exportHistoryActivity.tvTaskProgress.setText("");
                exportHistoryActivity.taskProgressBar.setProgress(0);
                // The failure text reuses the estimated-time view, which is made visible for it.
                exportHistoryActivity.tvTaskEstTime.setText(((FailedState) state).error);
                exportHistoryActivity.tvTaskEstTime.setVisibility(0);
                exportHistoryActivity.btnCancelTask.setVisibility(8);
                // The spinner is looked up by id on each emission, and the shared step after the
                // branches hides it.
                progressSpinner = (ProgressBar) exportHistoryActivity.findViewById(R.id.progressSpinner);
            } else if (state instanceof CancelledState) {
                exportHistoryActivity.getWindow().clearFlags(128);
                exportHistoryActivity.taskProgressArea.setVisibility(0);
                exportHistoryActivity.tvTaskPhase.setText(exportHistoryActivity.getString(R.string.export_cancelled));
                exportHistoryActivity.tvTaskPhase.setTextColor(Color.parseColor("#FFFF8516"));
                exportHistoryActivity.tvTaskProgress.setText("");
                exportHistoryActivity.taskProgressBar.setProgress(0);
                exportHistoryActivity.tvTaskEstTime.setVisibility(8);
                exportHistoryActivity.btnCancelTask.setVisibility(8);
                progressSpinner = (ProgressBar) exportHistoryActivity.findViewById(R.id.progressSpinner);
            } else {
                // States other than the five handled here return without touching any view.
                if (!(state instanceof IdleState)) {
                    return;
                }
                // Idle passes the whole panel to the shared hide step instead of the spinner.
                progressSpinner = exportHistoryActivity.taskProgressArea;
            }
            // Hides the spinner after failure or cancellation, or the whole task panel when idle.
            progressSpinner.setVisibility(8);
        }
    }
}
