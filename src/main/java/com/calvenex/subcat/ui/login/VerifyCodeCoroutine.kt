/*
 * Checks the entered code against the phone held by the step-two activity. On success it fetches
 * user info, then opens MainActivity and closes the login screen. On failure it shows the error
 * message or a default string.
 */
package com.calvenex.subcat.ui.login

import android.content.Intent
import android.widget.Toast
import com.calvenex.subcat.MainActivity
import com.calvenex.subcat.R
import kotlinx.coroutines.CoroutineScope

class VerifyCodeCoroutine(
    private val activity: LoginStepTwoActivity,
    private val code: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = activity.userRepository.verifyCode(activity.phone, code)
        result.onSuccess {
            // The result of the user info fetch is not checked; login proceeds either way
            activity.userRepository.fetchUserInfo()
            Toast.makeText(activity, activity.getString(R.string.login_success), Toast.LENGTH_SHORT).show()
            val intent = Intent(activity, MainActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and removes the
            // activities above it, instead of stacking a new copy.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            activity.startActivity(intent)
            // Finishing closes step two, so it is not left behind the main screen.
            activity.finish()
        }.onFailure { e ->
            Toast.makeText(activity, e.message ?: activity.getString(R.string.login_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
