/*
 * A single-WebView browser screen for logged-in users that finds candidate video stream URLs and
 * hands them, together with page cookies and headers, to the player. All tabs share one WebView;
 * each BrowserTab only stores a URL to reload on switch, and the tab strip is rebuilt from the
 * tabs list after every change. Bookmarks are stored as a JSON list in SharedPreferences and drawn
 * on a home overlay that replaces the WebView whenever no page is shown. Stream URLs collect in
 * sniffedUrls. openPlayer ranks them with classifyUrl, lowest score first, and passes them to
 * PlayerActivity.
 */
package com.calvenex.subcat.ui.browser

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calvenex.subcat.R
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.ui.login.LoginStepOneActivity
import com.calvenex.subcat.ui.player.PlayerActivity

import java.util.Locale

/**
 * 浏览器页面 - 嗅探M3U8视频 + 多标签页 + 书签 + 桌面模式
 */
class BrowserFragment : Fragment() {
    lateinit var webView: WebView
    lateinit var urlInput: EditText
    lateinit var goButton: ImageButton
    lateinit var bookmarkButton: ImageButton
    lateinit var navBackButton: ImageButton
    lateinit var navForwardButton: ImageButton
    lateinit var refreshButton: ImageButton
    lateinit var homeButton: ImageButton
    lateinit var progressBar: ProgressBar
    lateinit var homeOverlay: View
    lateinit var videoCountView: TextView
    lateinit var tabScrollView: HorizontalScrollView
    lateinit var tabContainer: LinearLayout
    lateinit var bookmarksContainer: LinearLayout
    lateinit var noBookmarksView: TextView
    lateinit var browserSettingsButton: ImageButton

    /**
     * Chooses the user agent in getUserAgent. It is loaded from the browser_settings preferences
     * in onViewCreated and applied to the WebView on each typed load.
     */
    @JvmField var desktopMode = false

    /**
     * Lazy, so the singleton is first fetched when the login state or language codes are read.
     */
    val preferenceManager by lazy { PreferenceManager.getInstance() }
    @JvmField var isLoadingPage = false

    /**
     * Kept on the fragment instance rather than the view, so tabs survive view recreation.
     * onViewCreated only seeds a tab when this list is empty.
     */
    @JvmField val tabs = ArrayList<BrowserTab>()
    /**
     * Index into tabs of the tab shown in the WebView. renderTabs and closeTab keep it within
     * range.
     */
    @JvmField var activeTabIndex = DEFAULT_TAB_INDEX

    /**
     * Candidate stream URLs for the current page. openPlayer reads it inside synchronized blocks,
     * and switchTab empties it so one tab's candidates never reach the player for another.
     */
    @JvmField val sniffedUrls = ArrayList<String>()
    /**
     * True while a web page rather than the home overlay is shown; onResume reads it to hide pages
     * after logout.
     */
    @JvmField var webVisible = false
    @JvmField var hasPendingSniff = false
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    val bookmarkPrefs by lazy { requireContext().getSharedPreferences("bookmarks", 0) }
    val gson = Gson()

    companion object {
        const val DEFAULT_TAB_INDEX = 0

        /** 按 URL 的域名、路径和参数特征返回候选流的优先级分值 */
        @JvmStatic
        fun classifyUrl(url: String): Int {
            // If parsing fails, uri is null, so host and query become empty and the path is cut
            // from the raw string by hand.
            val uri = try { Uri.parse(url) } catch (e: Exception) { null }
            val host = uri?.host?.lowercase(Locale.ROOT) ?: ""
            val path = uri?.path?.lowercase(Locale.ROOT) ?: url.substringBefore("?").substringBefore("#").lowercase(Locale.ROOT)
            val query = uri?.query?.lowercase(Locale.ROOT) ?: ""
            // A lower score means a better candidate, because openPlayer sorts ascending. The
            // first matching branch wins, so order matters: a path ending in playlist.m3u8 whose
            // query has u= and se= scores 3, not 1. A plain /a/index.m3u8?t=1 reaches the generic
            // m3u8 branch and scores 10.
            return when {
                host.contains("115vod.com") && path.contains("/site/api/video/m3u8/") -> 95
                host.contains("cpats") && path.endsWith(".m3u8") && path.contains("/video") -> 0
                host.contains("cpats") && path.endsWith(".m3u8") && path.contains("/audio") -> 2
                path.endsWith(".m3u8") && query.contains("u=") && query.contains("se=") -> 3
                path.endsWith("playlist.m3u8") || path.contains("master.m3u8") -> 1
                path.endsWith(".m3u8") || url.lowercase(Locale.ROOT).contains(".m3u8?") -> 10
                path.endsWith(".mpd") || url.lowercase(Locale.ROOT).contains(".mpd?") -> 20
                path.endsWith(".mp4") -> 30
                else -> 99
            }
        }
    }

    /**
     * Matches an http or https URL up to the first whitespace, quote, angle bracket, brace, pipe,
     * backslash, caret, backtick or square bracket. loadUrlFromInput uses it to pull a URL out of
     * pasted text.
     */
    val urlRegex = Regex("https?://[^\\s<>\"{}|\\\\^`\\[\\]]+", RegexOption.IGNORE_CASE)

    /**
     * Truncates toward zero; at density 2.75, 10 dp gives 27 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun getBookmarks(): List<Bookmark> {
        // The default list is only seeded when the key has never been written. A stored empty list
        // stays empty, and unreadable JSON also yields an empty list without reseeding.
        if (!bookmarkPrefs.contains("bookmarks")) {
            val defaults = listOf(Bookmark("https://www.baidu.com", "百度", System.currentTimeMillis()))
            saveBookmarks(defaults)
            return defaults
        }
        val json = bookmarkPrefs.getString("bookmarks", "[]") ?: "[]"
        return try {
            // Gson can return null for a JSON null literal, hence the fallback to an empty list.
            gson.fromJson<List<Bookmark>>(json, object : TypeToken<List<Bookmark>>() {}.type) ?: emptyList()
        } catch (e: Exception) { emptyList() }
    }

    fun saveBookmarks(bookmarks: List<Bookmark>) {
        // apply() writes asynchronously, but later getBookmarks calls on the same preferences
        // object already see the new value.
        bookmarkPrefs.edit().putString("bookmarks", gson.toJson(bookmarks)).apply()
    }

    /**
     * Returns a desktop or mobile user agent according to desktopMode.
     */
    fun getUserAgent(): String {
        return if (desktopMode) {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"
        } else {
            "Mozilla/5.0 (Linux; Android 12; Pixel 5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Every view is bound before any listener is attached, because the listeners and
        // renderTabs read these lateinit fields.
        webView = ViewCompat.requireViewById(view, R.id.webView)
        urlInput = ViewCompat.requireViewById(view, R.id.etUrl)
        goButton = ViewCompat.requireViewById(view, R.id.btnGo)
        bookmarkButton = ViewCompat.requireViewById(view, R.id.btnBookmark)
        navBackButton = ViewCompat.requireViewById(view, R.id.btnNavBack)
        navForwardButton = ViewCompat.requireViewById(view, R.id.btnNavForward)
        refreshButton = ViewCompat.requireViewById(view, R.id.btnRefresh)
        homeButton = ViewCompat.requireViewById(view, R.id.btnHome)
        progressBar = ViewCompat.requireViewById(view, R.id.progressBar)
        homeOverlay = ViewCompat.requireViewById(view, R.id.homeOverlay)
        videoCountView = ViewCompat.requireViewById(view, R.id.tvVideoCount)
        videoCountView.text = "▶ ${getString(R.string.translate_play_button)}"
        // Dims the play button on any touch event; returning false lets the click and long-click
        // listeners still fire.
        videoCountView.setOnTouchListener { v, _ -> v.alpha = 0.6f; false }
        videoCountView.setOnClickListener(ToolbarClickListener(this, 8))
        // A long press runs PageScanTask synchronously on the UI thread and consumes the event.
        videoCountView.setOnLongClickListener { PageScanTask(this, 0).run(); true }
        tabScrollView = ViewCompat.requireViewById(view, R.id.tabScrollView)
        tabContainer = ViewCompat.requireViewById(view, R.id.tabContainer)
        bookmarksContainer = ViewCompat.requireViewById(view, R.id.bookmarksContainer)
        noBookmarksView = ViewCompat.requireViewById(view, R.id.tvNoBookmarks)
        browserSettingsButton = ViewCompat.requireViewById(view, R.id.btnBrowserSettings)

        desktopMode = requireContext().getSharedPreferences("browser_settings", 0).getBoolean("desktop_mode", false)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        settings.allowFileAccess = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.setSupportZoom(true)
        settings.userAgentString = settings.userAgentString
        settings.userAgentString

        // JS Bridge
        webView.addJavascriptInterface(M3u8JsBridge(this), "VideoSniffer")

        webView.webViewClient = BrowserPageClient(this)

        webView.webChromeClient = BrowserChromeClient(this)

        // 长按处理
        webView.setOnLongClickListener(LinkLongClickListener(this))

        // 下载支持
        webView.setDownloadListener(DownloadStartListener(this))

        // 工具栏事件
        goButton.setOnClickListener { loadUrlFromInput() }
        urlInput.setOnEditorActionListener(UrlEnterListener(this))
        navBackButton.setOnClickListener(ToolbarClickListener(this, 2))
        navForwardButton.setOnClickListener(ToolbarClickListener(this, 3))
        refreshButton.setOnClickListener(ToolbarClickListener(this, 4))
        homeButton.setOnClickListener(ToolbarClickListener(this, 5))
        bookmarkButton.setOnClickListener(ToolbarClickListener(this, 6))
        browserSettingsButton.setOnClickListener(ToolbarClickListener(this, 7))

        // The play button stays hidden until other code shows it for a page.
        videoCountView.visibility = View.GONE

        // 初始创建第一个标签
        if (tabs.isEmpty()) tabs.add(BrowserTab(null, getString(R.string.new_tab), 3))
        // Drawn even with one tab so the + button exists; the scroll strip itself stays hidden
        // until a second tab is added.
        renderTabs()

        // 检查登录状态
        if (!preferenceManager.isLogin) {
            showLoginPrompt()
        } else {
            showHomeOverlay()
        }
    }

    fun openPlayer(url: String) {
        // 累计播放次数（每次点击播放按钮 +1，用于评分弹窗判断）
        val ratingPrefs = requireContext().getSharedPreferences("rating_prefs", 0)
        // Counts every call, not distinct videos.
        val playCount = ratingPrefs.getInt("play_count", 0)
        ratingPrefs.edit().putInt("play_count", playCount + 1).apply()

        // 收集原站点 cookie
        val pageUrl = webView.url ?: ""
        // An empty page URL or any CookieManager failure leaves the cookie empty instead of
        // aborting playback.
        val cookie = try { CookieManager.getInstance().getCookie(pageUrl) ?: "" } catch (e: Exception) { "" }
        // 把嗅探到的所有候选地址也一并传给播放器
        val sniffed = ArrayList<String>().apply {
            // 主 url 永远在第一位
            add(url)
            // 再加上其它嗅探到的
            synchronized(sniffedUrls) { sniffedUrls.sortedBy { classifyUrl(it) } }.forEach { if (it !in this) add(it) }
        }
        // 从嗅探列表找音频 m3u8 —— 仅匹配 URL path 部分
        val audioUrl = synchronized(sniffedUrls) {
            // Scans in the order URLs were sniffed, not by score, and yields an empty string when
            // no path ends in .m3u8 with audio in it.
            sniffedUrls.firstOrNull { sniffedUrl ->
                val path = sniffedUrl.substringBefore("?").substringBefore("#").lowercase(Locale.ROOT)
                path.endsWith(".m3u8") && (path.contains("/audio/") || path.contains("audio"))
            } ?: ""
        }
        // The same url goes in both play_url and video_url; candidate_urls repeats it as its first
        // element.
        val intent = Intent(requireContext(), PlayerActivity::class.java).apply {
            putExtra("type", "url")
            putExtra("play_url", url)
            putExtra("video_url", url)
            putExtra("extract_audio_url", audioUrl)
            putStringArrayListExtra("candidate_urls", sniffed)
            putExtra("referer_url", pageUrl)
            putExtra("cookie", cookie)
            putExtra("user_agent", getUserAgent())
            putExtra("source_language", preferenceManager.sourceLanguageCode)
            putExtra("target_language", preferenceManager.targetLanguageCode)
        }
        startActivity(intent)
    }

    fun loadUrlFromInput() {
        // Typed navigation is blocked for logged-out users, who get the login dialog instead.
        if (!preferenceManager.isLogin) { showLoginPrompt(); return }
        val input = urlInput.text.toString().trim()
        if (input.isEmpty()) return

        // 隐藏键盘
        val imm = ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
        imm?.hideSoftInputFromWindow(urlInput.windowToken, 0)

        val normalizedUrl = when {
            urlRegex.containsMatchIn(input) && input != (urlRegex.find(input)?.value ?: "") -> {
                urlInput.setText(urlRegex.find(input)?.value)
                urlRegex.find(input)?.value ?: input
            }
            // Reached as well when the whole input is exactly one URL, which is then loaded
            // unchanged.
            input.contains("://") || (input.contains(".") && !input.contains(" ")) -> {
                if (input.startsWith("http://") || input.startsWith("https://")) input else "https://$input"
            }
            else -> "https://www.baidu.com/s?wd=${Uri.encode(input)}"
        }

        // The overlay is hidden before loading so the page shows at once.
        homeOverlay.visibility = View.GONE
        webView.visibility = View.VISIBLE
        webVisible = true

        // Set before every typed load so a desktopMode change takes effect on the next navigation.
        webView.settings.userAgentString = getUserAgent()
        webView.settings.userAgentString.take(40)
        webView.loadUrl(normalizedUrl)
    }

    private fun onBookmarkClick() {
        // Does nothing when no page is loaded.
        val currentUrl = webView.url ?: return
        val bookmarks = getBookmarks().toMutableList()
        // Bookmarks match by exact URL string, so the same page with another query or trailing
        // slash counts as a new bookmark.
        val index = bookmarks.indexOfFirst { it.url == currentUrl }

        if (index >= 0) {
            bookmarks.removeAt(index)
            saveBookmarks(bookmarks)
            Toast.makeText(requireContext(), getString(R.string.bookmark_removed), Toast.LENGTH_SHORT).show()
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_outline)
        } else {
            // Falls back to the URL when the page has no title yet.
            val title = webView.title ?: currentUrl
            bookmarks.add(Bookmark(currentUrl, title, System.currentTimeMillis()))
            saveBookmarks(bookmarks)
            Toast.makeText(requireContext(), getString(R.string.bookmark_added), Toast.LENGTH_SHORT).show()
            bookmarkButton.setImageResource(R.drawable.ic_bookmark_filled)
        }
    }

    fun updateBookmarkIcon() {
        val currentUrl = webView.url
        // Reads and parses the stored bookmark list on every call.
        val isBookmarked = currentUrl != null && getBookmarks().any { it.url == currentUrl }
        bookmarkButton.setImageResource(
            if (isBookmarked) R.drawable.ic_bookmark_filled else R.drawable.ic_bookmark_outline
        )
    }

    fun renderTabs() {
        // Rebuilds the whole strip, because each listener holds the tab index it was created with.
        // Any change to tabs must be followed by this call or clicks hit the wrong tab.
        tabContainer.removeAllViews()
        // After the container is cleared, a detached fragment draws nothing.
        val context = context ?: return
        tabScrollView.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE

        for ((index, tab) in tabs.withIndex()) {
            val isActive = index == activeTabIndex
            val tabView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(10), dpToPx(6), dpToPx(6), dpToPx(6))
                background = GradientDrawable().apply {
                    cornerRadius = dpToPx(8).toFloat()
                    val bgColor = if (isActive) "#FF8516" else "#333333"
                    setColor(Color.parseColor(bgColor))
                }
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    marginEnd = dpToPx(4)
                }
                // Action 0 on TabClickListener is wired to the tab body, action 1 to its close
                // mark.
                setOnClickListener(TabClickListener(index, 0, this@BrowserFragment))
            }

            // Titles are cut to 10 characters; an empty title shows the new-tab string.
            val title = if (tab.title.isNotEmpty()) tab.title.take(10) else getString(R.string.new_tab)
            tabView.addView(TextView(context).apply {
                text = title
                setTextColor(Color.WHITE)
                textSize = 11f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                maxWidth = dpToPx(80)
            })

            // The close mark only appears with two or more tabs, matching the guard in closeTab.
            if (tabs.size > 1) {
                tabView.addView(TextView(context).apply {
                    text = "✕"
                    setTextColor(if (isActive) Color.WHITE else Color.parseColor("#999999"))
                    textSize = 12f
                    setPadding(dpToPx(6), dpToPx(4), dpToPx(4), dpToPx(4))
                    setOnClickListener(TabClickListener(index, 1, this@BrowserFragment))
                })
            }

            tabContainer.addView(tabView)
        }

        // 添加新标签按钮
        tabContainer.addView(TextView(context).apply {
            text = "+"
            setTextColor(Color.WHITE)
            textSize = 16f
            gravity = Gravity.CENTER
            setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))
            background = GradientDrawable().apply {
                cornerRadius = dpToPx(8).toFloat()
                setColor(Color.parseColor("#333333"))
            }
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = dpToPx(4)
            }
            // The + button shares ToolbarClickListener with the toolbar, with code 0.
            setOnClickListener(ToolbarClickListener(this@BrowserFragment, 0))
        })
    }

    private fun switchTab(index: Int) {
        // Stops the old page before its tab index is replaced.
        webView.stopLoading()
        activeTabIndex = index

        val tab = tabs[index]
        sniffedUrls.clear()
        videoCountView.visibility = View.GONE

        // A tab reloads from its stored URL rather than restoring a back stack or scroll position.
        if (tab.url != null) {
            // 加载标签保存的URL
            homeOverlay.visibility = View.GONE
            webView.visibility = View.VISIBLE
            webVisible = true
            webView.loadUrl(tab.url)
        } else {
            // 没有URL的标签显示首页
            showHomeOverlay()
        }
        renderTabs()
    }

    private fun addNewTab() {
        tabs.add(BrowserTab(null, getString(R.string.new_tab), 3))
        // The new tab is last, so its index is size - 1.
        switchTab(tabs.size - 1)
    }

    private fun closeTab(index: Int) {
        // The last remaining tab can never be closed.
        if (tabs.size <= 1) return
        tabs.removeAt(index)
        // Keeps the same tab active when an earlier one goes. With [A, B, C] active at 2, closing
        // 0 moves the index to 1, still C. Closing the active last tab, index 2 of 3, clamps it to
        // 1.
        if (index < activeTabIndex) activeTabIndex--
        if (activeTabIndex >= tabs.size) {
            activeTabIndex = tabs.size - 1
        }
        // Reloads even when the active tab did not change, since switchTab always calls loadUrl or
        // showHomeOverlay.
        switchTab(activeTabIndex)
    }

    fun showHomeOverlay() {
        // 暂停视频播放（防止后台继续播放）
        try {
            // Pauses every video and audio element in the page before the WebView is hidden; each
            // step swallows its own script errors.
            webView.evaluateJavascript("""
                (function() {
                  try {
                    var nodes = document.querySelectorAll('video, audio');
                    for (var i = 0; i < nodes.length; i++) {
                      try { nodes[i].pause(); } catch (e) {}
                    }
                  } catch (e) {}
                })();
            """.trimIndent(), null)
        } catch (e: Exception) {
        }
        homeOverlay.visibility = View.VISIBLE
        webView.visibility = View.GONE
        // Clears the field so the home screen shows no stale address.
        urlInput.setText("")
        webVisible = false
        videoCountView.visibility = View.GONE
        renderBookmarks()
    }

    fun showLoginPrompt() {
        // The overlay is shown first, so a page is hidden even when no context remains to show the
        // dialog.
        showHomeOverlay()
        val context = context ?: return
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.login_required))
            .setMessage(getString(R.string.login_required_for_browser))
            .setPositiveButton(getString(R.string.login_register)) { _, _ ->
                startActivity(Intent(context, LoginStepOneActivity::class.java))
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .show()
    }

    fun renderBookmarks() {
        val context = context ?: return
        bookmarksContainer.removeAllViews()
        val bookmarks = getBookmarks()
        if (bookmarks.isEmpty()) {
            noBookmarksView.visibility = View.VISIBLE
            return
        }
        noBookmarksView.visibility = View.GONE

        // 每行两个书签，奇数下标的书签放入上一行
        var rowLayout: LinearLayout? = null
        // Even indexes open a new row and odd ones join it, so bookmarks 0 and 1 share a row and
        // bookmark 2 starts the next.
        for ((i, bookmark) in bookmarks.withIndex()) {
            if (i % 2 == 0) {
                rowLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                }
                bookmarksContainer.addView(rowLayout)
            }

            val bookmarkView = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dpToPx(8), dpToPx(8), dpToPx(8), dpToPx(8))
                background = GradientDrawable().apply {
                    cornerRadius = dpToPx(8).toFloat()
                    setColor(Color.parseColor("#222222"))
                }
                // Zero width with weight 1 makes both cards in a row share the width equally.
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f).apply {
                    setMargins(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4))
                }
                setOnClickListener(BrowserViewClickListener(this@BrowserFragment, 0, bookmark))
                // The long-press handler gets the context and the fragment as well as the
                // bookmark.
                setOnLongClickListener(BookmarkLongClickListener(context, bookmark, this@BrowserFragment))
            }

            bookmarkView.addView(TextView(context).apply {
                text = try {
                    val uri = Uri.parse(bookmark.url)
                    uri.host?.let { it.replace("www.", "").firstOrNull()?.uppercase() } ?: "?"
                } catch (e: Exception) { "?" }
                setTextColor(Color.WHITE)
                textSize = 14f
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(dpToPx(32), dpToPx(32))
                background = GradientDrawable().apply {
                    cornerRadius = dpToPx(16).toFloat()
                    setColor(Color.parseColor("#FF8516"))
                }
            })

            bookmarkView.addView(TextView(context).apply {
                // Titles are cut to 15 characters before the single-line ellipsis is applied.
                text = bookmark.title.take(15)
                setTextColor(Color.WHITE)
                textSize = 12f
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f).apply {
                    marginStart = dpToPx(8)
                }
            })
            rowLayout?.addView(bookmarkView)
        }

        // With an odd count the last row has one card; a weighted empty view keeps that card at
        // half width instead of stretching it across the row.
        if (bookmarks.size % 2 == 1) {
            val spacer = View(context).apply {
                layoutParams = LinearLayout.LayoutParams(0, 0, 1.0f)
            }
            rowLayout?.addView(spacer)
        }
    }

    override fun onDestroyView() {
        // Loading is stopped and the WebView destroyed before super, while the view is still
        // bound.
        webView.stopLoading()
        webView.destroy()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // If the user logged out while elsewhere, any visible page is replaced by the home overlay
        // on return; the home screen itself is left as it is.
        if (!preferenceManager.isLogin && webVisible) {
            showHomeOverlay()
        }
    }

}
