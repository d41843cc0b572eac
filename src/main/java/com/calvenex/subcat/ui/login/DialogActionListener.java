/*
 * Handles dialog button presses in one of two ways chosen by mode. Mode 0 only dismisses the
 * dialog; ActionClickListener uses it as the cancel button of the agreement prompt. Any other mode
 * stops a running encoding: it flags EncodingProgressState as cancelled, cancels the recorded
 * FFmpeg session and coroutine job, and clears the stored job.
 */
package com.calvenex.subcat.ui.login;

import android.content.DialogInterface;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.calvenex.subcat.ui.tools.EncodingProgressState;

import kotlinx.coroutines.Job;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogActionListener(final int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(
        final DialogInterface dialog,
        final int which
    ) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                break;
            }
            // ExportHistory 取消编码
            default: {
                EncodingProgressState.INSTANCE.setCancelled(true);
                EncodingProgressState.INSTANCE.reset();
                long sessionId = EncodingProgressState.INSTANCE.getSessionId();
                // FFmpegKit.cancel is called only for a non-negative session id; a negative id
                // skips it, and the job is still cancelled.
                if (sessionId >= 0) {
                    FFmpegKit.cancel(sessionId);
                }
                Job currentJob = EncodingProgressState.INSTANCE.getJob();
                if (currentJob != null) {
                    currentJob.cancel(null);
                }
                // The job is cleared even when it was already null, so a later press finds no job
                // to cancel.
                EncodingProgressState.INSTANCE.setJob(null);
                break;
            }
        }
    }

}
