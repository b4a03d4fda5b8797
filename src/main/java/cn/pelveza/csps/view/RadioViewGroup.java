/*
 * A horizontal row of selectable items built from RadioViewEntity data. setViewData creates one
 * RadioView, or an XTextView for any non-zero type, per entry, with 1dp dividers between them.
 * Items therefore sit at even child indexes and dividers at odd ones. Each item is tagged with its
 * entity value. A click selects that item, deselects the others and reports the value to the
 * listener, while updateValue relabels items by value.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.RadioViewEntity;

import java.util.List;

public class RadioViewGroup extends LinearLayout implements View.OnClickListener {


    private List<RadioViewEntity> radioData;
    private RadioItemChangeListener mRadioItemChangeListener;
    private int type;//0为默认为RadioView，1为XTextView


    public RadioViewGroup(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public RadioViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewData(List<RadioViewEntity> mData, int type) {
        this.type = type;
        radioData = mData;
        ResetView();
        invalidate();
    }

    public void setRadioItemChangeListener(RadioItemChangeListener listener) {
        mRadioItemChangeListener = listener;
    }

    private void ResetView() {
        for (int i = 0; i < radioData.size(); i++) {
            View view;
            if (type == 0) {
                view = new RadioView(getContext());
                ((RadioView) view).setText(radioData.get(i).getName());
            } else {
                view = new XTextView(getContext());
                ((XTextView) view).setText(radioData.get(i).getName());
            }
            // Every item is first marked selected; all but the first are cleared below, so the
            // first entry starts selected.
            view.setSelected(true);
            view.setTag(radioData.get(i).getValue());

            view.setOnClickListener(this);

            // By default items share the row equally by weight; three such items each get a third.
            // A positive entity width instead gives a fixed pixel width with no weight.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1F);
            if (radioData.get(i).getWidth() > 0)
                params = new LayoutParams(radioData.get(i).getWidth(), LayoutParams.MATCH_PARENT);
            if (i != 0) {
                View line = new View(getContext());
                line.setBackgroundColor(getResources().getColor(R.color.buttonStrock));
                // Each divider is 1dp wide, with 10dp margins at top and bottom.
                LayoutParams param = new LayoutParams(CommonUtil.dip2px(getContext(), 1F), LayoutParams.MATCH_PARENT);
                int top = CommonUtil.dip2px(getContext(), 10F);
                param.setMargins(0, top, 0, top);
                addView(line, param);
                view.setSelected(false);
            }
            addView(view, params);

        }
    }


    public void updateValue(List<RadioViewEntity> mData) {
        for (RadioViewEntity item : mData) {
            for (int i = 0; i < mData.size(); i++) {
                // Reads only even child indices, where the items sit.
                View view = getChildAt(i * 2);
                // The tag is parsed back to an int and compared with the entity value; a tag of 3
                // matches an entity value of 3, whose name becomes the new label.
                if (Integer.parseInt(String.valueOf(view.getTag())) == item.getValue()) {
                    if (type == 0) ((RadioView) view).setText(item.getName());
                    else ((XTextView) view).setText(item.getName());
                }

            }
        }
    }


    @Override
    public void onClick(View v) {
        // For RadioView items, tapping the selected item is ignored. XTextView items report again
        // even when already selected.
        if (v.isSelected() && type == 0) return;
        for (int i = 0; i < radioData.size(); i++) {
            // Index i * 2 skips the dividers at odd indexes.
            View view = getChildAt(i * 2);
            if (view == v) {
                view.setSelected(true);
                if (mRadioItemChangeListener != null)
                    mRadioItemChangeListener.OnChange((Integer) v.getTag(), view);
            } else
                view.setSelected(false);
        }
    }


    /**
     * Called after the selection has moved to the clicked item.
     */
    public interface RadioItemChangeListener {
        void OnChange(int newType, View view);
    }


}
