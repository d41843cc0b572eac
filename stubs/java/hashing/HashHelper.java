package hashing;

/** Shim: one step of a data class's hashCode, (hash of value + result) * factor, under this obfuscated name. */
public final class HashHelper {
    private HashHelper() {
    }

    public static int combine(Object value, int result, int factor) {
        return (value.hashCode() + result) * factor;
    }
}
