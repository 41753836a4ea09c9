/*
 * String concatenation as Kotlin's String.plus.
 */
package helpers;

public abstract class Strings {
    public static String concat(String first, String second) {
        return first + second;
    }
}
