/*
 * Plays a network URL through LibVLC without copying anything locally. load builds the LibVLC
 * instance and the player and stores both on the activity. It then attaches output to the VLC
 * layout and starts the URL, adding a referer from the intent when one is given. Player events go
 * to StreamEventListener, which posts them to the UI thread. Unlike the local loader, load is not
 * a suspend function, and it turns every exception into the unsupported-format toast.
 */
package com.calvenex.subcat.ui.player

import android.net.Uri
import android.view.View
import android.widget.Toast
import com.calvenex.subcat.R
import java.util.ArrayList
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.MediaPlayer.Event

internal class StreamVideoLoader(
    private val activity: PlayerActivity,
    private val url: String,
    private val type: String
) {
    fun load() {
        try {
            val args = ArrayList<String>().apply {
                add("--no-drop-late-frames")
                add("--no-skip-frames")
                // network-caching sets a 1500 ms buffer for network input, on top of the options
                // that keep late frames.
                add("--network-caching=1500")
            }
            activity.libVlc = LibVLC(activity, args)
            val mediaPlayer = MediaPlayer(activity.libVlc!!)
            mediaPlayer.attachViews(activity.vlcVideoLayout, null, false, false)
            mediaPlayer.setEventListener(StreamEventListener(activity, type, url, 2))
            activity.vlcPlayer = mediaPlayer

            val media = Media(activity.libVlc!!, Uri.parse(url))
            // A missing or empty referer_url extra adds no option. Otherwise the value is sent as
            // the HTTP Referer header for this media only.
            val referer = activity.intent.getStringExtra("referer_url") ?: ""
            if (referer.isNotEmpty()) {
                media.addOption(":http-referrer=$referer")
            }
            activity.vlcPlayer!!.media = media
            // The player retains the media once it is set, so the local reference can be released
            // right away.
            media.release()
            activity.vlcPlayer!!.play()
        } catch (e: Exception) {
            activity.tvGestureIndicator.visibility = View.GONE
            Toast.makeText(activity, activity.getString(R.string.format_not_supported), Toast.LENGTH_LONG).show()
        }
    }
}

/**
 * LibVLC events of a stream: playing hides the loading text and starts transcription once (task 1);
 * an error hides it and shows the format toast (task 2); pause, stop and end update the icon.
 */
internal class StreamEventListener(
    private val activity: PlayerActivity,
    private val type: String,
    private val url: String,
    private val kind: Int
) : MediaPlayer.EventListener {
    override fun onEvent(event: Event) {
        when (event.type) {
            Event.Playing -> activity.runOnUiThread(PlayerDelayedTask(activity, type, 1))
            Event.EncounteredError -> activity.runOnUiThread(PlayerDelayedTask(activity, type, 2))
            // Other event types, such as buffering, are ignored.
            Event.Paused, Event.Stopped, Event.EndReached -> activity.runOnUiThread(PlayerActionRunnable(activity, 5))
        }
    }
}
