/*
 * Clears the user's subtitle records on the server by trying two endpoints, a plain path and a
 * private path. Both are first tried with DELETE and then, only if both fail, with POST. At most
 * four requests run, in the order plain DELETE, private DELETE, plain POST, private POST, and the
 * first success ends the function. A non-2xx status or any exception counts as a failure and moves
 * on to the next attempt. The function returns Unit whether or not any attempt succeeded, so
 * callers cannot tell the outcomes apart.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody

/** Deletes the user's subtitle records on the server, trying DELETE first and POST as a fallback */
suspend fun SrtHistoryActivity.deleteSubtitlesInfo(userUuid: String, token: String) = withContext(Dispatchers.IO) {
    val urls = listOf(
        "${AppConfig.API_BASE_URL}api/transcribe_to_srt/delete_subtitles_info?user_uuid=$userUuid",
        "${AppConfig.API_BASE_URL}api/private/transcribe_to_srt/delete_subtitles_info?user_uuid=$userUuid"
    )

    fun sendDelete(url: String): Boolean {
        return try {
            val request = Request.Builder()
                .url(url)
                .delete()
                .addHeader("Authorization", token)
                .addHeader("Device-Type", "Android")
                .build()
            // execute() blocks the thread, which is why the whole body runs on Dispatchers.IO.
            val response = ApiClient.uploadClient.newCall(request).execute()
            // string() reads the whole body and closes it, which releases the connection.
            response.body?.string()
            response.code
            if (response.isSuccessful) {
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background.
                getSharedPreferences("srt_delete_all", Context.MODE_PRIVATE).edit().clear().apply()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    // 1. Try DELETE
    for (url in urls) {
        // return@withContext leaves the whole function, so the POST loop below runs only after
        // both DELETE calls failed.
        if (sendDelete(url)) return@withContext
    }

    // 2. Fallback: try POST
    fun sendPost(url: String): Boolean {
        return try {
            val request = Request.Builder()
                .url(url)
                .post(RequestBody.create(null, ByteArray(0)))
                .addHeader("Authorization", token)
                .addHeader("Device-Type", "Android")
                .build()
            val response = ApiClient.uploadClient.newCall(request).execute()
            response.body?.string()
            response.code
            if (response.isSuccessful) {
                getSharedPreferences("srt_delete_all", Context.MODE_PRIVATE).edit().clear().apply()
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }

    for (url in urls) {
        if (sendPost(url)) return@withContext
    }
}

/** The delete as a launch block: ActionDialogListener starts it as (activity, userUuid, token, null). */
class DeleteSubtitlesInfoTask(
    private val activity: SrtHistoryActivity,
    private val userUuid: String,
    private val token: String,
    @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope is ignored, and the call just forwards to the extension function.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = activity.deleteSubtitlesInfo(userUuid, token)
}
