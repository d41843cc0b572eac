package kotlin.text;

/** Shim: StringsKt functions called by the app's Java code under this obfuscated name. */
public final class o_2 {
    private o_2() {
    }

    public static CharSequence M1(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean n1(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean c1(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, false);
    }

    public static boolean E1(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static boolean d1(String text, String suffix, boolean ignoreCase) {
        return StringsKt.endsWith(text, suffix, ignoreCase);
    }

    public static String K1(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String I1(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    public static String v1(String prefix, String text) {
        return StringsKt.removePrefix(text, prefix);
    }

    public static int p1(CharSequence text, String string, int mask) {
        return StringsKt.lastIndexOf(text, string, text.length() - 1, false);
    }
}
