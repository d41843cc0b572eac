/*
 * Turns a picked video into a server-side subtitle task. It copies the video, reads its duration,
 * extracts the audio, uploads the audio to a presigned URL, asks the server to deduct time,
 * creates the task and then hands its ID to polling. File work runs on Dispatchers.IO, while
 * status text goes through runOnUiThread. A failing step reports through onTaskFailed and returns,
 * deleting the temporary files it still holds.
 */
package com.calvenex.subcat.ui.tools

import android.content.Context
import android.net.Uri
import java.io.File
import com.calvenex.subcat.R
import com.calvenex.subcat.data.api.ApiClient
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SrtTaskCreator(
    private val videoUri: Uri,
    private val activity: SrtHistoryActivity,
    private val title: String,
) {

    suspend fun run() {
        // The video and audio copies made so far, deleted if the run ends in an exception.
        val copies = ArrayList<File>()
        try {
            videoUri.toString()
            activity.runOnUiThread(StatusUpdateRunnable(activity, activity.getString(R.string.extracting_audio), 0))

            // A null copy means the video could not be read, so the run stops before anything is
            // added to copies.
            val videoFile = withContext(Dispatchers.IO) { VideoCopier(activity, videoUri).copy() }
                ?: run {
                    activity.onTaskFailed("Failed to access video file")
                    return
                }
            videoFile.length()
            copies += videoFile

            val durationSec = withContext(Dispatchers.IO) { MediaDurationProbe(activity, videoFile).probe() }

            val audioFile = withContext(Dispatchers.IO) { AudioExtractor(activity, videoFile).extract() }
                ?: run {
                    activity.onTaskFailed("Audio extraction failed")
                    videoFile.delete()
                    return
                }
            audioFile.length()
            copies += audioFile

            // Only the audio is needed from here on, so the video copy is removed as soon as
            // extraction succeeds.
            videoFile.delete()

            activity.runOnUiThread(StatusUpdateRunnable(activity, activity.getString(R.string.uploading_audio), 0))

            val apiService = ApiClient.getApiService()
            val token = activity.preferenceManager.getToken()

            // A non-success response ends the run with the network error text and the HTTP code
            // appended, for example "(403)".
            val presignedResponse = apiService.getUploadAudioUrl(token)
            if (!presignedResponse.isSuccessful) {
                presignedResponse.errorBody()?.string()
                presignedResponse.code()
                activity.onTaskFailed("${activity.getString(R.string.network_error)} (${presignedResponse.code()})")
                audioFile.delete()
                return
            }

            val presignedData = presignedResponse.body()
            val presignedUrl = presignedData?.presignedUrl
            if (presignedUrl.isNullOrEmpty()) {
                activity.onTaskFailed("${activity.getString(R.string.network_error)}: no presigned URL")
                audioFile.delete()
                return
            }
            // The !! holds because a non-empty presignedUrl means presignedData was not null.
            // objectName is sent later as object_key when the task is created.
            val objectKey = presignedData!!.objectName

            audioFile.length()

            val uploadSuccess = withContext(Dispatchers.IO) { AudioUploader(activity, audioFile, presignedUrl).upload() }

            // The audio is deleted before the result is checked, so it is gone whether or not the
            // upload worked.
            audioFile.delete()

            if (!uploadSuccess) {
                activity.onTaskFailed("Upload failed")
                return
            }

            // A failed time deduction does not stop the task from being created
            try {
                ApiClient.getApiService()
                    .deductTime(activity.preferenceManager.getToken(), mapOf("amount" to durationSec))
                    .code()
            } catch (e: Exception) {
            }

            activity.runOnUiThread(StatusUpdateRunnable(activity, activity.getString(R.string.transcribing_later_history), 0))
            // The estimate is one fifth of the duration with a floor of 30 seconds. A duration of
            // 600 gives 120, while a duration of 100 gives 30 because 20 is below the floor.
            activity.estimatedSeconds = max(durationSec / 5, 30)
            activity.startTimeMillis = System.currentTimeMillis()
            activity.runOnUiThread(EncodingProgressRunnable(activity, 0))

            val taskData = mapOf(
                "object_key" to objectKey,
                "source_language" to activity.preferenceManager.getSourceLanguageCode(),
                "target_language" to activity.preferenceManager.getTargetLanguageCode(),
                "user_uuid" to activity.userRepositoryLazy.value.getUserUuid(),
                "title" to title,
            )
            val taskToken = activity.preferenceManager.getToken()
            val taskResponse = ApiClient.getApiService().createSrtTask(taskToken, taskData)
            taskResponse.code()
            if (!taskResponse.isSuccessful) {
                taskResponse.errorBody()?.string()
                taskResponse.code()
                activity.onTaskFailed("Create task failed: ${taskResponse.code()}")
                return
            }

            val taskId = taskResponse.body()?.data?.taskId
            if (taskId == null) {
                activity.onTaskFailed("Task creation returned no ID")
                return
            }

            // The task ID, title, start time and estimate are stored in the srt_task_state
            // preferences, written asynchronously by apply, before polling starts.
            activity.getSharedPreferences("srt_task_state", Context.MODE_PRIVATE).edit()
                .putString("task_id", taskId)
                .putString("file_name", title)
                .putLong("start_time", activity.startTimeMillis)
                .putInt("estimated_sec", activity.estimatedSeconds)
                .apply()

            SrtHistoryActivity.pollTaskStatus(activity, taskId)

        } catch (e: Exception) {
            // A cancellation still removes the temporary copies but then returns without reporting
            // a failure.
            copies.forEach { it.delete() }
            if (e is CancellationException) return
            activity.onTaskFailed("${activity.getString(R.string.network_error)}: ${e.message}")
        }
    }
}
