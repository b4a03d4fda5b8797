/*
 * TextView that, on every draw, appends an "  [icon]" marker and covers it with an image span. The
 * span and text colour show a selected or an unselected icon according to isSelected().
 * getOnlyText returns the text without that marker.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import cn.pelveza.csps.R;

/*
 * 选中与未选中时显示不同的图标
 * 文本末尾加了[icon]，需要取getOnlyText（）才能获取正确的值
 */
public class XTextView extends TextView {

	public XTextView(Context context) {
		super(context);
		this.setGravity(Gravity.CENTER);
	}

    public XTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable;
        if(this.isSelected())
        {
            drawable= getResources().getDrawable(R.drawable.button_select);
            this.setTextColor(getResources().getColor(R.color.blue));
        }
        else
        {
            drawable= getResources().getDrawable(R.drawable.button_unselect);
            this.setTextColor(getResources().getColor(R.color.textcolor_normal));
        }

        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        String content = this.getText().toString();
        // The marker is appended only when absent, so repeated draws calling setText do not keep
        // growing the text.
        if (content.indexOf("  [icon]") == -1) {
            content += "  [icon]";
        }
        SpannableString spannableString = new SpannableString(content);
        VerticalImageSpan span = new VerticalImageSpan(drawable);
        // The span covers the last 7 characters, one space plus "[icon]". For example, "Foo"
        // becomes "Foo  [icon]" (length 11) with the span over 4..11.
        spannableString.setSpan(span, content.length() - 7, content.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        this.setText(spannableString);
 
        super.onDraw(canvas);
    }
	/**
	 * Splits on a single space and keeps the first piece. "New York  [icon]" therefore yields only
	 * "New".
	 */
	public String getOnlyText(){
		return this.getText().toString().split(" ")[0];
	}
}
