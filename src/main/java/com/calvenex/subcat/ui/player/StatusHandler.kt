/*
 * Ignores the status value and posts action 8, which resets the subtitle bar status text.
 */
package com.calvenex.subcat.ui.player

import com.calvenex.subcat.util.TaskStatus

internal class StatusHandler(private val activity: PlayerActivity) : (TaskStatus) -> Unit {
    override fun invoke(status: TaskStatus) {
        activity.runOnUiThread(PlayerActionRunnable(activity, 8))
    }
}
