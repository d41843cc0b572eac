/*
 * Refreshes the history adapter, shows the empty-state view only when no records exist, and
 * returns Log.w's result after logging the record count.
 */
package com.calvenex.subcat.ui.tools

import android.util.Log
import android.view.View

private fun showLoadedHistory(activity: SrtHistoryActivity): Int {
    // Refresh the displayed records
    activity.adapter.notifyDataSetChanged()
    activity.tvEmpty.visibility = if (activity.records.isEmpty()) View.VISIBLE else View.GONE
    return Log.w("SrtHistoryActivity", "loadHistory done: ${activity.records.size} records displayed")
}
