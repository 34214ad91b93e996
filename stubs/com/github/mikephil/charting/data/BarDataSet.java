/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * BarDataSet: a labelled list of bars with their colours (by entry index, repeating when there
 * are fewer colours than entries).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IDataSet {

    private static final int DEFAULT_COLOR = 0xFF5C9BD1;

    private final List<BarEntry> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<BarEntry>();
        this.label = label;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public String getLabel() {
        return label;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors != null ? new ArrayList<>(colors) : new ArrayList<Integer>();
    }

    public List<Integer> getColors() {
        return colors;
    }

    /** Colour of the entry at index. */
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return DEFAULT_COLOR;
        }
        Integer color = colors.get(index % colors.size());
        return color != null ? color : DEFAULT_COLOR;
    }

    @Override
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    @Override
    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
