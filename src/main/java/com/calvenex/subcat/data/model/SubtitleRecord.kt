/*
 * Gson model of one stored subtitle record, mapping snake_case JSON keys onto camelCase
 * properties. Because every property has a default, Kotlin emits a no-argument constructor, so
 * Gson keeps those defaults for missing keys.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class SubtitleRecord(
    @SerializedName("id")                   val id: Int = 0,
    @SerializedName("user_uuid")            val userUuid: String = "",
    @SerializedName("title")                val title: String = "",
    @SerializedName("original_object_key")  val originalObjectKey: String = "",
    @SerializedName("translated_object_key") val translatedObjectKey: String = "",
    @SerializedName("bilingual_object_key") val bilingualObjectKey: String = "",
    @SerializedName("creation_time")        val creationTime: String = ""
)
