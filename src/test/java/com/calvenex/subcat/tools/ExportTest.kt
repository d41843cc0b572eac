/*
 * Runs the video export end to end from the Tools tab. A video is chosen through the
 * burn-subtitles sheet and the document picker, which opens VideoExportActivity. That screen
 * starts ExportForegroundService and the history screen. The tests follow the shared
 * EncodingProgressState until it reaches a completed, failed or cancelled state.
 * ExportHistoryManager is cleared first, so the record at index 0 belongs to this run. A last test
 * checks that the tool tiles send users who are logged out or short of time to login or purchase.
 */
package com.calvenex.subcat.tools

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.calvenex.subcat.MainActivity
import com.calvenex.subcat.R
import com.calvenex.subcat.data.local.ExportHistoryManager
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.tools.ToolsTestSupport.waitFor
import stubs.server.StandInServer
import com.calvenex.subcat.ui.login.LoginStepOneActivity
import com.calvenex.subcat.ui.purchase.PurchaseActivity
import com.calvenex.subcat.ui.tools.CancelledState
import com.calvenex.subcat.ui.tools.CompletedState
import com.calvenex.subcat.ui.tools.EncodingProgressState
import com.calvenex.subcat.ui.tools.ExportForegroundService
import com.calvenex.subcat.ui.tools.ExportHistoryActivity
import com.calvenex.subcat.ui.tools.FailedState
import com.calvenex.subcat.ui.tools.ProcessPhase
import com.calvenex.subcat.ui.tools.ToolsFragment
import com.calvenex.subcat.ui.tools.VideoExportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportTest {
    /**
     * A getter rather than a stored value, so each use returns the current singleton.
     */
    private val prefs get() = PreferenceManager.getInstance()

    /** The Tools tab of the app's main screen. */
    private fun toolsTab(): Pair<MainActivity, Fragment> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Tools fragment lives on page 2; idling lets it attach before the fragment lookup.
        activity.viewPager.setCurrentItem(2, false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.fragments.first { it is ToolsFragment }
        return activity to fragment
    }

    /** Picks the video through the sheet and the picker as a user does; returns the export screen's intent. */
    private fun startExport(video: File, burn: Boolean): Intent {
        val (activity, fragment) = toolsTab()
        fragment.requireView().findViewById<View>(R.id.tileSelectFile).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val burnList = sheet.findViewById<RecyclerView>(R.id.rvBurnSubtitles)
        // The sheet's list is never laid out, so a holder is created and bound by hand; position 0
        // turns burning on and 1 turns it off, as the prefs assertion confirms.
        val row = burnList.adapter!!.createViewHolder(burnList, 0)
        burnList.adapter!!.bindViewHolder(row, if (burn) 0 else 1)
        row.itemView.performClick()
        assertEquals(burn, prefs.srtBurnSubtitles)
        sheet.findViewById<View>(R.id.btnStartExport).performClick()
        // The start button opens a document picker for a result; feeding back the file Uri makes
        // the fragment start the export screen.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        val export = shadowOf(activity).nextStartedActivity
        assertEquals(VideoExportActivity::class.java.name, export.component!!.className)
        return export
    }

    @Test
    fun exportBurnsSubtitlesAndKeepsRecord() {
        ToolsTestSupport.login(3600)
        ToolsTestSupport.installMediaStore()
        ExportHistoryManager.clearAll()
        val video = ToolsTestSupport.makeVideo(4, "320x240")
        val export = Robolectric.buildActivity(VideoExportActivity::class.java, startExport(video, true)).create().get()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        assertEquals(ExportForegroundService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // The history intent is taken from the export screen before waiting, while it is still
        // queued.
        val historyIntent = shadowOf(export).nextStartedActivity
        // Both end states stop the wait, so a failure shows up in the AssertionError text on the
        // next lines instead of as a timeout.
        waitFor { EncodingProgressState.exportState.value.let { it is CompletedState || it is FailedState } }

        val state = EncodingProgressState.exportState.value
        val record = (state as? CompletedState ?: throw AssertionError(state.toString())).record
        assertEquals("success", record.status)
        assertEquals(record, ExportHistoryManager.getAll()[0])
        assertTrue(File(record.outputSrtPath).readText().contains("Segment 1"))
        // Burning subtitles must keep the video length to within a tenth of a second.
        assertEquals(ToolsTestSupport.duration(video.path), ToolsTestSupport.duration(record.outputVideoPath), 0.1)
        // The foreground service is stopped once the export is done.
        waitFor { shadowOf(app).nextStoppedService?.component?.className == ExportForegroundService::class.java.name }

        // The history screen lists it and shows its SRT.
        val history = Robolectric.buildActivity(ExportHistoryActivity::class.java, historyIntent).setup().get()
        val list = history.findViewById<RecyclerView>(R.id.recyclerView)
        // The history list fills asynchronously, so the test waits for its single row.
        waitFor { list.childCount == 1 }
        val row = list.getChildAt(0)
        assertEquals("video", row.findViewById<TextView>(R.id.tvFileName).text.toString())
        row.findViewById<View>(R.id.btnViewSrt).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Segment 1"))
    }

    @Test
    fun cancelStopsTheRunningEncode() {
        ToolsTestSupport.login(3600)
        ToolsTestSupport.installMediaStore()
        ExportHistoryManager.clearAll()
        // A longer, larger video keeps the encode running long enough for the cancel to land
        // mid-encode.
        val video = ToolsTestSupport.makeVideo(20, "1280x720")
        val export = Robolectric.buildActivity(VideoExportActivity::class.java, startExport(video, true)).create().get()
        val history = Robolectric.buildActivity(ExportHistoryActivity::class.java, shadowOf(export).nextStartedActivity).setup().get()
        // The cancel must reach a live session, so the test waits for the encode phase and a
        // session id.
        waitFor { EncodingProgressState.processPhase == ProcessPhase.ENCODE && EncodingProgressState.sessionId >= 0 }
        assertEquals(View.VISIBLE, history.btnCancelTask.visibility)

        history.btnCancelTask.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor(20) { EncodingProgressState.exportState.value is CancelledState }
        // The screen's collector shows the new state on its next turn of the main looper.
        waitFor(20) { history.tvTaskPhase.text.toString() == history.getString(R.string.export_cancelled) }
        assertEquals("cancelled", ExportHistoryManager.getAll()[0].status)
        assertEquals(history.getString(R.string.export_cancelled), history.tvTaskPhase.text.toString())
        // Cancelling leaves the temp_data folder in the cache empty or absent.
        assertTrue(File(history.cacheDir, "temp_data").listFiles().isNullOrEmpty())
    }

    @Test
    fun toolTilesAreGated() {
        // While logged out, the select-file tile opens the login screen instead of the sheet.
        prefs.isLogin = false
        var (activity, fragment) = toolsTab()
        fragment.requireView().findViewById<View>(R.id.tileSelectFile).performClick()
        assertEquals(LoginStepOneActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        ToolsTestSupport.login(0)
        // The tab is rebuilt after login so it reads the new account state.
        toolsTab().let { activity = it.first; fragment = it.second }
        assertEquals("0分钟", fragment.requireView().findViewById<TextView>(R.id.tvRemainingTime).text.toString())
        fragment.requireView().findViewById<View>(R.id.tileSelectAlbum).performClick()
        assertEquals(activity.getString(R.string.insufficient_time), ShadowToast.getTextOfLatestToast())
        assertEquals(PurchaseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // With no time left, the tap shows the insufficient-time toast and opens the purchase
        // screen, and no dialog is shown.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }
}
