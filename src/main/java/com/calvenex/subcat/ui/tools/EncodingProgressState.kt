/*
 * Runs a single export end to end and publishes its progress. run copies the picked video to a
 * temp file and extracts its audio, uploads the audio, waits for the server's SRT task and
 * downloads the subtitles, then either saves the SRT alone or burns it into the video with FFmpeg.
 * Each step moves the phase through enterPhase and setProgress, which feed both exportState and
 * the foreground notification. The object's fields are the shared state of that one run: run
 * resets most of them at its start, while startTime and applicationContext are read but never set
 * here. cleanup is meant to follow run, whatever its outcome.
 */
package com.calvenex.subcat.ui.tools

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.calvenex.subcat.R
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import com.calvenex.subcat.data.local.ExportHistoryManager
import com.calvenex.subcat.data.local.ExportRecord
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.repository.UserRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume

/**
 * The export engine: one export at a time, from the picked video to the saved SRT or the video with
 * burned-in subtitles, publishing its state for the history screen and the notification.
 */
object EncodingProgressState {
    /**
     * Starts as IdleState; setProgress replaces it with InProgressState snapshots and a finished
     * run with CompletedState.
     */
    @JvmField val exportState = MutableStateFlow<ExportState>(IdleState.INSTANCE)
    /**
     * The SupervisorJob keeps a failing child, such as the progress ticker, from cancelling the
     * scope's other coroutines.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    @JvmStatic var job: Job? = null
    /**
     * Volatile because it is set from outside the export coroutine and polled by checkCancelled
     * between phases.
     */
    @JvmField @Volatile var cancelled = false
    @JvmField var currentParams: ExportParams? = null
    @JvmField var startTime = 0L
    @JvmField var lastUpdateTime = 0L
    @JvmField var decodingFramesCnt = 0
    @JvmField var totalFramesCnt = 0
    @JvmField var frameCnt = 0
    @JvmField var totalRate = 0.0
    @JvmField var processPhase = ProcessPhase.NONE
    @JvmField var applicationContext: Context? = null
    @JvmField @Volatile var finished = false
    @JvmField var estimatedDurationSec = 0
    @JvmField var encodeBasePercent = 0
    /**
     * Holds -1 when no FFmpeg session is running; burnSubtitles stores the live session's id here.
     */
    @Volatile var sessionId = -1L
    var phaseText = ""
    var firstPhaseElapsed = 0
    var secondPhaseElapsed = 0
    /**
     * The floor for setProgress, so a later call with a smaller value cannot move the bar
     * backwards.
     */
    var currentProgress = 0
    var durationSeconds = 0
    var frameRate = 30.0
    var outputWidth = 0
    var outputHeight = 0

    fun setCancelled(value: Boolean) {
        cancelled = value
    }

    /** Clears the counters and the phase of the running export. */
    fun reset() {
        decodingFramesCnt = 0
        totalFramesCnt = 0
        frameCnt = 0
        totalRate = 0.0
        processPhase = ProcessPhase.NONE
    }

    /**
     * Needs applicationContext to be set first; otherwise the non-null assertion throws.
     */
    fun getString(id: Int): String = applicationContext!!.getString(id)

    /** Updates the ongoing notification of the foreground service. */
    fun updateProgress(progress: Int, text: String) {
        lastUpdateTime = System.currentTimeMillis()
        // Does nothing while no service instance exists; id 1001 makes each call replace the same
        // notification.
        ExportForegroundService.instance?.let { it.notificationManager.notify(1001, it.buildNotification(progress, text)) }
    }

    /** Progress outside FFmpeg's statistics; it never goes back. */
    fun setProgress(progress: Int, previous: Int) {
        currentProgress = maxOf(progress, previous)
        val elapsed = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        // Remaining time is the estimate minus elapsed seconds, clamped at 0. Example: an estimate
        // of 140 with 150 s elapsed shows 0.
        exportState.value = InProgressState(
            currentParams?.videoTitle ?: "", phaseText, currentProgress, maxOf(estimatedDurationSec - elapsed, 0),
            PhaseDetail(firstPhaseElapsed, secondPhaseElapsed, 0, durationSeconds), startTime, elapsed
        )
        updateProgress(currentProgress, phaseText)
    }

    private fun enterPhase(phase: ProcessPhase, textId: Int, progress: Int) {
        processPhase = phase
        // phaseText changes before setProgress runs, so the first snapshot of a phase already
        // carries its new label.
        phaseText = getString(textId)
        setProgress(progress, currentProgress)
    }

    /** Output size for exportResolution 0 original, 1 1080p, 2 720p, 3 480p: the short side, never upscaled, even. */
    fun calculateOutputSize(srcW: Int, srcH: Int, path: String): Pair<Int, Int> {
        val target = when (currentParams?.exportResolution) { 1 -> 1080; 2 -> 720; 3 -> 480; else -> 0 }
        val shortSide = minOf(srcW, srcH)
        // A target of 0 (original), or one at or above the short side, fails the range test and
        // keeps scale 1.0, so the video is never enlarged.
        val scale = if (target in 1 until shortSide) target.toDouble() / shortSide else 1.0
        // Rounds each side down to an even number. Example: 1920x1080 at 720p gives scale
        // 720/1080, so 1280x720; a 1279-wide result becomes 1278.
        return Pair((srcW * scale).toInt() / 2 * 2, (srcH * scale).toInt() / 2 * 2)
    }

    /** Saves the SRT in Movies/Subcat and returns its path (or content URI), null on failure. */
    fun saveSrt(ctx: Context, srtFile: File, name: String): String? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/x-subrip")
                put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/Subcat")
            }
            val resolver = ctx.contentResolver
            // When insert returns null the whole expression is null. Otherwise the DATA column's
            // path is returned, or the content URI string when that column has nothing.
            resolver.insert(MediaStore.Files.getContentUri("external"), values)?.let { uri ->
                resolver.openOutputStream(uri)?.use { out -> srtFile.inputStream().use { it.copyTo(out) } }
                resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
                    ?.use { cursor -> if (cursor.moveToFirst()) cursor.getString(0) else null } ?: uri.toString()
            }
        } else {
            val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Subcat")
            dir.mkdirs()
            // Overwrites an existing file of the same name in Movies/Subcat.
            srtFile.copyTo(File(dir, name), true).absolutePath
        }
    } catch (_: Exception) {
        null
    }

    private fun seconds(since: Long) = ((System.currentTimeMillis() - since) / 1000).toInt()

    /** The whole export; throws on failure, CancellationException on cancel. */
    suspend fun run(ctx: Context, params: ExportParams) {
        // startTime is not reset here, so the caller must set it before run; the elapsed figures
        // and the record both use it.
        finished = false
        currentParams = params
        currentProgress = 0
        firstPhaseElapsed = 0
        secondPhaseElapsed = 0
        durationSeconds = 0
        frameRate = 30.0
        val prefs = PreferenceManager.getInstance()
        var srtObjectKey = ""
        var extractSec = 0
        var transcribeSec = 0
        var encodeSec = 0
        // A local function, so it reads the phase timers at call time. A record built in the catch
        // keeps the seconds of the phases that finished and 0 for the rest.
        fun record(status: String, video: String, srt: String) = ExportRecord(
            UUID.randomUUID().toString(), params.videoTitle, video, srt, durationSeconds, params.sourceLanguage,
            params.targetLanguage, params.displayMode, params.exportResolution, startTime, System.currentTimeMillis(),
            extractSec, transcribeSec, encodeSec, status, srtObjectKey, sizeOf(video), sizeOf(srt), params.burnSubtitles
        )
        try {
            // Copy, probe and extract the audio.
            enterPhase(ProcessPhase.EXTRACT, R.string.extracting_audio, 1)
            val extractStart = System.currentTimeMillis()
            // A null copy result stops the export before any probing.
            val input = CopyUriToTempFile(ctx, params).run() ?: throw IllegalStateException(getString(R.string.file_not_found))
            probeVideoInfo(input)
            val audio = withContext(Dispatchers.IO) { extractAudio(ctx, input) }
                ?: throw IllegalStateException("Audio extraction failed")
            checkCancelled()
            extractSec = seconds(extractStart)
            firstPhaseElapsed = extractSec

            // Upload the audio, create the server's SRT task and wait for it.
            val transcribeStart = System.currentTimeMillis()
            enterPhase(ProcessPhase.TRANSCRIBE, R.string.uploading_audio, 5)
            val end = if (params.burnSubtitles) 40 else 95
            // Elapsed seconds plus a fifth of the media duration, at least 30. Example: 20 s
            // elapsed on a 600 s video gives 20 + 120 = 140.
            estimatedDurationSec = seconds(startTime) + maxOf(durationSeconds / 5, 30)
            // The ticker works in the last five points before the phase end: 35 to 40 when burning
            // subtitles, 90 to 95 for SRT only.
            val ticker = scope.launch { ProgressTicker(end - 5, end).run(this) }
            try {
                srtObjectKey = transcribe(prefs, audio, params)
            } finally {
                // Cancelled in finally so the ticker stops whether transcribe returns or throws.
                ticker.cancel()
            }
            val srt = downloadSrt(ctx, srtObjectKey) ?: throw IllegalStateException(getString(R.string.download_failed))
            // Runs before the blank check, so an SRT whose blocks were all removed (written back
            // as a single newline) ends as no_speech.
            if (prefs.filterOnomatopoeia) cleanUpSrt(srt, params)
            transcribeSec = seconds(transcribeStart)
            secondPhaseElapsed = transcribeSec
            checkCancelled()

            val result: ExportRecord
            // A blank SRT still produces a history record and a CompletedState, but it has no file
            // paths.
            if (srt.readText().isBlank()) {
                result = record("no_speech", "", "")
            } else if (params.burnSubtitles) {
                val encodeStart = System.currentTimeMillis()
                // Caps the starting point of the encode phase at 95, leaving room for FFmpeg
                // progress.
                encodeBasePercent = minOf(currentProgress, 95)
                enterPhase(ProcessPhase.ENCODE, R.string.phase_encoding_video, encodeBasePercent)
                // The estimate scales the media duration by the stored benchmark rate. Example:
                // 600 s at rate 0.5 gives 300 s.
                estimatedDurationSec = (durationSeconds * prefs.benchEncodeRate).toInt()
                setupFontDirectory(ctx)
                val output = burnSubtitles(input, srt, params, encodeStart)
                val (video, srtPath) = exportVideo(ctx, output, srt, params) ?: throw IllegalStateException(getString(R.string.export_failed))
                encodeSec = seconds(encodeStart)
                result = record("success", video, srtPath)
            } else {
                val srtPath = generateSrt(ctx, srt, params) ?: throw IllegalStateException(getString(R.string.export_failed))
                result = record("success", "", srtPath)
            }
            ExportHistoryManager.addRecord(result)
            finished = true
            updateProgress(100, getString(R.string.task_status_success))
            exportState.value = CompletedState(result)
        } catch (e: Exception) {
            // On the JVM, coroutine cancellation throws this same CancellationException type, so a
            // cancelled job is recorded as cancelled. The rethrow leaves finished false.
            ExportHistoryManager.addRecord(record(if (e is CancellationException || cancelled) "cancelled" else "failed", "", ""))
            throw e
        }
    }

    private fun checkCancelled() {
        if (cancelled) throw CancellationException()
    }

    /**
     * Empty paths and content URIs give 0, since File cannot measure a URI string.
     */
    private fun sizeOf(path: String) = if (path.isEmpty() || path.startsWith("content://")) 0L else File(path).length()

    /** Uploads the audio, creates the SRT task, polls it and returns the object key of the chosen subtitles. */
    private suspend fun transcribe(prefs: PreferenceManager, audio: File, params: ExportParams): String {
        val api = ApiClient.getApiService()
        val token = prefs.token
        val presigned = api.getUploadAudioUrl(token)
        val upload = presigned.body()
        // Both a failed response and an empty presigned URL fail here, with the HTTP code added to
        // the message.
        if (!presigned.isSuccessful || upload?.presignedUrl.isNullOrEmpty()) {
            throw IllegalStateException("${getString(R.string.network_error)} (${presigned.code()})")
        }
        if (!UploadAudioToUrl(audio, upload!!.presignedUrl).run()) throw IllegalStateException("Upload failed")
        // A failed deduction does not stop the export; only cancellation passes through.
        try {
            api.deductTime(token, mapOf("amount" to durationSeconds))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
        }
        val userUuid = UserRepository().getUserUuid()
        val task = api.createSrtTask(token, mapOf(
            "object_key" to upload.objectName, "source_language" to params.sourceLanguage,
            "target_language" to params.targetLanguage, "user_uuid" to userUuid, "title" to params.videoTitle,
        ))
        val taskId = task.body()?.data?.taskId ?: throw IllegalStateException("Create task failed: ${task.code()}")
        phaseText = getString(R.string.phase_transcribing)
        var done = false
        // Polls at most 120 times, 5 s apart, so about ten minutes. Any status other than success
        // or error, including a missing body, keeps waiting.
        for (attempt in 0 until 120) {
            val status = api.getSrtTaskStatus(token, taskId).body()?.status
            if (status == "success") { done = true; break }
            if (status == "error") throw IllegalStateException(getString(R.string.transcription_failed))
            delay(5000)
        }
        if (!done) throw IllegalStateException(getString(R.string.transcription_failed))
        val request = Request.Builder()
            .url("${AppConfig.API_BASE_URL}api/private/transcribe_to_srt/anonymous_subtitles_info?user_uuid=$userUuid&page=1&limit=50")
            .addHeader("Authorization", token)
            .addHeader("Device-Type", "Android")
            .build()
        val keys = parseSubtitleUpload(request) ?: throw IllegalStateException(getString(R.string.download_failed))
        // displayMode 0 takes the original subtitles, 1 the translated ones, and any other value
        // the bilingual ones.
        return when (params.displayMode) { 0 -> keys.original; 1 -> keys.translated; else -> keys.bilingual }
    }

    /** Burns the subtitles into the video with FFmpeg at the output size; returns the encoded file. */
    private suspend fun burnSubtitles(input: File, srt: File, params: ExportParams, encodeStart: Long): File {
        val output = File(input.parentFile, "output_${UUID.randomUUID()}.mp4")
        // subtitleSize 0, 1 and 3 map to 12, 16 and 26; every other value, including 2, gives 20.
        val fontSize = when (params.subtitleSize) { 0 -> 12; 1 -> 16; 3 -> 26; else -> 20 }
        // Uses the numpad layout of ASS styles: 2 is bottom centre, 5 middle centre, 8 top centre.
        val alignment = when (params.subtitlePosition) { 1 -> 5; 2 -> 8; else -> 2 }
        // The scale filter is added only when both output dimensions are known.
        val scale = if (outputWidth > 0 && outputHeight > 0) "scale=$outputWidth:$outputHeight," else ""
        val filter = "${scale}subtitles='${srt.absolutePath}':force_style='FontSize=$fontSize,Alignment=$alignment,MarginV=20'"
        val command = "-i \"${input.absolutePath}\" -vf \"$filter\" -c:v libx264 -preset veryfast -pix_fmt yuv420p -c:a aac -y \"${output.absolutePath}\""
        // The callback gets the expected frame total. Example: 60 s at 30 fps gives 1800 frames.
        val callback = ProgressStatisticsCallback(encodeStart, (durationSeconds * frameRate).toLong())
        // Suspends until FFmpeg's completion callback resumes it with the finished session.
        val session = suspendCancellableCoroutine { cont ->
            val started = FFmpegKit.executeAsync(command, { finishedSession -> cont.resume(finishedSession) }, null, callback)
            sessionId = started.sessionId
        }
        // Checked before the return code, so a cancelled encode reports cancellation rather than
        // an export failure.
        checkCancelled()
        if (!ReturnCode.isSuccess(session.returnCode)) throw IllegalStateException(getString(R.string.export_failed))
        return output
    }

    /** Deletes the temporary files and stops the foreground service. */
    fun cleanup(ctx: Context) {
        finished = true
        sessionId = -1L
        processPhase = ProcessPhase.NONE
        // Deletes the entries of temp_data one by one; nothing happens if the directory is
        // missing.
        File(ctx.cacheDir, "temp_data").listFiles()?.forEach { it.delete() }
        ctx.stopService(Intent(ctx, ExportForegroundService::class.java))
    }
}
