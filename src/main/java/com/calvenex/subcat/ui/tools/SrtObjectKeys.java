/*
 * Value holder for the three object keys of one subtitle set: original, translated and bilingual.
 * equals compares all three with Intrinsics.areEqual, which also matches two nulls, while hashCode
 * needs all three keys to be non-null.
 */
package com.calvenex.subcat.ui.tools;

import kotlin.jvm.internal.Intrinsics;

public final class SrtObjectKeys {
    public final String original;
    public final String translated;
    public final String bilingual;

    public SrtObjectKeys(String original, String translated, String bilingual) {
        this.original = original;
        this.translated = translated;
        this.bilingual = bilingual;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Computes original*31*31 + translated*31 + bilingual. Key hashes 1, 2 and 3 give 961+62+3
        // = 1026.
        return this.bilingual.hashCode() + (this.translated.hashCode() + this.original.hashCode() * 31) * 31;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder builder = new StringBuilder("SrtObjectKeys(original=");
        builder.append(this.original);
        builder.append(", translated=");
        builder.append(this.translated);
        builder.append(", bilingual=");
        return builder.append(this.bilingual).append(")").toString();
    }

    @Override // java.lang.Object
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SrtObjectKeys)) {
            return false;
        }
        SrtObjectKeys srtObjectKeys = (SrtObjectKeys) other;
        return Intrinsics.areEqual(this.original, (Object) srtObjectKeys.original) && Intrinsics.areEqual(this.translated, (Object) srtObjectKeys.translated) && Intrinsics.areEqual(this.bilingual, (Object) srtObjectKeys.bilingual);
    }
}
