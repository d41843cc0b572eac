package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class UserInfo(
    @SerializedName("user_id") val userId: Int = 0,
    @SerializedName("phone") val phone: String = "",
    @SerializedName("balance") val balance: Int = 0,
    @SerializedName("vip") val vip: Int = 0,
    @SerializedName("vip_type") val vipType: String = "",
    @SerializedName("vip_expires_date") val vipExpiresDate: String = "",
    @SerializedName("remaining_time") val remainingTime: Int = 0
)
