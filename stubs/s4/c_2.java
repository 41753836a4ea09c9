/*
 * Stand-in for kotlin.text.Regex under its short name; a(input) tells whether the whole input
 * matches. Hands on to kotlin-stdlib.
 */
package s4;

import kotlin.text.Regex;

public class c_2 {
    public final Regex regex;

    public c_2(String pattern) {
        regex = new Regex(pattern);
    }

    public final boolean a(CharSequence input) {
        return regex.matches(input);
    }
}
