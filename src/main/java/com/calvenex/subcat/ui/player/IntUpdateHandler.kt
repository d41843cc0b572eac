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
