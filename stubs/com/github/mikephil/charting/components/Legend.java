/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * Legend: the row under the chart naming each data set next to its colour.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
