/*
 * Turns one segment task into a short audio file by resolving the loader's source, reporting the
 * extracting status and running AudioSegmentCutter on the IO dispatcher. Output under 2048 bytes,
 * or output that finishes after the loader was cancelled, is deleted and reported as null, as is
 * any other exception; coroutine cancellation is rethrown.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class AudioExtractionTask(
    private val loader: SubtitleLoader,
    private val task: SegmentTask
) {
    suspend operator fun invoke(): File? {
        if (loader.cancelled) return null
        // A null source ends the task before any status change is reported.
        var effectivePath: String = loader.resolveSource() ?: return null
        return try {
            val isRemote = loader.useRemoteSource
            loader.onStatusChanged?.invoke(TaskStatus.EXTRACTING)

            val t0 = System.currentTimeMillis()
            val startSec = task.startTimeSec
            // The cut runs a few seconds past the task's end
            val endSec = task.endTimeSec + 3

            val resultFile = withContext(Dispatchers.IO) {
                AudioSegmentCutter(loader, effectivePath, startSec, endSec).invoke()
            }

            if (resultFile == null) {
                val t4 = System.currentTimeMillis()
                return null
            }

            val sizeBytes = resultFile.length()
            val t4 = System.currentTimeMillis()
            // Output this small is treated as holding no usable audio.
            if (sizeBytes < 2048L) {
                resultFile.delete()
                return null
            }

            if (loader.cancelled) {
                resultFile.delete()
                return null
            }

            resultFile
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation propagating instead of turning it into an
            // ordinary null result.
            if (e is CancellationException) throw e
            null
        }
    }
}
