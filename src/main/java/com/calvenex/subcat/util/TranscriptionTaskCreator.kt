/*
 * Posts an audio file as a multipart form to the transcription API, retrying up to 20 times with a
 * fixed 3-second pause between attempts. An attempt succeeds only on a successful response whose
 * body carries a non-null data.taskId. Every other outcome, including a thrown exception, moves on
 * to the next attempt, and after the last attempt the method returns null.
 */
package com.calvenex.subcat.util

import com.calvenex.subcat.data.api.ApiClient
import kotlinx.coroutines.delay
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * 创建转写任务。
 */
internal object TranscriptionTaskCreator {

    /**
     * 创建转写任务，最多尝试 20 次，每次失败后间隔 3 秒。
     * 返回 taskId 或 null（创建失败）。
     */
    suspend fun createTranscriptionTask(
        audioNum: Int,
        loader: SubtitleLoader,
        audioFile: File
    ): String? {
        // The size is read once for logging only, while the upload body reads the file again on
        // each attempt.
        val fileSize = audioFile.length()

        for (postAttempt in 0 until 20) {
            val postStart = System.currentTimeMillis()
            Logd("[$TAG][LOG][A$audioNum] create transcription task start(${postAttempt + 1}/20) file=${audioFile.name} size=${fileSize / 1024}KB")
            try {
                // All parts are rebuilt on every attempt, and the audio number is sent as plain
                // text in the part passed as audioNum.
                val taskIdBody = audioNum.toString().toRequestBody("text/plain".toMediaTypeOrNull())
                val sourceLanguageBody = loader.sourceLanguage.toRequestBody("text/plain".toMediaTypeOrNull())
                val targetLanguageBody = loader.targetLanguage.toRequestBody("text/plain".toMediaTypeOrNull())
                // The file part is always labelled audio/ogg and uses the form field name file.
                val fileBody = audioFile.asRequestBody("audio/ogg".toMediaTypeOrNull())
                val filePart = MultipartBody.Part.createFormData("file", audioFile.name, fileBody)

                val response = ApiClient.apiService.createTranscriptionTask(
                    audioNum = taskIdBody,
                    sourceLanguage = sourceLanguageBody,
                    targetLanguage = targetLanguageBody,
                    file = filePart
                )
                val postElapsed = System.currentTimeMillis() - postStart
                if (response.isSuccessful && response.body()?.data?.taskId != null) {
                    Logd("[$TAG][LOG][A$audioNum] POST transcription/tasks success taskId=${response.body()!!.data!!.taskId} POST=${postElapsed}ms")
                    return response.body()!!.data!!.taskId
                } else {
                    Logd("[$TAG][LOG][A$audioNum] POST transcription/tasks failed code=${response.code()} body=${response.body()} POST=${postElapsed}ms")
                }
            } catch (e: Exception) {
                Logd("[$TAG][LOG][A$audioNum] POST transcription/tasks exception ${e.message}")
            }

            // There is no pause after the final attempt, so the worst case waits 19 × 3000 ms = 57
            // s plus the time taken by the 20 requests.
            if (postAttempt + 1 < 20) {
                Logd("[$TAG][A$audioNum] transcription task create failed, retry ${postAttempt + 2}/20 after 3000ms")
                delay(3000L)
            }
        }
        Logd("[$TAG][LOG][A$audioNum] transcription task create FAILED after 20 attempts")
        return null
    }
}
