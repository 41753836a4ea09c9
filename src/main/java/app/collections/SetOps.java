/*
 * Kotlin's set builder, handed on to kotlin-stdlib.
 */
package app.collections;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class SetOps {
    public static Set setOf(Object[] elements) {
        return SetsKt.setOf(elements);
    }
}
