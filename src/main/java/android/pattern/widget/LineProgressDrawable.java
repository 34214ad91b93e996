package android.pattern.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A horizontal bar: the full width in the background colour, the given fraction of it (or the
 * part between two fractions) in the progress colour, with rounded ends.
 */
public class LineProgressDrawable extends Drawable {

    private final int mBarHeight;
    private final float mCornerRadius;
    private final float mStart;
    private final float mEnd;
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    /**
     * @param barHeight    height of the bar in px
     * @param cornerRadius radius of the ends in px (the height gives fully round ends)
     * @param fraction     share in [0, 1]; NaN counts as 0
     */
    public LineProgressDrawable(int barHeight, int cornerRadius, int progressColor, int backgroundColor, float fraction) {
        this(barHeight, cornerRadius, progressColor, backgroundColor, 0f, fraction);
    }

    /** The part from start to end (fractions of the width, in either order) in the progress colour. */
    protected LineProgressDrawable(int barHeight, int cornerRadius, int progressColor, int backgroundColor,
            float start, float end) {
        mBarHeight = barHeight;
        mCornerRadius = Math.min(cornerRadius, barHeight) / 2f;
        mStart = Math.min(clamp(start), clamp(end));
        mEnd = Math.max(clamp(start), clamp(end));
        mProgressPaint.setColor(progressColor);
        mBackgroundPaint.setColor(backgroundColor);
    }

    private static float clamp(float fraction) {
        return Float.isNaN(fraction) ? 0f : Math.max(0f, Math.min(1f, fraction));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float height = Math.min(mBarHeight, bounds.height());
        float top = bounds.top + (bounds.height() - height) / 2f;
        mRect.set(bounds.left, top, bounds.right, top + height);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBackgroundPaint);
        if (mEnd > mStart) {
            mRect.left = bounds.left + bounds.width() * mStart;
            mRect.right = bounds.left + bounds.width() * mEnd;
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
