package com.calvenex.subcat.ui.tools

class ExportHistoryCollector(
    private val activity: ExportHistoryActivity,
) {
    /**
     * Suspends while collecting exportState, handing each value to a TaskStateCollector for the
     * activity.
     */
    suspend fun collect() {
        EncodingProgressState.exportState.collect(TaskStateCollector(activity))
    }
}
