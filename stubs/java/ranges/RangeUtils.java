package ranges;

import kotlin.ranges.RangesKt;

/** Shim: RangesKt.coerceIn for doubles under this obfuscated name. */
public final class RangeUtils {
    private RangeUtils() {
    }

    public static double clamp(double value, double min, double max) {
        return RangesKt.coerceIn(value, min, max);
    }
}
