package com.calvenex.subcat.ui.settings

import android.widget.Toast
import com.calvenex.subcat.R

suspend fun SettingsActivity.deleteAccount() {
    val result = userRepository.deleteAccount()
    result.onSuccess {
        Toast.makeText(this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show()
        // The screen closes only on success. On failure the user stays here.
        finish()
    }.onFailure {
        Toast.makeText(this, getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
    }
}
