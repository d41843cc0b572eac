/*
 * Runs FFprobe on the file on the IO dispatcher and writes the results into the shared
 * EncodingProgressState: the duration in whole seconds, the frame rate and the output size from
 * calculateOutputSize. Any exception is swallowed, so fields the run never reaches keep whatever
 * values they held before.
 */
package com.calvenex.subcat.ui.tools

import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Reads duration, frame rate and output size of the video with FFprobe */
suspend fun probeVideoInfo(tempVideoFile: File): Unit = withContext(Dispatchers.IO) {
    val videoPath = tempVideoFile.absolutePath
    try {
        val session = FFprobeKit.getMediaInformation(videoPath)
        // Nothing is written when FFprobe returns no media information. A duration of "12.7"
        // truncates to 12, and a missing duration gives 0.
        session.mediaInformation?.let { info: MediaInformation ->
            EncodingProgressState.durationSeconds = info.duration?.toDoubleOrNull()?.toInt() ?: 0
            // Only the first stream of type video is used; without one, the frame rate and output
            // size stay unchanged.
            info.streams?.find { it.type == "video" }?.let { stream ->
                val srcW = stream.width?.toInt() ?: 0
                val srcH = stream.height?.toInt() ?: 0
                val fps = try {
                    stream.allProperties?.getString("avg_frame_rate") ?: ""
                } catch (_: Exception) { "" }
                // For example, "30000/1001" gives about 29.97. A bad numerator yields 0, which
                // coerceIn raises to 1.0. A zero denominator, as in "0/0", or text without "/"
                // leaves frameRate untouched.
                if (fps.contains("/")) {
                    val parts = fps.split("/")
                    val num = parts[0].toDoubleOrNull() ?: 0.0
                    val den = parts[1].toDoubleOrNull() ?: 1.0
                    if (den > 0) EncodingProgressState.frameRate = (num / den).coerceIn(1.0, 120.0)
                }
                val (outW, outH) = EncodingProgressState.calculateOutputSize(srcW, srcH, videoPath)
                EncodingProgressState.outputWidth = outW
                EncodingProgressState.outputHeight = outH
            }
        }
    } catch (e: Exception) {
    }
}
