package com.calvenex.subcat.util

/**
 * 通知加载进度和结果状态。
 */
internal suspend fun SubtitleLoader.notifyProgress(task: SegmentTask) {
    onLoadStart?.invoke(pendingSubtitles.toList())
    // Integer minutes: a task starting at 90 s reports 1.
    onLoadError?.invoke(task.startTimeSec / 60)
    onLoadSuccess?.invoke(TaskStatus.COMPLETED)
}
