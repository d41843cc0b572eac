/*
 * Turns seek bar drags into player seeks: while the thumb is dragged the time label follows it,
 * and isSeeking stops TimeUpdateRunnable from moving the bar until release seeks and clears it.
 */
package seekbar

import android.widget.SeekBar
import com.calvenex.subcat.ui.player.PlayerActivity
import progress.formatTime

/** The seek bar counts milliseconds (as TimeUpdateRunnable sets it); releasing it seeks there. */
class PlayerSeekBarListener(private val activity: PlayerActivity) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) activity.tvCurrentTime.text = formatTime(progress.toLong())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        activity.isSeeking = true
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        activity.seekTo(seekBar.progress.toLong())
        activity.isSeeking = false
    }
}
