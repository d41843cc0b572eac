package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

// API 响应
data class VideoUrlResponse(
    @SerializedName("video_url") val videoUrl: String? = null,
    @SerializedName("play_url") val playUrl: String? = null
)
