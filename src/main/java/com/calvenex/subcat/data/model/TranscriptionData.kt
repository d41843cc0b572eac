/*
 * Gson model for transcription output, where subtitles stays null when the key is absent.
 */
package com.calvenex.subcat.data.model

import com.google.gson.annotations.SerializedName

data class TranscriptionData(
    @SerializedName("subtitles") val subtitles: List<TranscriptionSubtitle>? = null
)
