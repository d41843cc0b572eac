/*
 * Records that the user agreed to the privacy terms, replaces the privacy screen with
 * MainActivity, then opens the bundled user guide page in WebViewActivity.
 */
package com.calvenex.subcat.ui.privacy

import android.content.Intent
import com.calvenex.subcat.MainActivity
import com.calvenex.subcat.R
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.ui.web.WebViewActivity

class PrivacyAgreeAction(
    private val activity: PrivacyActivity
) : () -> Unit {

    override fun invoke() {
        PreferenceManager.getInstance().privacyAgreed = true
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
        // The guide is launched after MainActivity, so it opens on top of it and going back leads
        // to the main screen.
        val intent = Intent(activity, WebViewActivity::class.java)
        intent.putExtra("url", "file:///android_asset/user_guide.html")
        intent.putExtra("title", activity.getString(R.string.user_guide))
        activity.startActivity(intent)
    }
}
