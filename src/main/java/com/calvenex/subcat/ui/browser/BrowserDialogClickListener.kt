/*
 * Handles DialogInterface clicks for several unrelated screens, choosing a branch by the integer
 * action and casting target and extra to the types that branch expects. If the action, target and
 * extra do not match, the cast throws ClassCastException when the click happens, not when the
 * listener is built. Actions 2 and 5 and the else branch index a list or array by which, so that
 * collection must be in the same order as the dialog's items.
 */
package com.calvenex.subcat.ui.browser

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.widget.CheckBox
import android.widget.Toast
import androidx.core.app.ActivityCompat

import com.calvenex.subcat.R
import com.calvenex.subcat.ui.help.HelpActivity
import com.calvenex.subcat.ui.login.LoginStepOneActivity
import com.calvenex.subcat.ui.settings.SettingsActivity
import com.calvenex.subcat.util.AppStore

// Shared dialog click listener; [action] selects which dialog's click is handled.
class BrowserDialogClickListener(
    val target: Any?,
    val action: Int,
    val extra: Any?
) : DialogInterface.OnClickListener {
    /**
     * Fixes action 2, so clicking item which opens urls[which] in the fragment's player.
     */
    constructor(urls: List<String>, fragment: BrowserFragment) : this(fragment, 2, urls)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                val fragment = target as BrowserFragment
                val bookmark = extra as Bookmark
                val bookmarks = fragment.getBookmarks().toMutableList()
                // Removes every bookmark with the same url, so duplicates by url all go. The list
                // is saved and then re-rendered, so the screen reflects what was stored.
                bookmarks.removeAll(BookmarkUrlMatcher(bookmark))
                fragment.saveBookmarks(bookmarks)
                fragment.renderBookmarks()
            }
            1 -> {
                val fragment = target as BrowserFragment
                val ctx = extra as Context
                // Item 1 selects desktop mode, and any other index, such as 0, selects mobile.
                fragment.desktopMode = (which == 1)
                ctx.getSharedPreferences("browser_settings", Context.MODE_PRIVATE)
                    .edit().putBoolean("desktop_mode", fragment.desktopMode).apply()
                // Loading stops before the user agent changes. The page is reloaded below only if
                // the web view is showing, and the reload uses the new agent.
                fragment.webView.stopLoading()
                fragment.webView.settings.userAgentString = fragment.getUserAgent()
                val modeText = fragment.getString(
                    if (fragment.desktopMode) R.string.browser_mode_desktop
                    else R.string.browser_mode_mobile
                )
                Toast.makeText(ctx, fragment.requireContext().getString(
                    R.string.browser_mode_switched, modeText), Toast.LENGTH_SHORT).show()
                // webVisible is set to true by the bookmark click in BrowserViewClickListener, so
                // this reload only runs once a page has been opened that way or by other code that
                // sets the flag.
                if (fragment.webVisible) {
                    fragment.webView.url?.let { fragment.webView.loadUrl(it) }
                }
            }
            2 -> {
                val urls = extra as List<*>
                val fragment = target as BrowserFragment
                fragment.openPlayer(urls[which] as String)
            }
            3 -> {
                val pref = target as SharedPreferences
                val activity = extra as HelpActivity
                // Clears every key in the given preferences, not only one entry.
                pref.edit().clear().apply()
                Toast.makeText(activity, "已重置好评弹窗数据", Toast.LENGTH_SHORT).show()
            }
            4 -> {
                val activity = target as LoginStepOneActivity
                val phone = extra as String
                // Asserts that dialog is non-null, then dismisses it before ticking the agreement
                // box and submitting the phone.
                dialog!!.dismiss()
                ActivityCompat.requireViewById<CheckBox>(activity, R.id.cbAgree).isChecked = true
                activity.submitPhone(phone)
            }
            5 -> {
                val activity = target as SettingsActivity
                val displayToPref = extra as IntArray
                // displayToPref maps the item index to the stored subtitle position; for example,
                // which 0 stores displayToPref[0].
                activity.prefs().setSubtitlePosition(displayToPref[which])
                dialog!!.dismiss()
            }
            6 -> {
                val activity = target as SettingsActivity
                val result = extra as String
                val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("Network Diagnostic", result))
                Toast.makeText(activity, activity.getString(R.string.copied), Toast.LENGTH_SHORT).show()
            }
            7 -> {
                val activity = target as Activity
                val onAgreed = extra as () -> Any?
                activity.getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE).edit()
                    .putBoolean("privacy_agreed", true)
                    .putInt("privacy_version", 1)
                    .apply()
                // The callback runs after the agreement flag and privacy version 1 are recorded,
                // so it sees them when it reads the preferences.
                onAgreed.invoke()
            }

            else -> {
                val activity = target as Activity
                val stores = extra as List<*>
                // Every action outside 0 to 7 ends up here, and stores[which] picks the store at
                // the clicked position.
                com.calvenex.subcat.util.RatingPrompt.openStore(activity, stores[which] as AppStore)
            }
        }
    }
}
