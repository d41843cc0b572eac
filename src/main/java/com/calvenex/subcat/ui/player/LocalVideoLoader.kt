/*
 * Plays a local video through LibVLC by first copying it into the app cache and then building a
 * player on that copy. The copy runs on the IO dispatcher, and everything after it runs in the
 * caller's context and touches views, which Android allows only on the UI thread. The temp file,
 * the LibVLC instance and the player are all stored on the activity. Player events go to
 * MediaPlayerEventListener, which posts each handled event to the UI thread as a numbered task.
 */
package com.calvenex.subcat.ui.player

import android.net.Uri
import android.view.View
import android.widget.Toast
import com.calvenex.subcat.R
import java.util.ArrayList
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.MediaPlayer.Event

internal class LocalVideoLoader(
    private val activity: PlayerActivity,
    private val ext: String,
    private val videoUri: Uri,
    private val type: String
) {
    suspend fun load() {
        try {
            val tempFile = withContext(Dispatchers.IO) {
                VideoCacheCopier(activity, ext = ext, videoUri = videoUri).copy()
            }
            // The copy is recorded on the activity, and nothing in this loader deletes it.
            activity.tempVideoFile = tempFile
            activity.tvGestureIndicator.visibility = View.GONE
            // These options tell LibVLC to keep late frames and not skip any, favouring complete
            // playback over keeping pace.
            val args = ArrayList<String>().apply {
                add("--no-drop-late-frames")
                add("--no-skip-frames")
            }
            activity.libVlc = LibVLC(activity, args)
            val mediaPlayer = MediaPlayer(activity.libVlc!!)
            // Attaches output to the activity's VLC layout with no display manager, no LibVLC
            // subtitle surface and a SurfaceView rather than a TextureView.
            mediaPlayer.attachViews(activity.vlcVideoLayout, null, false, false)
            mediaPlayer.setEventListener(MediaPlayerEventListener(activity, 14, type))
            activity.vlcPlayer = mediaPlayer

            val media = Media(activity.libVlc!!, Uri.fromFile(tempFile))
            activity.vlcPlayer!!.media = media
            // Setting the media makes the player retain it, so the local reference can be released
            // at once without stopping playback.
            media.release()
            activity.vlcPlayer!!.play()
        } catch (e: Exception) {
            // Coroutine cancellation must propagate rather than be reported as an unsupported
            // format, so it is rethrown before the generic handling.
            if (e is CancellationException) throw e
            // Any other failure, whether from the copy or from LibVLC, hides the gesture indicator
            // and shows the unsupported-format toast.
            activity.tvGestureIndicator.visibility = View.GONE
            Toast.makeText(activity, activity.getString(R.string.format_not_supported), Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * LibVLC events of a local file: playing updates the icon and starts transcription once (task 0);
 * pause, stop and end update the icon; an error shows the format toast (action 3).
 */
internal class MediaPlayerEventListener(
    private val activity: PlayerActivity,
    private val kind: Int,
    private val type: String
) : MediaPlayer.EventListener {
    override fun onEvent(event: Event) {
        // Event types not listed here fall through the when and are ignored.
        when (event.type) {
            Event.Playing -> activity.runOnUiThread(PlayerDelayedTask(activity, type, 0))
            Event.Paused -> activity.runOnUiThread(PlayerActionRunnable(activity, 1))
            Event.Stopped -> activity.runOnUiThread(PlayerActionRunnable(activity, 2))
            Event.EncounteredError -> activity.runOnUiThread(PlayerActionRunnable(activity, 3))
            Event.EndReached -> activity.runOnUiThread(PlayerActionRunnable(activity, 4))
        }
    }
}
