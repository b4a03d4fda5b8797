/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart's description text,
 * drawn at its bottom right while enabled.
 */
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;
    private String text = "Description Label";

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
