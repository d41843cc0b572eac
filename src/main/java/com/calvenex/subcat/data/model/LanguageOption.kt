/*
 * Language entry pairing a code with a string resource id and an optional plain label.
 */
package com.calvenex.subcat.data.model

data class LanguageOption(
    val code: String,
    val labelResId: Int,
    val label: String = ""
)
