/*
 * Draws a progress ring: a light grey full circle, with a blue arc over it that starts at the top
 * and sweeps clockwise in proportion to progress/max. setProgress clamps the value, requests a
 * redraw and calls the listener whenever the stored value equals max. After setStop(true),
 * setProgress calls are ignored.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按 progress/max 画出蓝色圆弧，满时回调 OnProgressListener
 */
public class RingProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Nothing shown changes this, so progress is measured in thousandths.
     */
    private int max = 1000;
    private int progress;
    private boolean stop;
    private OnProgressListener mOnProgressListener;

    public interface OnProgressListener {
        void progressToComplete();
    }

    public RingProgressBar(Context context) {
        super(context);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    /**
     * 停止后不再接受新的进度
     */
    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void setProgress(int progress) {
        if (stop) {
            return;
        }
        // Clamped to 0..max, so setProgress(1200) stores 1000 and fires the listener.
        // postInvalidate lets callers on non-UI threads update the ring.
        this.progress = Math.min(Math.max(progress, 0), max);
        postInvalidate();
        if (this.progress == max && mOnProgressListener != null) {
            mOnProgressListener.progressToComplete();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 1/12 of the shorter side, and the radius is inset by the same amount: a
        // 120px square gives a 10px stroke on radius 50.
        float ringWidth = Math.min(getWidth(), getHeight()) / 12f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ringWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // -90 starts the arc at twelve o'clock; progress 250 of 1000 sweeps 90 degrees.
        canvas.drawArc(mOval, -90, 360f * progress / max, false, mPaint);
    }
}
