/*
 * Writes task status to SrtHistoryActivity's views, choosing by action code: 0 replaces the status
 * text with the given string, and any other code switches the screen to its failed state. The
 * failed branch matches the success branch of EncodingProgressRunnable in clearing isPollScheduled
 * and every pending mainHandler callback, hiding the spinner and the estimate. It then shows the
 * result view in red with the given message instead of hiding it.
 */
package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import kotlin.jvm.internal.Intrinsics;

public final class StatusUpdateRunnable implements Runnable {
    public final int action;
    public final SrtHistoryActivity activity;
    public final String status;

    public StatusUpdateRunnable(SrtHistoryActivity activity, String status, int action) {
        this.action = action;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        SrtHistoryActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    TextView statusLabel = activity.tvTaskStatus;
                    // Throws UninitializedPropertyAccessException when the status view was never
                    // set.
                    if (statusLabel != null) {
                        statusLabel.setText(this.status);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                }
            default:
                {
                    // Stopping the poll first keeps a queued tick from calling updateEstimatedTime
                    // after the failure is shown.
                    activity.isPollScheduled = false;
                    activity.mainHandler.removeCallbacksAndMessages(null);
                    View spinner = activity.progressSpinner;
                    // The views are set in order and each is checked just before use, so an unset
                    // view stops the method partway and leaves the earlier changes in place.
                    if (spinner == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressSpinner");
                        throw null;
                    }
                    spinner.setVisibility(View.GONE);
                    TextView statusLabel = activity.tvTaskStatus;
                    if (statusLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                    statusLabel.setText(activity.getString(R.string.task_failed));
                    TextView redStatusLabel = activity.tvTaskStatus;
                    if (redStatusLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                    // -65536 is 0xFFFF0000, the packed ARGB value of Color.RED.
                    redStatusLabel.setTextColor(-65536);
                    View estimatedTimeLabel = activity.tvEstimatedTime;
                    if (estimatedTimeLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEstimatedTime");
                        throw null;
                    }
                    estimatedTimeLabel.setVisibility(View.GONE);
                    View resultView = activity.tvTaskResult;
                    if (resultView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                    resultView.setVisibility(View.VISIBLE);
                    TextView resultLabel = activity.tvTaskResult;
                    if (resultLabel == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                    String message = this.status;
                    // When no message is given, the status and result views both read the
                    // task_failed string.
                    if (message == null) {
                        message = activity.getString(R.string.task_failed);
                    }
                    resultLabel.setText(message);
                    TextView redResultLabel = activity.tvTaskResult;
                    if (redResultLabel != null) {
                        redResultLabel.setTextColor(-65536);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                }
        }
    }
}
