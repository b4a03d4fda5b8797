/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): a bar chart view; each entry
 * is a bar 0.85 wide (in x units) from zero to its value, coloured by its data set's colours in
 * turn, over an optional grey shadow bar.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private static final float BAR_WIDTH = 0.85f;

    private boolean drawBarShadow;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    @Override
    protected float xSpace() {
        return 0.5f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = viewPortHandler.getContentRect();
        float base = pixelY(baseValue());
        for (int s = 0; s < data.getDataSets().size(); s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = pixelX(e.getX() - BAR_WIDTH / 2);
                float right = pixelX(e.getX() + BAR_WIDTH / 2);
                float top = pixelY(e.getY());
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, c.top, right, c.bottom, paint);
                }
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
                drawValue(canvas, set, s, e, (left + right) / 2, Math.min(top, base));
            }
        }
    }
}
