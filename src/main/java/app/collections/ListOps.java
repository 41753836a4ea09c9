/*
 * Kotlin's list helpers, handed on to kotlin-stdlib.
 */
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public abstract class ListOps {
    public static List takeLast(int n, List elements) {
        return CollectionsKt.takeLast(elements, n);
    }

    /** joinToString with Kotlin's default-argument mask, as X3.k_2.z0. */
    public static String joinToString(Iterable elements, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        return X3.k_2.z0(elements, separator, prefix, postfix, transform, mask);
    }
}
