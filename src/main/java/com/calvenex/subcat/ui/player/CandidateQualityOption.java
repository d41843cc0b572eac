/*
 * Value type for one selectable playback quality: a URL that may be null, a required label and a
 * height. Equality and hashing cover all three fields, so two options built from the same values
 * match in comparisons and hashed collections.
 */
package com.calvenex.subcat.ui.player;

import kotlin.jvm.internal.Intrinsics;

public final class CandidateQualityOption {
    public final String url;
    public final String label;
    public final int height;

    public CandidateQualityOption(String url, String label, int height) {
        // Only label is null-checked; url may be null, and equals, hashCode and toString all
        // accept that.
        Intrinsics.checkNotNullParameter(label, "label");
        this.url = url;
        this.label = label;
        this.height = height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CandidateQualityOption)) {
            return false;
        }
        CandidateQualityOption candidateQualityOption = (CandidateQualityOption) obj;
        if (!Intrinsics.areEqual(this.url, candidateQualityOption.url) || !Intrinsics.areEqual(this.label, candidateQualityOption.label) || this.height != candidateQualityOption.height) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (urlHash * 31 + labelHash) * 31 + height, with a null url
        // counting as 0; e.g. a null url, label hash 5 and height 720 give (0 + 5) * 31 + 720 =
        // 875.
        return Integer.hashCode(this.height) + (this.label.hashCode() + (this.url == null ? 0 : this.url.hashCode()) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CandidateQualityOption(url=");
        sb.append(this.url);
        sb.append(", label=");
        sb.append(this.label);
        sb.append(", height=");
        return sb.append(this.height).append(")").toString();
    }
}
