/*
 * On a resolved source, posts PlayerDelayedTask code 4 with the type to the UI thread.
 */
package com.calvenex.subcat.ui.player

internal class SourceResolvedHandler(
    private val activity: PlayerActivity,
    private val type: String
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread(PlayerDelayedTask(activity, type, 4))
    }
}
