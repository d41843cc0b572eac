/*
 * One subtitle cue with an index, start and end times, its text, and an optional translation.
 */
package com.calvenex.subcat.data.model

data class Subtitle(
    val index: Int,
    val startMs: Long,
    val endMs: Long,
    val text: String,
    val translateText: String? = null
)
