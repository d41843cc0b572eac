package utils;

import kotlin.ranges.RangesKt;

/** Shim: RangesKt.coerceIn for ints under this obfuscated name. */
public final class FileUtils {
    private FileUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
