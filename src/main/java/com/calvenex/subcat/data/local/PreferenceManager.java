package com.calvenex.subcat.data.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvenex.subcat.SubCatApplication;

/**
 * SharedPreferences 管理器
 */
public final class PreferenceManager {
    public static final Companion Companion = new Companion();

    public static volatile PreferenceManager instance;

    private final SharedPreferences prefs;

    /**
     * Runs only once, on the first getInstance call, so that call must come after
     * SubCatApplication.instance is usable.
     */
    public PreferenceManager() {
        this(SubCatApplication.Companion.getInstance());
    }

    public PreferenceManager(Context context) {
        prefs = context.getSharedPreferences("subcat_prefs", Context.MODE_PRIVATE);
    }

    // ==================== 用户数据 ====================
    public boolean isLogin() {
        return prefs.getBoolean("isLogin", false);
    }

    public void setLogin(boolean value) {
        prefs.edit().putBoolean("isLogin", value).apply();
    }

    /**
     * getString is typed as nullable, so null collapses to "". An empty token cannot be told apart
     * from one that was never set.
     */
    public String getToken() {
        String value = prefs.getString("token", "");
        return value == null ? "" : value;
    }

    public void setToken(String value) {
        prefs.edit().putString("token", value).apply();
    }

    /**
     * The stored key "userInfo" differs from the property name. Renaming the key would orphan data
     * already saved under it.
     */
    public String getUserInfoJson() {
        String value = prefs.getString("userInfo", "");
        return value == null ? "" : value;
    }

    public void setUserInfoJson(String value) {
        prefs.edit().putString("userInfo", value).apply();
    }

    /**
     * The key is "userUUID", not the property name. It must stay unchanged to keep reading
     * existing values.
     */
    public String getUserUuid() {
        String value = prefs.getString("userUUID", "");
        return value == null ? "" : value;
    }

    public void setUserUuid(String value) {
        prefs.edit().putString("userUUID", value).apply();
    }

    // ==================== 标记 ====================
    public boolean isPrivacyAgreed() {
        return prefs.getBoolean("privacy_agreed", false);
    }

    public void setPrivacyAgreed(boolean value) {
        prefs.edit().putBoolean("privacy_agreed", value).apply();
    }

    /**
     * The key is "photo_privacy_agreed". Changing it resets the agreement for existing installs.
     */
    public boolean isPhotoAgreed() {
        return prefs.getBoolean("photo_privacy_agreed", false);
    }

    public void setPhotoAgreed(boolean value) {
        prefs.edit().putBoolean("photo_privacy_agreed", value).apply();
    }

    public boolean getPrivacyAgreed() {
        return isPrivacyAgreed();
    }

    // ==================== 其他 ====================
    public void clearUserData() {
        // Each assignment is a separate asynchronous apply. userUuid, appLanguage, the agreement
        // flags and all settings are left as they are.
        setToken("");
        setUserInfoJson("");
        setLogin(false);
    }

    // ==================== 应用语言 ====================
    public String getAppLanguage() {
        String value = prefs.getString("appLanguage", "");
        return value == null ? "" : value;
    }

    public void setAppLanguage(String value) {
        prefs.edit().putString("appLanguage", value).apply();
    }

    // ==================== 自动清理缓存 ====================
    public boolean getAutoClearCache() {
        return prefs.getBoolean("autoClearCache", false);
    }

    public void setAutoClearCache(boolean value) {
        prefs.edit().putBoolean("autoClearCache", value).apply();
    }

    /**
     * This flag defaults to true, unlike most flags here, so filtering is on until explicitly
     * turned off.
     */
    public boolean getFilterOnomatopoeia() {
        return prefs.getBoolean("filterOnomatopoeia", true);
    }

    public void setFilterOnomatopoeia(boolean value) {
        prefs.edit().putBoolean("filterOnomatopoeia", value).apply();
    }

    public boolean getPayAgreeChecked() {
        return prefs.getBoolean("payAgreeChecked", false);
    }

    public void setPayAgreeChecked(boolean value) {
        prefs.edit().putBoolean("payAgreeChecked", value).apply();
    }

    // ==================== 源/目标语言 ====================
    public String getSourceLanguageCode() {
        String value = prefs.getString("sourceLanguageCode", "auto");
        return value == null ? "auto" : value;
    }

    public void setSourceLanguageCode(String value) {
        prefs.edit().putString("sourceLanguageCode", value).apply();
    }

    public String getTargetLanguageCode() {
        String value = prefs.getString("targetLanguageCode", "zh");
        return value == null ? "zh" : value;
    }

    public void setTargetLanguageCode(String value) {
        prefs.edit().putString("targetLanguageCode", value).apply();
    }

    // ==================== 字幕设置 ====================
    public int getSubtitlePosition() {
        return prefs.getInt("subtitlePosition", 0);
    }

    public void setSubtitlePosition(int value) {
        prefs.edit().putInt("subtitlePosition", value).apply();
    }

    public int getMaxSubtitleLines() {
        return prefs.getInt("maxSubtitleLines", 2);
    }

    public void setMaxSubtitleLines(int value) {
        prefs.edit().putInt("maxSubtitleLines", value).apply();
    }

    public int getSubtitleSize() {
        return prefs.getInt("subtitleSize", 2);
    }

    public void setSubtitleSize(int value) {
        prefs.edit().putInt("subtitleSize", value).apply();
    }

    public boolean getShowSubtitles() {
        return prefs.getBoolean("showSubtitles", true);
    }

    public void setShowSubtitles(boolean value) {
        prefs.edit().putBoolean("showSubtitles", value).apply();
    }

    public boolean getShowOriginalSubtitles() {
        return prefs.getBoolean("showOriginalSubtitles", true);
    }

    public void setShowOriginalSubtitles(boolean value) {
        prefs.edit().putBoolean("showOriginalSubtitles", value).apply();
    }

    // ==================== SRT导出设置 ====================
    public int getSrtExportResolution() {
        return prefs.getInt("srtExportResolution", 0);
    }

    public void setSrtExportResolution(int value) {
        prefs.edit().putInt("srtExportResolution", value).apply();
    }

    public int getSrtDisplayMode() {
        return prefs.getInt("srtDisplayMode", 2);
    }

    public void setSrtDisplayMode(int value) {
        prefs.edit().putInt("srtDisplayMode", value).apply();
    }

    public boolean getSrtBurnSubtitles() {
        return prefs.getBoolean("srtBurnSubtitles", true);
    }

    public void setSrtBurnSubtitles(boolean value) {
        prefs.edit().putBoolean("srtBurnSubtitles", value).apply();
    }

    // ==================== Bench性能数据 ====================
    public float getBenchEncodeRate() {
        return prefs.getFloat("benchEncodeRate", 0.8f);
    }

    public void setBenchEncodeRate(float value) {
        prefs.edit().putFloat("benchEncodeRate", value).apply();
    }

    public float getBenchExtractRate() {
        return prefs.getFloat("benchExtractRate", 0.15f);
    }

    public void setBenchExtractRate(float value) {
        prefs.edit().putFloat("benchExtractRate", value).apply();
    }

    public boolean getBenchDataAvailable() {
        return prefs.getBoolean("benchDataAvailable", false);
    }

    public void setBenchDataAvailable(boolean value) {
        prefs.edit().putBoolean("benchDataAvailable", value).apply();
    }

    public static PreferenceManager getInstance() {
        return Companion.getInstance();
    }

    public static PreferenceManager getInstance(Context context) {
        return Companion.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public PreferenceManager getInstance() {
            // Double-checked locking. The @Volatile read skips the lock once an instance exists,
            // and the second null check inside synchronized stops two racing threads from each
            // building an instance.
            PreferenceManager result = instance;
            if (result == null) {
                synchronized (this) {
                    result = instance;
                    if (result == null) {
                        result = new PreferenceManager();
                        instance = result;
                    }
                }
            }
            return result;
        }
    }
}
