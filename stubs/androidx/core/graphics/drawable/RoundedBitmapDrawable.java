/*
 * Stand-in for androidx.core.graphics.drawable.RoundedBitmapDrawable: draws a bitmap with rounded
 * corners (mCornerRadius) or as a circle (mIsCircular) once the shader mBitmapShader is set on the
 * paint mPaint. mBitmapWidth and mBitmapHeight are the bitmap's scaled width and height;
 * mApplyGravity asks for the target rectangle and the shader matrix to be worked out again on the
 * next draw.
 */
package androidx.core.graphics.drawable;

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

public class RoundedBitmapDrawable extends Drawable {
    public final Bitmap mBitmap;
    public int mTargetDensity = 160;
    public final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final BitmapShader mBitmapShader;
    public final Matrix mShaderMatrix = new Matrix();
    public float mCornerRadius;
    public final Rect mDstRect = new Rect();
    public final RectF mDstRectF = new RectF();
    public boolean mApplyGravity = true;
    public boolean mIsCircular;
    public int mBitmapHeight;
    public int mBitmapWidth;

    public RoundedBitmapDrawable(Resources resources, Bitmap bitmap) {
        if (resources != null) mTargetDensity = resources.getDisplayMetrics().densityDpi;
        mBitmap = bitmap;
        if (bitmap != null) {
            mBitmapWidth = bitmap.getScaledWidth(mTargetDensity);
            mBitmapHeight = bitmap.getScaledHeight(mTargetDensity);
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        } else {
            mBitmapWidth = -1;
            mBitmapHeight = -1;
            mBitmapShader = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap == null) return;
        if (mApplyGravity) {
            mDstRect.set(getBounds());
            if (mIsCircular) {
                // A centred square; the circle's radius is half its side.
                int side = Math.min(mDstRect.width(), mDstRect.height());
                mDstRect.inset((mDstRect.width() - side) / 2, (mDstRect.height() - side) / 2);
                mCornerRadius = side * 0.5f;
            }
            mDstRectF.set(mDstRect);
            if (mBitmapShader != null) {
                mShaderMatrix.setTranslate(mDstRectF.left, mDstRectF.top);
                mShaderMatrix.preScale(mDstRectF.width() / mBitmap.getWidth(), mDstRectF.height() / mBitmap.getHeight());
                mBitmapShader.setLocalMatrix(mShaderMatrix);
            }
            mApplyGravity = false;
        }
        if (mPaint.getShader() == null) canvas.drawBitmap(mBitmap, null, mDstRect, mPaint);
        else canvas.drawRoundRect(mDstRectF, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mApplyGravity = true;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmapHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
