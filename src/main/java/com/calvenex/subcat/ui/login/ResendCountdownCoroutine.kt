/*
 * Requests a new verification code for the phone held by the step-two login activity. On success
 * it disables the resend button and restarts the countdown; on failure it shows the error message,
 * or a default string when the message is null.
 */
package com.calvenex.subcat.ui.login

import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.calvenex.subcat.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class ResendCountdownCoroutine(
    private val activity: LoginStepTwoActivity,
    private val tvCountdown: TextView,
    private val btnResend: Button,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        activity.userRepository.sendCode(activity.phone).onSuccess {
            Toast.makeText(activity, activity.getString(R.string.send_code_success), Toast.LENGTH_SHORT).show()
            // The button stays disabled until the countdown re-enables it.
            btnResend.isEnabled = false
            // Any stored timer is cancelled before a new one is started and stored, so the old
            // countdown does not keep updating the same views.
            activity.countdownTimer?.cancel()
            activity.countdownTimer = ResendCountdownTimer(tvCountdown, btnResend).start()
        }.onFailure { e ->
            Toast.makeText(activity, e.message ?: activity.getString(R.string.send_code_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
