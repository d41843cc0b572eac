package com.calvenex.subcat.ui.settings;

/**
 * TargetLanguageActivity 翻译语言选择模型 item。
 */
public final class TargetLanguageItem {
    public final String code;
    public final int labelResId;

    public TargetLanguageItem(String code, int labelResId) {
        this.code = code;
        this.labelResId = labelResId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TargetLanguageItem)) {
            return false;
        }
        TargetLanguageItem other = (TargetLanguageItem) o;
        String otherCode = other.code;
        // Both code and label resource must match. An item never equals a SourceLanguageItem with the
        // same fields.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.code, otherCode)) {
            return false;
        }
        return labelResId == other.labelResId;
    }

    @Override
    public final int hashCode() {
        // code must be non-null here. The formula matches SourceLanguageItem, so equal fields hash
        // alike across both types.
        int result = code.hashCode() * 31;
        return Integer.hashCode(labelResId) + result;
    }

    @Override
    public final String toString() {
        return "LangItem(code=" + code + ", labelResId=" + labelResId + ")";
    }
}
