/*
 * Switches SrtHistoryActivity's task views between the encoding-in-progress display and the
 * finished-successfully display, choosing the branch by the action code given at construction.
 * Action 0 shows the estimated-time view and starts a self-rescheduling poll that calls
 * updateEstimatedTime once per second. Any other code clears isPollScheduled and every pending
 * mainHandler callback, which ends that poll, and then shows the success state. The poll reads
 * isPollScheduled on each tick, so code that clears the flag stops the loop at its next run.
 */
package com.calvenex.subcat.ui.tools;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import kotlin.jvm.internal.Intrinsics;

public final class EncodingProgressRunnable implements Runnable {
    /**
     * 0 selects the in-progress branch; every other value selects the success branch.
     */
    public final int action;
    public final SrtHistoryActivity activity;

    public EncodingProgressRunnable(SrtHistoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        SrtHistoryActivity activity = this.activity;
        switch (action) {
            case 0: {
                View estimatedTimeView = activity.tvEstimatedTime;
                // A null view means the activity never assigned that field; the else branch throws
                // UninitializedPropertyAccessException naming the property.
                if (estimatedTimeView != null) {
                    estimatedTimeView.setVisibility(View.VISIBLE);
                    // Refreshes once at once so the estimate is current before the first poll
                    // tick.
                    activity.updateEstimatedTime();
                    // Stops a second loop from starting when action 0 runs again while a poll is
                    // already scheduled.
                    if (!activity.isPollScheduled) {
                        activity.isPollScheduled = true;
                        activity.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on every tick, so clearing the flag ends the loop even
                                // if this runnable is already queued.
                                if (!activity.isPollScheduled) return;
                                activity.updateEstimatedTime();
                                // Re-posts this same anonymous runnable, which gives a one-second
                                // loop that runs until the flag is cleared or the handler's
                                // callbacks are removed.
                                activity.mainHandler.postDelayed(this, 1000);
                            }
                        });
                    }
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("tvEstimatedTime");
                    throw null;
                }
            }
            default: {
                // Clears the flag and then removes every pending post on mainHandler, not only the
                // poll, so no queued tick can call updateEstimatedTime after success is shown.
                activity.isPollScheduled = false;
                activity.mainHandler.removeCallbacksAndMessages(null);
                View spinner = activity.progressSpinner;
                // Each view is checked in turn, so the first unset one throws and leaves the views
                // changed before it as they are.
                if (spinner != null) {
                    spinner.setVisibility(View.GONE);
                    TextView statusView = activity.tvTaskStatus;
                    if (statusView != null) {
                        statusView.setText(activity.getString(R.string.task_success));
                        TextView statusColorView = activity.tvTaskStatus;
                        if (statusColorView != null) {
                            statusColorView.setTextColor(Color.parseColor("#FF4CAF50"));
                            View estimatedTimeView = activity.tvEstimatedTime;
                            if (estimatedTimeView != null) {
                                estimatedTimeView.setVisibility(View.GONE);
                                // The result view is hidden on success, while the failure path in
                                // StatusUpdateRunnable shows it with the error message.
                                View resultView = activity.tvTaskResult;
                                if (resultView != null) {
                                    resultView.setVisibility(View.GONE);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("tvEstimatedTime");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("progressSpinner");
                    throw null;
                }
            }
        }
    }
}
