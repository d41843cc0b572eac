/*
 * Converts a video's audio track into a mono 16 kHz Opus file at 64 kbps under the cache's
 * temp_data folder by running FFmpegKit, returning that file, or null if FFmpeg reports failure.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.util.Objects
import java.util.UUID

internal fun extractAudio(context: Context, tempVideoFile: File): File? {
    val videoPath = tempVideoFile.absolutePath
    val cacheDir = File(context.cacheDir, "temp_data")
    if (!cacheDir.exists()) {
        cacheDir.mkdirs()
    }
    val audioFile = File(cacheDir, "audio_${UUID.randomUUID()}.ogg")
    // Extract audio: convert to Opus (64kbps mono 16kHz)
    val command = "-i \"$videoPath\" -c:a libopus -b:a 64k -ac 1 -ar 16000 -vn \"${audioFile.absolutePath}\" -y"
    // Runs synchronously and blocks the caller; the session ID is stored next even when the run
    // fails.
    val session = FFmpegKit.execute(command)
    // Store session ID
    EncodingProgressState.sessionId = session.sessionId
    if (!ReturnCode.isSuccess(session.returnCode)) {
        Objects.toString(session.returnCode)
        return null
    }
    return audioFile
}
