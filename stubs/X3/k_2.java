/*
 * Stand-in for kotlin.collections.CollectionsKt under its short name; hands on to kotlin-stdlib.
 */
package X3;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public abstract class k_2 {
    /** take the first n elements */
    public static List E0(int n, Iterable elements) {
        return CollectionsKt.take(elements, n);
    }

    /** toList */
    public static List G0(Iterable elements) {
        return CollectionsKt.toList(elements);
    }

    /** toSet */
    public static Set K0(Iterable elements) {
        return CollectionsKt.toSet(elements);
    }

    /** contains */
    public static boolean q0(Iterable elements, Object element) {
        return CollectionsKt.contains(elements, element);
    }

    /**
     * joinToString with Kotlin's default-argument mask: bit 0 separator, 1 prefix, 2 postfix,
     * 3 limit, 4 truncated, 5 transform; a set bit takes the default.
     */
    public static String z0(Iterable elements, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(elements,
                (mask & 1) != 0 ? ", " : separator,
                (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix,
                -1, "...",
                (mask & 32) != 0 ? null : transform);
    }
}
