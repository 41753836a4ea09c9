/*
 * Stand-in for kotlin.jvm.functions.Function1 under its short name: g(value) is invoke(value).
 */
package k4;

import kotlin.jvm.functions.Function1;

public interface l_2 extends W3.a_2, Function1 {
    default Object g(Object value) {
        return invoke(value);
    }
}
