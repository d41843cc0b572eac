/*
 * Plays a local file or a remote stream through either ExoPlayer or LibVLC and shows original and
 * translated subtitles supplied by a SubtitleLoader. onCreate looks up every view first, then
 * picks the engine from the intent's "type" extra and the file extension; usingVlc then routes
 * every position, speed and lifecycle call to that engine. Helper listeners, runnables and
 * callbacks receive this activity and work on its public fields. setupExoPlayer must run before
 * loadVideoSource, which needs both exoPlayer and dataSourceFactory. startTranscription replaces
 * any earlier loader, and onDestroy cancels the loader, empties the temp folder and releases both
 * players.
 */
package com.calvenex.subcat.ui.player

import android.content.Context
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.GestureDetector
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MergingMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.ui.PlayerView

import com.calvenex.subcat.R
import com.calvenex.subcat.data.model.Subtitle
import com.calvenex.subcat.ui.widget.OutlinedTextView
import com.calvenex.subcat.util.LocaleContextWrapper
import com.calvenex.subcat.util.SubtitleLoader

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

import progress.TimeUpdateRunnable
import seekbar.PlayerSeekBarListener

class PlayerActivity : AppCompatActivity() {

    /**
     * Stays null when a LibVLC path is chosen, because only setupExoPlayer assigns it.
     */
    @JvmField var exoPlayer: ExoPlayer? = null
    lateinit var playerView: PlayerView
    var libVlc: LibVLC? = null
    @JvmField var vlcPlayer: MediaPlayer? = null
    lateinit var vlcVideoLayout: VLCVideoLayout
    /**
     * Set to true before a LibVLC load starts; duration, currentPosition, isPlaying, seekTo,
     * setPlaybackSpeed and the lifecycle methods all branch on it.
     */
    @JvmField var usingVlc = false
    /**
     * Deleted in onDestroy if it has been set.
     */
    var tempVideoFile: File? = null
    lateinit var gestureOverlay: View
    lateinit var btnBack: ImageButton
    lateinit var btnSettings: ImageButton
    lateinit var btnVideoInfo: ImageButton
    lateinit var topRightButtons: LinearLayout
    lateinit var btnPlayPause: ImageButton
    lateinit var btnRewind: ImageButton
    lateinit var btnForward: ImageButton
    lateinit var btnMute: ImageButton
    lateinit var btnFullscreen: ImageButton
    lateinit var tvCurrentTime: TextView
    lateinit var tvTotalTime: TextView
    lateinit var tvSpeed: TextView
    lateinit var seekBar: SeekBar
    lateinit var tvOriginalSubtitle: OutlinedTextView
    lateinit var tvTranslatedSubtitle: OutlinedTextView
    lateinit var controlOverlay: View
    lateinit var controlBar: View
    lateinit var subtitleArea: LinearLayout
    lateinit var subtitleAreaExt: LinearLayout
    lateinit var tvOriginalSubtitleExt: OutlinedTextView
    lateinit var tvTranslatedSubtitleExt: OutlinedTextView
    lateinit var tvFastForward: TextView
    lateinit var tvGestureIndicator: TextView
    lateinit var tvSubtitleBarStatus: TextView
    lateinit var transcriptionSpinner: ProgressBar
    lateinit var subtitleProgressBar: LinearLayout
    /**
     * Built on first access by PreferenceManagerProvider, so the first read of a preference
     * creates it.
     */
    val preferenceManager by lazy(PreferenceManagerProvider)

    /**
     * Bound to the main looper; onDestroy drops every callback and message still queued on it.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var subtitleCues: List<Subtitle> = emptyList()
    var isSeeking = false
    @JvmField var isFullscreen = false
    @JvmField var playbackSpeed = 1.0f
    /**
     * The eight playback rates, from half speed up to four times speed.
     */
    @JvmField val speedOptions = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f, 4.0f)
    @JvmField var subtitleTranscriber: SubtitleLoader? = null
    // Controls start shown, so the first tap hides them.
    @JvmField var controlsVisible = true
    /**
     * Starts at -1, a value no real playback position takes.
     */
    @JvmField var lastPlaybackPosition = -1L
    @JvmField var speedBeforeFastForward = 1.0f
    @JvmField var transcriptionStarted = false
    /**
     * Zero-based minute indexes that already have subtitles; a linked set keeps insertion order
     * and ignores duplicates, and updateSubtitleProgress colours cell i orange when i is present.
     */
    @JvmField val subtitleMinutes = linkedSetOf<Int>()
    /**
     * Number of cells in the subtitle progress bar; it differs from the computed count whenever
     * the bar has to be rebuilt.
     */
    var barMinuteCount = 0
    @JvmField var bufferingCount = 0
    @JvmField var isTranscribing = false
    @JvmField var isMuted = false
    @JvmField var isFastForwarding = false
    /**
     * Ordered remote URLs without duplicates, filled once in onCreate from play_url, video_url and
     * candidate_urls.
     */
    @JvmField val candidateUrlList = arrayListOf<String>()
    @JvmField var currentPlayUrl: String? = null
    var extractAudioUrl: String? = null
    @JvmField var downgradedHeight = 0
    @JvmField var sourceRetryCount = 0
    @JvmField val retryLimit = 5
    /**
     * Assigned by setupExoPlayer; loadVideoSource can build merged HLS sources only when it is
     * set.
     */
    var dataSourceFactory: DefaultDataSource.Factory? = null
    /**
     * HLS choices built in onCreate, sorted by descending height, with unknown heights (0) last.
     */
    @JvmField var qualityOptions: List<CandidateQualityOption> = emptyList()
    @JvmField var preferredQualityUrl: String? = null
    lateinit var btnQuality: TextView
    lateinit var qualityDivider: View
    /**
     * -1 means the automatic variant; updateQualityButton then shows the detected height instead
     * of a variant label.
     */
    @JvmField var selectedQualityIndex = -1
    var gestureMode = 0
    @JvmField var startVolume = 0
    @JvmField var touchStartX = 0f
    @JvmField var touchStartY = 0f
    @JvmField var isVerticalDrag = false
    @JvmField var startBrightness = 0f
    var maxVolume = 0
    lateinit var audioManager: AudioManager
    /**
     * Thirteen language codes paired with their display string resources, in list order.
     */
    @JvmField val languageOptions = listOf(
        "zh" to R.string.chinese,
        "en" to R.string.english,
        "ja" to R.string.japanese,
        "ko" to R.string.korean,
        "fr" to R.string.french,
        "de" to R.string.german,
        "es" to R.string.spanish,
        "pt" to R.string.portuguese,
        "ru" to R.string.russian,
        "it" to R.string.italian,
        "vi" to R.string.vietnamese,
        "zh-TW" to R.string.traditional_chinese,
        "yue" to R.string.cantonese
    )

    companion object {
        // Extensions, all lowercase, that make onCreate play through LibVLC instead of ExoPlayer,
        // whether they come from a local title or a URL.
        @JvmField val videoExtensions = setOf(
            "rmvb", "rm", "wmv", "asf", "vob", "ogv", "divx", "dat", "m2ts", "mts", "f4v"
        )
    }

    /**
     * A LibVLC length of 0 or below becomes 0. ExoPlayer reports C.TIME_UNSET, a negative value,
     * while the duration is unknown, so callers treat dur <= 0 as unknown.
     */
    val duration: Long
        get() = if (usingVlc) vlcPlayer?.length?.takeIf { it > 0 } ?: 0L else exoPlayer?.duration ?: 0L
    val currentPosition: Long
        get() = if (usingVlc) vlcPlayer?.time ?: 0L else exoPlayer?.currentPosition ?: 0L
    val isPlaying: Boolean
        get() = if (usingVlc) vlcPlayer?.isPlaying == true else exoPlayer?.isPlaying == true
    /**
     * Read only from ExoPlayer, so under LibVLC it is always 0.
     */
    val videoHeight: Int
        get() = exoPlayer?.videoFormat?.height ?: 0

    /**
     * Picks the icon from isPlaying, so it works for both engines.
     */
    fun updatePlayPauseIcon() {
        btnPlayPause.setImageResource(
            if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
    }

    /** Rebuilds the bar when the minute count changes and highlights minutes that already have subtitles. */
    fun updateSubtitleProgress() {
        val dur = duration
        if (dur <= 0) return
        // The bar gets one cell per started minute: 125,000 ms gives 2 + 1 = 3 cells.
        // barMinuteCount starts at 0, so the first known duration always builds the bar.
        val currentMinutes = (dur / 1000 / 60).toInt() + 1
        if (currentMinutes != barMinuteCount) {
            barMinuteCount = currentMinutes
            buildSubtitleProgressBar(currentMinutes)
        }
        // Every cell is recoloured on each call, not only after a rebuild; for example, with 3
        // cells and subtitleMinutes {0, 2}, cells 0 and 2 turn orange and cell 1 stays grey.
        for (i in 0 until subtitleProgressBar.childCount) {
            subtitleProgressBar.getChildAt(i).setBackgroundColor(
                if (subtitleMinutes.contains(i)) 0xFFFF8516.toInt() else 0xFF888888.toInt()
            )
        }
    }

    /**
     * Shows the spinner until the loader has finished the 10-second segment under the playhead;
     * for example, position 37,500 ms gives 37 s and bucket 3. It does nothing while
     * isTranscribing is false.
     */
    fun updateTranscriptionSpinner() {
        if (!isTranscribing) return
        val pos = currentPosition
        val transcriber = subtitleTranscriber
        // Index of the 10-second segment at the current position
        val currentBucket = (pos / 1000).toInt() / 10
        // With no loader yet, the spinner stays visible.
        if (transcriber != null && transcriber.loadedSegments.contains(currentBucket)) {
            transcriptionSpinner.visibility = View.GONE
            return
        }
        transcriptionSpinner.visibility = View.VISIBLE
    }

    /**
     * 1 and 2 pick middle and top; every other value, including 0, maps to bottom.
     */
    fun getSubtitlePositionLabel(position: Int): String {
        return when (position) {
            1 -> getString(R.string.subtitle_position_middle)
            2 -> getString(R.string.subtitle_position_top)
            else -> getString(R.string.subtitle_position_bottom)
        }
    }

    /**
     * Values outside 0..3 fall back to the medium label, matching the 16f fallback in
     * applySubtitleTextSize.
     */
    fun getSubtitleSizeLabel(size: Int): String {
        return when (size) {
            0 -> getString(R.string.small)
            1 -> getString(R.string.medium)
            2 -> getString(R.string.large)
            3 -> getString(R.string.extra_large)
            else -> getString(R.string.medium)
        }
    }

    /**
     * Streams the URL straight into LibVLC with no temporary copy, on the UI thread. Its event
     * listener hides the loading text and starts transcription once playing.
     */
    fun playViaVlc(path: String, type: String) {
        // The ExoPlayer view is hidden so only the LibVLC surface shows, and the loading text
        // stays up until the loader's listener clears it.
        playerView.visibility = View.GONE
        vlcVideoLayout.visibility = View.VISIBLE
        tvGestureIndicator.text = getString(R.string.loading)
        tvGestureIndicator.visibility = View.VISIBLE
        StreamVideoLoader(this, path, type).load()
    }

    /**
     * Does nothing when the active engine's player is still null.
     */
    fun seekTo(position: Long) {
        if (usingVlc) vlcPlayer?.setTime(position) else exoPlayer?.seekTo(position)
    }

    /**
     * Rates are passed through unchanged to whichever engine is active.
     */
    fun setPlaybackSpeed(speed: Float) {
        if (usingVlc) vlcPlayer?.setRate(speed) else exoPlayer?.setPlaybackSpeed(speed)
    }

    /**
     * Each cell has width 0 and weight 1, so totalMinutes cells share the width equally. Every
     * cell after the first gets a 1-pixel start margin as a gap, and all cells start grey until
     * updateSubtitleProgress colours them.
     */
    fun buildSubtitleProgressBar(totalMinutes: Int) {
        subtitleProgressBar.removeAllViews()
        repeat(totalMinutes) { i ->
            subtitleProgressBar.addView(View(this).apply {
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
                    marginStart = if (i > 0) 1 else 0
                }
                setBackgroundColor(0xFF888888.toInt())
            })
        }
        subtitleProgressBar.visibility = View.VISIBLE
    }

    /**
     * Plays separate HLS video and audio playlists together only when the audio URL is non-empty,
     * differs from the video URL, the video URL path names a video track and setupExoPlayer has
     * stored a factory. Otherwise the URL is set as a single item. Returns early when ExoPlayer
     * has not been created.
     */
    fun loadVideoSource(videoUrl: String) {
        val player = exoPlayer ?: return
        val audioUrl = extractAudioUrl
        val factory = dataSourceFactory
        // For example, ".../video-720/index.m3u8" or ".../video/720.m3u8" counts as a video track,
        // while ".../master.m3u8" does not.
        val isVideoTrackUrl = videoUrl.contains("/video-") || videoUrl.contains("/video/")
        if (audioUrl != null && audioUrl.isNotEmpty() && audioUrl != videoUrl && isVideoTrackUrl && factory != null) {
            val videoSource = HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(videoUrl))
            val audioSource = HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(audioUrl))
            player.setMediaSource(MergingMediaSource(videoSource, audioSource))
        } else {
            player.setMediaItem(MediaItem.fromUri(videoUrl))
        }
    }

    /**
     * Returns before any state changes when subtitles are turned off, so isTranscribing stays
     * false and updateTranscriptionSpinner keeps doing nothing.
     */
    fun startTranscription(type: String) {
        if (!preferenceManager.showSubtitles) return
        tvSubtitleBarStatus.text = getString(R.string.subtitle_pool_status)
        tvSubtitleBarStatus.visibility = View.VISIBLE
        transcriptionSpinner.visibility = View.VISIBLE
        isTranscribing = true
        val duration = duration
        // Uses the same cell formula as updateSubtitleProgress but leaves barMinuteCount alone, so
        // a later update rebuilds the bar only if the stored count differs.
        if (duration > 0) buildSubtitleProgressBar((duration / 1000 / 60).toInt() + 1)
        // A loader of an earlier language stops, so its cues no longer arrive.
        subtitleTranscriber?.run { cancelled = true; scope.cancel() }
        subtitleTranscriber = SubtitleLoader(this).apply {
            sourceLanguage = preferenceManager.sourceLanguageCode
            targetLanguage = preferenceManager.targetLanguageCode
            // A missing extra becomes an empty string rather than null for the loader's cookie,
            // referer and user agent.
            cookie = intent.getStringExtra("cookie") ?: ""
            referer = intent.getStringExtra("referer_url") ?: ""
            userAgent = intent.getStringExtra("user_agent") ?: ""
            onCuesUpdated = CuesUpdatedHandler(this@PlayerActivity)
            onMinuteLoaded = MinuteLoadedHandler(this@PlayerActivity)
            onStatusChanged = StatusHandler(this@PlayerActivity)
            onError = ErrorHandler(this@PlayerActivity)
            onSourceResolved = SourceResolvedHandler(this@PlayerActivity, type)
            when (type) {
                "url" -> {
                    val playUrl = intent.getStringExtra("play_url") ?: ""
                    val directUrl = intent.getStringExtra("video_url") ?: ""
                    val audioUrl = intent.getStringExtra("extract_audio_url") ?: ""
                    // play_url wins over video_url; the latter is used only when play_url is
                    // empty.
                    videoPath = playUrl.ifEmpty { directUrl }
                    useRemoteSource = true
                    extractAudioUrl = audioUrl
                }
                "file" -> {
                    val uriStr = intent.getStringExtra("video_uri") ?: ""
                    videoTitle = intent.getStringExtra("video_title")
                    val uri = Uri.parse(uriStr)
                    val ctx = context
                    useRemoteSource = false
                    // The copy runs on the loader's IO scope, off the main thread; prefetching waits
                    // until videoPath is set.
                    scope.launch {
                        try {
                            val tempDir = File(ctx.cacheDir, "temp_data")
                            if (!tempDir.exists()) tempDir.mkdirs()
                            val title = videoTitle
                            // The extension is taken only when the title has a dot that is not its
                            // last character: "Clip.MKV" gives "mkv", while "clip." or "clip"
                            // falls back to mp4.
                            val dotIndex = title?.lastIndexOf('.') ?: -1
                            val ext = if (!title.isNullOrEmpty() && dotIndex >= 0 && dotIndex != title.length - 1) {
                                title.substring(dotIndex + 1).lowercase()
                            } else null
                            // A random UUID keeps each copy's name unique inside temp_data.
                            val tempFile = File(tempDir, "input_video_${UUID.randomUUID()}.${ext ?: "mp4"}")
                            // A null stream from the resolver reaches error(), which throws; the
                            // catch below then reports it through onError, as does any failed
                            // copy.
                            ctx.contentResolver.openInputStream(uri)?.use { ins ->
                                FileOutputStream(tempFile).use { out -> ins.copyTo(out) }
                            } ?: error("No stream for $uri")
                            videoPath = tempFile.absolutePath
                            // READY's request for the whole file came while the copy ran; it is made now.
                            mainHandler.post { prefetchSegments(0L, duration) }
                        } catch (e: Exception) { onError?.invoke("Failed to prepare video file") }
                    }
                }
            }
        }
    }

    /**
     * Hidden unless the intent type is "url" and either loader variants or candidate qualities
     * exist. Candidate labels are used only when the loader reports no variants.
     */
    fun updateQualityButton() {
        val variants = subtitleTranscriber?.variants ?: emptyList()
        val hasVariants = variants.isNotEmpty()
        val hasCandidates = qualityOptions.isNotEmpty()
        if (intent.getStringExtra("type") != "url" || (!hasVariants && !hasCandidates)) {
            btnQuality.visibility = View.GONE
            qualityDivider.visibility = View.GONE
            return
        }
        btnQuality.visibility = View.VISIBLE
        qualityDivider.visibility = View.VISIBLE
        if (!hasVariants) {
            val playUrl = currentPlayUrl
            // The label prefers the option matching the URL now playing, then the preferred URL,
            // then a fixed fallback text.
            val option = qualityOptions.firstOrNull { it.url == playUrl }
                ?: qualityOptions.firstOrNull { it.url == preferredQualityUrl }
            btnQuality.text = option?.label ?: "画质"
        } else if (selectedQualityIndex == -1) {
            val height = videoHeight
            // In automatic mode a known height is added, for example 720 gives the automatic label
            // followed by "720p".
            btnQuality.text = if (height > 0) "自动 " + height + "p" else "自动"
        } else {
            val variant = variants.getOrNull(selectedQualityIndex)
            btnQuality.text = variant?.label ?: "自动"
        }
    }

    fun refreshSubtitleArea() {
        // Queued on the subtitle view's message queue, so the action (code 0) runs later on the UI
        // thread instead of inside the caller.
        subtitleArea.post(PlayerActionRunnable(this, 0))
    }

    /** Recalculates subtitle text sizes from the preferred size; smaller in portrait. */
    fun applySubtitleTextSize() {
        // For example, size 2 gives 20f translated and 18f original in landscape, and 16f and 14f
        // in portrait; size 0 in portrait gives 8f, raised to 10f, with 8f for the original line.
        val isPortrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        var translatedSize = when (preferenceManager.subtitleSize) {
            0 -> 12f; 1 -> 16f; 2 -> 20f; 3 -> 26f; else -> 16f
        }
        if (isPortrait) {
            translatedSize = (translatedSize - 4f).coerceAtLeast(10f)
        }
        val originalSize = (translatedSize - 2f).coerceAtLeast(8f)
        tvTranslatedSubtitle.textSize = translatedSize
        tvOriginalSubtitle.textSize = originalSize
        tvTranslatedSubtitleExt.textSize = translatedSize
        tvOriginalSubtitleExt.textSize = originalSize
    }

    /**
     * Every view is looked up before any helper that touches it runs; the engine is chosen
     * afterwards, and listeners, the frame callback and the time updater are attached last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake for the whole time the activity is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_player)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        playerView = findViewById(R.id.playerView)
        vlcVideoLayout = findViewById(R.id.vlcVideoLayout)
        gestureOverlay = findViewById(R.id.gestureOverlay)
        btnBack = findViewById(R.id.btnBack)
        btnSettings = findViewById(R.id.btnSettings)
        btnVideoInfo = findViewById(R.id.btnVideoInfo)
        btnQuality = findViewById(R.id.btnQuality)
        qualityDivider = findViewById(R.id.qualityDivider)
        topRightButtons = findViewById(R.id.topRightButtons)
        btnPlayPause = findViewById(R.id.btnPlayPause)
        btnRewind = findViewById(R.id.btnRewind)
        btnForward = findViewById(R.id.btnForward)
        btnMute = findViewById(R.id.btnMute)
        btnFullscreen = findViewById(R.id.btnFullscreen)
        tvCurrentTime = findViewById(R.id.tvCurrentTime)
        tvTotalTime = findViewById(R.id.tvTotalTime)
        tvSpeed = findViewById(R.id.tvSpeed)
        seekBar = findViewById(R.id.seekBar)
        tvOriginalSubtitle = findViewById(R.id.tvOriginalSubtitle)
        tvTranslatedSubtitle = findViewById(R.id.tvTranslatedSubtitle)
        controlOverlay = findViewById(R.id.controlOverlay)
        controlBar = findViewById(R.id.controlBar)
        val timeRow = findViewById<LinearLayout>(R.id.timeRow)
        subtitleArea = findViewById(R.id.subtitleArea)
        subtitleAreaExt = findViewById(R.id.subtitleAreaExt)
        tvOriginalSubtitleExt = findViewById(R.id.tvOriginalSubtitleExt)
        tvTranslatedSubtitleExt = findViewById(R.id.tvTranslatedSubtitleExt)
        val outerLayout = findViewById<LinearLayout>(R.id.outerLayout)
        tvFastForward = findViewById(R.id.tvFastForward)
        tvGestureIndicator = findViewById(R.id.tvGestureIndicator)
        tvSubtitleBarStatus = findViewById(R.id.tvSubtitleBarStatus)
        transcriptionSpinner = findViewById(R.id.transcriptionSpinner)
        subtitleProgressBar = findViewById(R.id.subtitleProgressBar)
        // Must follow the lookups above, because it writes all four subtitle views.
        applySubtitleTextSize()
        tvOriginalSubtitle.maxLines = preferenceManager.maxSubtitleLines
        tvTranslatedSubtitle.maxLines = preferenceManager.maxSubtitleLines
        tvOriginalSubtitleExt.maxLines = preferenceManager.maxSubtitleLines
        tvTranslatedSubtitleExt.maxLines = preferenceManager.maxSubtitleLines
        val originalVisibility = if (preferenceManager.showOriginalSubtitles) View.VISIBLE else View.GONE
        tvOriginalSubtitle.visibility = originalVisibility
        tvOriginalSubtitleExt.visibility = originalVisibility
        subtitleArea.visibility = if (preferenceManager.showSubtitles) View.VISIBLE else View.GONE
        btnBack.setOnClickListener(PlayerClickListener(this, 0))
        btnSettings.setOnClickListener(PlayerClickListener(this, 1))
        btnVideoInfo.setOnClickListener(PlayerClickListener(this, 2))
        btnQuality.setOnClickListener(PlayerClickListener(this, 3))
        refreshSubtitleArea()
        // A missing type is treated as a local file.
        val type = intent.getStringExtra("type") ?: "file"
        val videoTitle = intent.getStringExtra("video_title") ?: ""
        // The empty-string default makes a title without a dot give an empty extension, which
        // matches no entry in videoExtensions.
        val ext = videoTitle.substringAfterLast('.', "").lowercase()
        if (type == "url") {
            candidateUrlList.clear()
            val playUrl = intent.getStringExtra("play_url") ?: ""
            val directUrl = intent.getStringExtra("video_url") ?: ""
            extractAudioUrl = intent.getStringExtra("extract_audio_url")
            val candidateUrls = intent.getStringArrayListExtra("candidate_urls") ?: arrayListOf()
            // play_url comes first, then video_url, then the candidates; empty and repeated
            // entries are skipped, so [a, "", a, b] becomes [a, b].
            for (url in listOf<String>(playUrl, directUrl) + candidateUrls) {
                if (url.isNotEmpty() && url !in candidateUrlList) candidateUrlList.add(url)
            }
            // Keeps only m3u8 URLs and drops audio paths, plus one host's m3u8 API path.
            val hlsOnly = candidateUrlList.filter {
                val lowerUrl = it.lowercase()
                lowerUrl.contains(".m3u8") && (!lowerUrl.contains("/audio/") && !(lowerUrl.contains("115vod.com") && lowerUrl.contains("/site/api/video/m3u8/")))
            }
            qualityOptions = hlsOnly.distinct().map { url ->
                val lower = url.substringBefore("?").substringBefore("#").lowercase()
                // The "video-NNNp" form is tried first, then any 3- or 4-digit number before "p",
                // on the URL without its query or fragment; ".../video-1080p/index.m3u8?x=1" gives
                // 1080. With no match the height is 0 and the label becomes the host or a
                // fallback.
                val match = Regex("video-(\\d{3,4})p").find(lower) ?: Regex("(\\d{3,4})p").find(lower)
                val height = match?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
                val label = if (height > 0) "${height}p" else Uri.parse(url).host ?: "源"
                CandidateQualityOption(url, label, height)
            }.sortedByDescending { it.height }
        }
        val isVideoExt = videoExtensions.contains(ext)
        var startedVlc = false
        // Local files with a LibVLC extension never create an ExoPlayer.
        if (type == "file" && isVideoExt) {
            usingVlc = true
            val videoUri = intent.getStringExtra("video_uri") ?: ""
            val uri = Uri.parse(videoUri)
            playerView.visibility = View.GONE
            vlcVideoLayout.visibility = View.VISIBLE
            tvGestureIndicator.text = getString(R.string.loading)
            tvGestureIndicator.visibility = View.VISIBLE
            // The copy runs on IO; the event listener starts transcription once playing.
            lifecycleScope.launch { LocalVideoLoader(this@PlayerActivity, ext, uri, type).load() }
            startedVlc = true
        }
        if (!startedVlc && type == "url") {
            val playUrl = intent.getStringExtra("play_url") ?: ""
            val directUrl = intent.getStringExtra("video_url") ?: ""
            val urlToCheck = playUrl.ifEmpty { directUrl }
            // The extension is cut after the last dot and then trimmed of query and fragment:
            // "a.rmvb?t=1" gives "rmvb?t=1" and then "rmvb".
            if (videoExtensions.contains(urlToCheck.lowercase().substringAfterLast('.', "").substringBefore('?').substringBefore('#'))) {
                usingVlc = true
                playViaVlc(urlToCheck, type)
                startedVlc = true
            }
        }
        if (!startedVlc) {
            val isUrl = type == "url"
            // usePassthrough is false here, so remote URLs get the short buffer settings.
            setupExoPlayer(type, isUrl, false)
            exoPlayer?.let { player ->
                var hasMedia = true
                if (type == "url") {
                    val playUrl = intent.getStringExtra("play_url") ?: ""
                    val directUrl = intent.getStringExtra("video_url") ?: ""
                    val videoUrl = playUrl.ifEmpty { directUrl }
                    // With no usable URL no media is set, so prepare is skipped and no listener is
                    // added.
                    if (videoUrl.isEmpty()) {
                        hasMedia = false
                    } else {
                        currentPlayUrl = videoUrl
                        loadVideoSource(videoUrl)
                    }
                } else if (type == "file") {
                    val uriStr = intent.getStringExtra("video_uri") ?: ""
                    val uri = Uri.parse(uriStr)
                    player.setMediaItem(MediaItem.fromUri(uri))
                } else {
                    hasMedia = false
                }
                if (hasMedia) {
                    player.prepare()
                    // Remote streams start on their own; local files are prepared but wait for the
                    // user.
                    player.playWhenReady = type != "file"
                    // Added only after media is set and prepare has been called.
                    exoPlayer?.addListener(PlayerListener(this, type))
                }
            }
        }
        btnPlayPause.setOnClickListener(PlayerClickListener(this, 4))
        btnRewind.setOnClickListener(PlayerClickListener(this, 5))
        btnForward.setOnClickListener(PlayerClickListener(this, 6))
        btnMute.setOnClickListener(PlayerClickListener(this, 7))
        btnFullscreen.setOnClickListener(PlayerClickListener(this, 8))
        tvSpeed.setOnClickListener(PlayerClickListener(this, 9))
        seekBar.setOnSeekBarChangeListener(PlayerSeekBarListener(this))
        val gestureDetector = GestureDetector(this, GestureController(this))
        gestureOverlay.setOnTouchListener(PlayerTouchListener(gestureDetector, this))
        // Subtitle rendering and time updates start for both engines once all views and listeners
        // exist.
        Choreographer.getInstance().postFrameCallback(SubtitleFrameCallback(this))
        mainHandler.post(TimeUpdateRunnable(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops work queued on mainHandler, such as the time updater, from running against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        subtitleTranscriber?.let { loader ->
            loader.cancelled = true
            loader.scope.cancel()
            // Deletes every file in temp_data, including copies made by startTranscription.
            val tempDir = File(loader.context.cacheDir, "temp_data")
            if (tempDir.exists()) tempDir.listFiles()?.forEach { it.delete() }
        }
        // The LibVLC player is stopped, detached and released before the LibVLC instance it was
        // created from.
        vlcPlayer?.let { it.stop(); it.detachViews(); it.release() }
        libVlc?.release()
        tempVideoFile?.delete()
        exoPlayer?.release()
    }

    override fun onPause() {
        super.onPause()
        // ExoPlayer is paused through playWhenReady, so it keeps its prepared state and buffer.
        if (usingVlc) vlcPlayer?.pause() else exoPlayer?.playWhenReady = false
    }

    override fun onStart() {
        super.onStart()
        // The LibVLC surface is attached in onStart and detached in onStop, so video output
        // follows visibility.
        if (usingVlc) vlcPlayer?.attachViews(vlcVideoLayout, null, false, false)
    }

    override fun onStop() {
        super.onStop()
        if (usingVlc) vlcPlayer?.detachViews()
    }

    /**
     * Truncates toward zero; for example, 10 dp at density 2.75 gives 27 px.
     */
    fun dpToPx(dp: Int) = (dp * resources.displayMetrics.density).toInt()

    fun setupExoPlayer(type: String, isUrl: Boolean, usePassthrough: Boolean) {
        val referer = intent.getStringExtra("referer_url") ?: ""
        val cookie = intent.getStringExtra("cookie") ?: ""
        // A fixed mobile browser user agent string is used when the intent supplies none.
        val userAgent = intent.getStringExtra("user_agent") ?: "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
        val defaultHeaders = linkedMapOf<String, String>().apply {
            if (referer.isNotEmpty()) { put("Referer", referer); put("Origin", try { val uri = Uri.parse(referer); "${uri.scheme}://${uri.host}" } catch (_: Exception) { referer }) }
            if (cookie.isNotEmpty()) put("Cookie", cookie)
        }
        // Remote playback shares the OkHttp client from SubtitleLoader; otherwise the default HTTP
        // source uses 15 s connect and 30 s read timeouts and follows redirects between http and
        // https.
        val clientDataSourceFactory: HttpDataSource.Factory = if (isUrl) OkHttpDataSource.Factory(SubtitleLoader.getHttpClient(this)).setUserAgent(userAgent)
        else DefaultHttpDataSource.Factory().setUserAgent(userAgent).setConnectTimeoutMs(15000).setReadTimeoutMs(30000).setAllowCrossProtocolRedirects(true)
        // Referer, Origin and Cookie are sent with every request only when at least one of them is
        // present.
        if (defaultHeaders.isNotEmpty()) clientDataSourceFactory.setDefaultRequestProperties(defaultHeaders)
        // DefaultDataSource reads local, content and asset URIs itself and hands http(s) requests
        // to the header-aware factory.
        val httpAwareDataSourceFactory = DefaultDataSource.Factory(this, clientDataSourceFactory)
        dataSourceFactory = httpAwareDataSourceFactory
        // The plain factory given to the constructor is replaced by the header-aware one through
        // setDataSourceFactory.
        val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSource.Factory(this), DefaultExtractorsFactory())
            .setDataSourceFactory(httpAwareDataSourceFactory)
        val loadControl = if (type == "url") {
            if (usePassthrough) {
                // Buffer at least 15 s and at most 30 s, start after 2.5 s and resume after 5 s
                // following a rebuffer.
                DefaultLoadControl.Builder().setBufferDurationsMs(15000, 30000, 2500, 5000).build()
            } else {
                // Small buffers, 2 s minimum and 5 s maximum, so remote playback can start after
                // 1.5 s and resume after 2 s.
                DefaultLoadControl.Builder().setBufferDurationsMs(2000, 5000, 1500, 2000).build()
            }
        } else DefaultLoadControl()
        val player = ExoPlayer.Builder(this)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
            .build()
        // The view is bound to the new player right away so video renders as soon as media is
        // prepared.
        exoPlayer = player; playerView.player = player
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app's chosen language before any resources are
        // loaded.
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else View.SYSTEM_UI_FLAG_VISIBLE
        // The subtitle layout and text sizes both depend on orientation, so they are recomputed
        // after every configuration change.
        refreshSubtitleArea()
        applySubtitleTextSize()
    }
}
