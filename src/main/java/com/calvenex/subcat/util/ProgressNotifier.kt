/*
 * Hands callbacks a cue snapshot, the task's start minute (75 s gives 1), then COMPLETED.
 */
package com.calvenex.subcat.util

/**
 * 通知加载进度和结果状态。
 */
internal suspend fun SubtitleLoader.notifyProgress(task: SegmentTask) {
    onCuesUpdated?.invoke(pendingSubtitles.toList())
    onMinuteLoaded?.invoke(task.startTimeSec / 60)
    onStatusChanged?.invoke(TaskStatus.COMPLETED)
}
