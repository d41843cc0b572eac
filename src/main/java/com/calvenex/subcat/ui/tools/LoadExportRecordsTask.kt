/*
 * Reloads the export history list. Records are fetched on the calling context, then the activity's
 * list, adapter and empty-state label are updated together on the main thread.
 */
package com.calvenex.subcat.ui.tools

import android.view.View
import com.calvenex.subcat.data.local.ExportHistoryManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadExportRecordsTask(private val activity: ExportHistoryActivity) {
    suspend fun load() {
        val items = ExportHistoryManager.getAll()
        withContext(Dispatchers.Main) {
            activity.items.clear()
            activity.items.addAll(items)
            activity.adapter?.notifyDataSetChanged()
            activity.tvEmpty.visibility = if (activity.items.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
