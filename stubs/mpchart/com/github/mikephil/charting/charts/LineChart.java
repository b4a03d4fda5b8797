/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): a line chart view; each data
 * set is a line through its entries in order, each segment and point in the set's colours in
 * turn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        paint.setStrokeWidth(density);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            LineDataSet set = data.getDataSets().get(s);
            float lastX = 0;
            float lastY = 0;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pixelX(e.getX());
                float y = pixelY(e.getY());
                paint.setColor(set.getColor(i));
                if (i > 0) {
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, 4 * density, paint);
                drawValue(canvas, set, s, e, x, y - 4 * density);
                lastX = x;
                lastY = y;
            }
        }
    }
}
