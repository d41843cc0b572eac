/*
 * Saves the subtitle file with the trimmed video title, or "video" if blank, plus a _subcat.srt
 * suffix, and returns the saved path or null.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import java.io.File

internal suspend fun generateSrt(
    context: Context,
    srtFile: File,
    params: ExportParams
): String? {
        val defaultName = "${params.videoTitle.trim().ifEmpty { "video" }}_subcat.srt"
        return EncodingProgressState.saveSrt(context, srtFile, defaultName)
    }
