/*
 * Copies an encoded video into the shared video collection through MediaStore, saves its subtitle
 * file, and returns both locations. On Android 10 and later the video row is inserted as pending,
 * filled with the file's bytes, and then published by clearing the pending flag.
 */
package com.calvenex.subcat.ui.tools

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

internal suspend fun exportVideo(
    context: Context,
    encodedFile: File,
    srtFile: File,
    params: ExportParams
): Pair<String, String>? {
        // A blank or whitespace-only title falls back to "video", so a title of "  " gives
        // video_subcat.mp4.
        val defaultName = "${params.videoTitle.trim().ifEmpty { "video" }}_subcat.mp4"
        // 系统相册
        val videoPath = try {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, defaultName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                // DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(MediaStore.Video.Media.RELATIVE_PATH, "${Environment.DIRECTORY_MOVIES}/Subcat")
                    // IS_PENDING set to 1 keeps the row hidden from other apps until the copy
                    // finishes, and RELATIVE_PATH puts the file in Movies/Subcat.
                    put(MediaStore.Video.Media.IS_PENDING, 1)
                }
            }
            val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            uri?.let {
                try {
                    resolver.openOutputStream(it)?.use { out -> encodedFile.inputStream().use { input -> input.copyTo(out) } }
                } catch (e: Exception) {
                    // A copy that fails midway leaves no partial row behind.
                    resolver.delete(it, null, null)
                    throw e
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    values.clear()
                    values.put(MediaStore.Video.Media.IS_PENDING, 0)
                    resolver.update(it, values, null, null)
                }
                var result: String? = null
                // Fall back to the content URI when the file path can't be read
                try {
                    resolver.query(it, arrayOf(MediaStore.Video.Media.DATA), null, null, null)?.use { cursor ->
                        if (cursor.moveToFirst()) result = cursor.getString(0)
                    }
                } catch (_: Exception) {
                    result = null
                }
                result ?: it.toString()
            }
        } catch (_: Exception) { null }

        // srt
        val srtPath = EncodingProgressState.saveSrt(context, srtFile, "${params.videoTitle.trim().ifEmpty { "video" }}_subcat.srt")

        // The subtitle location is optional and becomes an empty string if that save fails, but a
        // failed video export makes the whole result null.
        return if (videoPath != null) videoPath to (srtPath ?: "") else null
    }
