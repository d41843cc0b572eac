/*
 * Robolectric tests cover the help screen, the web pages it opens, the store-opening helper and
 * the outlined text view. Each test resets preferences with signIn and builds its activity fresh.
 * Results are checked through the shadow activity's queue of started intents, or through a WebView
 * shadow's last loaded URL, rather than by rendering anything. The web page test walks
 * AppConfig.LOCAL_ASSET_MAP, so each mapped remote address must load its local copy and that copy
 * must exist among the app's assets.
 */
package com.calvenex.subcat.home

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.calvenex.subcat.R
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.ui.help.FaqActivity
import com.calvenex.subcat.ui.help.HelpActivity
import com.calvenex.subcat.ui.web.WebViewActivity
import com.calvenex.subcat.ui.widget.OutlinedTextView
import com.calvenex.subcat.util.AppStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    @Test
    fun helpTilesOpenTheGuideFaqAndSupport() {
        signIn(login = false)
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Clicks and collects in order, so index 0 is the guide, 1 the FAQ and 2 online support;
        // each nextStartedActivity call consumes one intent.
        val started = listOf(R.id.tileUserGuide, R.id.tileFaq, R.id.tileOnlineSupport).map {
            help.findViewById<View>(it)!!.performClick()
            shadowOf(help).nextStartedActivity
        }
        assertEquals(WebViewActivity::class.java.name, started[0].component!!.className)
        // The user guide is a bundled asset shown in WebViewActivity.
        assertEquals("file:///android_asset/user_guide.html", started[0].getStringExtra("url"))
        assertEquals(FaqActivity::class.java.name, started[1].component!!.className)
        // Online support opens the same page as the home tab's tile.
        assertEquals("https://help.example/as/33", started[2].getStringExtra("url"))
        val toolbar = help.findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(help.isFinishing)
    }

    @Test
    fun fiveQuickTitleTapsOpenTheRatingDeveloperMenu() {
        signIn(login = false)
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val prefs = help.getSharedPreferences("rating_prefs", 0)
        // Stores 30 plays before the taps; confirming the menu must bring the count back to 0.
        prefs.edit().putInt("play_count", 30).apply()
        // The five clicks run back to back with no delay, which counts as quick taps.
        repeat(5) { help.findViewById<View>(R.id.tvToolbarTitle)!!.performClick() }
        idle()
        lastAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, prefs.getInt("play_count", 0))
        assertEquals("已重置好评弹窗数据", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun webPagesShowTheLocalCopyOfAMappedPage() {
        signIn(login = false)
        // Each remote URL must be replaced by its local asset before the page loads.
        for ((remote, local) in AppConfig.LOCAL_ASSET_MAP) {
            val page = Robolectric.buildActivity(WebViewActivity::class.java,
                Intent().putExtra("url", remote).putExtra("title", "T")).setup().get()
            assertEquals(local, shadowOf(page.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
            // Opens the asset named by the local URL's last segment, which assumes the file sits
            // at the root of assets; a missing file throws and fails the test.
            page.assets.open(Uri.parse(local).lastPathSegment!!).close() // the page ships with the app
        }
        // A URL absent from the map loads unchanged.
        val other = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent().putExtra("url", "file:///android_asset/user_guide.html")).setup().get()
        assertEquals("file:///android_asset/user_guide.html", shadowOf(other.findViewById<WebView>(R.id.webView)!!).lastLoadedUrl)
        // FaqActivity loads its bundled page directly, without going through the map.
        val faq = Robolectric.buildActivity(FaqActivity::class.java).setup().get()
        assertEquals("file:///android_asset/faq.html", shadowOf(faq.findViewById<WebView>(R.id.webViewFaq)!!).lastLoadedUrl)
    }

    @Test
    fun storeActionOpensTheAppPageInThatStore() {
        signIn(login = false)
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // openStore builds a market details intent for this package and aims it at the chosen
        // store's app through the intent's package.
        com.calvenex.subcat.util.RatingPrompt.openStore(help, AppStore.XIAOMI)
        val intent = shadowOf(help).nextStartedActivity
        assertEquals(Uri.parse("market://details?id=" + help.packageName), intent.data)
        assertEquals("com.xiaomi.market", intent.`package`)
    }

    @Test
    fun outlinedTextKeepsItsFillColourAfterDrawing() {
        signIn(login = false)
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        // Yellow is the fill and blue the stroke. After a full layout and draw, currentTextColor
        // must still be the yellow fill.
        val view = OutlinedTextView(help, null).apply { text = "Hi"; setTextColor(Color.YELLOW); setStrokeColor(Color.BLUE) }
        view.layout(0, 0, 100, 40)
        view.draw(Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)))
        assertEquals(Color.YELLOW, view.currentTextColor)
    }
}
