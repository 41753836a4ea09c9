/*
 * Stand-in for kotlin.collections (listOf of an array) under its short name; hands on to
 * kotlin-stdlib.
 */
package X3;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class l_2 {
    public static List h0(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
