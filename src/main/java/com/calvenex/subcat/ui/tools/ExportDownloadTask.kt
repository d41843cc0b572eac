/*
 * Downloads an exported subtitle by its object key, saves it as an .srt file in the public
 * Movies/Subcat folder, then hands it to the activity for display. execute does the network and
 * file work on the IO dispatcher, then dismisses the progress dialog and shows either the file or
 * a download-failed toast. A null result and a thrown exception end the same way.
 */
package com.calvenex.subcat.ui.tools

import android.app.ProgressDialog
import android.os.Environment
import android.widget.Toast
import com.calvenex.subcat.R
import com.calvenex.subcat.config.AppConfig
import com.calvenex.subcat.data.api.ApiClient
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

class ExportDownloadTask(
    private val progressDialog: ProgressDialog,
    private val activity: ExportHistoryActivity,
    private val objectKey: String,
    private val fileName: String,
) {
    suspend fun execute() {
        try {
            val file = withContext(Dispatchers.IO) { downloadSubtitle() }
            progressDialog.dismiss()
            // downloadSubtitle returns a File even when the response has no body, so the exists
            // check catches that case too.
            if (file != null && file.exists()) {
                activity.readAndShowFile(file)
            } else {
                Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
            }
        } catch (_: Exception) {
            progressDialog.dismiss()
            Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
        }
    }

    private fun downloadSubtitle(): File? {
        val url = "${AppConfig.FILES_URL}$objectKey"
        val request = Request.Builder().url(url).get().build()
        val response = ApiClient.uploadClient.newCall(request).execute()
        // Closing before returning null releases the connection when the status is a failure.
        if (!response.isSuccessful) { response.close(); return null }
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Subcat")
        if (!dir.exists()) dir.mkdirs()
        // A blank name falls back to a default, so " Movie " becomes Movie_subcat.srt and ""
        // becomes subtitle_subcat.srt. FileOutputStream overwrites a file that is already there.
        val name = fileName.trim().ifEmpty { "subtitle" }
        val file = File(dir, "${name}_subcat.srt")
        response.body?.byteStream()?.use { input ->
            FileOutputStream(file).use { out ->
                input.copyTo(out, bufferSize = 8192)
            }
        }
        return file
    }
}
