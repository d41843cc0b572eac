package u2;

/** Shim: one step of a data class's hashCode, (hash of value + result) * factor, under this obfuscated name. */
public final class g_2 {
    private g_2() {
    }

    public static int a(Object value, int result, int factor) {
        return (value.hashCode() + result) * factor;
    }
}
