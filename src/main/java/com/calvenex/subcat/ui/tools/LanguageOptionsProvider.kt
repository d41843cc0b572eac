/*
 * Maps a numeric kind to an options value: kind 1 gives the source-language list, kind 2 the
 * target-language list, and any other kind a new UserRepository. The companion holds one shared
 * instance for each of the kinds 0 to 3, so callers pick a constant and call provide.
 */
package com.calvenex.subcat.ui.tools

import com.calvenex.subcat.R
import com.calvenex.subcat.data.repository.UserRepository

class LanguageOptionsProvider(private val kind: Int) {

    /**
     * The return type is Any because the branches differ in type, so callers must cast the result
     * to List<LangItem> or UserRepository to match the kind they chose.
     */
    fun provide(): Any = when (kind) {
        1 -> sourceLanguageOptions()
        2 -> targetLanguageOptions()
        else -> UserRepository()
    }

    /**
     * "auto" comes first, so auto-detection is the first source option. It does not appear in the
     * target list.
     */
    private fun sourceLanguageOptions(): List<LangItem> {
        return listOf(
            LangItem("auto", R.string.auto_detect),
            LangItem("en", R.string.english),
            LangItem("zh", R.string.chinese),
            LangItem("ja", R.string.japanese),
            LangItem("ko", R.string.korean),
            LangItem("de", R.string.german),
            LangItem("fr", R.string.french),
            LangItem("es", R.string.spanish),
            LangItem("ru", R.string.russian),
            LangItem("pt", R.string.portuguese),
            LangItem("it", R.string.italian),
            LangItem("vi", R.string.vietnamese),
            LangItem("yue", R.string.cantonese)
        )
    }

    /**
     * The target list starts with Chinese and adds traditional Chinese as "zh-TW", which the
     * source list does not offer.
     */
    private fun targetLanguageOptions(): List<LangItem> {
        return listOf(
            LangItem("zh", R.string.chinese),
            LangItem("en", R.string.english),
            LangItem("ja", R.string.japanese),
            LangItem("ko", R.string.korean),
            LangItem("de", R.string.german),
            LangItem("fr", R.string.french),
            LangItem("es", R.string.spanish),
            LangItem("ru", R.string.russian),
            LangItem("pt", R.string.portuguese),
            LangItem("it", R.string.italian),
            LangItem("vi", R.string.vietnamese),
            LangItem("zh-TW", R.string.traditional_chinese),
            LangItem("yue", R.string.cantonese)
        )
    }

    companion object {
        val REPOSITORY_PROVIDER: LanguageOptionsProvider = LanguageOptionsProvider(0)

        val SOURCE_LANGUAGE_OPTIONS: LanguageOptionsProvider = LanguageOptionsProvider(1)

        val TARGET_LANGUAGE_OPTIONS: LanguageOptionsProvider = LanguageOptionsProvider(2)

        val FALLBACK_REPOSITORY_PROVIDER: LanguageOptionsProvider = LanguageOptionsProvider(3)
    }
}
