package com.torsavan.youping.widget;

import android.pattern.widget.LineProgressDrawable;

/**
 * A range bar: the track spans the whole width in bgColor, and the part from start to end (both
 * fractions of the width, 0..1) is drawn in barColor. It is the two-ended variant of
 * LineProgressDrawable.
 */
public class BarProgressDrawable extends LineProgressDrawable {

    public BarProgressDrawable(int barHeight, int radius, int barColor, int bgColor, float start, float end) {
        super(barHeight, radius, barColor, bgColor, start, end);
    }
}
