/*
 * Uploads one audio file to create a transcription task, then waits for its result, reporting
 * progress through the loader's status callback. The upload runs through TranscriptionTaskCreator
 * and the wait through loader.pollTranscription, both on the IO dispatcher. The local audio file
 * is deleted on each exit path: after a failed create, right after a successful create, or when an
 * exception is caught.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** 处理音频上传和转写的任务 */
internal class AudioTranscriptionJob(
    private val task: SegmentTask,
    private val loader: SubtitleLoader,
    private val audioFile: File
) {
    suspend fun run() {
        try {
            val fileSize = audioFile.length()
            Logd("[$TAG][A${task.audioNum}] audio isReady file=${audioFile.name} size=${fileSize / 1024}KB")
            loader.onStatusChanged?.invoke(TaskStatus.UPLOADING)
            val startTime = System.currentTimeMillis()

            // 创建转写任务
            val createStart = System.currentTimeMillis()
            val taskId = withContext(Dispatchers.IO) {
                TranscriptionTaskCreator.createTranscriptionTask(task.audioNum, loader, audioFile)
            }
            // A null id means all create attempts failed, so the job ends without ever reaching
            // the TRANSCRIBING status.
            if (taskId == null) {
                Logd("[$TAG][LOG][A${task.audioNum}] create transcription task FAILED after ${System.currentTimeMillis() - createStart}ms total=${System.currentTimeMillis() - startTime}ms")
                audioFile.delete()
                return
            }
            val postElapsed = System.currentTimeMillis() - createStart
            Logd("[$TAG][LOG][A${task.audioNum}] POST transcription/tasks/$taskId success POST=${postElapsed}ms file=${audioFile.name}")
            audioFile.delete()

            // 轮询结果
            loader.onStatusChanged?.invoke(TaskStatus.TRANSCRIBING)
            val pollStart = System.currentTimeMillis()
            // This returns only once pollTranscription returns, so pollElapsed covers the whole
            // wait for results.
            withContext(Dispatchers.IO) {
                loader.pollTranscription(taskId, task)
            }
            val pollElapsed = System.currentTimeMillis() - pollStart
            Logd("[$TAG][LOG][A${task.audioNum}] GET transcription/results/$taskId done GET_poll=${pollElapsed}ms total=${System.currentTimeMillis() - startTime}ms")
        } catch (e: Exception) {
            Logd("[$TAG] transcript join failed: ${e.message}")
            audioFile.delete()
        }
    }
}
