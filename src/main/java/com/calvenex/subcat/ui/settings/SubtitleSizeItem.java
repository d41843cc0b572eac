/*
 * Immutable size option for SubtitleSizeActivity: value is compared with the saved size, and
 * labelResId is the string shown for it. Two items are equal only when both ints match. hashCode
 * gives value times 31 plus labelResId, so value 14 with resource r hashes to 434 + r.
 */
package com.calvenex.subcat.ui.settings;

/**
 * SubtitleSizeActivity 字幕字号选项模型。
 */
public final class SubtitleSizeItem {
    public final int value;
    public final int labelResId;

    public SubtitleSizeItem(int value, int labelResId) {
        this.value = value;
        this.labelResId = labelResId;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SubtitleSizeItem)) {
            return false;
        }
        SubtitleSizeItem other = (SubtitleSizeItem) o;
        int otherValue = other.value;
        if (this.value != otherValue) {
            return false;
        }
        return labelResId == other.labelResId;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(value) * 31;
        return Integer.hashCode(labelResId) + result;
    }

    @Override
    public final String toString() {
        return "SizeItem(value=" + value + ", labelResId=" + labelResId + ")";
    }
}
