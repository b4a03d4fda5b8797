/*
 * TextView that appends an "  [icon]" marker on each draw and replaces it with the same arrow
 * drawable in both states. Only the text colour follows isSelected(). getOnlyText strips the
 * marker by taking the text before the first space.
 */
package cn.pelveza.csps.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.pelveza.csps.R;

/**
 * onDraw loads a drawable and builds a span on every frame; this annotation silences the lint
 * warning about those allocations.
 */
@SuppressLint("DrawAllocation")
public class XTextViewarr extends TextView {

	public XTextViewarr(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
	}

    public XTextViewarr(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable;
        if(this.isSelected())
        {
            drawable= getResources().getDrawable(R.drawable.right_raw);
            this.setTextColor(getResources().getColor(R.color.blue));
        }
        else
        {
            drawable= getResources().getDrawable(R.drawable.right_raw);
            this.setTextColor(getResources().getColor(R.color.textcolor_normal));
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        String content = this.getText().toString();
        if (content.indexOf("  [icon]") == -1) {
            content += "  [icon]";
        }
        SpannableString spannableString = new SpannableString(content);
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        // Span over the last 7 characters, one space plus "[icon]". For example, "Go" becomes "Go
        // [icon]" (length 10) with the span over 3..10.
        spannableString.setSpan(span, content.length() - 7, content.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.setText(spannableString);
        super.onDraw(canvas);
    }
	/**
	 * Any text containing its own space is cut at that space, not just at the marker.
	 */
	public String getOnlyText(){
		return this.getText().toString().split(" ")[0];
	}
}
