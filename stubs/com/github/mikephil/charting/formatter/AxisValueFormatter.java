/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * AxisValueFormatter: turns an axis position into its label text.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface AxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);

    int getDecimalDigits();
}
