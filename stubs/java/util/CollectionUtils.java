package util;

import kotlin.collections.CollectionsKt;

/** Shim: CollectionsKt.collectionSizeOrDefault(iterable, 10) under this obfuscated name. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static int sizeOrDefault(Iterable elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}
