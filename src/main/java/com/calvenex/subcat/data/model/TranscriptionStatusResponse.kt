package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

// API 响应封装 - 外层结构
data class TranscriptionStatusResponse(
    @SerializedName("status") val status: String,
    @SerializedName("data") val data: TranscriptionData? = null
)
