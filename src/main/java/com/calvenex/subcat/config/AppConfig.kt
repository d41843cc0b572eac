package com.calvenex.subcat.config

/**
 * Hosts the app talks to. The system property "subcat.server" (e.g. http://127.0.0.1:8080) points them
 * all at one server on this machine, such as the backend stand-in; unset, the app's own hosts stay.
 */
object AppConfig {
    private val server: String? = System.getProperty("subcat.server")?.trimEnd('/')

    val API_BASE_URL: String = server?.let { "$it/" } ?: "https://api.subtitle-service.example/"
    val MEDIA_BUCKET_URL: String = server?.let { "$it/storage/" } ?: "https://files.media-bucket.example/"
    val FILES_URL: String = server?.let { "$it/storage/" } ?: "https://files.example/"
    val SRT_STORAGE_URL: String = server?.let { "$it/storage/" } ?: "https://srt-storage.example/"

    /** Remote pages that ship with the app: WebViewActivity shows the local copy. */
    val LOCAL_ASSET_MAP: Map<String, String> = mapOf(
        "https://docs.example/as/91" to "file:///android_asset/user_agreement.html",
        "https://docs.example/as/89" to "file:///android_asset/privacy_policy.html",
        "https://app.example/as/33" to "file:///android_asset/feedback.html",
        "https://help.example/as/33" to "file:///android_asset/support.html",
        "https://vendor.example/as/677/" to "file:///android_asset/member_agreement.html"
    )
}
