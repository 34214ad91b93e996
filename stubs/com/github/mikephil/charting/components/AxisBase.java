/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * AxisBase: settings shared by the x and y axes (grid lines, label count, label formatter).
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.AxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private boolean drawGridLines = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private AxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /**
     * With force the axis shows exactly count labels spread evenly over its range; otherwise it
     * shows at most about count labels at round steps.
     */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, count);
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setValueFormatter(AxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /** The formatter set, or null when the chart formats the labels itself. */
    public AxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
