/*
 * Image span that centres its drawable on the middle of the text instead of sitting on the
 * baseline. getSize widens the line metrics so the image fits around that middle, and draw places
 * the image at the same offset.
 */
package cn.pelveza.csps.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字垂直居中对齐的图片
 */
public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        if (fm != null) {
            // 让行高至少容纳图片，并以文字中线为中心
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // The midpoint of ascent (negative) and descent, measured from the baseline: ascent
            // -40 and descent 10 give -15. A 60px image then needs ascent -45, which goes past the
            // font's -40.
            int center = (pfm.descent + pfm.ascent) / 2;
            fm.ascent = Math.min(pfm.ascent, center - height / 2);
            fm.descent = Math.max(pfm.descent, center + height / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 基线 y 加上文字中线偏移，再减去图片一半高度
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
