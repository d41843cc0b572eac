/*
 * Deletes the account through the activity's user repository and reports the outcome. On success
 * it shows a toast and closes the settings screen. On failure it shows a toast and leaves the
 * screen open.
 */
package com.calvenex.subcat.ui.settings

import android.widget.Toast
import com.calvenex.subcat.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The launch block that ActionDialogListener 3 hands to the activity's lifecycleScope.
 */
class DeleteAccountCoroutine(
    private val activity: SettingsActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, so deleteAccount runs in the context of whichever coroutine
     * invokes this block.
     */
    override suspend fun invoke(scope: CoroutineScope) = activity.deleteAccount()
}

suspend fun SettingsActivity.deleteAccount() {
    val result = userRepository.value.deleteAccount()
    result.onSuccess {
        Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
        finish()
    }.onFailure {
        Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
    }
}
