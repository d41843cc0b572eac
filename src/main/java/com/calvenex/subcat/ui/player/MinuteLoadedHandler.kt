/*
 * Turns a loaded-minute notification into a UI update: the handler converts the Number and posts
 * MinuteLoadedRunnable, which records the minute and refreshes progress.
 */
package com.calvenex.subcat.ui.player

internal class MinuteLoadedHandler(private val activity: PlayerActivity) : (Number) -> Unit {
    override fun invoke(minute: Number) {
        activity.runOnUiThread(
            MinuteLoadedRunnable(
                minute.toInt(),
                3,
                activity
            )
        )
    }
}

/** Marks the minute whose subtitles arrived (kind 3) on the per-minute subtitle bar. */
internal class MinuteLoadedRunnable(private val minute: Int, private val kind: Int, private val activity: PlayerActivity) : Runnable {
    override fun run() {
        activity.subtitleMinutes.add(minute)
        activity.updateSubtitleProgress()
    }
}
