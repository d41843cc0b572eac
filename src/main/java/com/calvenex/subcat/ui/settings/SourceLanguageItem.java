/*
 * Immutable pairing of a language code with the string resource that labels it, as listed by
 * SourceLanguageActivity. Two items are equal only when both fields match. The hash is the code's
 * hash times 31 plus the resource id, and toString prints the item as LangItem.
 */
package com.calvenex.subcat.ui.settings;

/**
 * SourceLanguageActivity 语言选择模型 item。
 */
public final class SourceLanguageItem {
    public final String code;
    public final int labelResId;

    public SourceLanguageItem(String code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SourceLanguageItem)) {
            return false;
        }
        SourceLanguageItem other = (SourceLanguageItem) o;
        String otherCode = other.code;
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.code, otherCode)) {
            return false;
        }
        return labelResId == other.labelResId;
    }

    @Override
    public final int hashCode() {
        int result = code.hashCode() * 31;
        return Integer.hashCode(labelResId) + result;
    }

    @Override
    public final String toString() {
        return "LangItem(code=" + code + ", labelResId=" + labelResId + ")";
    }
}
