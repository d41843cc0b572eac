package com.calvenex.subcat.data.local

/**
 * 本地导出记录
 */
data class ExportRecord(
    val id: String,
    val inputFileName: String,
    val outputVideoPath: String,
    val outputSrtPath: String,
    val videoDurationSec: Int,
    val sourceLanguage: String,
    val targetLanguage: String,
    val displayMode: Int,
    val exportResolution: Int,
    val startTime: Long,
    val endTime: Long,
    val extractTimeSec: Int,
    val transcribeTimeSec: Int,
    val encodeTimeSec: Int,
    val status: String,
    val srtObjectKey: String = "",
    val outputVideoSizeBytes: Long = 0L,
    val outputSrtSizeBytes: Long = 0L,
    val burnSubtitles: Boolean = true
)
