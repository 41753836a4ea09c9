/*
 * Stand-in for kotlin.collections (sets and arrays) under its short name; hands on to kotlin-stdlib.
 */
package X3;

import java.util.List;
import java.util.Set;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;

public abstract class i_2 {
    /** filterNotNull of an array */
    public static List k0(Object[] elements) {
        return ArraysKt.filterNotNull(elements);
    }

    /** setOf */
    public static Set o0(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
