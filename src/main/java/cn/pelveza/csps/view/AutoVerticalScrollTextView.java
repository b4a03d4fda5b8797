/*
 * A one-line TextSwitcher whose two child TextViews come from makeView. The first setText shows
 * text without the slide. After next() has been called, each setText slides the old line up and
 * the new one in from below over 500 ms.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 单行垂直滚动文字：next() 之后的 setText 让旧文字向上移出，新文字从下方移入
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private static final int DURATION = 500;

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFactory calls makeView to create the switcher's two child views. The factory must be
        // set before setText is used.
        setFactory(this);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The text is single-line with an ellipsis at the end, so long text is cut off rather than
        // growing the view's height.
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // setTextSize(float) works in sp units, so this size follows the user's font scale.
        textView.setTextSize(14);
        return textView;
    }

    /**
     * 设置上移动画，下一次 setText 时生效
     */
    public void next() {
        // The incoming view starts one own height below (1) and ends in place (0). The outgoing
        // view moves from 0 to one height above (-1).
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        // The X values are 0, so the movement is purely vertical. The Y values are fractions of
        // each view's own height.
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
