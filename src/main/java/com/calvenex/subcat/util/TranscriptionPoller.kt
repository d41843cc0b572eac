package com.calvenex.subcat.util

import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 轮询转录任务状态直至完成。
 */
internal suspend fun SubtitleLoader.pollTranscription(taskId: String, task: SegmentTask) = withContext(Dispatchers.IO) {
    // Failures and non-success statuses just wait a second and poll again; only cancellation or a
    // success with subtitles ends the loop.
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
            }
        } catch (e: Exception) {
            // 出错后等待下一次轮询
        }
        delay(1000L)
    }
}
