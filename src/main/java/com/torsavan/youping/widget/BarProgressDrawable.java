package com.torsavan.youping.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A range bar: the track spans the whole width in bgColor, and the part from start to end (both
 * fractions of the width, 0..1) is drawn in barColor. It is the two-ended variant of
 * LineProgressDrawable.
 */
public class BarProgressDrawable extends Drawable {
    private final int mBarHeight;
    private final int mRadius;
    private final float mStart;
    private final float mEnd;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BarProgressDrawable(int barHeight, int radius, int barColor, int bgColor, float start, float end) {
        mBarHeight = barHeight;
        mRadius = radius;
        mBarPaint.setColor(barColor);
        mBgPaint.setColor(bgColor);
        float from = clamp(start);
        float to = clamp(end);
        mStart = Math.min(from, to);
        mEnd = Math.max(from, to);
    }

    private static float clamp(float fraction) {
        if (Float.isNaN(fraction) || fraction < 0) {
            return 0;
        }
        return Math.min(fraction, 1);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float top = bounds.top + (bounds.height() - mBarHeight) / 2f;
        float bottom = top + mBarHeight;

        mRect.set(bounds.left, top, bounds.right, bottom);
        canvas.drawRoundRect(mRect, mRadius, mRadius, mBgPaint);

        if (mEnd > mStart) {
            mRect.set(bounds.left + bounds.width() * mStart, top, bounds.left + bounds.width() * mEnd, bottom);
            canvas.drawRoundRect(mRect, mRadius, mRadius, mBarPaint);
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
        mBarPaint.setAlpha(alpha);
        mBgPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBarPaint.setColorFilter(colorFilter);
        mBgPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
