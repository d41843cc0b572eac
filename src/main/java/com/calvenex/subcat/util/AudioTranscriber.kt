/*
 * Runs an AudioTranscriptionJob for one segment task and its audio file on the IO dispatcher,
 * suspending until the job returns.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 转录音频文件。
 */
internal suspend fun SubtitleLoader.transcribeAudio(task: SegmentTask, audioFile: File) = withContext(Dispatchers.IO) {
    AudioTranscriptionJob(task, this@transcribeAudio, audioFile).run()
}
