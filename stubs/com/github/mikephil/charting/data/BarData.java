/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * BarData: the data sets a BarChart shows, and the size of their value labels (dp).
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {

    private final List<BarDataSet> dataSets;
    private float valueTextSize = 9f;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
