/*
 * Gson model mapping the presigned_url and object_name JSON keys to a URL and its object name.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class PresignedUrlResponse(
    @SerializedName("presigned_url") val presignedUrl: String,
    @SerializedName("object_name") val objectName: String
)
