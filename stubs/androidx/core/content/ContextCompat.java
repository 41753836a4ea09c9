/*
 * Stand-in for androidx.core.content.ContextCompat: checkSelfPermission checks a permission for this
 * process.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
