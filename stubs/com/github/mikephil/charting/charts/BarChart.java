/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * BarChart: a View that draws the bars of its BarData with a Canvas: each entry is a bar centred
 * on its x, from 0 (or the axis floor) to its y, in its data set's colour; parts outside the
 * y axis range are cut off. It draws the left/right y axis labels, x labels, grid lines, value
 * labels, legend and description as they are set. It has no zoom and no touch interaction.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    /** Part of one x unit that a bar covers. */
    private static final float BAR_WIDTH = 0.85f;
    private static final int TEXT_COLOR = 0xFF444444;
    private static final int LINE_COLOR = 0xFFBDBDBD;
    private static final int GRID_BACKGROUND = 0xFFF0F0F0;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private BarData data;
    private String description = "";
    private boolean touchEnabled = true;
    private boolean drawBarShadow;
    /**
     * The library's charts start with the grid background switched off; this stub starts with it
     * on, so the content area is filled light grey unless setDrawGridBackground(false) is called.
     */
    private boolean drawGridBackground = true;
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private float phaseY = 1f;
    private ValueAnimator animator;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(TEXT_COLOR);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Text drawn at the bottom right; empty or null draws none. */
    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** This chart never zooms, so there is nothing to switch. */
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Draws a light full-height column behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
        invalidate();
    }

    /** Value labels above the bar's top (true) or inside it, just below the top (false). */
    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
        invalidate();
    }

    /** Widens the x range by half a bar on each side so the outer bars are shown whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    /** Grows the bars from the bottom over durationMillis. */
    public void animateY(int durationMillis) {
        if (animator != null) {
            animator.cancel();
        }
        if (durationMillis <= 0) {
            phaseY = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library's chart highlights, drags and zooms on touch; here nothing is handled, and
        // with touch enabled the event only goes to View's own handling.
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (300 * density), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = 8 * density;
        List<BarEntry> all = new ArrayList<>();
        if (data != null) {
            for (BarDataSet set : data.getDataSets()) {
                all.addAll(set.getEntries());
            }
        }
        if (all.isEmpty()) {
            textPaint.setTextSize(12 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The library's default empty-chart text is "No chart data available." and can be
            // changed; this stub always draws this shorter fixed text.
            canvas.drawText("No chart data", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }

        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yLow = 0f, yHigh = 0f;
        for (BarEntry e : all) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yLow = Math.min(yLow, e.getY());
            yHigh = Math.max(yHigh, e.getY());
        }
        float xFrom = fitBars ? xMin - BAR_WIDTH / 2 : xMin;
        float xTo = fitBars ? xMax + BAR_WIDTH / 2 : xMax;
        if (xTo - xFrom <= 0) {
            xFrom -= 0.5f;
            xTo += 0.5f;
        }
        float[] leftRange = range(axisLeft, yLow, yHigh);
        float[] rightRange = range(axisRight, yLow, yHigh);
        List<Float> leftLabels = labels(axisLeft, leftRange);
        List<Float> rightLabels = labels(axisRight, rightRange);

        // Content area, leaving room for the labels around it.
        RectF content = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        if (axisLeft.isEnabled()) {
            content.left += labelWidth(axisLeft, leftLabels) + 4 * density;
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth(axisRight, rightLabels) + 4 * density;
        }
        if (data.getDataSets().size() > 0) {
            content.top += data.getValueTextSize() * density + 4 * density;
        }
        if (xAxis.isEnabled()) {
            content.bottom -= xAxis.getTextSize() * density + 4 * density;
        }
        if (legend.isEnabled() || (description != null && description.length() > 0)) {
            content.bottom -= 12 * density + 4 * density;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        float yMin = leftRange[0], yMax = leftRange[1];

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND);
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(1 * density);
        paint.setColor(LINE_COLOR);
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            for (float v : leftLabels) {
                float y = mapY(v, yMin, yMax, content);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        // The library places x labels at round steps, as it does on the y axes, and spaces them
        // evenly only when forced; this stub ignores the force flag and always spreads labelCount
        // labels evenly from the first to the last entry's x, e.g. entries from 0 to 10 with 6
        // labels give 0, 2, 4, 6, 8, 10.
        List<Float> xLabels = xLabelPositions(xMin, xMax);
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabels) {
                float x = mapX(v, xFrom, xTo, content);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
        }

        // Bars, cut to the content area.
        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.FILL);
        float base = clamp(0f, yMin, yMax);
        for (BarDataSet set : data.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = mapX(e.getX() - BAR_WIDTH / 2, xFrom, xTo, content);
                float right = mapX(e.getX() + BAR_WIDTH / 2, xFrom, xTo, content);
                if (drawBarShadow) {
                    paint.setColor(0x33000000);
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float value = clamp(base + (e.getY() - base) * phaseY, yMin, yMax);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, mapY(Math.max(base, value), yMin, yMax, content),
                        right, mapY(Math.min(base, value), yMin, yMax, content), paint);
            }
        }
        canvas.restore();

        // Value labels, only for bars whose value lies in the visible range.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(data.getValueTextSize() * density);
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            for (BarEntry e : set.getEntries()) {
                if (e.getY() < yMin || e.getY() > yMax) {
                    continue;
                }
                float x = mapX(e.getX(), xFrom, xTo, content);
                float top = mapY(Math.max(base, base + (e.getY() - base) * phaseY), yMin, yMax, content);
                float y = drawValueAboveBar ? top - 4 * density : top + textPaint.getTextSize() + 2 * density;
                // The library's default formatter picks the number of decimal places from the size
                // of the data; this stub always writes one decimal, so a bar of 12 is labelled
                // 12.0.
                canvas.drawText(format(e.getY(), 1), x, y, textPaint);
            }
        }

        // Axis lines and labels.
        paint.setColor(TEXT_COLOR);
        if (xAxis.isEnabled()) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            textPaint.setTextSize(xAxis.getTextSize() * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (float v : xLabels) {
                String text = label(xAxis, v, 0);
                canvas.drawText(text, mapX(v, xFrom, xTo, content),
                        content.bottom + 2 * density + textPaint.getTextSize(), textPaint);
            }
        }
        if (axisLeft.isEnabled()) {
            canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            drawYLabels(canvas, axisLeft, leftLabels, leftRange, content, content.left - 4 * density, Paint.Align.RIGHT);
        }
        if (axisRight.isEnabled()) {
            canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);
            drawYLabels(canvas, axisRight, rightLabels, rightRange, content, content.right + 4 * density, Paint.Align.LEFT);
        }

        // Legend at the bottom left, description at the bottom right.
        float textBottom = getHeight() - pad;
        textPaint.setTextSize(12 * density);
        if (legend.isEnabled()) {
            float x = pad;
            for (BarDataSet set : data.getDataSets()) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, textBottom - 10 * density, x + 10 * density, textBottom, paint);
                x += 14 * density;
                String label = set.getLabel() != null ? set.getLabel() : "";
                textPaint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(label, x, textBottom, textPaint);
                x += textPaint.measureText(label) + 12 * density;
            }
        }
        if (description != null && description.length() > 0) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - pad, textBottom, textPaint);
        }
    }

    /** The axis range: the fixed minimum/maximum where set, else the data's with spaceTop above. */
    private static float[] range(YAxis axis, float dataMin, float dataMax) {
        float min = axis.getAxisMinValue() != null ? axis.getAxisMinValue() : dataMin;
        float max;
        if (axis.getAxisMaxValue() != null) {
            max = axis.getAxisMaxValue();
        } else {
            max = dataMax + (dataMax - min) * axis.getSpaceTop() / 100f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    /**
     * Label values: exactly labelCount even steps when forced, else round steps (1, 2 or 5 times
     * a power of ten) giving at most about labelCount labels.
     */
    private static List<Float> labels(AxisBase axis, float[] range) {
        List<Float> values = new ArrayList<>();
        int count = axis.getLabelCount();
        double span = range[1] - range[0];
        double step;
        double first;
        if (axis.isForceLabelsEnabled()) {
            step = span / (count - 1);
            first = range[0];
        } else {
            double raw = span / (count - 1);
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double normal = raw / magnitude;
            step = (normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude;
            first = Math.ceil(range[0] / step) * step;
        }
        for (double v = first; v <= range[1] + step * 1e-3; v += step) {
            values.add((float) v);
        }
        return values;
    }

    private static int decimals(List<Float> labels) {
        if (labels.size() < 2) {
            return 0;
        }
        double step = Math.abs(labels.get(1) - labels.get(0));
        if (Math.abs(step - Math.rint(step)) < 1e-4) {
            return 0;
        }
        return Math.max(1, (int) Math.ceil(-Math.log10(step)));
    }

    /** One x label per slot of labelCount, spread evenly from the first to the last entry. */
    private List<Float> xLabelPositions(float xMin, float xMax) {
        List<Float> values = new ArrayList<>();
        int count = xAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            values.add(xMin + (xMax - xMin) * i / (count - 1));
        }
        return values;
    }

    private float labelWidth(YAxis axis, List<Float> values) {
        textPaint.setTextSize(axis.getTextSize() * density);
        float width = 0;
        int digits = decimals(values);
        for (float v : values) {
            width = Math.max(width, textPaint.measureText(label(axis, v, digits)));
        }
        return width;
    }

    private void drawYLabels(Canvas canvas, YAxis axis, List<Float> values, float[] range, RectF content,
                             float x, Paint.Align align) {
        textPaint.setTextSize(axis.getTextSize() * density);
        textPaint.setTextAlign(align);
        int digits = decimals(values);
        for (float v : values) {
            float y = mapY(v, range[0], range[1], content) + textPaint.getTextSize() / 3;
            canvas.drawText(label(axis, v, digits), x, y, textPaint);
        }
    }

    private static String label(AxisBase axis, float value, int digits) {
        if (axis.getValueFormatter() != null) {
            String text = axis.getValueFormatter().getFormattedValue(value, axis);
            return text != null ? text : "";
        }
        return format(value, digits);
    }

    private static String format(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }

    private static float mapX(float x, float from, float to, RectF content) {
        return content.left + (x - from) / (to - from) * content.width();
    }

    private static float mapY(float y, float min, float max, RectF content) {
        return content.bottom - (y - min) / (max - min) * content.height();
    }
}
