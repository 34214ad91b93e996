package android.pattern.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A horizontal bar: the full width in the background colour, the given fraction of it in the
 * progress colour, with rounded ends.
 */
public class LineProgressDrawable extends Drawable {

    private final int mBarHeight;
    private final float mCornerRadius;
    private final float mFraction;
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * @param barHeight    height of the bar in px
     * @param cornerRadius radius of the ends in px (the height gives fully round ends)
     * @param fraction     share in [0, 1]; NaN counts as 0
     */
    public LineProgressDrawable(int barHeight, int cornerRadius, int progressColor, int backgroundColor, float fraction) {
        mBarHeight = barHeight;
        mCornerRadius = Math.min(cornerRadius, barHeight) / 2f;
        mFraction = Float.isNaN(fraction) ? 0f : Math.max(0f, Math.min(1f, fraction));
        mProgressPaint.setColor(progressColor);
        mBackgroundPaint.setColor(backgroundColor);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float height = Math.min(mBarHeight, bounds.height());
        float top = bounds.top + (bounds.height() - height) / 2f;
        mRect.set(bounds.left, top, bounds.right, top + height);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBackgroundPaint);
        if (mFraction > 0f) {
            mRect.right = bounds.left + bounds.width() * mFraction;
            canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mProgressPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return mBarHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public void setAlpha(int alpha) {
        mProgressPaint.setAlpha(alpha);
        mBackgroundPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mProgressPaint.setColorFilter(colorFilter);
        mBackgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
