/*
 * Pairs an integer option value with its display label. Equality compares the value first and then
 * the label through Intrinsics.areEqual.
 */
package com.calvenex.subcat.ui.tools;

import kotlin.jvm.internal.Intrinsics;

// 选项项（值 + 标签）
public final class OptionItem {
    public final int value;
    public final String label;

    public OptionItem(int value, String label) {
        this.value = value;
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OptionItem)) return false;
        OptionItem that = (OptionItem) o;
        if (value != that.value) return false;
        if (!Intrinsics.areEqual(label, (Object) that.label)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(value);
        // label.hashCode needs a non-null label. With value 2 and a label hashing to 5, the result
        // is 31*2+5 = 67.
        result = 31 * result + label.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OptionItem(value=" + value + ", label=" + label + ")";
    }
}
