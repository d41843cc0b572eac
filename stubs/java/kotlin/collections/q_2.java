package kotlin.collections;

import java.util.List;

/** Shim: the empty list (CollectionsKt.emptyList) under this obfuscated name. */
public final class q_2 {
    public static final List a = CollectionsKt.emptyList();

    private q_2() {
    }
}
