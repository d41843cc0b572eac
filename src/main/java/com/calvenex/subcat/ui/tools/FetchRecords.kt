/*
 * Delegates unchanged to SrtHistoryActivity.fetchSubtitleList and returns its nullable pair.
 */
package com.calvenex.subcat.ui.tools

private fun fetchRecords(activity: SrtHistoryActivity, token: String, uuid: String): Pair<Int, String?>? {
    return SrtHistoryActivity.fetchSubtitleList(activity, token, uuid)
}
