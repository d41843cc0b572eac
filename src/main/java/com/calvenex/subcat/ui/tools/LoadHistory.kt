/*
 * Fetches the signed-in user's subtitle history off the main thread, parses the response's data
 * array into records, filters them into the activity's list, and redraws on the main thread.
 * Without a token nothing is fetched. A malformed body yields an empty list, while other failures
 * are swallowed and leave the list as it was.
 */
package com.calvenex.subcat.ui.tools

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.calvenex.subcat.data.model.SubtitleRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SrtHistoryActivity.loadHistory() {
        try {
            val userUuid = userRepository.getUserUuid()
            val token = preferenceManager.getToken()
            if (token.isEmpty()) return
            val result = withContext(Dispatchers.IO) { SrtHistoryActivity.fetchSubtitleList(this@loadHistory, token, userUuid) }
            // A null second element of the query result ends loading without touching records.
            val response = result.second ?: return
            val list: List<SubtitleRecord> = try {
                val gson = Gson()
                val root = gson.fromJson(response, JsonObject::class.java)
                val dataElem = root.get("data")
                if (dataElem == null || dataElem.isJsonNull) {
                    root.keySet()
                    emptyList()
                } else if (dataElem.isJsonArray) {
                    val arr = dataElem.asJsonArray
                    // An empty array skips Gson conversion, and a data field that is an object or
                    // a primitive also gives an empty list.
                    if (arr.size() > 0) gson.fromJson(arr, object : TypeToken<List<SubtitleRecord>>() {}.type)
                    else emptyList()
                } else emptyList()
            } catch (_: Exception) { emptyList() }
            records.clear()
            records.addAll(SrtHistoryActivity.filterDeletedRecords(this, list))
            withContext(Dispatchers.Main) {
                HistoryUiUpdater(this@loadHistory).run()
            }
        } catch (_: Exception) {}
    }
