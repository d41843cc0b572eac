/*
 * Downloads the HLS segments that overlap a time window and writes them back to back into one
 * temporary .ts file, returning that file with its first segment's start time. The segment list
 * comes from loader.loadSegments. For encrypted segments, the AES key is fetched once through
 * KeyFetcher and cached on the loader, and each segment is then decrypted with its own IV. The
 * first 401/403 decides which request form later segments use, and a refusal of both forms sets
 * loader.segmentsForbidden for the caller. Failures delete the partial file and return null.
 */
package com.calvenex.subcat.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

internal class HlsSegmentDownloader(
    private val loader: SubtitleLoader,
    private val playlistUrl: String,
    private val startTime: Int,
    private val endTime: Int
) {
    suspend operator fun invoke(): Pair<File, Double>? {
        val segments = loader.loadSegments(playlistUrl) ?: return null
        // Returning null when the loader reports an init segment leaves the cut to the caller's
        // direct FFmpeg path.
        if (loader.hasInitSegment) return null

        // A segment is kept when its span overlaps the window. For example, a segment at 10.0
        // lasting 6.0 is kept for the window 15–20 but dropped for 16–20.
        val targetSegments = segments.filter { s ->
            s.startTimeSec + s.duration > startTime && s.startTimeSec < endTime
        }

        if (targetSegments.isEmpty()) return null

        // Encrypted playlists need the key before any segment can be decrypted
        val keyInfo = targetSegments.firstOrNull { it.encKeyUrl != null }
        if (keyInfo?.encKeyUrl != null) {
            val existingKey = loader.encryptionKey
            if (existingKey == null) {
                // Only the first keyed segment's URL is fetched, and a failed key fetch aborts the
                // download.
                withContext(Dispatchers.IO) { KeyFetcher(loader, keyInfo.encKeyUrl).invoke() } ?: return null
            }
        }

        val firstTs = targetSegments.first().startTimeSec

        val tempDir = File(loader.context.cacheDir, "temp_data").apply { if (!exists()) mkdirs() }
        val outputFile = File(tempDir, "hls_${UUID.randomUUID()}.ts")

        try {
            var totalBytesDownloaded = 0L
            var globalUseRemote: Boolean? = null

            FileOutputStream(outputFile).use { fos ->
                for (seg in targetSegments) {
                    if (loader.cancelled) {
                        outputFile.delete()
                        return null
                    }

                    val tSeg = System.currentTimeMillis()

                    // globalUseRemote stays null until the first response settles which request
                    // form works, and the remote form is tried first.
                    val useRemote = globalUseRemote ?: true
                    var response = loader.httpClient.value.newCall(loader.buildRequest(seg.url, useRemote).build()).execute()

                    // On the first 401/403, retry once with the other request form and keep the one that works
                    if ((response.code == 403 || response.code == 401) && globalUseRemote == null) {
                        response.close()
                        response = loader.httpClient.value.newCall(loader.buildRequest(seg.url, false).build()).execute()
                        if (response.code == 403 || response.code == 401) {
                            response.close()
                            loader.segmentsForbidden = true
                            outputFile.delete()
                            return null
                        }
                        globalUseRemote = false
                    } else if (response.code == 403 || response.code == 401) {
                        response.close()
                        outputFile.delete()
                        return null
                    } else if (globalUseRemote == null) {
                        globalUseRemote = true
                    }
                    // Any other failed answer is no segment data.
                    if (!response.isSuccessful) {
                        response.close()
                        outputFile.delete()
                        return null
                    }

                    var data = response.body?.bytes()
                    response.close()

                    // Segments without a key URL or IV, or fetched while no key is cached, are
                    // written as received.
                    if (data != null && seg.encKeyUrl != null && seg.encIv != null) {
                        val currentKey = loader.encryptionKey
                        if (currentKey != null) {
                            try {
                                data = loader.decryptAes(data, currentKey, seg.encIv)
                            } catch (e: Exception) {
                                // A segment that can't be decrypted fails the whole download.
                                outputFile.delete()
                                return null
                            }
                        }
                    }

                    if (data != null) {
                        fos.write(data)
                        totalBytesDownloaded += data.size
                        val tEnd = System.currentTimeMillis()
                    }
                }
            }

            return Pair(outputFile, firstTs)

        } catch (e: Exception) {
            outputFile.delete()
            return null
        }
    }
}
