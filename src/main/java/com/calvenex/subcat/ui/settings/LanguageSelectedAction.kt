/*
 * Saves the chosen language code and restarts the app from MainActivity in a fresh task.
 */
package com.calvenex.subcat.ui.settings

import android.content.Intent
import com.calvenex.subcat.MainActivity

class LanguageSelectedAction(
    private val activity: AppLanguageActivity
) : (LanguageItem) -> Unit {

    override fun invoke(selected: LanguageItem) {
        activity.preferenceManager.value.appLanguage = selected.code
        val intent = Intent(activity, MainActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so no
            // screen from before the change stays on the back stack.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(intent)
        activity.finish()
    }
}
