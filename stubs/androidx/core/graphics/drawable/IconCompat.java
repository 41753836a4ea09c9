/* Stand-in for androidx.core.graphics.drawable.IconCompat: a bitmap icon that becomes a platform Icon. */
package androidx.core.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

public class IconCompat {
    public Bitmap mObj1;

    public static IconCompat createWithBitmap(Bitmap bitmap) {
        IconCompat icon = new IconCompat();
        icon.mObj1 = bitmap;
        return icon;
    }

    public Icon toIcon() {
        return Icon.createWithBitmap(mObj1);
    }
}
