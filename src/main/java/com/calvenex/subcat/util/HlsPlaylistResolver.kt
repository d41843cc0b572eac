/*
 * Downloads an HLS master playlist with the loader's cookie-enabled request and picks one playlist
 * URL for transcription, writing what it found back into the loader's fields. The lines are
 * scanned once. An audio EXT-X-MEDIA tag records an audio URI, and each EXT-X-STREAM-INF tag holds
 * its bandwidth and resolution until the next URI line turns them into a variant. The choice then
 * follows a fixed order: a dedicated audio playlist, then the lowest variant at or under 1 Mbps,
 * then the master URL when no lowest variant was found, and otherwise the lowest variant above 1
 * Mbps.
 */
package com.calvenex.subcat.util

/**
 * 解析 HLS master playlist，返回适合转录的 variant media playlist URL。
 */
internal object HlsPlaylistResolver {

    /** 优先返回独立音轨 playlist，否则返回最低码率 variant playlist；没有 variant 时返回原 URL。 */
    suspend fun resolve(
        loader: SubtitleLoader,
        masterUrl: String
    ): String {
        return try {
            val resolveStart = System.currentTimeMillis()
            Logd("[$TAG] HLS resolve start url=${masterUrl.take(120)}")
            val request = loader.buildRequest(masterUrl, useCookie = true).build()
            val response = loader.httpClient.value.newCall(request).execute()
            Logd(
                "[$TAG] HLS resolve response code=${response.code} " +
                    "elapsedMs=${System.currentTimeMillis() - resolveStart}"
            )
            // A null body returns the master URL before any loader field is written, so those
            // fields keep their earlier values.
            val content = response.body?.string() ?: run {
                Logd("[$TAG] HLS resolve response body is null, return original url")
                response.close()
                return masterUrl
            }
            response.close()

            val lines = content.lines()
            val variants = mutableListOf<HlsVariant>()
            var pendingMediaUrl: String? = null
            var lowestBitrateUrl: String? = null
            var lowestBitrate = Long.MAX_VALUE
            var pendingBitrate = Long.MAX_VALUE
            var pendingWidth = 0
            var pendingHeight = 0
            // 上一行是 #EXT-X-STREAM-INF，等待其后的 variant URL
            var pendingStreamInf = false

            for (line in lines) {
                val trimmed = line.trim()
                if (trimmed.startsWith("#EXT-X-MEDIA:") && trimmed.contains("TYPE=AUDIO")) {
                    val uriMatch = Regex("URI=\"([^\"]+)\"").find(trimmed)
                    val audioUri = uriMatch?.groupValues?.get(1)
                    // Only the first audio rendition with a URI is kept, and later ones are
                    // skipped.
                    if (audioUri != null && pendingMediaUrl == null) {
                        Logd("[$TAG] HLS resolve select audio EXT-X-MEDIA uri=${audioUri.take(120)}")
                        Logd("[$TAG] HLS resolve full audio EXT-X-MEDIA line=${trimmed.take(300)}")
                        pendingMediaUrl = loader.absoluteUrl(masterUrl, audioUri)
                    }
                    continue
                }
                if (trimmed.startsWith("#EXT-X-STREAM-INF:")) {
                    // A missing or unparsable BANDWIDTH becomes Long.MAX_VALUE, which never passes
                    // the strict less-than test below, so such a variant is listed but never
                    // chosen as lowest.
                    pendingBitrate = Regex("BANDWIDTH=(\\d+)").find(trimmed)
                        ?.groupValues?.getOrNull(1)?.toLongOrNull() ?: Long.MAX_VALUE
                    pendingWidth = Regex("RESOLUTION=(\\d+)x(\\d+)").find(trimmed)
                        ?.groupValues?.getOrNull(1)?.toIntOrNull() ?: 0
                    pendingHeight = Regex("RESOLUTION=(\\d+)x(\\d+)").find(trimmed)
                        ?.groupValues?.getOrNull(2)?.toIntOrNull() ?: 0
                    pendingStreamInf = true
                    continue
                }
                // While pendingStreamInf stays set, comment lines after the tag are skipped, and
                // the first non-comment line becomes the variant URI. A new STREAM-INF tag
                // overwrites the pending bandwidth and resolution.
                if (pendingStreamInf && trimmed.isNotBlank() && !trimmed.startsWith("#")) {
                    val variantUrl = loader.absoluteUrl(masterUrl, trimmed)
                    // For example, RESOLUTION=1280x720 gives the label 720p, and with no
                    // resolution, BANDWIDTH=800000 gives 800k.
                    val label = if (pendingHeight > 0) "${pendingHeight}p" else "${pendingBitrate / 1000}k"
                    variants += HlsVariant(variantUrl, pendingBitrate, pendingWidth, pendingHeight, label)
                    if (pendingBitrate < lowestBitrate) {
                        lowestBitrate = pendingBitrate
                        lowestBitrateUrl = variantUrl
                    }
                    pendingStreamInf = false
                }
            }

            // Sorting by ascending bandwidth only affects the list stored in the loader, because
            // the lowest pick was already made during the scan.
            if (variants.size > 1) {
                variants.sortBy { it.bandwidth }
            }
            loader.variants = variants.toList()
            loader.hasSeparateAudio = pendingMediaUrl != null
            // Long.MAX_VALUE here means no variant had a usable bandwidth, and that case is stored
            // as 0.
            loader.lowestBandwidth = if (lowestBitrate == Long.MAX_VALUE) 0L else lowestBitrate
            val summaryElapsedMs = System.currentTimeMillis() - resolveStart
            Logd(
                "[$TAG] HLS resolve summary elapsedMs=$summaryElapsedMs variants=${variants.size} " +
                    "bestMixed=${lowestBitrateUrl?.take(80)} audioUri=${pendingMediaUrl?.take(80)} " +
                    "lowestBitrate=${if (lowestBitrate == Long.MAX_VALUE) 0L else lowestBitrate}"
            )
            variants.forEachIndexed { index, variant ->
                Logd(
                    "[$TAG] HLS variant[$index] label=${variant.label} bw=${variant.bandwidth / 1000}k " +
                        "res=${variant.width}x${variant.height} " +
                        "url=${variant.url.take(96)}"
                )
            }

            // A dedicated audio playlist wins even when variants exist. The lowest variant is kept
            // as fallbackVariantUrl, which may be null.
            if (pendingMediaUrl != null) {
                Logd(
                    "[$TAG] HLS resolve select dedicated audio mediaPlaylist " +
                        pendingMediaUrl.take(120)
                )
                loader.usesHighBitrateVariant = false
                loader.fallbackVariantUrl = lowestBitrateUrl
                return pendingMediaUrl
            }

            // 最低码率不超过 1Mbps 时直接使用该 variant
            if (
                lowestBitrateUrl != null &&
                loader.lowestBandwidth <= 1_000_000L
            ) {
                // When lowestBitrateUrl is set, lowestBandwidth equals that variant's bandwidth, so
                // 800000 passes here and 1500000 does not.
                Logd("[$TAG] HLS resolve select mixed lowest bitrate (<= threshold)")
                loader.usesHighBitrateVariant = false
                return lowestBitrateUrl
            }

            // This is reached when the playlist had no EXT-X-STREAM-INF variants or none with a
            // usable bandwidth.
            if (lowestBitrateUrl == null) {
                Logd("[$TAG] HLS resolve no variant found, return original url (hint final audio)")
                loader.usesHighBitrateVariant = false
                return masterUrl
            }

            // For example, variants at 2500000 and 1200000 with no audio tag give a lowestBitrate
            // of 1200000, which fails the 1 Mbps check, so the 1200000 URL is returned here.
            Logd("[$TAG] HLS resolve select mixed lowest bitrate url=${lowestBitrateUrl.take(96)}")
            // Only this path, with the lowest bitrate above 1,000,000, sets usesHighBitrateVariant to true.
            loader.usesHighBitrateVariant = true
            return lowestBitrateUrl
        } catch (e: Exception) {
            // Any exception, such as a failed request, falls back to the master URL.
            Logd("[$TAG] HLS resolve failed, return original url: ${e.message}")
            masterUrl
        }
    }

}
