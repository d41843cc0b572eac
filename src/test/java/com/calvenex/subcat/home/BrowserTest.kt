/*
 * Drives BrowserFragment under Robolectric through the shadow WebView. It covers the address bar,
 * tabs, bookmarks, video sniffing and the handoff to PlayerActivity, user-agent mode, link long
 * press and downloads. open passes the login flag to signIn and takes the fragment on page 1 from
 * startMain. go types into the address bar and returns the last URL the WebView loaded. sniff
 * feeds URLs to the WebViewClient's shouldInterceptRequest as if the page had requested them.
 * Other screens are checked through the intents the activity starts.
 */
package com.calvenex.subcat.home

import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import com.calvenex.subcat.R
import com.calvenex.subcat.ui.browser.BrowserFragment
import com.calvenex.subcat.ui.browser.M3u8JsBridge
import com.calvenex.subcat.ui.player.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class BrowserTest {
    private lateinit var activity: com.calvenex.subcat.MainActivity
    private lateinit var browser: BrowserFragment
    /**
     * A getter, so each use shadows the current fragment's webView even after open replaces
     * browser.
     */
    private val web get() = shadowOf(browser.webView)

    private fun open(login: Boolean = true) {
        signIn(login)
        val (a, f) = startMain(1)
        activity = a
        browser = f as BrowserFragment
        web.performSuccessfulPageLoadClientCallbacks() // each load reports started, progress, title, finished
    }

    /** Types into the address bar, presses Go, and lets the page load as the WebView would report it. */
    private fun go(input: String): String? {
        browser.urlInput.setText(input)
        browser.goButton.performClick()
        idle()
        // lastLoadedUrl stays null while nothing has loaded, which the logged-out test relies on.
        return web.lastLoadedUrl
    }

    /**
     * A bare sub-resource GET with no headers, enough for shouldInterceptRequest to see a URL the
     * page fetched.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun sniff(vararg urls: String) {
        urls.forEach { web.webViewClient.shouldInterceptRequest(browser.webView, request(it)) }
        idle()
    }

    private fun next() = shadowOf(activity).nextStartedActivity
    private fun tab(i: Int) = browser.tabContainer.getChildAt(i) as ViewGroup
    /**
     * The strip holds one view per tab and then the add-tab view, so the child at index tabs.size
     * is the new-tab button.
     */
    private fun newTab() = browser.tabContainer.getChildAt(browser.tabs.size).performClick()

    @Test
    fun addressBarLoadsTheUrlInTheTextOrSearches() {
        open()
        // The URL is pulled out of the surrounding text. The bar then shows only that URL, and the
        // home overlay is hidden.
        assertEquals("https://a.example/v?x=1", go("see https://a.example/v?x=1 now"))
        assertEquals("https://a.example/v?x=1", browser.urlInput.text.toString())
        assertEquals(View.GONE, browser.homeOverlay.visibility)
        // Pages load with plain-HTTP scripts of secure pages blocked (passive media still loads).
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, browser.webView.settings.mixedContentMode)
        assertEquals("https://example.org", go("example.org"))
        assertEquals("https://www.baidu.com/s?wd=cat%20videos", go("cat videos"))
        browser.urlInput.setText("http://b.example/")
        // The keyboard's Go action loads like the Go button, and an explicit http scheme is kept.
        browser.urlInput.onEditorAction(EditorInfo.IME_ACTION_GO)
        assertEquals("http://b.example/", web.lastLoadedUrl)
    }

    @Test
    fun loggedOutBrowserAsksToLogIn() {
        open(login = false)
        // Logged out, open leaves a login prompt showing. After it is dismissed, go loads nothing
        // and a login prompt shows again.
        assertEquals(browser.getString(R.string.login_required), lastAlert().title())
        lastAlert().dismiss()
        assertNull(go("example.org"))
        assertTrue(lastAlert().isShowing)
    }

    @Test
    fun tabsKeepTheirPages() {
        open()
        go("https://a.example/")
        newTab()
        // A new tab starts on the home overlay.
        assertEquals(View.VISIBLE, browser.homeOverlay.visibility)
        go("https://b.example/")
        newTab()
        go("https://c.example/")
        assertEquals(3, browser.tabs.size)
        // Switching to tab 1 reloads its own page, and tab 2 keeps its URL.
        tab(1).performClick()
        assertEquals("https://b.example/", web.lastLoadedUrl)
        assertEquals("https://c.example/", browser.tabs[2].url)
        // Closing a tab before the active one keeps the active page.
        tab(0).getChildAt(1).performClick()
        assertEquals(2, browser.tabs.size)
        // Tab 1 was active, so closing tab 0 shifts the active index down to 0, which still holds
        // the b.example page.
        assertEquals(0, browser.activeTabIndex)
        assertEquals("https://b.example/", web.lastLoadedUrl)
    }

    @Test
    fun bookmarksPersistAndDeleteOnLongPress() {
        open()
        val prefs = activity.getSharedPreferences("bookmarks", 0)
        browser.showHomeOverlay()
        // A fresh store starts with one seeded bookmark, and that one survives the deletion below.
        assertEquals(1, browser.getBookmarks().size) // the seeded one
        go("https://a.example/page")
        browser.bookmarkButton.performClick()
        assertEquals(browser.getString(R.string.bookmark_added), ShadowToast.getTextOfLatestToast())
        // Bookmarks are saved as one string under the key bookmarks in the bookmarks
        // SharedPreferences.
        assertTrue(prefs.getString("bookmarks", "")!!.contains("https://a.example/page"))

        open() // a new start reads the same store
        browser.showHomeOverlay()
        val row = browser.bookmarksContainer.getChildAt(0) as ViewGroup
        assertEquals(2, row.childCount)
        // Long-pressing the row's first child and confirming the dialog deletes the a.example
        // bookmark, leaving only the seeded one.
        row.getChildAt(0).performLongClick()
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("https://www.baidu.com"), browser.getBookmarks().map { it.url })
        assertEquals(1, (browser.bookmarksContainer.getChildAt(0) as ViewGroup).childCount - 1)
    }

    @Test
    fun sniffedStreamReachesThePlayerWithItsContext() {
        open()
        go("https://site.example/watch")
        // The cookie is set after the page loaded and before Play is pressed, yet it still reaches
        // the intent's cookie extra.
        CookieManager.getInstance().setCookie("https://site.example/watch", "sid=42")
        assertEquals(View.VISIBLE, browser.videoCountView.visibility)
        sniff("https://cdn.example/movie.mp4", "https://cdn.example/v/index.m3u8",
            "https://cdn.example/v/audio/a.m3u8", "https://cdn.example/track/t.mp4", "https://cdn.example/v/index.m3u8")
        // Five requests leave three sources: the repeated index.m3u8 is dropped, and the
        // track/t.mp4 request is not kept.
        assertEquals(3, browser.sniffedUrls.size)
        browser.videoCountView.performClick()
        val intent = next()
        assertEquals(PlayerActivity::class.java.name, intent.component!!.className)
        // HLS plays ahead of MP4, and the audio playlist goes separately as extract_audio_url. The
        // candidate list puts the playlists before the MP4.
        assertEquals("https://cdn.example/v/index.m3u8", intent.getStringExtra("play_url"))
        assertEquals("https://cdn.example/v/audio/a.m3u8", intent.getStringExtra("extract_audio_url"))
        assertEquals(listOf("https://cdn.example/v/index.m3u8", "https://cdn.example/v/audio/a.m3u8", "https://cdn.example/movie.mp4"),
            intent.getStringArrayListExtra("candidate_urls"))
        // The intent also carries the page as referer, the page's cookies and a user agent
        // containing Mobile.
        assertEquals("https://site.example/watch", intent.getStringExtra("referer_url"))
        assertTrue(intent.getStringExtra("cookie")!!.contains("sid=42"))
        assertTrue(intent.getStringExtra("user_agent")!!.contains("Mobile"))
    }

    @Test
    fun withNothingSniffedPlayScansThePage() {
        open()
        go("https://site.example/watch")
        browser.videoCountView.performClick()
        // With nothing sniffed, Play runs script in the page, and the script reports back through
        // the VideoSniffer interface. An empty report toasts and starts nothing, while a URL
        // starts the player.
        assertTrue(web.lastEvaluatedJavascript.contains("VideoSniffer.onM3u8Extracted"))
        val bridge = web.getJavascriptInterface("VideoSniffer") as M3u8JsBridge
        bridge.onM3u8Extracted("")
        idle()
        assertEquals(browser.getString(R.string.video_url_not_detected), ShadowToast.getTextOfLatestToast())
        assertNull(next())
        bridge.onM3u8Extracted("https://cdn.example/found.m3u8")
        idle()
        assertEquals("https://cdn.example/found.m3u8", next().getStringExtra("play_url"))
    }

    @Test
    fun sourceChooserLabelsFormatsAndLeavesPlayWorking() {
        open()
        go("https://site.example/watch")
        sniff("https://www.cdn.example/movie.mp4", "https://cdn.example/v/index.m3u8", "https://cdn.example/d/manifest.mpd")
        browser.videoCountView.performLongClick()
        idle()
        // Sources are listed HLS, DASH, MP4 whatever the sniff order, each labelled with its host
        // without www and its format.
        assertEquals(listOf("▶  视频源 1  (cdn.example · HLS)", "▶  视频源 2  (cdn.example · DASH)", "▶  视频源 3  (cdn.example · MP4)"),
            lastAlert().items())
        lastAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancelling the chooser leaves plain Play working, and it still picks the HLS source.
        browser.videoCountView.performClick()
        assertEquals("https://cdn.example/v/index.m3u8", next().getStringExtra("play_url"))
        browser.videoCountView.performLongClick()
        idle()
        lastAlert().clickItem(2)
        // Item 2 plays the MP4 with its original www host.
        assertEquals("https://www.cdn.example/movie.mp4", next().getStringExtra("play_url"))
    }

    @Test
    fun userAgentSwitchIsSavedAndApplied() {
        open()
        go("https://site.example/")
        browser.browserSettingsButton.performClick()
        idle()
        // The current mode carries a check mark. Picking Desktop saves desktop_mode, switches the
        // WebView to a Windows user agent and shows a toast.
        assertEquals(listOf("Mobile ✓", "Desktop"), lastAlert().items())
        lastAlert().clickItem(1)
        assertTrue(activity.getSharedPreferences("browser_settings", 0).getBoolean("desktop_mode", false))
        assertTrue(browser.webView.settings.userAgentString.contains("Windows NT"))
        assertEquals("Switched to Desktop mode", ShadowToast.getTextOfLatestToast())
        open()
        // A new open reads the saved mode, so getUserAgent already returns the desktop string.
        assertTrue(browser.getUserAgent().contains("Windows NT"))
    }

    @Test
    fun linkLongPressOpensCopiesOrOpensInANewTab() {
        open()
        go("https://site.example/")
        val link = "https://b.example/path/to/page"
        web.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link))
        assertTrue(web.onLongClickListener.onLongClick(browser.webView))
        // The dialog title shortens the link to host, ellipsis and last path segment.
        assertEquals("b.example/.../page", lastAlert().title())
        // Item 2 copies the link to the clipboard. Item 1 below opens it in a new active tab,
        // while the first tab keeps its page.
        lastAlert().clickItem(2)
        val clip = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clip.primaryClip!!.getItemAt(0).text.toString())
        web.onLongClickListener.onLongClick(browser.webView)
        lastAlert().clickItem(1)
        assertEquals(2, browser.tabs.size)
        assertEquals(1, browser.activeTabIndex)
        assertEquals(link, web.lastLoadedUrl)
        assertEquals("https://site.example/", browser.tabs[0].url)
    }

    @Test
    fun downloadsGoToTheDownloadManagerExceptApps() {
        open()
        val listener = web.downloadListener
        listener.onDownloadStart("https://d.example/get?id=7", "UA/1", "attachment; filename=report.pdf", "application/pdf", 10)
        idle()
        // The file name comes from the Content-Disposition header and appears in the confirm
        // message. Confirming enqueues one DownloadManager request.
        assertTrue((lastAlert().findViewById<android.widget.TextView>(android.R.id.message))!!.text.contains("report.pdf"))
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val dm = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, dm.requestCount)
        // A download that names no MIME type is offered and enqueued too.
        listener.onDownloadStart("https://d.example/file.bin", "UA/1", null, null, 10)
        idle()
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, dm.requestCount)
        val shown = ShadowDialog.getShownDialogs().size
        listener.onDownloadStart("https://d.example/app-download/x.apk", "UA/1", null, "application/vnd.android.package-archive", 10)
        idle()
        // An APK download brings up no dialog: the count of shown dialogs is unchanged and the
        // last one is closed.
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertFalse(lastAlert().isShowing)
    }
}
