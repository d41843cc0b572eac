package com.calvenex.subcat.ui.tools;

import android.view.View;
import android.widget.TextView;

import com.calvenex.subcat.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Action 0 shows the given status text. Any other action switches the screen to the failed state.
 */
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
                    // Throws if the status view was never bound, so this must run after the views
                    // are found.
                    TextView textView = activity.tvTaskStatus;
                    if (textView != null) {
                        textView.setText(this.status);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                }
            default:
                {
                    // Stop polling first: clearing the flag and every pending handler message
                    // keeps a queued poll from overwriting the failure text.
                    activity.isPollScheduled = false;
                    activity.mainHandler.removeCallbacksAndMessages(null);
                    View view2 = activity.progressSpinner;
                    if (view2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("progressSpinner");
                        throw null;
                    }
                    view2.setVisibility(View.GONE);
                    TextView textView2 = activity.tvTaskStatus;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                    textView2.setText(activity.getString(R.string.task_failed));
                    TextView textView3 = activity.tvTaskStatus;
                    if (textView3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskStatus");
                        throw null;
                    }
                    // -65536 is 0xFFFF0000, opaque red.
                    textView3.setTextColor(-65536);
                    View view3 = activity.tvEstimatedTime;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvEstimatedTime");
                        throw null;
                    }
                    view3.setVisibility(View.GONE);
                    View view4 = activity.tvTaskResult;
                    if (view4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                    // The result view is shown only on failure; the success path hides it.
                    view4.setVisibility(View.VISIBLE);
                    TextView textView4 = activity.tvTaskResult;
                    if (textView4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                    // A null status falls back to the generic failure text.
                    String message = this.status;
                    if (message == null) {
                        message = activity.getString(R.string.task_failed);
                    }
                    textView4.setText(message);
                    TextView textView5 = activity.tvTaskResult;
                    if (textView5 != null) {
                        textView5.setTextColor(-65536);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("tvTaskResult");
                        throw null;
                    }
                }
        }
    }
}
