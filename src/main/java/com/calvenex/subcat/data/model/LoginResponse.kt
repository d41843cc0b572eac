/*
 * Gson model carrying the token string read from the JSON token key.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("token") val token: String
)
