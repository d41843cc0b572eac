package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

// API 字幕项
data class TranscriptionSubtitle(
    @SerializedName("start") val start: String,
    @SerializedName("end") val end: String,
    @SerializedName("text") val text: String,
    @SerializedName("translate_text") val translateText: String? = null,
    @SerializedName("audio_num") val audioNum: Int = 0
)
