/*
 * Robolectric tests of the SRT history screen against the StandInServer; the first two tests start
 * from a fresh login. serverTask uploads a generated clip to a presigned URL and creates an SRT
 * task for it, so the screen has a server record to show. It reads the token that login stores, so
 * login must run first. The tests then build SrtHistoryActivity and poll with waitFor, which idles
 * the main looper, until the screen's views, records or preferences, or the server's request log,
 * reach the expected state. The last test checks the delete-all time filter directly, without the
 * server.
 */
package com.calvenex.subcat.tools

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.calvenex.subcat.R
import com.calvenex.subcat.data.api.ApiClient
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.model.SubtitleRecord
import com.calvenex.subcat.tools.ToolsTestSupport.waitFor
import stubs.server.StandInServer
import com.calvenex.subcat.ui.tools.LoadHistoryCoroutine
import com.calvenex.subcat.ui.tools.SrtHistoryActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.OffsetDateTime

@RunWith(RobolectricTestRunner::class)
class SrtHistoryTest {
    /** What an SRT task started earlier left on the server: uploaded audio and a task; returns the task id. */
    private fun serverTask(): String = runBlocking {
        val token = PreferenceManager.getInstance().token
        val api = ApiClient.getApiService()
        // Gives the presigned PUT URL and the object name that the task is created from below; a
        // null body fails the test at the !!.
        val upload = api.getUploadAudioUrl(token).body()!!
        val audio = ToolsTestSupport.makeVideo(4, "64x64").readBytes()
        // The whole clip is read into memory and sent in one PUT, and the response is closed
        // unread.
        ApiClient.getUploadClient().newCall(Request.Builder().url(upload.presignedUrl).put(audio.toRequestBody()).build()).execute().close()
        val uuid = com.calvenex.subcat.data.repository.UserRepository().getUserUuid()
        api.createSrtTask(token, mapOf("object_key" to upload.objectName, "source_language" to "en", "target_language" to "zh",
            "user_uuid" to uuid, "title" to "talk.mp4")).body()!!.data!!.taskId
    }

    @Test
    fun savedTaskResumesThenSharesSrt() {
        ToolsTestSupport.login(0)
        val taskId = serverTask()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // Seeds the saved-task preferences that the activity reads during setup, as if a task were
        // still running; commit writes them before the activity is built, and start_time now with
        // 30 estimated seconds makes the estimate show.
        app.getSharedPreferences("srt_task_state", Context.MODE_PRIVATE).edit().putString("task_id", taskId)
            .putString("file_name", "talk.mp4").putLong("start_time", System.currentTimeMillis()).putInt("estimated_sec", 30).commit()
        val activity = Robolectric.buildActivity(SrtHistoryActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, activity.tvEstimatedTime.visibility)
        val done = activity.getString(R.string.transcription_complete_history)
        // The status text and the loaded records can arrive at different times, so the test waits
        // for both.
        waitFor { activity.tvTaskStatus.text.contains(done) && activity.records.isNotEmpty() }
        assertEquals(View.VISIBLE, activity.taskDownloadButtons.visibility)
        // The countdown stops with the task.
        assertFalse(activity.isPollScheduled)
        assertEquals(View.GONE, activity.tvEstimatedTime.visibility)
        // A finished task removes its saved task_id, so a later screen does not resume it.
        assertFalse(app.getSharedPreferences("srt_task_state", Context.MODE_PRIVATE).contains("task_id"))

        activity.btnTaskOriginal.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        // The click starts a chooser, and the share intent is inside its EXTRA_INTENT;
        // nextStartedActivity also removes it from the queue that the peek above only checked.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/x-subrip", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is served through the FileProvider from cacheDir/srt_downloads, checked on disk
        // below.
        assertEquals("content://com.calvenex.subcat.fileprovider/srt_downloads/org_talk.srt", uri.toString())
        val text = java.io.File(activity.cacheDir, "srt_downloads/org_talk.srt").readText()
        // An SRT file opens with cue number 1; on failure the message is the file text.
        assertTrue(text, text.startsWith("1\n") && text.contains("Segment 1"))
    }

    @Test
    fun deleteAllClearsServerAndList() {
        ToolsTestSupport.login(0)
        val taskId = serverTask()
        // Waits on the server, not the screen, until the task reports success, so the activity
        // opens with a record to delete.
        waitFor { runBlocking { ApiClient.getApiService().getSrtTaskStatus(PreferenceManager.getInstance().token, taskId).body()?.status } == "success" }
        val activity = Robolectric.buildActivity(SrtHistoryActivity::class.java).setup().get()
        waitFor { activity.records.isNotEmpty() }

        activity.findViewById<View>(R.id.btnDeleteAll).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming delete-all finishes the screen, so that ends this wait.
        waitFor(10) { activity.isFinishing }
        val uuid = com.calvenex.subcat.data.repository.UserRepository().getUserUuid()
        // The delete is matched on the exact request line, including the user_uuid query.
        waitFor { StandInServer.requests().contains("DELETE /api/transcribe_to_srt/delete_subtitles_info?user_uuid=$uuid") }
        // The server took it, so the local delete-all time is dropped again.
        waitFor { !activity.getSharedPreferences("srt_delete_all", Context.MODE_PRIVATE).contains("deleted_at") }
        // The list loaded again on the same screen, as after a task, is empty, and so are the download buttons.
        activity.lifecycleScope.launch { LoadHistoryCoroutine(activity).run() }
        waitFor(10) { activity.tvEmpty.visibility == View.VISIBLE }
        assertEquals(View.GONE, activity.taskDownloadButtons.visibility)

        // A new screen loads from the server, so an empty list here means the server dropped the
        // records.
        val again = Robolectric.buildActivity(SrtHistoryActivity::class.java).setup().get()
        waitFor(10) { again.tvEmpty.visibility == View.VISIBLE }
        assertTrue(again.records.isEmpty())
    }

    @Test
    fun listDropsRecordsFromBeforeDeleteAll() {
        // Built but not set up, so no load runs; it serves only as a Context for preferences.
        val activity = Robolectric.buildActivity(SrtHistoryActivity::class.java).get()
        val cut = OffsetDateTime.parse("2026-01-01T10:00:00+08:00")
        activity.getSharedPreferences("srt_delete_all", Context.MODE_PRIVATE).edit().putString("deleted_at", cut.toString()).commit()
        // The cut 10:00+08:00 is 02:00:00Z, so 01:59:59Z and 02:00:00Z (equal to the cut) are
        // dropped, 02:00:01Z is kept, and "yesterday", which does not parse, is kept too.
        val records = listOf("2026-01-01T01:59:59Z", "2026-01-01T02:00:00Z", "2026-01-01T02:00:01Z", "yesterday")
            .map { SubtitleRecord(creationTime = it) }
        val kept = SrtHistoryActivity.filterDeletedRecords(activity, records).map { it.creationTime }
        assertEquals(listOf("2026-01-01T02:00:01Z", "yesterday"), kept)
    }
}
