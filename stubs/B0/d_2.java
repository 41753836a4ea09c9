/*
 * Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawable: draws a bitmap with rounded
 * corners (g) or as a circle (k) once the shader e is set on the paint d. m and l are the bitmap's
 * scaled width and height; j asks for the target rectangle and the shader matrix to be worked out
 * again on the next draw.
 */
package B0;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class d_2 extends Drawable {
    public final Bitmap a;
    public int b = 160;
    public final Paint d = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final BitmapShader e;
    public final Matrix f = new Matrix();
    public float g;
    public final Rect h = new Rect();
    public final RectF i = new RectF();
    public boolean j = true;
    public boolean k;
    public int l;
    public int m;

    public d_2(Resources resources, Bitmap bitmap) {
        if (resources != null) b = resources.getDisplayMetrics().densityDpi;
        a = bitmap;
        if (bitmap != null) {
            m = bitmap.getScaledWidth(b);
            l = bitmap.getScaledHeight(b);
            e = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            m = -1;
            l = -1;
            e = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (a == null) return;
        if (j) {
            h.set(getBounds());
            if (k) {
                // A centred square; the circle's radius is half its side.
                int side = Math.min(h.width(), h.height());
                h.inset((h.width() - side) / 2, (h.height() - side) / 2);
                g = side * 0.5f;
            }
            i.set(h);
            if (e != null) {
                f.setTranslate(i.left, i.top);
                f.preScale(i.width() / a.getWidth(), i.height() / a.getHeight());
                e.setLocalMatrix(f);
            }
            j = false;
        }
        if (d.getShader() == null) canvas.drawBitmap(a, null, h, d);
        else canvas.drawRoundRect(i, g, g, d);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        j = true;
    }

    @Override
    public int getIntrinsicWidth() {
        return m;
    }

    @Override
    public int getIntrinsicHeight() {
        return l;
    }

    @Override
    public void setAlpha(int alpha) {
        d.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        d.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
