/*
 * Stand-in for antistatic.spinnerwheel.WheelVerticalView (android-spinnerwheel, not served by any
 * registry), written from the app's call sites: the concrete vertical wheel. It shows
 * getVisibleItems() rows, the current item in the middle between two lines and in dark text, the
 * others fading towards the edges.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

/**
 * Draws the wheel's rows itself: each visible item's text from ArrayWheelAdapter is painted with
 * one Paint, centred, dark within half a row of the centre and fading with distance, between two
 * lines around the current row. The android-spinnerwheel library instead lays out item views that
 * its adapter builds and marks the selection with a divider drawable, so the sizes and looks here
 * prove nothing about it.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int TEXT_COLOR = 0xFF222222;
    private static final int FADED_COLOR = 0xFF888888;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float density;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(Math.max(1f, density));
    }

    private float textSizePixels() {
        ArrayWheelAdapter<?> adapter = getViewAdapter();
        return adapter != null ? adapter.getTextSizePixels() : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics());
    }

    /** Row height for the text alone, with room above and below. */
    private int naturalItemHeight() {
        return (int) (textSizePixels() + 20 * density);
    }

    @Override
    protected int getItemDimension() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return height > 0 ? height / getVisibleItems() : naturalItemHeight();
    }

    @Override
    protected float getCenterPosition() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    @Override
    protected float getMotionPosition(MotionEvent event) {
        return event.getY();
    }

    @Override
    protected float getMotionVelocity(VelocityTracker tracker) {
        return tracker.getYVelocity();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textPaint.setTextSize(textSizePixels());
        float widest = 0;
        ArrayWheelAdapter<?> adapter = getViewAdapter();
        for (int i = 0; i < getItemsCount(); i++) {
            widest = Math.max(widest, textPaint.measureText(adapter.getItemText(i).toString()));
        }
        int width = (int) (widest + 32 * density) + getPaddingLeft() + getPaddingRight();
        int height = naturalItemHeight() * getVisibleItems() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemDimension();
        if (itemHeight <= 0) {
            return;
        }
        float centerY = getCenterPosition();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        ArrayWheelAdapter<?> adapter = getViewAdapter();
        if (adapter == null) {
            return;
        }
        textPaint.setTextSize(textSizePixels());
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
        int reach = getVisibleItems() / 2 + 1;
        int current = getCurrentItem();
        for (int i = Math.max(0, current - reach); i <= Math.min(getItemsCount() - 1, current + reach); i++) {
            float y = centerY + (i - current) * itemHeight + getScrollOffset();
            float distance = Math.abs(y - centerY) / itemHeight;
            textPaint.setColor(distance < 0.5f ? TEXT_COLOR : FADED_COLOR);
            textPaint.setAlpha((int) (255 * Math.max(0.25f, 1f - distance / (reach + 0.5f))));
            canvas.drawText(adapter.getItemText(i).toString(), centerX, y + baseline, textPaint);
        }
    }
}
