/*
 * Sends a verification code to the given phone. On success it opens step two with the phone as the
 * "phone" extra and finishes step one, so Back does not return to it. On failure it shows the
 * error message or a default string.
 */
package com.calvenex.subcat.ui.login

import android.content.Intent
import android.widget.Toast
import com.calvenex.subcat.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SendCodeCoroutine(
    private val activity: LoginStepOneActivity,
    private val phone: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val result = activity.userRepository.sendCode(phone)
        result.onSuccess {
            Toast.makeText(activity, activity.getString(R.string.send_code_success), Toast.LENGTH_SHORT).show()
            val intent = Intent(activity, LoginStepTwoActivity::class.java)
            intent.putExtra("phone", phone)
            activity.startActivity(intent)
            activity.finish()
        }.onFailure { e ->
            Toast.makeText(activity, e.message ?: activity.getString(R.string.send_code_failed), Toast.LENGTH_SHORT).show()
        }
        // The loading flag is cleared after either outcome, so after a failure the user can try
        // again.
        activity.isLoading = false
    }
}
