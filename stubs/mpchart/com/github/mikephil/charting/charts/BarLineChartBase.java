/*
 * Stand-in for MPAndroidChart 3.0.x (not served by any registry): a chart view that draws, on a
 * Canvas, its background, the y-axis labels on both sides, the x-axis labels at the data's x
 * values, grid lines, its data (by the subclass) with the values when there are fewer entries
 * than the visible-value count, and the description. animateY grows the data from the bottom.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Unlike MPAndroidChart, this stub draws no legend and handles no touches, so there is no
 * highlighting, dragging or zooming.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected final float density;
    private final Description description = new Description();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected T data;
    private int maxVisibleValueCount = 100;
    private boolean drawGridBackground;
    private float phaseY = 1f;
    private float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
    }

    public Description getDescription() {
        return description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** This stand-in takes no zoom gestures, so there is nothing to pinch. */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Half the room kept beyond the first and last x value. */
    protected abstract float xSpace();

    protected abstract void drawData(Canvas canvas);

    protected float pixelX(float x) {
        RectF c = viewPortHandler.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    protected float pixelY(float y) {
        RectF c = viewPortHandler.getContentRect();
        return c.bottom - (y - yMin) * phaseY / (yMax - yMin) * c.height();
    }

    protected float baseValue() {
        return Math.max(yMin, Math.min(0f, yMax));
    }

    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, int setIndex, Entry e, float x, float y) {
        if (data.getEntryCount() >= maxVisibleValueCount) {
            return;
        }
        IValueFormatter formatter = set.getValueFormatter();
        String text = formatter != null ? formatter.getFormattedValue(e.getY(), e, setIndex, viewPortHandler)
                : String.valueOf(Math.round(e.getY() * 10) / 10f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y - 4 * density, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float[] range = data.getRange();
        xMin = range[0] - xSpace();
        xMax = range[1] + xSpace();
        if (xMax <= xMin) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        // The y range always takes in zero and is padded only at the top, by a tenth of its span.
        // MPAndroidChart does not force zero in, and it also pads the bottom by a tenth unless an
        // axis minimum is set.
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : Math.min(0f, range[2]);
        yMax = Math.max(range[3], yMin + 1f);
        yMax += (yMax - yMin) * 0.1f;

        float text = paint.getTextSize();
        float side = 36 * density;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        viewPortHandler.restrainViewPort(side, text + (top ? 2 * text : 0),
                getWidth() - side, getHeight() - text - (top ? 0 : 2 * text));
        RectF c = viewPortHandler.getContentRect();
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(c, paint);
        }
        drawYAxis(canvas, axisLeft, c.left - 4 * density, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, c.right + 4 * density, Paint.Align.LEFT);
        drawXAxis(canvas, range[0], range[1], top ? c.top - text : c.bottom + 1.5f * text);
        drawData(canvas);
        if (description.isEnabled() && description.getText() != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - 4 * density, getHeight() - 4 * density, paint);
        }
    }

    /**
     * Places exactly labelCount labels, evenly spaced from yMin to yMax. MPAndroidChart instead
     * rounds the interval to a round number, so its label count is only approximate.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align) {
        RectF c = viewPortHandler.getContentRect();
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = yMin + (yMax - yMin) * i / (count - 1);
            float y = c.bottom - c.height() * i / (count - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(c.left, y, c.right, y, paint);
            }
            paint.setColor(Color.BLACK);
            paint.setTextAlign(align);
            canvas.drawText(axis.getFormattedLabel(value), x, y + paint.getTextSize() / 3, paint);
        }
    }

    /** Labels at the data's x values, no closer than the granularity and about labelCount of them. */
    private void drawXAxis(Canvas canvas, float first, float last, float y) {
        AxisBase axis = xAxis;
        RectF c = viewPortHandler.getContentRect();
        float granularity = axis.getGranularity() > 0 ? axis.getGranularity() : 1f;
        float step = granularity * (float) Math.ceil((last - first) / axis.getLabelCount() / granularity);
        step = Math.max(step, granularity);
        paint.setTextAlign(Paint.Align.CENTER);
        for (float x = first; x <= last + step / 1000; x += step) {
            float px = pixelX(x);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(px, c.top, px, c.bottom, paint);
            }
            paint.setColor(Color.BLACK);
            canvas.drawText(axis.getFormattedLabel(x), px, y, paint);
        }
    }
}
