package i5;

import java.io.Reader;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.CoroutineContext;
import kotlin.io.TextStreamsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/** Shim: lifecycleScope, CoroutineScope(context) and Reader.readText under this obfuscated name. */
public final class k_2 {
    private k_2() {
    }

    public static LifecycleCoroutineScope y(LifecycleOwner owner) {
        return LifecycleOwnerKt.getLifecycleScope(owner);
    }

    public static CoroutineScope d(CoroutineContext context) {
        return CoroutineScopeKt.CoroutineScope(context);
    }

    public static String J(Reader reader) {
        return TextStreamsKt.readText(reader);
    }
}
