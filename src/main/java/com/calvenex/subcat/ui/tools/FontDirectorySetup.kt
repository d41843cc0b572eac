/*
 * Registers /system/fonts with FFmpegKit on the IO dispatcher, passing an empty map so no font
 * names are remapped.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import com.arthenica.ffmpegkit.FFmpegKitConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Points FFmpegKit at the system font directory */
suspend fun setupFontDirectory(context: Context) = withContext(Dispatchers.IO) {
    FFmpegKitConfig.setFontDirectory(context, "/system/fonts", emptyMap())
}
