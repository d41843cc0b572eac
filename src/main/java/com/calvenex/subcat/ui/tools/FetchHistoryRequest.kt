/*
 * Defers a subtitle-history fetch, binding activity, token and uuid for a later run.
 */
package com.calvenex.subcat.ui.tools

class FetchHistoryRequest(
    private val activity: SrtHistoryActivity,
    private val token: String,
    private val uuid: String
) {
    suspend fun run() = SrtHistoryActivity.fetchSubtitleList(
        activity, token, uuid
    )
}
