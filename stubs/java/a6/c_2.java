package a6;

import kotlin.collections.CollectionsKt;

/** Shim: CollectionsKt.collectionSizeOrDefault(iterable, 10) under this obfuscated name. */
public final class c_2 {
    private c_2() {
    }

    public static int V0(Iterable elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}
