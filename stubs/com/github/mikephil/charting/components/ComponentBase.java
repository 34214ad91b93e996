/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting, not served by any
 * registry), written from the app's call sites only.
 * ComponentBase: what every part of a chart shares (shown or not, text size in dp).
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
