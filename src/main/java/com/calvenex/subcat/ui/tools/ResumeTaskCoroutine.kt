/*
 * Resumes polling a saved task's status. Cancellation ends quietly, and any other failure is
 * reported to the activity as a network error with its message.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.R
import java.util.concurrent.CancellationException

class ResumeTaskCoroutine(private val activity: SrtHistoryActivity, private val saved: SavedTask) {
    suspend fun run() {
        try {
            SrtHistoryActivity.pollTaskStatus(activity, saved.taskId)
        } catch (e: Exception) {
            if (e is CancellationException) return
            activity.onTaskFailed(activity.getString(R.string.network_error) + ": ${e.message}")
        }
    }
}
