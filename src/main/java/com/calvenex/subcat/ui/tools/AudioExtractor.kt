/*
 * Turns a video file into a compact mono Opus audio file with FFmpeg, writing it to the temp_data
 * cache folder that VideoCopier also uses.
 */
package com.calvenex.subcat.ui.tools

import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.util.UUID

class AudioExtractor(private val activity: SrtHistoryActivity, private val tempVideoFile: File) {
    suspend fun extract(): File? {
        val inputPath = tempVideoFile.absolutePath
        val tempDir = File(activity.cacheDir, "temp_data")
        if (!tempDir.exists()) tempDir.mkdirs()
        val outputFile = File(tempDir, "audio_${UUID.randomUUID()}.ogg")
        // Runs synchronously. -vn drops the video, -ac 1 and -ar 16000 give mono 16 kHz audio, and
        // -y lets FFmpeg overwrite an existing file.
        val session = FFmpegKit.execute("-i \"$inputPath\" -c:a libopus -b:a 64k -ac 1 -ar 16000 -vn \"${outputFile.absolutePath}\" -y")
        return if (ReturnCode.isSuccess(session.returnCode)) outputFile else null
    }
}
