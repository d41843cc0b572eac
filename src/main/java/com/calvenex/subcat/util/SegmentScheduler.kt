/*
 * Walks forward from startFrom, extracting audio for one segment at a time on IO and launching its
 * transcription in scope without waiting for it, so extraction stays sequential while
 * transcriptions can overlap.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 调度加载字幕分段：距起始位置30秒内每段15秒，之后每段30秒。
 */
internal suspend fun SubtitleLoader.scheduleSegments(scope: CoroutineScope, startFrom: Int, totalDurationSec: Int) {
    var currentSec = startFrom
    while (!cancelled && currentSec < totalDurationSec) {
        // Seconds from prefetchStartMs decide the segment length and the 180 s cutoff.
        val posSec = currentSec - (prefetchStartMs / 1000).toInt()
        // With prefetchStartMs at 60000, second 75 gives a 15 s segment, second 90 gives 30 s, and
        // second 240 ends the loop.
        if (posSec >= 180) break  // 超出起始位置3分钟后停止
        val segLength = if (posSec < 30) 15 else 30
        val endSec = minOf(currentSec + segLength, totalDurationSec)
        val task = SegmentTask(nextAudioNum++, currentSec, endSec)
        // This marks every 10 s bucket the segment touches, so a segment from 15 to 30 marks
        // buckets 1 and 2.
        for (groupedTime in currentSec until endSec step 10) {
            requestedSegments.add(groupedTime / 10)
        }
        scheduledSegmentCount++
        val audioPath: File? = withContext(Dispatchers.IO) { AudioExtractionTask(this@scheduleSegments, task)() }
        if (audioPath != null) {
            scope.launch { transcribeAudio(task, audioPath) }
        }
        currentSec = endSec
    }
}
