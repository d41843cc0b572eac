package com.calvenex.subcat.util

import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * 轮询转录任务状态直至完成。
 */
internal suspend fun SubtitleLoader.pollTranscription(taskId: String, task: SegmentTask) = withContext(Dispatchers.IO) {
    // Network failures and unfinished statuses wait a second and poll again; a success with
    // subtitles ends the loop, and a failed task or an HTTP error ends it with an exception.
    while (!cancelled) {
        try {
            val response = ApiClient.apiService.getTranscriptionStatus(taskId, sourceLanguage, targetLanguage)
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.status == "success") {
                    val subtitles = body.data?.subtitles
                    if (subtitles != null) {
                        // Converts to Long milliseconds, e.g. 15 s gives 15000.
                        val startMs = task.startTimeSec * 1000L
                        val endMs = task.endTimeSec * 1000L
                        val adjusted = buildSubtitles(subtitles, startMs, endMs)
                        synchronized(pendingSubtitles) {
                            pendingSubtitles.addAll(adjusted)
                            // The list is kept sorted by start time under the lock.
                            if (pendingSubtitles.size > 1) pendingSubtitles.sortBy { it.startMs }
                        }
                        // Marks each 10-second bucket covered, e.g. 30–60 s adds buckets 3, 4 and
                        // 5.
                        for (groupedTime in task.startTimeSec until task.endTimeSec step 10) {
                            loadedSegments.add(groupedTime / 10)
                        }
                        withContext(Dispatchers.Main) { notifyProgress(task) }
                        return@withContext
                    }
                }
                if (body?.status == "error") throw IllegalStateException("Transcription task $taskId failed")
            } else throw IllegalStateException("Transcription status HTTP ${response.code()}")
        } catch (e: IOException) {
            // 出错后等待下一次轮询
        }
        delay(1000L)
    }
}
