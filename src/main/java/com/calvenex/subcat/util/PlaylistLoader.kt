/*
 * Downloads an HLS media playlist and turns each URI line into a segment record with an absolute
 * URL, duration, cumulative start time, AES-128 key URL and 16-byte IV. Tags are read top to
 * bottom, so the sequence, key and duration set by a tag apply to the URI lines after it. A
 * successful parse is also stored in lastRequestKey and cachedSegments. Any non-success response
 * or exception returns null and leaves that cache unchanged.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import kotlin.text.Regex

/**
 * 从HLS播放列表加载并解析分段信息。
 * 支持AES-128加密。
 */
internal suspend fun SubtitleLoader.loadPlaylist(playlistUrl: String): List<HlsSegmentInfo>? = withContext(Dispatchers.IO) {
    val segments = mutableListOf<HlsSegmentInfo>()
    try {
        var response = httpClient.value.newCall(buildRequest(playlistUrl, true).build()).execute()
        // Only a 403 or 401 triggers one retry with the other request variant; only a success is
        // parsed.
        if (response.code == 403 || response.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
            response.close()
            // 首次请求被拒绝时重试
            response = httpClient.value.newCall(buildRequest(playlistUrl, false).build()).execute()
        }
        val body = response.body
        if (body != null && response.isSuccessful) {
            val content = body.string()
            response.close()
            var index = 0
            var totalTimeSec = 0.0
            var duration = 0.0
            var encryptionKeyUrl: String? = null
            var ivBytes: ByteArray? = null
            for (rawLine in content.lines()) {
                val line = rawLine.trim()
                when {
                    line.startsWith("#EXT-X-MEDIA-SEQUENCE:") -> {
                        // The media sequence is the base for default IVs; a missing or malformed
                        // number falls back to 0.
                        index = line.substringAfter(":").trim().toIntOrNull() ?: 0
                    }
                    line.startsWith("#EXT-X-KEY:") -> {
                        val keyAttrs = line.substringAfter(":")
                        val method = Regex("METHOD=([^,]+)").find(keyAttrs)?.groupValues?.get(1)
                        when (method) {
                            "AES-128" -> {
                                encryptionKeyUrl = Regex("URI=\"([^\"]+)\"").find(keyAttrs)?.groupValues?.get(1)?.let {
                                    absoluteUrl(playlistUrl, it)
                                }
                                ivBytes = Regex("IV=0x([0-9a-fA-F]+)").find(keyAttrs)?.groupValues?.get(1)?.let { ivHex ->
                                    val paddedHex = ivHex.padStart(32, '0')
                                    // Short IVs are left-padded with zeros, so IV=0x1A becomes
                                    // fifteen zero bytes followed by 0x1A; only the first 32 hex
                                    // digits are read.
                                    ByteArray(16) { i -> paddedHex.substring(i * 2, i * 2 + 2).toInt(16).toByte() }
                                }
                            }
                            // 取消加密：后续分段不再使用密钥和IV
                            "NONE" -> {
                                encryptionKeyUrl = null
                                ivBytes = null
                            }
                        }
                    }
                    line.startsWith("#EXT-X-MAP:") -> {
                        // This is only ever set to true here, so a playlist without the tag keeps
                        // any earlier value.
                        hasInitSegment = true
                    }
                    line.startsWith("#EXTINF:") -> {
                        duration = line.removePrefix("#EXTINF:").substringBefore(",").toDoubleOrNull() ?: 0.0
                    }
                    line.startsWith("#") || line.isBlank() -> {
                        // 非URI行
                    }
                    // A URI line counts only after a positive EXTINF; resetting duration below
                    // makes a second URI with no EXTINF of its own get skipped.
                    duration > 0.0 -> {
                        val segmentUrl = absoluteUrl(playlistUrl, line)
                        // 未指定IV时以分段序号作为IV
                        val keyIv = ivBytes ?: ByteBuffer.allocate(16).apply {
                            putLong(8, (index + segments.size).toLong())
                        }.array()
                        segments += HlsSegmentInfo(segmentUrl, duration, totalTimeSec, encryptionKeyUrl, keyIv)
                        // Start times accumulate, so durations 6, 6 and 4 give starts of 0, 6 and
                        // 12.
                        totalTimeSec += duration
                        duration = 0.0
                    }
                }
            }
            lastRequestKey = playlistUrl
            cachedSegments = segments
            return@withContext segments
        } else {
            response.close()
            return@withContext null
        }
    } catch (e: Exception) {
        return@withContext null
    }
}
