/*
 * Forwards each received subtitle list to the UI thread, wrapped in a TaskRunnable with the
 * activity.
 */
package com.calvenex.subcat.ui.player

import app.tasks.TaskRunnable
import com.calvenex.subcat.data.model.Subtitle

internal class CuesUpdatedHandler(
    private val activity: PlayerActivity,
) : (List<Subtitle>) -> Unit {
    override fun invoke(subtitles: List<Subtitle>) {
        activity.runOnUiThread(TaskRunnable(activity, 20, subtitles))
    }
}
