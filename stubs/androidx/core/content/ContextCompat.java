/*
 * Stand-in for androidx.core.content.ContextCompat: checkSelfPermission checks a permission for this
 * process. In the decompiled code app.sequences.SequenceBase extends the same class, so it stays
 * abstract with a public constructor.
 */
package androidx.core.content;

import android.content.Context;

public abstract class ContextCompat {
    public ContextCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
