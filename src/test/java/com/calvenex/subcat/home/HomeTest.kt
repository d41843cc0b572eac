/*
 * Robolectric tests drive the home tab of MainActivity through its tiles and the bottom sheet they
 * open, checking which activity each tap starts and with which extras. Each test first resets the
 * preference store with signIn and then builds MainActivity with page 0 shown, so every helper
 * that reads home or activity depends on that setup having run. Taps are followed by draining the
 * main looper. Cases that need the backend start StandInServer and poll with waitUntil, because
 * the link is resolved off the main thread and its result arrives later. NameProvider serves
 * display names and files for the file-pick case, and the player tests reuse it.
 */
package com.calvenex.subcat.home

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.calvenex.subcat.R
import com.calvenex.subcat.ui.help.HelpActivity
import com.calvenex.subcat.ui.home.HomeFragment
import com.calvenex.subcat.ui.login.LoginStepOneActivity
import com.calvenex.subcat.ui.player.PlayerActivity
import com.calvenex.subcat.ui.purchase.PurchaseActivity
import com.calvenex.subcat.ui.settings.SourceLanguageActivity
import com.calvenex.subcat.ui.web.WebViewActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Both fields are set by open, or directly by tests that build MainActivity themselves;
     * because they are lateinit, reading them before that throws.
     */
    private lateinit var activity: Activity
    private lateinit var home: HomeFragment

    /**
     * Resets the login state before building the activity, so the fragment sees the new login and
     * user info when it is created. Page 0 is the home tab, and the cast throws if another
     * fragment sits there.
     */
    private fun open(login: Boolean, vip: Int = 0, balance: Int = 0) {
        signIn(login, vip, balance)
        val (a, f) = startMain(0)
        activity = a
        home = f as HomeFragment
    }

    /**
     * Clicks a view in the fragment's own layout, then drains the main looper so that work posted
     * by the click has run before the test asserts.
     */
    private fun tap(id: Int) { home.requireView().findViewById<View>(id)!!.performClick(); idle() }
    /**
     * Pops the next Intent the activity started and returns null once none remain, so each call
     * consumes exactly one start.
     */
    private fun next() = shadowOf(activity).nextStartedActivity
    /**
     * Assumes the most recent dialog is the bottom sheet; if any other dialog is shown after it,
     * the cast throws.
     */
    private fun sheet() = ShadowDialog.getLatestDialog() as BottomSheetDialog
    private fun <T : View> sheetView(id: Int) = sheet().findViewById<T>(id)!!

    @Test
    fun tilesOpenTheirScreensBehindTheLoginGate() {
        // When logged out, the three tiles that need an account all lead to the login screen
        // instead of their own targets. Because next consumes intents in order, the loop also
        // shows that each tap starts a single activity.
        open(login = false)
        for (tile in listOf(R.id.tilePlayUrl, R.id.tileFileVideo, R.id.tileSubscription)) {
            tap(tile)
            assertEquals(LoginStepOneActivity::class.java.name, next().component!!.className)
        }
        // Help and online support stay reachable without an account.
        tap(R.id.tileHelp)
        assertEquals(HelpActivity::class.java.name, next().component!!.className)
        tap(R.id.tileOnlineSupport)
        next().let {
            assertEquals(WebViewActivity::class.java.name, it.component!!.className)
            // The support page reaches WebViewActivity through the url extra.
            assertEquals("https://help.example/as/33", it.getStringExtra("url"))
        }
        // Calling open again rebuilds the preference store and creates a new activity, so the
        // logged-in case starts with an empty queue of started intents.
        open(login = true)
        tap(R.id.tileSubscription)
        assertEquals(PurchaseActivity::class.java.name, next().component!!.className)
    }

    @Test
    fun pointsRowOnlyForLoggedInNonVip() {
        // With a balance of 9 the row and the need-credits hint both show; at 10 (below) the hint
        // hides, so the cut-off lies between the two.
        open(login = true, balance = 9)
        val row = home.requireView().findViewById<View>(R.id.pointsContainer)!!
        assertEquals(View.VISIBLE, row.visibility)
        assertEquals("9", home.requireView().findViewById<TextView>(R.id.tvPointsValue)!!.text.toString())
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.tvNeedCredits)!!.visibility)
        // A balance changed elsewhere shows when the tab resumes.
        signIn(login = true, balance = 10)
        // onResume is called directly rather than through the lifecycle, which ties the refresh to
        // that callback alone.
        home.onResume()
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.tvNeedCredits)!!.visibility)
        // A VIP user (vip = 1) hides the whole points row even while logged in.
        signIn(login = true, vip = 1)
        home.onResume()
        assertEquals(View.GONE, row.visibility)
        // Logging out hides the row as well.
        signIn(login = false)
        home.onResume()
        assertEquals(View.GONE, row.visibility)
    }

    @Test
    fun playByUrlResolvesThroughTheBackendAndOpensThePlayer() {
        // StandInServer must be running before the sheet resolves a link; its base URL is read
        // below from the subcat.server system property.
        StandInServer.ensureStarted()
        open(login = true)
        tap(R.id.tilePlayUrl)
        // In URL mode the sheet's action button carries the play-link label.
        assertEquals(home.getString(R.string.play_link_video), sheetView<TextView>(R.id.btnAction).text.toString())
        val url = System.getProperty("subcat.server") + "/media/clip.m3u8"
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is padded with spaces. Paste copies it into the field verbatim, yet the player
        // extras below carry the trimmed URL, so trimming happens when the link is submitted.
        clipboard.setPrimaryClip(ClipData.newPlainText("url", " $url "))
        sheetView<View>(R.id.btnPaste).performClick()
        assertEquals(" $url ", sheetView<EditText>(R.id.etVideoUrl).text.toString())
        sheetView<View>(R.id.btnAction).performClick()
        // Submitting closes the sheet at once, before the backend has answered.
        assertFalse(sheet().isShowing)
        var intent: Intent? = null
        // Polls because the resolve runs in the background. The also block keeps the Intent, since
        // each call to next consumes it.
        waitUntil { next()?.also { intent = it } != null }
        assertEquals(PlayerActivity::class.java.name, intent!!.component!!.className)
        // play_url and video_url both carry the trimmed link, and type url marks where it came
        // from.
        assertEquals(url, intent!!.getStringExtra("play_url"))
        assertEquals(url, intent!!.getStringExtra("video_url"))
        assertEquals("url", intent!!.getStringExtra("type"))
        // A successful start increments play_count in rating_prefs. Robolectric begins each test
        // with empty preferences, so one play leaves 1.
        assertEquals(1, activity.getSharedPreferences("rating_prefs", 0).getInt("play_count", 0))
    }

    @Test
    fun failedParseOffersTheBrowser() {
        StandInServer.ensureStarted()
        open(login = true)
        tap(R.id.tilePlayUrl)
        // A web page address that the backend cannot turn into a playable stream.
        sheetView<EditText>(R.id.etVideoUrl).setText("https://page.example/watch?v=1")
        sheetView<View>(R.id.btnAction).performClick()
        // Waits for an AppCompat AlertDialog specifically, because the bottom sheet is a dialog
        // too.
        waitUntil { (ShadowDialog.getLatestDialog() as? androidx.appcompat.app.AlertDialog)?.isShowing == true }
        val dialog = lastAlert()
        assertEquals(home.getString(R.string.parse_failed), dialog.title())
        // No player is started when parsing fails.
        assertNull(next())
        // The positive button switches MainActivity's pager to page 1 instead of starting a new
        // activity.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, (activity as com.calvenex.subcat.MainActivity).viewPager.currentItem)
    }

    @Test
    fun leavingWhileTheLinkResolvesShowsNoError() {
        StandInServer.ensureStarted()
        // Builds the activity by hand instead of calling open, so the controller is kept for
        // driving the lifecycle. ViewPager2 tags its fragments f followed by the page index.
        signIn(login = true)
        val main = Robolectric.buildActivity(com.calvenex.subcat.MainActivity::class.java).setup()
        activity = main.get()
        home = main.get().supportFragmentManager.findFragmentByTag("f0") as HomeFragment
        tap(R.id.tilePlayUrl)
        // A page that never answers keeps the stand-in resolving until the user has left.
        java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress()).use { page ->
            sheetView<EditText>(R.id.etVideoUrl).setText("http://127.0.0.1:${page.localPort}/watch?v=2")
            // The socket accepts the connection but never replies, so the request stays pending
            // while the activity is paused, stopped and destroyed.
            sheetView<View>(R.id.btnAction).performClick()
            // The user leaves before the answer comes: no parse-failed dialog on the closing screen.
            main.pause().stop().destroy()
        }
        // The socket closes only after the activity is gone, so any late failure arrives on a
        // destroyed screen; idling lets that failure be delivered before the check.
        idle()
        // Scans every dialog shown during the test, not only the latest, so an AlertDialog that
        // appeared and was then covered still fails the test.
        assertTrue(ShadowDialog.getShownDialogs().none { it is androidx.appcompat.app.AlertDialog })
    }

    @Test
    fun pickedFileGoesToThePlayerOnlyWithAnAllowedExtension() {
        // Registers NameProvider under the home.test authority so the content URIs below resolve
        // to it.
        Robolectric.setupContentProvider(NameProvider::class.java, "home.test")
        open(login = true)
        tap(R.id.tileFileVideo)
        // In file mode the URL field is hidden.
        assertEquals(View.GONE, sheetView<View>(R.id.etVideoUrl).visibility)
        sheetView<View>(R.id.btnAction).performClick()
        val picker = next()
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertTrue("video/*" in picker.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!)

        // The result is fed straight into onActivityResult. The display name comes from
        // NameProvider as the URI's last segment, so notes.pdf is rejected with a toast and
        // nothing is started.
        home.onActivityResult(1001, Activity.RESULT_OK, Intent().setData(Uri.parse("content://home.test/notes.pdf")))
        assertEquals(home.getString(R.string.format_not_supported), ShadowToast.getTextOfLatestToast())
        assertNull(next())

        // An upper-case MKV extension still passes, so the extension check ignores case, and the
        // title is the provider's display name unchanged.
        val clip = Uri.parse("content://home.test/Clip.MKV")
        home.onActivityResult(1001, Activity.RESULT_OK, Intent().setData(clip))
        next().let {
            assertEquals(PlayerActivity::class.java.name, it.component!!.className)
            assertEquals(clip.toString(), it.getStringExtra("video_uri"))
            assertEquals("Clip.MKV", it.getStringExtra("video_title"))
            assertEquals("file", it.getStringExtra("type"))
        }
    }

    @Test
    fun languageRowsShowTheStoredChoiceAndOpenThePickers() {
        open(login = true)
        // The code is stored after open but before the tap, so the sheet reads the preference when
        // it opens.
        com.calvenex.subcat.data.local.PreferenceManager.getInstance().sourceLanguageCode = "ja"
        tap(R.id.tilePlayUrl)
        assertEquals(home.getString(R.string.japanese), sheetView<TextView>(R.id.tvSourceLang).text.toString())
        sheetView<View>(R.id.btnSourceLanguage).performClick()
        // Tapping the source-language row closes the sheet before SourceLanguageActivity is
        // started.
        assertFalse(sheet().isShowing)
        assertEquals(SourceLanguageActivity::class.java.name, next().component!!.className)
    }

    /** A document provider that names each file after its URI's last segment and serves the file at its path. */
    class NameProvider : ContentProvider() {
        /**
         * Returning true reports the provider as ready.
         */
        override fun onCreate() = true
        /**
         * The URI's path is used as a file-system path, so the home.test authority followed by an
         * absolute path opens that file. The looper check records whether the caller opened it on
         * the main thread.
         */
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) openedOnMainThread = true
            return ParcelFileDescriptor.open(java.io.File(uri.path!!), ParcelFileDescriptor.MODE_READ_ONLY)
        }
        /**
         * Returns a one-row cursor holding only DISPLAY_NAME and ignores the projection, selection
         * and sort order.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        /**
         * MIME type lookup returns null, and writes change nothing: insert returns null, and
         * delete and update report 0 rows.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        /**
         * The flag is static and shared across tests, so PlayerTest clears it before each playback
         * whose thread it checks.
         */
        companion object {
            /** Set when the file is opened on the main thread, where a copy would freeze the screen. */
            @Volatile @JvmField var openedOnMainThread = false
        }
    }
}
