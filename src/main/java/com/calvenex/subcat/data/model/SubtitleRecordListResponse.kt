/*
 * List wrapper with no SerializedName, so Gson reads the records key by field name.
 */
package com.calvenex.subcat.data.model

data class SubtitleRecordListResponse(
    val records: List<SubtitleRecord>
)
