/*
 * Cuts the audio between two whole-second times into a mono 16 kHz Opus file in the cache's
 * temp_data folder with FFmpegKit. For a remote .m3u8 source without an init segment, it first has
 * HlsSegmentDownloader join the covering segments into one local TS file. If the segments were
 * forbidden, it may switch the loader once to its fallback variant URL. If that path yields
 * nothing, FFmpeg reads the source directly, with user agent, cookie and referer for remote
 * sources, for up to 20 counted attempts. It returns the output file, or null.
 */
package com.calvenex.subcat.util

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.UUID

internal class AudioSegmentCutter(
    private val loader: SubtitleLoader,
    private val inputPath: String,
    private val startTime: Int,
    private val endTime: Int
) {
    suspend operator fun invoke(): File? {
        var tempDir = File(loader.context.cacheDir, "temp_data")

        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // A random UUID name keeps concurrent cuts from overwriting each other's output.
        val segmentId = UUID.randomUUID().toString()
        val outputFile = File(tempDir, "segment_$segmentId.ogg")
        var effectivePath: String = inputPath

        if (loader.useRemoteSource && effectivePath.contains(".m3u8") && !loader.hasInitSegment) {
            val t0 = System.currentTimeMillis()
            var hlsResult = withContext(Dispatchers.IO) {
                HlsSegmentDownloader(loader, effectivePath, startTime, endTime).invoke()
            }

            val fallbackUrl = loader.fallbackVariantUrl

            // The fallback is taken only when the downloader flagged 401/403 segments and a
            // fallback URL exists. Clearing both fields on the loader keeps a later cut from
            // repeating the switch with the same URL.
            if (hlsResult == null && loader.segmentsForbidden && fallbackUrl != null) {
                effectivePath = fallbackUrl
                loader.resolvedUrl = fallbackUrl
                loader.fallbackVariantUrl = null
                loader.segmentsForbidden = false

                hlsResult = withContext(Dispatchers.IO) {
                    HlsSegmentDownloader(loader, effectivePath, startTime, endTime).invoke()
                }
            }

            val t1 = System.currentTimeMillis()

            val tempTsFile = hlsResult?.first
            val segmentOffset = hlsResult?.second

            // On failure fall through to cutting straight from the source
            if (tempTsFile != null && segmentOffset != null) {
                val t2 = System.currentTimeMillis()

                // The local file begins at its first segment's start time, so the times are
                // shifted by that offset. For example, start 125 and end 133 with offset 120.0
                // give -ss 5.0 -to 13.0, and the result never goes below zero.
                val realStart = kotlin.math.max(0.0, startTime - segmentOffset)
                val realEnd = kotlin.math.max(0.0, endTime - segmentOffset)

                val cmdLocal = "-i \"${tempTsFile.absolutePath}\" " +
                        "-ss $realStart -to $realEnd -map 0:a:0 -c:a libopus -b:a 32k -ac 1 -ar 16000 -vn " +
                        "\"${outputFile.absolutePath}\" -y"

                val session = FFmpegKit.execute(cmdLocal)
                val t3 = System.currentTimeMillis()

                tempTsFile?.delete()

                if (ReturnCode.isSuccess(session.returnCode)) {
                    val sizeKb = outputFile.length() / 1024
                    return outputFile
                }
            }
        }

        // HLS playlists get only the user agent and headers, while other remote URLs also get
        // FFmpeg's reconnect options.
        val effectiveIsRemote = loader.useRemoteSource && effectivePath.contains(".m3u8")

        val headerList = mutableListOf<String>()

        if (loader.cookie.isNotEmpty()) {
            headerList.add("Cookie: ${loader.cookie}")
        }

        if (loader.referer.isNotEmpty()) {
            headerList.add("Referer: ${loader.referer}")
        }

        // FFmpeg's -headers option takes one string of CRLF-terminated lines, so headers are
        // joined with \r\n and the string ends with one more.
        val headerParams = if (headerList.isNotEmpty()) {
            "-headers \"${headerList.joinToString("\r\n")}\r\n\""
        } else ""

        var cutAttempt: Int = 0
        var lastSession: FFmpegSession? = null
        var retryWithoutHeaders: Boolean = false

        while (cutAttempt < 20) {
            val t0 = System.currentTimeMillis()

            val currentMaxAttempt = 20

            val effectiveHeaders = if (!retryWithoutHeaders) " $headerParams" else ""

            val retryParams: String = if (loader.useRemoteSource) {
                val effectiveUserAgent = loader.getUserAgent()
                if (effectiveIsRemote) {
                    "-user_agent \"$effectiveUserAgent\"$effectiveHeaders"
                } else {
                    "-user_agent \"$effectiveUserAgent\"$effectiveHeaders " +
                            "-reconnect_at_eof 1 -reconnect_streamed 1 -reconnect_on_network_error 1 " +
                            "-reconnect_on_http_error \"503,5xx\" -reconnect_delay_max 3"
                }
            } else ""

            // Placing -ss and -to before -i makes FFmpeg seek in the input. Only the first audio
            // stream is encoded, to 32 kbit/s mono Opus at 16 kHz, and any video is dropped.
            val baseCmd = "-ss $startTime -to $endTime -i \"$effectivePath\" " +
                    "-map 0:a:0 -c:a libopus -b:a 32k -ac 1 -ar 16000 -vn " +
                    "\"${outputFile.absolutePath}\" -y"

            val fullCmd = if (loader.useRemoteSource) {
                "$retryParams $baseCmd"
            } else {
                baseCmd
            }

            lastSession = FFmpegKit.execute(fullCmd)
            val t1 = System.currentTimeMillis()

            if (ReturnCode.isSuccess(lastSession.returnCode)) {
                val sizeKb = outputFile.length() / 1024
                return outputFile
            }

            val logOutput = lastSession.output ?: ""
            // Forbidden is detected by searching the whole FFmpeg log text, so any log line
            // containing 403, 401 or Forbidden counts.
            val isForbidden = logOutput.contains("403") ||
                    logOutput.contains("401") ||
                    logOutput.contains("Forbidden")

            // A forbidden response gets one extra try without the headers, not counted as an attempt
            if (isForbidden && !retryWithoutHeaders && loader.useRemoteSource) {
                retryWithoutHeaders = true
                continue
            }

            // A forbidden answer after the header-less try, or for a local source, ends the cut
            // without further attempts.
            if (isForbidden) {
                return null
            }

            // Each other failure counts once and is followed by a 2 s wait except after the last,
            // so 20 failures add 38 s of delay.
            cutAttempt++

            if (cutAttempt < currentMaxAttempt) {
                kotlinx.coroutines.delay(2000L)
            }
        }

        return null
    }
}
