package com.calvenex.subcat.ui.player

import android.net.Uri
import java.io.File
import java.util.UUID

// Copies the video behind videoUri into a uniquely named file under the cache's vlc_temp folder.
internal class VideoCacheCopier(
    private val activity: PlayerActivity,
    private val ext: String,
    private val videoUri: Uri
) {
    /**
     * If openInputStream returns null, nothing is written and the copy fails with an exception.
     */
    fun copy(): java.io.File {
        val cacheDir = File(activity.cacheDir, "vlc_temp")
        if (!cacheDir.exists()) cacheDir.mkdirs()
        // A random UUID keeps copies from colliding. ext is given without its dot.
        val tempFile = File(cacheDir, "vlc_${UUID.randomUUID()}.$ext")
        activity.contentResolver.openInputStream(videoUri)?.use { input ->
            tempFile.outputStream().use { output ->
                input.copyTo(output, 8192)
            }
        } ?: error("No stream for $videoUri")
        return tempFile
    }
}
