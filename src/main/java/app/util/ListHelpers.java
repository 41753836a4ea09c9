/*
 * A fixed three-element list, as proxy error replies use it: [code, message, details].
 */
package app.util;

import java.util.Arrays;
import java.util.List;

public abstract class ListHelpers {
    public static List listOf(Object first, Object second, Object third) {
        return Arrays.asList(first, second, third);
    }
}
