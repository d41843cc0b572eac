/*
 * Posts each error message to the UI thread inside a PlayerDelayedTask.
 */
package com.calvenex.subcat.ui.player

internal class ErrorHandler(private val activity: PlayerActivity) : (String) -> Unit {
    override fun invoke(error: String) {
        activity.runOnUiThread(PlayerDelayedTask(error, activity, 3))
    }
}
