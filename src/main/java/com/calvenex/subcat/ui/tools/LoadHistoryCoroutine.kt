/*
 * Loads the user's subtitle history. It fetches JSON on the IO dispatcher, parses its "data" array
 * into SubtitleRecord objects, and drops records the activity reports as deleted. It then replaces
 * the activity's records and refreshes the UI on Main.
 */
package com.calvenex.subcat.ui.tools

import com.google.gson.reflect.TypeToken
import com.calvenex.subcat.data.model.SubtitleRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadHistoryCoroutine(private val activity: SrtHistoryActivity) {
    suspend fun run() {
        // Any exception in these steps is swallowed, and records and UI stay as they were.
        try {
            val uuid = activity.userRepositoryLazy.value.userUuid
            val token = activity.preferenceManager.token
            // With no token the load is skipped and no request is made.
            if (token.isEmpty()) return

            val jsonString = withContext(Dispatchers.IO) {
                FetchHistoryRequest(activity, token, uuid).run()
            }.second ?: return

            val gson = com.google.gson.Gson()
            val dataList: List<SubtitleRecord> = try {
                val jsonObj = gson.fromJson(jsonString, com.google.gson.JsonObject::class.java)
                val dataElement = jsonObj.get("data")
                // A missing, null, non-array or empty "data" field, or any parse error, gives an
                // empty list. The records are then cleared and the empty state shown.
                if (dataElement != null && !dataElement.isJsonNull && dataElement.isJsonArray &&
                    dataElement.asJsonArray.size() > 0) {
                    gson.fromJson(dataElement.asJsonArray, object : TypeToken<List<SubtitleRecord>>() {}.type)
                } else emptyList()
            } catch (_: Exception) {
                emptyList()
            }
            // Records are rebuilt before the UI update, so the adapter and buttons see the new
            // list.
            activity.records.clear()
            activity.records.addAll(SrtHistoryActivity.filterDeletedRecords(activity, dataList))
            withContext(Dispatchers.Main) {
                HistoryUiUpdater(activity).run()
            }
        } catch (_: Exception) {
        }
    }
}
