/*
 * Looks up a playable address for a video link through the API. If the response carries a play or
 * video address, it counts the play in shared preferences and opens the player screen with both
 * addresses and the user's language codes. Any other outcome, or any exception other than
 * cancellation, ends in HomeFragment's parse-failed dialog. The object is itself the coroutine
 * body, and invoke simply delegates to run.
 */
package com.calvenex.subcat.ui.home

import android.content.Context
import android.content.Intent
import com.calvenex.subcat.data.api.ApiClient
import com.calvenex.subcat.ui.player.PlayerActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope

/** Launched as a coroutine block: `launch(PlayVideoCoroutine(url, fragment, null))`. */
class PlayVideoCoroutine(
    private val url: String,
    private val fragment: HomeFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        try {
            val response = ApiClient.apiService.getVideoUrl(url)
            // Both a successful HTTP status and a non-null data body are required; a successful
            // status with null data falls through to the dialog.
            if (response.isSuccessful && response.body()?.data != null) {
                val data = response.body()!!.data
                // One non-empty address is enough: for example, an empty playUrl with a set
                // videoUrl still opens the player.
                if (!data?.playUrl.isNullOrEmpty() || !data?.videoUrl.isNullOrEmpty()) {
                    val prefs = fragment.requireContext().getSharedPreferences("rating_prefs", Context.MODE_PRIVATE)
                    // The counter defaults to 0 when absent, so the first play stores 1.
                    val count = prefs.getInt("play_count", 0) + 1
                    prefs.edit().putInt("play_count", count).apply()

                    val intent = Intent(fragment.requireContext(), PlayerActivity::class.java).apply {
                        // A missing address is sent as an empty string, so the player always
                        // receives both extras.
                        putExtra("video_url", data?.videoUrl ?: "")
                        putExtra("play_url", data?.playUrl ?: "")
                        putExtra("type", "url")
                        putExtra("source_language", fragment.preferenceManager.sourceLanguageCode)
                        putExtra("target_language", fragment.preferenceManager.targetLanguageCode)
                    }
                    fragment.startActivity(intent)
                    // Returning here skips the failure dialog below.
                    return
                }
            }
            HomeFragment.showParseFailedDialog(fragment)
        } catch (e: CancellationException) {
            // Leaving the screen cancels the request; nothing is shown on the closing fragment.
            throw e
        } catch (e: Exception) {
            // Any other exception, such as requireContext on a detached fragment, ends in the same
            // dialog as an unusable response.
            HomeFragment.showParseFailedDialog(fragment)
        }
    }
}
