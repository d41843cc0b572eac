package kotlin.text;

/** Shim: StringsKt.take / takeLast under this obfuscated name. */
public final class p_2 {
    private p_2() {
    }

    public static String N1(int n, String text) {
        return StringsKt.take(text, n);
    }

    public static String O1(int n, String text) {
        return StringsKt.takeLast(text, n);
    }
}
