/*
 * Stand-in for kotlin.jvm.internal.Intrinsics under its short name; hands on to kotlin-stdlib.
 */
package l4;

import kotlin.jvm.internal.Intrinsics;

public abstract class g_2 {
    /** areEqual */
    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** checkNotNullExpressionValue */
    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNullParameter */
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
