/*
 * Refreshes user info and the UI, then decides whether to call RatingPrompt.show for a logged-in VIP user
 * while the fragment is still attached.
 */
package com.calvenex.subcat.ui.user

import com.calvenex.subcat.util.RatingPrompt
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Launched from UserFragment.onResume as a coroutine block. */
class FetchUserAndRatingCoroutine(
    private val fragment: UserFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.fetchUserAndRating()
}

internal suspend fun UserFragment.fetchUserAndRating() {
        // 在协程中获取最新用户信息和评分状态（不阻塞 UI）
        userRepository.fetchUserInfo()
        updateUi()

        // The isAdded check guards requireContext and requireActivity, which throw once the
        // fragment is detached.
        if (isAdded) {
            val userInfo = userRepository.getLocalUserInfo()
            val shouldAskRating = preferenceManager.isLogin() && userInfo != null && userInfo.vip == 1
            if (shouldAskRating) {
                val ratingPrefs = requireContext().getSharedPreferences("rating_prefs", android.content.Context.MODE_PRIVATE)
                val neverAsk = ratingPrefs.getBoolean("never_ask", false)
                val playCount = ratingPrefs.getInt("play_count", 0)
                if (!neverAsk && playCount >= 30) {
                    val lastAsk = ratingPrefs.getLong("last_ask_time", 0)
                    val now = System.currentTimeMillis()
                    // The call needs no never_ask flag and at least 30 plays, plus a last_ask_time
                    // of 0 or one at least 30 days old (2,592,000,000 ms).
                    if (lastAsk <= 0 || now - lastAsk >= 30L * 24 * 3600 * 1000) {
                        RatingPrompt.show(requireActivity())
                    }
                }
            }
        }
    }
