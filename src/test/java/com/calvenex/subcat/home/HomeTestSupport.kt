package com.calvenex.subcat.home

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.calvenex.subcat.MainActivity
import com.calvenex.subcat.R
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.model.UserInfo
import com.google.gson.Gson
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A fresh preference store per test, with the given login state and local user info. */
fun signIn(login: Boolean, vip: Int = 0, balance: Int = 0) {
    PreferenceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    PreferenceManager.getInstance().apply {
        isLogin = login
        isPrivacyAgreed = true
        userInfoJson = Gson().toJson(UserInfo(vip = vip, balance = balance))
    }
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper until [done] holds, as the device would while a background call finishes. */
fun waitUntil(done: () -> Boolean) {
    repeat(400) {
        idle()
        if (done()) return
        Thread.sleep(20)
    }
    fail("timed out")
}

/** MainActivity with [page] of its ViewPager2 shown, and that page's fragment. */
fun startMain(page: Int): Pair<MainActivity, Fragment> {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    activity.viewPager.setCurrentItem(page, false)
    idle()
    return activity to activity.supportFragmentManager.findFragmentByTag("f$page")!!
}

fun lastAlert() = ShadowDialog.getLatestDialog() as AlertDialog
fun AlertDialog.title() = findViewById<TextView>(R.id.alertTitle)!!.text.toString()
fun AlertDialog.items() = (0 until listView.adapter.count).map { listView.adapter.getItem(it).toString() }
fun AlertDialog.clickItem(i: Int) { listView.performItemClick(null, i, 0); idle() }
