package com.calvenex.subcat.ui.player

internal class IntUpdateHandler(private val activity: PlayerActivity) : (Number) -> Unit {
    /**
     * Truncates toward zero, so 2.9 becomes 2, then posts with code 3.
     */
    override fun invoke(value: Number) {
        activity.runOnUiThread(
            IntUpdateRunnable(
                value.toInt(),
                3,
                activity
            )
        )
    }
}

/** Marks the minute whose subtitles arrived (kind 3) on the per-minute subtitle bar. */
internal class IntUpdateRunnable(private val minute: Int, private val kind: Int, private val activity: PlayerActivity) : Runnable {
    override fun run() {
        activity.subtitleMinutes.add(minute)
        activity.updateSubtitleProgress()
    }
}
