/*
 * Cuts a text to at most n characters.
 */
package app.text;

import kotlin.text.StringsKt;

public abstract class StringUtils {
    public static String truncate(int n, String text) {
        return StringsKt.take(text, n);
    }
}
