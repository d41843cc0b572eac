/*
 * Gson model holding the task identifier read from the JSON task_id key.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class CreateTaskResponse(
    @SerializedName("task_id") val taskId: String
)
