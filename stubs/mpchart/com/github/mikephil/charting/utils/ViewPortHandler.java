/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): the area of a chart view that
 * its data is drawn in, in pixels.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        contentRect.set(left, top, right, bottom);
    }
}
