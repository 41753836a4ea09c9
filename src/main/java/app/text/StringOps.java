/*
 * Kotlin's string checks, handed on to kotlin-stdlib.
 */
package app.text;

import kotlin.text.StringsKt;

public abstract class StringOps {
    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
