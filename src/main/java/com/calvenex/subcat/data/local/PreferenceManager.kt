/*
 * Keeps login state, consent flags, language choices, subtitle and SRT export settings and
 * benchmark rates in one private SharedPreferences file, shared app-wide through a single
 * instance. Each property reads the file with a fixed default on every access and writes through
 * edit().apply(), which queues the change asynchronously rather than committing it before the
 * setter returns. getInstance() builds the instance lazily with double-checked locking.
 * Construction reads SubCatApplication.instance, so the first call depends on that value being
 * available. The explicit get/set functions and the JvmName annotations let callers use both
 * accessor styles without duplicate JVM method signatures.
 */
package com.calvenex.subcat.data.local

import android.content.Context
import android.content.SharedPreferences
import com.calvenex.subcat.SubCatApplication

/**
 * SharedPreferences 管理器
 */
class PreferenceManager private constructor() {
    /**
     * Assigned once in init. Every accessor below reads and writes this same file, so the key
     * strings are shared state for all callers.
     */
    private val prefs: SharedPreferences

    init {
        val context = SubCatApplication.instance
        // The file name must stay fixed: under a different name, every stored value would read
        // back as its default.
        prefs = context.getSharedPreferences("subcat_prefs", Context.MODE_PRIVATE)
    }

    // ==================== 用户数据 ====================
    @get:JvmName("isLoginValue")
    var isLogin: Boolean
        get() = prefs.getBoolean("isLogin", false)
        set(value) = prefs.edit().putBoolean("isLogin", value).apply()

    /**
     * The getter is renamed because the property's default getter would have the same JVM
     * signature as the explicit getToken() function below. The same applies to isLogin and
     * isLogin().
     */
    @get:JvmName("getTokenValue")
    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) = prefs.edit().putString("token", value).apply()

    /**
     * getString may return null, and the elvis operator turns that into "". Callers therefore
     * always get a non-null string, and "" means nothing is stored.
     */
    var userInfoJson: String
        get() = prefs.getString("userInfo", "") ?: ""
        set(value) = prefs.edit().putString("userInfo", value).apply()

    /**
     * The key is "userUUID", not the property name. clearUserData() does not reset this value.
     */
    var userUuid: String
        get() = prefs.getString("userUUID", "") ?: ""
        set(value) = prefs.edit().putString("userUUID", value).apply()


    // ==================== 标记 ====================
    var isPrivacyAgreed: Boolean
        get() = prefs.getBoolean("privacy_agreed", false)
        set(value) = prefs.edit().putBoolean("privacy_agreed", value).apply()

    var isPhotoAgreed: Boolean
        get() = prefs.getBoolean("photo_privacy_agreed", false)
        set(value) = prefs.edit().putBoolean("photo_privacy_agreed", value).apply()


    // ==================== 其他 ====================
    fun clearUserData() {
        // Each assignment runs its own apply(), so these three writes are queued as separate
        // edits, not one atomic one.
        token = ""
        userInfoJson = ""
        isLogin = false
    }

    // ==================== 应用语言 ====================
    var appLanguage: String
        get() = prefs.getString("appLanguage", "") ?: ""
        set(value) = prefs.edit().putString("appLanguage", value).apply()

    // ==================== 自动清理缓存 ====================
    var autoClearCache: Boolean
        get() = prefs.getBoolean("autoClearCache", false)
        set(value) = prefs.edit().putBoolean("autoClearCache", value).apply()

    /**
     * This flag defaults to true, unlike most flags here, so filtering stays on until false is
     * stored.
     */
    var filterOnomatopoeia: Boolean
        get() = prefs.getBoolean("filterOnomatopoeia", true)
        set(value) = prefs.edit().putBoolean("filterOnomatopoeia", value).apply()

    var payAgreeChecked: Boolean
        get() = prefs.getBoolean("payAgreeChecked", false)
        set(value) = prefs.edit().putBoolean("payAgreeChecked", value).apply()

    // ==================== 源/目标语言 ====================
    @get:JvmName("getSourceLanguageCodeValue") @set:JvmName("setSourceLanguageCodeValue")
    var sourceLanguageCode: String
        get() = prefs.getString("sourceLanguageCode", "auto") ?: "auto"
        set(value) = prefs.edit().putString("sourceLanguageCode", value).apply()

    /**
     * When nothing is stored, the source language reads as "auto" and the target as "zh".
     */
    @get:JvmName("getTargetLanguageCodeValue") @set:JvmName("setTargetLanguageCodeValue")
    var targetLanguageCode: String
        get() = prefs.getString("targetLanguageCode", "zh") ?: "zh"
        set(value) = prefs.edit().putString("targetLanguageCode", value).apply()

    // ==================== 字幕设置 ====================
    @get:JvmName("getSubtitlePositionValue") @set:JvmName("setSubtitlePositionValue")
    var subtitlePosition: Int
        get() = prefs.getInt("subtitlePosition", 0)
        set(value) = prefs.edit().putInt("subtitlePosition", value).apply()

    /**
     * Unset values read as 2.
     */
    var maxSubtitleLines: Int
        get() = prefs.getInt("maxSubtitleLines", 2)
        set(value) = prefs.edit().putInt("maxSubtitleLines", value).apply()

    var subtitleSize: Int
        get() = prefs.getInt("subtitleSize", 2)
        set(value) = prefs.edit().putInt("subtitleSize", value).apply()

    var showSubtitles: Boolean
        get() = prefs.getBoolean("showSubtitles", true)
        set(value) = prefs.edit().putBoolean("showSubtitles", value).apply()

    var showOriginalSubtitles: Boolean
        get() = prefs.getBoolean("showOriginalSubtitles", true)
        set(value) = prefs.edit().putBoolean("showOriginalSubtitles", value).apply()

    // ==================== SRT导出设置 ====================
    @get:JvmName("getSrtExportResolutionValue") @set:JvmName("setSrtExportResolutionValue")
    var srtExportResolution: Int
        get() = prefs.getInt("srtExportResolution", 0)
        set(value) = prefs.edit().putInt("srtExportResolution", value).apply()

    /**
     * Unset values read as 2, while srtExportResolution reads as 0.
     */
    @get:JvmName("getSrtDisplayModeValue") @set:JvmName("setSrtDisplayModeValue")
    var srtDisplayMode: Int
        get() = prefs.getInt("srtDisplayMode", 2)
        set(value) = prefs.edit().putInt("srtDisplayMode", value).apply()

    @get:JvmName("getSrtBurnSubtitlesValue") @set:JvmName("setSrtBurnSubtitlesValue")
    var srtBurnSubtitles: Boolean
        get() = prefs.getBoolean("srtBurnSubtitles", true)
        set(value) = prefs.edit().putBoolean("srtBurnSubtitles", value).apply()

    // ==================== Bench性能数据 ====================
    var benchEncodeRate: Float
        get() = prefs.getFloat("benchEncodeRate", 0.8f)
        set(value) = prefs.edit().putFloat("benchEncodeRate", value).apply()

    /**
     * Until a value is written, this reads as 0.15 and benchEncodeRate reads as 0.8. A read cannot
     * tell a stored value from a default; benchDataAvailable is a separate flag kept under its own
     * key.
     */
    var benchExtractRate: Float
        get() = prefs.getFloat("benchExtractRate", 0.15f)
        set(value) = prefs.edit().putFloat("benchExtractRate", value).apply()

    var benchDataAvailable: Boolean
        get() = prefs.getBoolean("benchDataAvailable", false)
        set(value) = prefs.edit().putBoolean("benchDataAvailable", value).apply()

    // Accessor forms that Kotlin and Java callers use beside the properties above
    @set:JvmName("setPrivacyAgreedValue")
    var privacyAgreed: Boolean
        get() = isPrivacyAgreed
        set(value) { isPrivacyAgreed = value }

    /**
     * These functions delegate to the properties, so both styles use the same keys. The property
     * accessors carry JvmName renames so their JVM signatures do not collide with these functions.
     */
    fun isLogin(): Boolean = isLogin
    fun getToken(): String = token
    fun getSourceLanguageCode(): String = sourceLanguageCode
    fun setSourceLanguageCode(value: String) { sourceLanguageCode = value }
    fun getTargetLanguageCode(): String = targetLanguageCode
    fun setTargetLanguageCode(value: String) { targetLanguageCode = value }
    fun getSubtitlePosition(): Int = subtitlePosition
    fun setSubtitlePosition(value: Int) { subtitlePosition = value }
    fun getSrtExportResolution(): Int = srtExportResolution
    fun setSrtExportResolution(value: Int) { srtExportResolution = value }
    fun getSrtDisplayMode(): Int = srtDisplayMode
    fun setSrtDisplayMode(value: Int) { srtDisplayMode = value }
    fun getSrtBurnSubtitles(): Boolean = srtBurnSubtitles
    fun setSrtBurnSubtitles(value: Boolean) { srtBurnSubtitles = value }

    companion object {
        @Volatile private var instance: PreferenceManager? = null

        fun getInstance(): PreferenceManager {
            // The second null check inside the lock stops two threads that both saw null from each
            // constructing an instance.
            return instance ?: synchronized(this) {
                instance ?: PreferenceManager().also { instance = it }
            }
        }
    }
}
