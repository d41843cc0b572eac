package com.calvenex.subcat.ui.player

import app.tasks.TaskRunnable

internal class SubtitleListHandler(
    private val activity: PlayerActivity,
) : (List<SubCat>) -> Unit {
    override fun invoke(subtitles: List<SubCat>) {
        // The list is handed over on the UI thread via TaskRunnable code 20.
        activity.runOnUiThread(TaskRunnable(activity, 20, subtitles))
    }
}
