/*
 * Stand-in for kotlin.text.StringsKt (startsWith) under its short name; hands on to kotlin-stdlib.
 */
package s4;

import kotlin.text.StringsKt;

public abstract class l_2 {
    public static boolean g0(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
