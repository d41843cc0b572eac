package com.calvenex.subcat.ui.tools

private fun fetchRecordCoroutine(activity: SrtHistoryActivity, token: String, uuid: String): SubtitleList? {
    // No dispatcher switch here, so it runs on the caller's thread.
    return activity.fetchSubtitleList(token, uuid)
}
