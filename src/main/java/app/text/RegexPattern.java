/*
 * A compiled pattern that a whole value must match; the app's name for the Regex stand-in.
 */
package app.text;

public final class RegexPattern extends s4.c_2 {
    public RegexPattern(String pattern) {
        super(pattern);
    }

    public boolean matches(CharSequence input) {
        return a(input);
    }
}
