/*
 * Queues a system DownloadManager download of url into the public Downloads folder under fileName
 * when the dialog button is clicked, sending the given user agent.
 */
package com.calvenex.subcat.ui.browser

import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.widget.Toast

import com.calvenex.subcat.R

class DownloadClickListener(
    val url: String,
    val mimeType: String?,
    val userAgent: String,
    val fileName: String,
    val context: Context,
    val fragment: BrowserFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        try {
            val request = DownloadManager.Request(Uri.parse(url)).apply {
                setMimeType(mimeType)
                addRequestHeader("User-Agent", userAgent)
                setTitle(fileName)
                // The system notification stays visible while downloading and after completion.
                setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            }
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            dm.enqueue(request)
            // The toast only confirms that the download was queued, not that it finished.
            Toast.makeText(context, "$fileName ${fragment.getString(R.string.downloading)}", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            // Any exception from building or queuing the request only shows the failure toast;
            // DownloadManager.Request rejects urls that are not http or https.
            Toast.makeText(context, fragment.getString(R.string.download_failed), Toast.LENGTH_SHORT).show()
        }
    }
}
