/*
 * Downloads a subtitle on the IO dispatcher, then offers it to other apps through a share chooser,
 * or shows a download-failed toast when no file comes back or anything throws. The progress dialog
 * is dismissed on each of these paths.
 */
package com.calvenex.subcat.ui.tools

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import androidx.core.content.FileProvider
import com.calvenex.subcat.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun shareSrtCoroutine(progressDialog: ProgressDialog, activity: SrtHistoryActivity, objectKey: String, fileName: String) {
    try {
        val file = withContext(Dispatchers.IO) {
            activity.downloadSubtitleFile(objectKey, fileName)
        }
        // Dismissed before the null check so it closes whether or not a file was obtained.
        progressDialog.dismiss()
        if (file != null && file.exists()) {
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/x-subrip"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving app read the content URI built from the package name plus
                // .fileprovider.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.share)))
        } else {
            Toast.makeText(activity, activity.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        progressDialog.dismiss()
        Toast.makeText(activity, activity.getString(R.string.download_failed) + ": " + e.message, Toast.LENGTH_SHORT).show()
    }
}
