package kotlin.collections;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Set;

import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.comparisons.ComparisonsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.text.CharsKt;

/**
 * Shim: the Kotlin stdlib / coroutines helpers that the app's Java code calls under this obfuscated
 * name. Each member hands on to the real function.
 */
public final class l_2 {
    private l_2() {
    }

    public static void i(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void h(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void f(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void Q0(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean b(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static int p(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    public static boolean q0(char c) {
        return CharsKt.isWhitespace(c);
    }

    public static void P0() {
        CollectionsKt.throwIndexOverflow();
    }

    public static List t0(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }

    public static List s0(Object element) {
        return CollectionsKt.listOf(element);
    }

    public static Set K0(Object[] elements) {
        return SetsKt.setOf(elements);
    }

    public static void n(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static String F0(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    /**
     * launch with the defaults that mask bit 1 (context) and bit 2 (start) ask for. kotlinx.coroutines is
     * reached through the scope's class loader and named in no signature here: a host that loads kotlin.*
     * from a parent loader (Robolectric) would otherwise link a second copy of it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T r0(Object scope, CoroutineContext context, Function2 block, int mask) {
        try {
            ClassLoader loader = scope.getClass().getClassLoader();
            Class<?> scopeType = Class.forName("kotlinx.coroutines.CoroutineScope", false, loader);
            Class<?> startType = Class.forName("kotlinx.coroutines.CoroutineStart", true, loader);
            return (T) Class.forName("kotlinx.coroutines.BuildersKt", true, loader)
                    .getMethod("launch", scopeType, CoroutineContext.class, startType, Function2.class)
                    .invoke(null, scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context,
                            startType.getField("DEFAULT").get(null), block);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
