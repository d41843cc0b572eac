package com.calvenex.subcat.ui.tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay

class ProgressTicker(private val range: Int, private val endProgress: Int) {
    suspend fun run(scope: CoroutineScope) {
        val job = scope.coroutineContext[Job]
        // Checked before the first delay so a cancelled task emits no tick.
        if (job?.isActive == false || EncodingProgressState.cancelled) return
        delay(1000)
        // Ticks until the task is cancelled or the scope is no longer active
        while (!EncodingProgressState.cancelled) {
            val elapsed = (System.currentTimeMillis() - EncodingProgressState.startTime) / 1000.0
            // Capped at 0.97 so the estimate never shows completion by itself.
            val ratio = (elapsed / EncodingProgressState.estimatedDurationSec).coerceIn(0.0, 0.97)
            // For example, range 90 and estimatedDurationSec 60 give 5 + 0.5 * 90 = 50 after 30
            // seconds.
            val progress = (5 + ratio * range).toInt().coerceIn(5, endProgress)
            EncodingProgressState.setProgress(progress, EncodingProgressState.currentProgress)
            if (job?.isActive == false || EncodingProgressState.cancelled) return
            delay(1000)
        }
    }
}
