/*
 * Generic Gson envelope pairing a numeric code and message with a typed data payload.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("data") val data: T? = null
)
