/*
 * Gson model holding a task's status string from the JSON status key.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class TaskStatusResponse(
    @SerializedName("status") val status: String
)
