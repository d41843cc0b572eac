package android.support.v4.media;

/** Shim: the string concatenation helpers that the app's Java code calls under this obfuscated name. */
public final class d_2 {
    private d_2() {
    }

    public static String m(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String n(StringBuilder sb, boolean value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String n(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String j(String first, String second) {
        return first + second;
    }

    public static String f(String text, int value) {
        return text + value;
    }

    public static String x(String first, String second, String third) {
        return first + second + third;
    }
}
