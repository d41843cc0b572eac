package progress

import com.calvenex.subcat.ui.player.PlayerActivity

/** "1:02:05" with hours, "02:05" without; fractions of a second are dropped. */
fun formatTime(ms: Long): String {
    val totalSeconds = ms.coerceAtLeast(0) / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) "%d:%02d:%02d".format(hours, minutes, seconds) else "%02d:%02d".format(minutes, seconds)
}

/**
 * Ticks twice a second while the player screen lives: time labels, seek bar (left alone while the
 * user drags it), play/pause icon, the per-minute subtitle bar and spinner, and the subtitle prefetch
 * from the playing position, which follows playback and seeks for every source type.
 */
class TimeUpdateRunnable(private val activity: PlayerActivity) : Runnable {
    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        val position = activity.currentPosition
        val duration = activity.duration
        if (duration > 0) {
            activity.tvTotalTime.text = formatTime(duration)
            activity.seekBar.max = duration.toInt()
        }
        if (!activity.isSeeking) {
            activity.tvCurrentTime.text = formatTime(position)
            activity.seekBar.progress = position.toInt()
        }
        activity.updatePlayPauseIcon()
        activity.updateSubtitleProgress()
        activity.updateTranscriptionSpinner()
        // A position that moved (or the -1 a language change leaves) asks for the segments ahead.
        if (duration > 0 && position != activity.lastPlaybackPosition) {
            activity.subtitleTranscriber?.prefetchSegments(position, duration)
        }
        activity.lastPlaybackPosition = position
        activity.mainHandler.postDelayed(this, 500L)
    }
}
