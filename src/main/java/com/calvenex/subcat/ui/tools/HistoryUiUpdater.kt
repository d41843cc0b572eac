/*
 * Refreshes the history list and shows or hides the empty-state label and task download buttons
 * according to whether the activity's records are empty.
 */
package com.calvenex.subcat.ui.tools

class HistoryUiUpdater(private val activity: SrtHistoryActivity) {
    suspend fun run() {
        activity.adapter.notifyDataSetChanged()
        activity.tvEmpty.visibility = if (activity.records.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        if (activity.records.isEmpty()) activity.taskDownloadButtons.visibility = android.view.View.GONE
        if (activity.records.isNotEmpty()) {
            // Only the first record drives the three task buttons, which pass action codes 3, 4
            // and 5 to handleItemAction. Each run replaces the listeners, so they always point at
            // the current first record.
            val record = activity.records[0]
            val title = record.title.ifEmpty { "subtitle" }
            activity.taskDownloadButtons.visibility = android.view.View.VISIBLE
            activity.btnTaskOriginal.setOnClickListener {
                activity.handleItemAction(record, title, 3)
            }
            activity.btnTaskTranslated.setOnClickListener {
                activity.handleItemAction(record, title, 4)
            }
            activity.btnTaskBilingual.setOnClickListener {
                activity.handleItemAction(record, title, 5)
            }
        }
    }
}
