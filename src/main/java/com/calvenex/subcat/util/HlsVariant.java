/*
 * Holds one HLS stream variant with final fields: its URL, bandwidth, frame width and height, and
 * a label. The equality, hash and string methods compare and print all five fields.
 */
package com.calvenex.subcat.util;

import kotlin.jvm.internal.Intrinsics;

public final class HlsVariant {
    public final String url;
    public final long bandwidth;
    public final int width;
    public final int height;
    /**
     * Must not be null, because hashCode calls label.hashCode() directly, as it also does for url.
     */
    public final String label;

    public HlsVariant(String url, long bandwidth, int width, int height, String label) {
        this.url = url;
        this.bandwidth = bandwidth;
        this.width = width;
        this.height = height;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HlsVariant)) {
            return false;
        }
        HlsVariant hlsVariant = (HlsVariant) obj;
        return Intrinsics.areEqual(this.url, hlsVariant.url) && this.bandwidth == hlsVariant.bandwidth && this.width == hlsVariant.width && this.height == hlsVariant.height && Intrinsics.areEqual(this.label, hlsVariant.label);
    }

    @Override
    public final int hashCode() {
        // Folds url, bandwidth, width and height in that order with multiplier 31, then adds the
        // label hash last. Equal variants produce equal hashes because both methods use the same
        // five fields.
        return this.label.hashCode() + ((((((Long.hashCode(this.bandwidth) + (this.url.hashCode() * 31)) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height)) * 31);
    }

    @Override
    public final String toString() {
        String url = this.url;
        long bandwidth = this.bandwidth;
        int width = this.width;
        int height = this.height;
        String label = this.label;
        return "HlsVariant(url=" + url + ", bandwidth=" + bandwidth + ", width=" + width + ", height=" + height + ", label=" + label + ")";
    }
}
