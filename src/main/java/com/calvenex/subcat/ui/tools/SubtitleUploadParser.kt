/*
 * Runs a prepared upload request on the IO dispatcher and turns the JSON reply into SrtObjectKeys.
 * A non-success status, a null body, or a "data" field that is absent, not an array, or empty all
 * give null. Only the first array element is read.
 */
package com.calvenex.subcat.ui.tools

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/** Executes the upload request and reads the object keys of the first entry in "data" */
suspend fun parseSubtitleUpload(request: Request): SrtObjectKeys? = withContext(Dispatchers.IO) {
    val response = ApiClient.uploadClient.newCall(request).execute()
    if (!response.isSuccessful) { response.close(); return@withContext null }
    // string() consumes and closes the body.
    val body = response.body?.string() ?: return@withContext null
    val root = Gson().fromJson(body, JsonObject::class.java)
    val data = root["data"]
    if (data != null && data.isJsonArray && data.asJsonArray.size() > 0) {
        val result = data.asJsonArray[0].asJsonObject
        // A missing key becomes "", so callers see an empty key rather than null for an absent
        // variant.
        SrtObjectKeys(
            result["original_object_key"]?.asString ?: "",
            result["translated_object_key"]?.asString ?: "",
            result["bilingual_object_key"]?.asString ?: ""
        )
    } else null
}
