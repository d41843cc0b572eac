/*
 * Shows the subtitle history list together with a progress panel for one transcription task.
 * onCreate either submits a new task from the video_uri extra through SrtTaskCreator or resumes a
 * task saved under srt_task_state through ResumeTaskCoroutine, and in both cases launches
 * loadHistory. startTimeMillis and estimatedSeconds drive a countdown that mainHandler refreshes
 * every second while isPollScheduled is true. pollTaskStatus and onTaskFailed end that countdown
 * by clearing the saved state and the flag, and onDestroy cancels it. The companion holds network,
 * filtering and download helpers that take the activity as an argument.
 */
package com.calvenex.subcat.ui.tools

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.calvenex.subcat.R
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import com.calvenex.subcat.data.model.SubtitleRecord
import com.calvenex.subcat.data.local.PreferenceManager
import com.calvenex.subcat.data.repository.UserRepository
import com.calvenex.subcat.util.LocaleContextWrapper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Request
import java.time.OffsetDateTime
import java.util.concurrent.CancellationException

class SrtHistoryActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    lateinit var tvEmpty: TextView
    lateinit var adapter: HistoryAdapter

    // 任务进度 UI
    private lateinit var taskProgressArea: View
    private lateinit var tvTaskFileName: TextView
    lateinit var tvTaskStatus: TextView
    lateinit var tvEstimatedTime: TextView
    lateinit var tvTaskResult: TextView
    lateinit var progressSpinner: ProgressBar
    lateinit var taskDownloadButtons: LinearLayout
    lateinit var btnTaskOriginal: TextView
    lateinit var btnTaskTranslated: TextView
    lateinit var btnTaskBilingual: TextView

    val preferenceManager by lazy {
        PreferenceManager.getInstance()
    }
    @JvmField val userRepositoryLazy = lazy { UserRepository() }
    val userRepository: UserRepository get() = userRepositoryLazy.value
    /**
     * Epoch milliseconds when the task started, compared with System.currentTimeMillis in
     * updateEstimatedTime.
     */
    var startTimeMillis: Long = 0
    var estimatedSeconds: Int = 0

    val gson by lazy { Gson() }

    @JvmField val records = mutableListOf<SubtitleRecord>()

    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Guards the once-per-second countdown runnable: it is set before the runnable is posted, and
     * once it is false the next run returns without rescheduling itself.
     */
    @JvmField var isPollScheduled = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_srt_history)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvToolbarTitle).text = getString(R.string.history_15days)

        findViewById<ImageButton>(R.id.btnDeleteAll).setOnClickListener {
            HistoryClickListener(this, 1).onClick(it)
        }

        recyclerView = findViewById(R.id.recyclerView)
        tvEmpty = findViewById(R.id.tvEmpty)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = HistoryAdapter(this, 1)
        recyclerView.adapter = adapter

        // 初始化任务进度 UI
        taskProgressArea = findViewById(R.id.taskProgressArea)
        tvTaskFileName = findViewById(R.id.tvTaskFileName)
        tvTaskStatus = findViewById(R.id.tvTaskStatus)
        tvEstimatedTime = findViewById(R.id.tvEstimatedTime)
        tvTaskResult = findViewById(R.id.tvTaskResult)
        progressSpinner = findViewById(R.id.progressSpinner)
        taskDownloadButtons = findViewById(R.id.taskDownloadButtons)
        btnTaskOriginal = findViewById(R.id.btnTaskOriginal)
        btnTaskTranslated = findViewById(R.id.btnTaskTranslated)
        btnTaskBilingual = findViewById(R.id.btnTaskBilingual)

        // 新任务提交模式
        val newVideoUri = intent.getStringExtra("video_uri")
        val videoTitle = intent.getStringExtra("video_title") ?: "video"

        if (newVideoUri != null) {
            val videoUri = Uri.parse(newVideoUri)
            showExtractingState(videoTitle)
            lifecycleScope.launch {
                SrtTaskCreator(videoUri, this@SrtHistoryActivity, videoTitle).run()
            }
        } else {
            // 恢复任务模式
            val prefs = getSharedPreferences("srt_task_state", MODE_PRIVATE)
            // A saved task exists only when task_id is stored; a missing file name falls back to
            // an empty string and a missing estimate to 60 seconds.
            val taskId = prefs.getString("task_id", null)
            val savedTask = if (taskId == null) {
                null
            } else {
                val fileName = prefs.getString("file_name", "") ?: ""
                val startTime = prefs.getLong("start_time", 0L)
                val estimatedSec = prefs.getInt("estimated_sec", 60)
                SavedTask(startTime, estimatedSec, taskId, fileName)
            }
            if (savedTask != null) {
                showExtractingState(savedTask.fileName)
                // onCreate already runs on the main thread, so this runs at once and replaces the
                // extracting-audio text that showExtractingState just set.
                runOnUiThread {
                    tvTaskStatus.text = getString(R.string.transcribing_later_history)
                }
                // Restoring the saved start time lets the countdown continue from when the task
                // began, not from when this screen opened.
                startTimeMillis = savedTask.startTime
                estimatedSeconds = savedTask.estimatedSec
                tvEstimatedTime.visibility = View.VISIBLE
                updateEstimatedTime()
                // The flag check keeps a second countdown loop from being posted.
                if (!isPollScheduled) {
                    isPollScheduled = true
                    // 每秒刷新预计剩余时间
                    mainHandler.post(object : Runnable {
                        override fun run() {
                            if (!isPollScheduled) return
                            updateEstimatedTime()
                            mainHandler.postDelayed(this, 1000)
                        }
                    })
                }
                lifecycleScope.launch {
                    ResumeTaskCoroutine(this@SrtHistoryActivity, savedTask).run()
                }
            }
        }

        // 加载历史列表
        lifecycleScope.launch {
            loadHistory()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the flag and every pending handler callback stops the countdown runnable so it
        // no longer touches views after destroy.
        isPollScheduled = false
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Resets the panel to its starting look: spinner shown, and the result, download buttons and
     * estimate hidden.
     */
    private fun showExtractingState(videoName: String) {
        taskProgressArea.visibility = View.VISIBLE
        tvTaskFileName.text = videoName
        tvTaskStatus.text = getString(R.string.extracting_audio)
        tvTaskStatus.setTextColor(Color.parseColor("#FFFF8516"))
        progressSpinner.visibility = View.VISIBLE
        tvTaskResult.visibility = View.GONE
        taskDownloadButtons.visibility = View.GONE
        tvEstimatedTime.visibility = View.GONE
    }

    /**
     * The remaining time is the estimate minus whole elapsed seconds, clamped at 0. For example,
     * 3725 s left gives hours 1 and minutes 2, so the text is 1 plus the hours string and 2 plus
     * the minutes string, with seconds dropped. 75 s gives 1 plus the minutes string and "15s".
     * Once the estimate has passed, rem is 0 and the calculating string is shown.
     */
    fun updateEstimatedTime() {
        val elapsed = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
        val remaining = estimatedSeconds - elapsed
        val rem = if (remaining < 0) 0 else remaining
        val hours = rem / 3600
        val minutes = (rem % 3600) / 60
        val secs = rem % 60
        val timeText = if (hours > 0) {
            val h = getString(R.string.hours)
            val m = getString(R.string.minutes)
            "${hours}${h} ${minutes}${m}"
        } else if (minutes > 0) {
            val m = getString(R.string.minutes)
            "${minutes}${m} ${secs}s"
        } else if (secs > 0) {
            "${secs}s"
        } else {
            getString(R.string.calculating)
        }
        tvEstimatedTime.text = getString(R.string.estimated_time) + " " + timeText
    }

    /**
     * 轮询任务状态，最多 120 次，每次间隔 5 秒。
     */
    suspend fun pollTaskStatus(taskId: String) {
        // 120 attempts with a 5 s delay before each give roughly ten minutes plus request time,
        // after which the method returns without updating the UI.
        val maxAttempts = 120
        for (attempt in 0 until maxAttempts) {
            // This is checked before each delay, so polling stops once the activity is finishing
            // or destroyed.
            if (isFinishing || isDestroyed) break
            delay(5000)

            // Each attempt swallows its own errors and the loop goes on. The imported
            // java.util.concurrent.CancellationException is the type that kotlinx.coroutines
            // aliases, so the rethrow in the catch still lets coroutine cancellation through.
            try {
                val response = ApiClient.getApiService().getSrtTaskStatus(
                    preferenceManager.getToken(),
                    taskId
                )
                if (response.isSuccessful) {
                    // A successful response with no body skips straight to the next attempt.
                    val result = response.body() ?: continue
                    when (result.status) {
                        "success" -> {
                            // Clearing the saved state stops a later visit from resuming a task
                            // that has already finished.
                            getSharedPreferences(
                                "srt_task_state",
                                MODE_PRIVATE
                            ).edit().clear().apply()

                            runOnUiThread {
                                tvTaskStatus.text = "✅ ${getString(R.string.transcription_complete_history)}"
                                tvTaskStatus.setTextColor(Color.parseColor("#FF4CAF50"))
                                progressSpinner.visibility = View.GONE
                                tvTaskResult.text = getString(R.string.please_select_download)
                                tvTaskResult.setTextColor(Color.parseColor("#FF999999"))
                                taskDownloadButtons.visibility = View.VISIBLE
                                // Turning the flag off makes the countdown runnable stop at its
                                // next tick.
                                isPollScheduled = false
                                tvEstimatedTime.visibility = View.GONE
                            }
                            // 轮询成功后重新加载列表
                            lifecycleScope
                                .launch {
                                    LoadHistoryCoroutine(this@SrtHistoryActivity).run()
                                }
                            // The list reload runs in its own launch, so this poll returns without
                            // waiting for it.
                            return
                        }
                        "error" -> {
                            // An error status carries no message here, so the unknown-error string
                            // is shown.
                            onTaskFailed(null)
                            return
                        }
                        // 其他状态继续轮询
                    }
                }
            } catch (e: Exception) {
                // 异常时继续轮询，协程取消则抛出
                if (e is CancellationException) throw e
            }
        }
    }

    /**
     * 任务失败处理
     */
    fun onTaskFailed(error: String?) {
        // Clears the saved task, shows the failure text with the given message or the
        // unknown-error string, and stops the countdown; the download buttons stay hidden.
        getSharedPreferences("srt_task_state", MODE_PRIVATE).edit().clear().apply()
        runOnUiThread {
            tvTaskStatus.text = "❌ ${getString(R.string.transcription_failed)}：${error ?: getString(R.string.unknown_error)}"
            tvTaskStatus.setTextColor(Color.parseColor("#FFFF5252"))
            progressSpinner.visibility = View.GONE
            isPollScheduled = false
            tvEstimatedTime.visibility = View.GONE
        }
    }

    /**
     * The context is wrapped with the app language before any resources are resolved, so every
     * later getString uses that language.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleContextWrapper.applyAppLanguage(newBase))
    }

    /**
     * Hands the record, title and action to ObjectKeyClickListener and calls onClick with no view.
     */
    fun handleItemAction(record: SubtitleRecord, title: String, action: Int) = ObjectKeyClickListener(this, record, title, action).onClick(null)

    companion object {
        const val DEFAULT_INT = 0

        // Forwards to the instance method so callers holding only the activity can start polling.
        suspend fun pollTaskStatus(activity: SrtHistoryActivity, taskId: String) = activity.pollTaskStatus(taskId)

        // Requests page 1, with up to 50 entries, for the given user_uuid, sending the token
        // unchanged as Authorization. It returns the HTTP code with the raw body, or -1 and null
        // if the call throws.
        fun fetchSubtitleList(
            activity: SrtHistoryActivity,
            token: String,
            userUid: String
        ): Pair<Int, String?> {
            return try {
                val urlStr =
                    "${AppConfig.API_BASE_URL}api/private/transcribe_to_srt/anonymous_subtitles_info?user_uuid=$userUid&page=1&limit=50"
                val request = Request.Builder()
                    .url(urlStr)
                    .get()
                    .addHeader("Authorization", token)
                    .addHeader("Device-Type", "Android")
                    .build()
                val response = ApiClient.getUploadClient().newCall(request).execute()
                val body = response.body?.string()
                response.code
                Pair(response.code, body)
            } catch (e: Exception) {
                Pair(-1, null)
            }
        }

        // Keeps only records created strictly after the deleted_at time stored in srt_delete_all.
        // A record at exactly that instant is dropped because isAfter is strict. With no stored
        // time, or a stored time that fails to parse, the input list is returned unchanged. A
        // record whose creationTime fails to parse is kept.
        fun filterDeletedRecords(
            activity: SrtHistoryActivity,
            records: List<SubtitleRecord>
        ): List<SubtitleRecord> {
            val isoStr = activity.getSharedPreferences("srt_delete_all", Context.MODE_PRIVATE)
                .getString("deleted_at", null) ?: return records
            return try {
                val deletedAt = OffsetDateTime.parse(isoStr)
                records.filter { record ->
                    try {
                        val recordTime = OffsetDateTime.parse(record.creationTime)
                        recordTime.isAfter(deletedAt)
                    } catch (e: Exception) {
                        true
                    }
                }
            } catch (e: Exception) {
                records
            }
        }

        // @JvmStatic also compiles this as a static method on the activity class, so Java code can
        // call it without going through Companion.
        @JvmStatic
        fun startDownload(activity: SrtHistoryActivity, objectKey: String, fileName: String) {
            // An empty objectKey shows a network-error toast and starts no download.
            if (objectKey.isEmpty()) {
                Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show()
                return
            }
            // The dialog can't be dismissed by the user and is passed to shareSrtCoroutine, which
            // receives the only reference to it.
            val progressDialog = ProgressDialog(activity)
            progressDialog.setMessage(activity.getString(R.string.downloading))
            progressDialog.setCancelable(false)
            progressDialog.show()
            activity.lifecycleScope.launch {
                shareSrtCoroutine(progressDialog, activity, objectKey, fileName)
            }
        }
    }
}
