/*
 * Kotlin's array helpers, handed on to kotlin-stdlib.
 */
package app.collections;

import java.util.List;

import kotlin.collections.ArraysKt;

public abstract class ArrayOps {
    public static List asList(Object[] elements) {
        return ArraysKt.asList(elements);
    }
}
