package kotlin.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** Shim: CollectionsKt functions called by the app's Java code under this obfuscated name. */
public final class o_2 {
    private o_2() {
    }

    public static ArrayList o1(Collection elements) {
        return (ArrayList) CollectionsKt.toMutableList(elements);
    }

    public static Object f1(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object g1(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static List l1(Iterable elements, Comparator comparator) {
        return CollectionsKt.sortedWith(elements, comparator);
    }

    public static String i1(Iterable elements, CharSequence separator, CharSequence prefix, CharSequence postfix,
            Function1 transform, int mask) {
        return CollectionsKt.joinToString(elements, separator, prefix == null ? "" : prefix,
                postfix == null ? "" : postfix, -1, "...", transform);
    }
}
