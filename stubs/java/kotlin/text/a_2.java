package kotlin.text;

import java.nio.charset.Charset;

/** Shim: Charsets.UTF_8 under this obfuscated name. */
public final class a_2 {
    public static final Charset a = Charsets.UTF_8;

    private a_2() {
    }
}
