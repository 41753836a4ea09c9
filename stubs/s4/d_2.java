/*
 * Stand-in for kotlin.text.StringsKt under its short name; hands on to kotlin-stdlib.
 */
package s4;

import java.util.List;

import kotlin.text.StringsKt;

public abstract class d_2 {
    /** isBlank */
    public static boolean k0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** split on any of the characters */
    public static List<String> m0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** take the first n characters */
    public static String o0(int n, String text) {
        return StringsKt.take(text, n);
    }

    /** trim */
    public static CharSequence p0(String text) {
        return StringsKt.trim((CharSequence) text);
    }
}
