/* Stand-in for androidx.core.content.ContextCompat: h checks a permission for this process. */
package E4;

import android.content.Context;

public abstract class b_2 {
    public b_2() {
    }

    public static int h(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
