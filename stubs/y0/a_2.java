/* Stand-in for androidx.core.content.pm.ShortcutInfoCompat: id, intents, label, icon and persons of a shortcut. */
package y0;

import android.content.Context;
import android.content.Intent;

import androidx.core.graphics.drawable.IconCompat;

public class a_2 {
    public Context a;
    public String b;
    public Intent[] c;
    public CharSequence d;
    public IconCompat e;
    public v0.A_2[] f;
}
