/* Stand-in for androidx.core.graphics.drawable.IconCompat: a bitmap icon that becomes a platform Icon. */
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public Bitmap a;

    /** createWithBitmap. */
    public static IconCompat b(Bitmap bitmap) {
        IconCompat icon = new IconCompat();
        icon.a = bitmap;
        return icon;
    }

    public Icon toIcon() {
        return Icon.createWithBitmap(a);
    }
}
