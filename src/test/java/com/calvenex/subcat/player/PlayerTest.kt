/*
 * Robolectric tests play real media through PlayerActivity and check subtitle cues, source
 * switching, speed, quality and settings, with StandInServer supplying storage and subtitle
 * results. setUp starts the server, clears SubtitleLoader.sharedClient so each test builds its
 * own, registers H.264 and AAC decoders, and pauses the Choreographer so frame callbacks advance
 * with the main looper's clock. Clips are generated with ffmpeg, which must be on the PATH. Local
 * clips reach the player as content URIs through NameProvider, and remote ones are PUT to the
 * server's storage first. waitFor advances the looper while background work finishes. Tests that
 * change global preferences set them back at the end.
 */
package com.calvenex.subcat.player

import android.content.Intent
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.media3.common.Player
import org.robolectric.RuntimeEnvironment
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.home.HomeTest
import com.calvenex.subcat.ui.player.PlayerActivity
import com.calvenex.subcat.util.HlsPlaylistResolver
import com.calvenex.subcat.util.SegmentTask
import com.calvenex.subcat.util.pollTranscription
import com.calvenex.subcat.util.SubtitleLoader
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import stubs.server.StandInServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerTest {
    /**
     * A getter, so the property is read on each use, after ensureStarted has run.
     */
    private val server get() = System.getProperty("subcat.server")

    @Before
    fun setUp() {
        StandInServer.ensureStarted()
        // Each test has its own cache dir; the shared client is built again for it.
        SubtitleLoader.sharedClient = null
        registerDecoders()
        // The subtitle frame callback posts itself every frame: frames follow the clock, 60 a second.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /** The device's part: an H.264 and an AAC decoder (Robolectric has none). */
    private fun registerDecoders() {
        // Each pair holds a MIME type and whether it is video; only the video codec declares a
        // colour format.
        for ((mime, video) in listOf("video/avc" to true, "audio/mp4a-latm" to false)) {
            val name = "test.decoder.$mime"
            val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
            ShadowMediaCodecList.addCodec(
                MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                    MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                        .setProfileLevels(arrayOf())
                        .setColorFormats(if (video) intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible) else null)
                        .build()
                ).build()
            )
            // A video frame passes through; an AAC frame becomes 1024 silent mono samples.
            ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(200_000, 200_000) { input, output ->
                if (video) output.put(input) else output.put(ByteArray(minOf(2048, output.remaining())))
            })
        }
    }

    /** An 8 s clip whose tone sounds every other second, so the stand-in finds speech spans. */
    private fun makeVideo(name: String = "clip.mp4", vararg codecs: String = arrayOf("-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac")): File {
        // Each clip gets its own temp directory, so repeated calls never overwrite one another.
        val out = File(Files.createTempDirectory("player").toFile(), name)
        // The video is a 160x120 test pattern at 10 fps for 8 s. The audio expression outputs a
        // 440 Hz sine at half amplitude while t mod 2 is below 1, and silence otherwise, sampled
        // at 16 kHz, so the tone sounds at 0–1 s, 2–3 s, 4–5 s and 6–7 s. The caller's codec
        // arguments go in before the mono downmix.
        run("ffmpeg", "-hide_banner", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10:duration=8",
            "-f", "lavfi", "-i", "aevalsrc=if(lt(mod(t\\,2)\\,1)\\,0.5*sin(2*PI*440*t)\\,0):d=8:s=16000",
            *codecs, "-ac", "1", "-shortest", "-y", out.path)
        // The returned file is named as given, so its extension picks the container ffmpeg writes.
        return out
    }

    private fun run(vararg cmd: String) {
        // Merges stderr into stdout and reads the whole output before waitFor, so the process
        // cannot stall on a full pipe, and that output becomes the failure message.
        val p = ProcessBuilder(*cmd).redirectErrorStream(true).start()
        val text = p.inputStream.bufferedReader().readText()
        check(p.waitFor() == 0) { text }
    }

    /** Stores bytes on the stand-in's storage host and returns their URL. */
    private fun upload(key: String, file: File): String = upload(key, file.readBytes())

    private fun upload(key: String, bytes: ByteArray): String {
        // PUTs the bytes under storage/key. Any status outside 2xx fails the check, and the
        // returned URL is that same path.
        val c = URL("$server/storage/$key").openConnection() as HttpURLConnection
        c.requestMethod = "PUT"
        c.doOutput = true
        c.outputStream.use { it.write(bytes) }
        check(c.responseCode in 200..299)
        return "$server/storage/$key"
    }

    /**
     * Tests the condition first. Each round then advances the main looper by 100 ms of virtual
     * time and sleeps 20 ms of real time so background threads progress. check throws
     * IllegalStateException once the wall-clock deadline has passed.
     */
    private fun waitFor(seconds: Long = 90, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun launch(vararg extras: Pair<String, Any>): ActivityController<PlayerActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), PlayerActivity::class.java)
        // List values are put as string array lists, with each element turned into text; every
        // other value is put as its string form, so even numbers arrive as String extras.
        for ((k, v) in extras) if (v is ArrayList<*>) intent.putStringArrayListExtra(k, ArrayList(v.map { "$it" })) else intent.putExtra(k, "$v")
        // setup runs create, start and resume, so the activity has begun its playback setup before
        // the controller is returned.
        return Robolectric.buildActivity(PlayerActivity::class.java, intent).setup()
    }

    /** A picked file as the home file pick hands it on: a content:// URI from a document provider. */
    private fun playFile(): PlayerActivity {
        // Uses the same provider and authority as the home tests. The URI is the authority
        // followed by the clip's absolute path, which NameProvider opens as a file.
        Robolectric.setupContentProvider(HomeTest.NameProvider::class.java, "home.test")
        // Cleared before launch, because the static flag would otherwise carry over from an
        // earlier test.
        HomeTest.NameProvider.openedOnMainThread = false
        return launch("type" to "file", "video_uri" to "content://home.test" + makeVideo().path, "video_title" to "clip.mp4").get()
    }

    @Test
    fun localVideoPlaysAndStandInCuesShowAtTheirTimes() {
        val activity = playFile()
        // Autoplay comes 1 s after READY; the user pauses at once, before the playhead moves.
        var paused = false
        // Presses pause only on the first change to playing; the paused flag stops it from firing
        // again.
        activity.exoPlayer!!.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying && !paused) { paused = true; activity.btnPlayPause.performClick() }
            }
        })
        waitFor { paused }
        // Paused, the player asks for nothing more: the cues come from READY's request for the whole file.
        waitFor { activity.subtitleCues.size >= 2 }
        // Cue 2 is the tone of 2.0–3.0 s; while the playhead is in it, its lines are on screen.
        val cue = activity.subtitleCues[1]
        // The window allows 100 ms either side of the tone's onset at 2.0 s.
        assertTrue(cue.startMs in 1900..2100)
        // Drag the seek bar into the cue.
        val mid = ((cue.startMs + cue.endMs) / 2).toInt()
        activity.seekBar.progress = mid
        // Setting progress does not seek by itself; the seek happens when the stop-tracking
        // callback fires, as it would after a real drag.
        shadowOf(activity.seekBar).onSeekBarChangeListener.onStopTrackingTouch(activity.seekBar)
        // Waits until playback is stopped and the position equals the seek target exactly.
        waitFor { !activity.isPlaying && activity.currentPosition == mid.toLong() }
        // A further 100 ms lets the per-frame subtitle callback run at the new position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(cue.translateText, activity.tvTranslatedSubtitle.text.toString())
        assertEquals(cue.text, activity.tvOriginalSubtitle.text.toString())
        // The translated text starts with the target language code in brackets, zh here, followed
        // by the segment number.
        assertTrue(cue.translateText!!.startsWith("[zh] Segment 2"))
        // The time label and the per-minute bar follow.
        assertTrue(activity.tvCurrentTime.text.startsWith("00:0"))
        // An 8 s clip lies within one minute, so the per-minute bar has a single child.
        assertEquals(1, activity.subtitleProgressBar.childCount)
        // The copy for transcription is made off the main thread.
        assertFalse(HomeTest.NameProvider.openedOnMainThread)
    }

    @Test
    fun vlcContainerPlaysOnLibVlcWithItsEvents() {
        // A WMV clip with wmv2 video and wmav2 audio is expected to play through LibVLC, as
        // usingVlc confirms below.
        val wmv = makeVideo("clip.wmv", "-c:v", "wmv2", "-c:a", "wmav2")
        val activity = launch("type" to "file", "video_uri" to Uri.fromFile(wmv).toString(), "video_title" to "clip.wmv").get()
        waitFor { activity.isPlaying }
        assertTrue(activity.usingVlc)
        // The Playing event starts transcription; pausing comes back as a Paused event that sets the icon.
        waitFor { activity.subtitleTranscriber != null }
        // The click pauses playback, but the icon changes only when the Paused event is delivered,
        // which is why the looper is idled before the asserts.
        activity.btnPlayPause.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isPlaying)
        assertEquals(android.R.drawable.ic_media_play, shadowOf(activity.btnPlayPause.drawable).createdFromResId)
        activity.btnVideoInfo.performClick()
        val info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
        // 16000 Hz matches the sample rate that makeVideo gives the audio.
        assertTrue(info, info.contains("Video Codec: wmv2") && info.contains("Audio Sample Rate: 16000 Hz"))
    }

    @Test
    fun fillerCueIsHidden() {
        val activity = playFile()
        waitFor { activity.isPlaying }
        // Replaces the cues with a single cue covering 0–60 s whose original text is a filler
        // utterance.
        activity.subtitleCues = listOf(com.calvenex.subcat.data.model.Subtitle(0, 0, 60_000, "嗯嗯", "Hmm"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // With filterOnomatopoeia on, the cue shows no text.
        assertEquals("", activity.tvTranslatedSubtitle.text.toString())
        PreferenceManager.getInstance().filterOnomatopoeia = false
        // The preference is read again on a later frame, so 100 ms of idling is enough for the
        // translation to appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals("Hmm", activity.tvTranslatedSubtitle.text.toString())
        // Restored so that later tests run with the filter on.
        PreferenceManager.getInstance().filterOnomatopoeia = true
    }

    @Test
    fun targetLanguageChangeStopsTheOldLoader() {
        val activity = playFile()
        waitFor { activity.subtitleTranscriber != null }
        // Keeps the first transcriber so the test can check it is cancelled after the language
        // switch.
        val old = activity.subtitleTranscriber!!
        activity.btnSettings.performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(com.calvenex.subcat.R.id.rowTargetLanguage).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Row 1 of the language list is English. Picking it replaces the transcriber at once,
        // since the next lines assert without waiting.
        dialog.listView.performItemClick(null, 1, 1) // English
        val now = activity.subtitleTranscriber!!
        assertTrue(old.cancelled)
        assertFalse(old.scope.isActive)
        assertTrue(now !== old && now.scope.isActive)
        assertEquals("en", now.targetLanguage)
        assertEquals("en", PreferenceManager.getInstance().targetLanguageCode)
        waitFor { activity.subtitleCues.isNotEmpty() }
        // Every cue carries the en prefix, so none from the cancelled zh transcriber survived.
        assertTrue(activity.subtitleCues.all { it.translateText!!.startsWith("[en]") })
        PreferenceManager.getInstance().targetLanguageCode = "zh"
    }

    @Test
    fun unauthorizedSourceRotatesToTheNextUrl() {
        val good = upload("videos/ok.mp4", makeVideo())
        // The first candidate is a path under api/private that the server refuses; the uploaded
        // clip is the second.
        val denied = "$server/api/private/videos/denied.mp4"
        val activity = launch("type" to "url", "play_url" to denied, "candidate_urls" to arrayListOf(denied, good)).get()
        waitFor { activity.currentPlayUrl == good }
        assertEquals("当前源无权限，尝试下一个视频源", ShadowToast.getTextOfLatestToast())
        // Exactly one rotation took place: the retry count is 1 once the second candidate is
        // current.
        assertEquals(1, activity.sourceRetryCount)
        waitFor { activity.isPlaying }
    }

    @Test
    fun speedAndQualityChoicesTakeEffect() {
        val clip = makeVideo()
        val high = upload("hls/video-720p.mp4", clip)
        val low = upload("hls/video-480p.mp4", clip)
        // Candidates count as quality choices only when they are HLS playlists.
        val hi = "$high?f=.m3u8"
        val lo = "$low?f=.m3u8"
        val activity = launch("type" to "url", "play_url" to hi, "candidate_urls" to arrayListOf(hi, lo)).get()
        waitFor { activity.isPlaying }
        activity.tvSpeed.performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(4))
        assertEquals(1.5f, activity.exoPlayer!!.playbackParameters.speed)
        assertEquals("1.5x", activity.tvSpeed.text.toString())

        activity.btnQuality.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals(lo, activity.currentPlayUrl)
        // The player's current media item switches to the chosen URL too, not only the activity's
        // field.
        assertEquals(lo, activity.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertEquals("480p", activity.btnQuality.text.toString())
    }

    @Test
    fun failedTranscriptionTaskEndsThePoll() {
        // Runs outside any activity, using the application context.
        val loader = SubtitleLoader(RuntimeEnvironment.getApplication())
        // The stand-in reports a task it does not know as failed ("error").
        val failure = runCatching { runBlocking { withTimeout(10_000) { loader.pollTranscription("no-such-task", SegmentTask(0, 0, 15)) } } }
        val e = failure.exceptionOrNull()
        assertTrue("$e", e != null && e !is CancellationException)
    }

    @Test
    fun hlsMasterGivesVariantsAndTheAudioToTranscribe() {
        val loader = SubtitleLoader(RuntimeEnvironment.getApplication())
        // The master playlist has one audio rendition at audio/a.m3u8 and two variants: 720p at
        // 1.5 Mbps and 480p at 800 kbps.
        val inf = "#EXT-X-STREAM-INF:BANDWIDTH="
        val withAudio = upload("m/a.m3u8", ("#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",URI=\"audio/a.m3u8\"\n" +
            "${inf}1500000,RESOLUTION=1280x720\nv720.m3u8\n${inf}800000,RESOLUTION=854x480\nv480.m3u8\n").toByteArray())
        // A separate audio rendition wins; the variants come sorted by bandwidth with their labels.
        assertEquals("$server/storage/m/audio/a.m3u8", runBlocking { HlsPlaylistResolver.resolve(loader, withAudio) })
        assertEquals(listOf("480p", "720p"), loader.variants.map { it.label })
        assertTrue(loader.hasSeparateAudio && !loader.usesHighBitrateVariant)
        // The fallback is the lowest-bandwidth variant, 480p at 800000.
        assertEquals("$server/storage/m/v480.m3u8", loader.fallbackVariantUrl)
        // Without audio, the lowest variant is used, and "finished" says even it is above 1 Mbps.
        val heavy = upload("m/b.m3u8", "#EXTM3U\n${inf}3000000\nhi.m3u8\n${inf}1200000\nlo.m3u8\n".toByteArray())
        assertEquals("$server/storage/m/lo.m3u8", runBlocking { HlsPlaylistResolver.resolve(loader, heavy) })
        assertEquals(listOf("1200k", "3000k"), loader.variants.map { it.label })
        // Resolving a second playlist on the same loader replaces its variant list and both flags.
        assertTrue(loader.usesHighBitrateVariant && !loader.hasSeparateAudio)
    }
}
