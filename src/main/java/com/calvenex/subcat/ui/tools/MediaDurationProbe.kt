/*
 * Reads a media file's duration in seconds with FFprobe and truncates it toward zero, so 12.9
 * becomes 12. Missing information, unparseable text or any exception yields 0.
 */
package com.calvenex.subcat.ui.tools

import com.arthenica.ffmpegkit.FFprobeKit
import java.io.File

class MediaDurationProbe(
    private val activity: SrtHistoryActivity,
    private val tempVideoFile: File
) {
    suspend fun probe(): Int {
        return try {
            val info = FFprobeKit.getMediaInformation(
                tempVideoFile.absolutePath
            ).mediaInformation
            val durationStr = info?.duration ?: "0"
            val durationSec = durationStr.toDoubleOrNull()
            (durationSec ?: 0.0).toInt()
        } catch (e: Exception) { 0 }
    }
}
