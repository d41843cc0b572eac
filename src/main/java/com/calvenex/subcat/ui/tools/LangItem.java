/*
 * Value pair of a language code and the string resource id of its display label. Equality and hash
 * use both fields, so the same code with a different label resource counts as a different item.
 */
package com.calvenex.subcat.ui.tools;

import kotlin.jvm.internal.Intrinsics;

// 语言项（编码 + 标签资源ID）
public final class LangItem {
    public final String code;
    public final int labelResId;

    public LangItem(String code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LangItem)) return false;
        LangItem other = (LangItem) o;
        if (!Intrinsics.areEqual(code, (Object) other.code)) {
            return false;
        }
        return labelResId == other.labelResId;
    }

    @Override
    public int hashCode() {
        // hashCode needs a non-null code, although equals accepts null through
        // Intrinsics.areEqual.
        int h = code.hashCode();
        return Integer.hashCode(labelResId) + h * 31;
    }

    @Override
    public String toString() {
        return "LangItem(code=" + code + ", labelResId=" + labelResId + ")";
    }
}
