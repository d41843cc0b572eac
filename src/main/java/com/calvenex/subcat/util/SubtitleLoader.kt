/*
 * Turns a video path into a source address, loads and caches HLS segment lists, builds HTTP
 * requests and turns transcription blocks into timed subtitle cues. resolveSource, loadSegments
 * and prefetchSegments all depend on videoPath being set first; until then they return null or do
 * nothing. resolvedUrl is filled once under resolveLock, and segment lists are read under
 * searchLock. prefetchSegments marks progress in 10-second windows through requestedSegments and
 * starts at most one scheduling coroutine at a time in scope.
 */
package com.calvenex.subcat.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.calvenex.subcat.SubCatApplication
import com.calvenex.subcat.data.model.Subtitle
import com.calvenex.subcat.data.model.TranscriptionSubtitle
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

const val TAG = "SubtitleLoader"

fun Logd(msg: String) {
    android.util.Log.d(TAG, msg)
}

class SubtitleLoader(val context: android.content.Context) {

    var onCuesUpdated: ((List<Subtitle>) -> Unit)? = null
    var onStatusChanged: ((TaskStatus) -> Unit)? = null
    var onMinuteLoaded: ((Number) -> Unit)? = null
    var onError: ((String) -> Unit)? = null
    var onSourceResolved: (() -> Unit)? = null
    var videoTitle: String? = null
    @Volatile var hasInitSegment = false
    /**
     * Holds 10-second window indices (second / 10), as tested in prefetchSegments; the concurrent
     * set allows access from several threads.
     */
    val requestedSegments = ConcurrentHashMap.newKeySet<Int>()
    @JvmField val loadedSegments = ConcurrentHashMap.newKeySet<Int>()
    val pendingSubtitles = mutableListOf<Subtitle>()
    var videoPath: String? = null
    @JvmField @Volatile var resolvedUrl: String? = null
    var useRemoteSource = false
    @JvmField @Volatile var variants: List<HlsVariant> = emptyList()
    var sourceLanguage = "auto"
    @JvmField var targetLanguage = "zh"
    private val resolveLock = Mutex()
    private val searchLock = Mutex()
    val httpClient: Lazy<OkHttpClient> = lazy(ClientInitializer(this))
    var cookie = ""
    var referer = ""
    @JvmField var userAgent = ""
    var lastRequestKey: String? = null
    var cachedSegments: List<HlsSegmentInfo>? = null
    var encryptionKey: ByteArray? = null
    /**
     * With a SupervisorJob, a failing child coroutine does not cancel its siblings or the scope.
     */
    private val supervisorJob = SupervisorJob()
    val scope = CoroutineScope(Dispatchers.IO + supervisorJob)
    private var pendingJob: Job? = null
    @Volatile var cancelled = false
    @Volatile var segmentsForbidden = false
    @JvmField @Volatile var hasSeparateAudio = false
    @Volatile var fallbackVariantUrl: String? = null
    var extractAudioUrl: String = ""
    @JvmField @Volatile var usesHighBitrateVariant = false
    @Volatile var prefetchStartMs = 0L
    @JvmField @Volatile var lowestBandwidth = 0L
    var scheduledSegmentCount = 0
    var nextAudioNum = 0
    private val defaultUserAgent = "Mozilla/5.0 (Linux; Android 12; Pixel 5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"

    /**
     * Returns null when videoPath is unset, and the path unchanged for a local source. A remote
     * source is resolved once with double-checked locking: two callers racing past the fast path
     * both wait on resolveLock, and the second finds resolvedUrl already set.
     */
    suspend fun resolveSource(): String? {
        val url = videoPath ?: return null
        if (useRemoteSource) {
            // Fast path without the lock; once resolved, an extractAudioUrl that is set is returned
            // instead of the resolved address.
            resolvedUrl?.let { return if (extractAudioUrl.isNotEmpty()) extractAudioUrl else it }
            resolveLock.withLock {
                resolvedUrl?.let { return if (extractAudioUrl.isNotEmpty()) extractAudioUrl else it }
                // Only paths that end exactly in ".m3u8" go through the resolver, so a trailing
                // query string means the URL is used as it is.
                resolvedUrl = if (url.endsWith(".m3u8")) {
                    withContext(Dispatchers.IO) { HlsPlaylistResolver.resolve(this@SubtitleLoader, url) }
                } else {
                    url
                }
                // Runs inside the lock, so it fires only on the call that first sets resolvedUrl.
                onSourceResolved?.invoke()
                return if (extractAudioUrl.isNotEmpty()) extractAudioUrl else resolvedUrl
            }
        }
        return url
    }

    suspend fun loadSegments(source: String): List<HlsSegmentInfo>? {
        searchLock.withLock {
            // A cached list is returned only when source matches lastRequestKey and cachedSegments
            // is non-null; otherwise loadPlaylist is called, still inside the lock.
            if (lastRequestKey == source) cachedSegments?.let { return it }
            return loadPlaylist(source)
        }
    }

    /**
     * The key must be 16, 24 or 32 bytes and the IV 16 bytes; a wrong key usually shows up as a
     * padding exception from doFinal.
     */
    fun decryptAes(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }

    fun absoluteUrl(base: String, url: String): String {
        // The "http" prefix also matches "https".
        if (url.startsWith("http")) return url
        return try {
            URL(URL(base), url).toString()
        } catch (_: Exception) {
            // Fall back to the part of the base before its last slash
            val origin = if (base.lastIndexOf("/") != -1) base.substring(0, base.lastIndexOf("/")) else base
            "$origin/$url"
        }
    }

    // Parses "hh:mm:ss,ms" or "hh:mm:ss.ms" into milliseconds
    private fun parseTimestamp(ts: String): Long {
        // "00:01:02,500" splits into [00, 01, 02, 500] and yields 62500; "01:02.5" has only three
        // parts and yields 0, and a non-numeric part counts as 0.
        val parts = ts.replace(",", ":").replace(".", ":").split(":")
        if (parts.size < 4) return 0L
        val h = parts[0].trim().toLongOrNull() ?: 0L
        val m = parts[1].trim().toLongOrNull() ?: 0L
        val s = parts[2].trim().toLongOrNull() ?: 0L
        val ms = parts[3].trim().toLongOrNull() ?: 0L
        return (h * 3600000 + m * 60000) + (s * 1000) + ms
    }

    /**
     * With offset 60000, a block starting at "00:00:05,000" starts at 65000; cues starting at or
     * after maxStart are dropped after the ids are assigned.
     */
    fun buildSubtitles(blocks: List<TranscriptionSubtitle>, offset: Long, maxStart: Long): List<Subtitle> {
        return blocks.mapIndexed { i, b ->
            val start = parseTimestamp(b.start) + offset
            val end = parseTimestamp(b.end) + offset
            Subtitle(i, start, end, b.text, b.translateText)
        }.filter { it.startMs < maxStart }
    }

    /** getHttpClient (OkHttpClientProvider) builds the client shared by the player and the loader once. */
    companion object : OkHttpClientProvider() {
        /**
         * Volatile so a client set on one thread is visible to others.
         */
        @JvmField @Volatile
        var sharedClient: OkHttpClient? = null
    }

    /**
     * Returns the builder so callers can add more before build(); Cookie and Referer are sent only
     * when useCookie is set and the value is non-empty.
     */
    fun buildRequest(url: String, useCookie: Boolean): Request.Builder {
        val builder = Request.Builder().url(url)
        builder.header("User-Agent", getUserAgent())
        if (useCookie) {
            if (cookie.isNotEmpty()) builder.header("Cookie", cookie)
            if (referer.isNotEmpty()) builder.header("Referer", referer)
        }
        return builder
    }

    fun getUserAgent(): String {
        return if (userAgent.isNotEmpty()) userAgent else defaultUserAgent
    }

    fun prefetchSegments(startMs: Long, endMs: Long) {
        if (cancelled) return
        // A local file is still being copied while videoPath is null.
        if (videoPath == null) return
        // A call made while a job is still active is dropped, not queued.
        if (pendingJob?.isActive == true) return

        val startSec = (startMs / 1000).toInt()
        val endSec = (endMs / 1000).toInt()
        val chunk = 10

        if (scheduledSegmentCount == 0) {
            // Looks for an active VPN; the result is not used
            val cm = SubCatApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val isVpn = cm?.allNetworks?.any { net ->
                cm.getNetworkCapabilities(net)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            } ?: false
        }

        // Skip ahead past 10-second segments that were already requested
        val startIdx = startSec / chunk * chunk
        // endIdx stays in seconds and is compared with segStart, which is also in seconds.
        val endIdx = endSec
        var segStart = startIdx
        // For startMs 25000 and endMs 60000, startIdx is 20; if windows 2 and 3 were requested,
        // segStart becomes 40 and scheduleSegments gets 40 to 60.
        while (segStart < endIdx && segStart / chunk in requestedSegments) {
            segStart += chunk
        }
        // Also returns when the range is empty, for example when endSec is not above the window
        // start.
        if (segStart >= endIdx) return

        // Zero or negative when the first window is unrequested, such as 20 - 25 = -5.
        val distance = segStart - startSec
        // After the first segment, segments 180 seconds or more ahead of the start are not fetched.
        if (distance >= 180 && scheduledSegmentCount > 0) return

        val cookiePreview = cookie.take(60)
        val refererPreview = referer.take(80)

        prefetchStartMs = startMs
        pendingJob = scope.launch { scheduleSegments(this, segStart, endIdx) }
    }
}
