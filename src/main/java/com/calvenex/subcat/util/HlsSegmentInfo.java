/*
 * Holds one HLS media segment with final fields: its URL, its length, its start time in the
 * stream, and for encrypted segments the key URL and initialization vector. The equality, hash and
 * string methods cover all five fields.
 */
package com.calvenex.subcat.util;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

public final class HlsSegmentInfo {
    public final String url;
    public final double duration;
    /**
     * Position of the segment from the start of the stream, in seconds as the name states.
     */
    public final double startTimeSec;
    /**
     * May be null; hashCode maps null to 0 and toString prints "null".
     */
    public final String encKeyUrl;
    public final byte[] encIv;

    public HlsSegmentInfo(String url, double duration, double startTimeSec, String encKeyUrl, byte[] encIv) {
        this.url = url;
        this.duration = duration;
        this.startTimeSec = startTimeSec;
        this.encKeyUrl = encKeyUrl;
        this.encIv = encIv;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HlsSegmentInfo)) {
            return false;
        }
        HlsSegmentInfo hlsSegmentInfo = (HlsSegmentInfo) obj;
        return Intrinsics.areEqual(this.url, hlsSegmentInfo.url) && Double.compare(this.duration, hlsSegmentInfo.duration) == 0 && Double.compare(this.startTimeSec, hlsSegmentInfo.startTimeSec) == 0 && Intrinsics.areEqual(this.encKeyUrl, hlsSegmentInfo.encKeyUrl) && Intrinsics.areEqual(this.encIv, hlsSegmentInfo.encIv);
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the order url, duration, startTimeSec, encKeyUrl, encIv,
        // multiplying by 31 at each step. url must not be null, or this line throws.
        int iHashCode = Double.hashCode(this.duration) + (this.url.hashCode() * 31);
        int iHashCode2 = Double.hashCode(this.startTimeSec) + (iHashCode * 31);
        String encKeyUrl = this.encKeyUrl;
        return (Arrays.hashCode(this.encIv) + (((encKeyUrl == null ? 0 : encKeyUrl.hashCode()) + (iHashCode2 * 31)) * 31)) + 0;
    }

    @Override
    public final String toString() {
        String url = this.url;
        double duration = this.duration;
        double startTimeSec = this.startTimeSec;
        String encKeyUrl = this.encKeyUrl;
        // Arrays.toString prints the IV bytes themselves, or "null" when there is no IV.
        return "HlsSegmentInfo(url=" + url + ", duration=" + duration + ", startTimeSec=" + startTimeSec + ", encKeyUrl=" + encKeyUrl + ", encIv=" + Arrays.toString(this.encIv) + ")";
    }
}
