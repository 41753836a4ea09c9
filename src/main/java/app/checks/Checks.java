/*
 * Kotlin's null and equality checks, handed on to kotlin-stdlib.
 */
package app.checks;

import kotlin.jvm.internal.Intrinsics;

public abstract class Checks {
    /**
     * Throws when value is null, with the expression text in its message.
     */
    public static void expectNonNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-aware: two nulls are equal, otherwise first.equals(second) decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void requireNonNull(Object value) {
        Intrinsics.checkNotNull(value);
    }
}
