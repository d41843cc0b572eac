/*
 * Carries out one small player UI action, chosen by an integer code. Callers in this package post
 * it through runOnUiThread: MediaPlayerEventListener uses codes 1 to 4, StreamEventListener uses
 * code 5 and StatusHandler uses code 8. Code 0 lays out the subtitle area, most other codes
 * refresh the play/pause icon, and any code outside 0 to 7 sets the subtitle bar status text.
 */
package com.calvenex.subcat.ui.player

import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.calvenex.subcat.R

// Runs one of several player UI actions on the activity, selected by actionIndex.
internal class PlayerActionRunnable(private val activity: PlayerActivity, private val actionIndex: Int) : Runnable {
    override fun run() {
        when (actionIndex) {
            0 -> {
                // Places the subtitle area according to orientation and the preferred subtitle position.
                val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                val subtitlesEnabled = activity.preferenceManager.showSubtitles

                // The extended subtitle area is always hidden, whatever the preference says.
                activity.subtitleAreaExt.visibility = View.GONE

                if (subtitlesEnabled) {
                    activity.subtitleArea.visibility = View.VISIBLE
                } else {
                    activity.subtitleArea.visibility = View.GONE
                }

                // The existing params are edited and reassigned below, and the cast throws if the
                // area's params are not FrameLayout params.
                val lp = activity.subtitleArea.layoutParams as FrameLayout.LayoutParams
                if (isPortrait) {
                    // The control bar is measured at full screen width with unbounded height,
                    // which gives its natural height even before layout. If that yields 0, 180 dp
                    // is used instead.
                    val controlBarHeight = activity.controlBar.let {
                        val widthSpec = View.MeasureSpec.makeMeasureSpec(
                            activity.resources.displayMetrics.widthPixels, View.MeasureSpec.EXACTLY)
                        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        it.measure(widthSpec, heightSpec)
                        it.measuredHeight
                    }.let { if (it > 0) it else activity.dpToPx(180) }

                    // Position 1 centres the subtitles and 2 puts them at the top under 56 dp. Any
                    // other value puts them at the bottom just above the control bar: a 300 px bar
                    // with dpToPx(4) returning 12 gives a 312 px bottom margin.
                    when (activity.preferenceManager.subtitlePosition) {
                        1 -> {
                            lp.gravity = Gravity.CENTER
                            lp.topMargin = 0
                            lp.bottomMargin = 0
                        }
                        2 -> {
                            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            lp.topMargin = activity.dpToPx(56)
                            lp.bottomMargin = 0
                        }
                        else -> {
                            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            lp.topMargin = 0
                            lp.bottomMargin = controlBarHeight + activity.dpToPx(4)
                        }
                    }
                } else {
                    // Landscape ignores the control bar and uses smaller fixed margins: 36 dp from
                    // the top, or 8 dp from the bottom.
                    when (activity.preferenceManager.subtitlePosition) {
                        1 -> {
                            lp.gravity = Gravity.CENTER
                            lp.topMargin = 0
                            lp.bottomMargin = 0
                        }
                        2 -> {
                            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                            lp.topMargin = activity.dpToPx(36)
                            lp.bottomMargin = 0
                        }
                        else -> {
                            lp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                            lp.topMargin = 0
                            lp.bottomMargin = activity.dpToPx(8)
                        }
                    }
                }
                // Reassigning the params and requesting layout on both the area and its parent
                // makes the new gravity and margins take effect.
                activity.subtitleArea.layoutParams = lp
                activity.subtitleArea.requestLayout()
                (activity.subtitleArea.parent as? View)?.requestLayout()
            }
            1 -> activity.updatePlayPauseIcon()
            2 -> activity.updatePlayPauseIcon()
            3 -> Toast.makeText(activity, activity.getString(R.string.format_not_supported), Toast.LENGTH_LONG).show()
            4 -> activity.updatePlayPauseIcon()
            5 -> activity.updatePlayPauseIcon()
            // Code 6 only resumes ExoPlayer, and it does nothing when no ExoPlayer exists.
            6 -> activity.exoPlayer?.playWhenReady = true
            7 -> activity.updateQualityButton()

            else -> activity.tvSubtitleBarStatus.text = activity.getString(R.string.subtitle_pool_status)
        }
    }
}
