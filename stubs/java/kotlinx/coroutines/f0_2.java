package kotlinx.coroutines;

/** Shim: Dispatchers.IO under this obfuscated name. */
public final class f0_2 {
    public static final CoroutineDispatcher b = Dispatchers.getIO();

    private f0_2() {
    }
}
