/*
 * A tab-like item inflated from the radionview layout, made of a label and a bottom line. The
 * selected state recolours the label and shows or hides the line.
 */
package cn.pelveza.csps.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;

public class RadioView extends FrameLayout {
    private TextView text;
    private View BottomLine;

    public RadioView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.radionview, this, true);
        text = (TextView) findViewById(R.id.radion_text);
        BottomLine = findViewById(R.id.bottomLine);
        // Starts in the unselected look, with the normal text colour and the line hidden.
        setSelected(false);
    }

    public void setText(String str) {
        text.setText(str);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            text.setTextColor(getResources().getColor(R.color.selectCarrierBottomLine));
            BottomLine.setVisibility(View.VISIBLE);
        } else {
            text.setTextColor(getResources().getColor(R.color.textcolor_normal));
            // INVISIBLE rather than GONE keeps the line's space, so the item height stays the same
            // when selection changes.
            BottomLine.setVisibility(View.INVISIBLE);
        }
        // Keeps the View's own selected flag in step, which RadioViewGroup reads through
        // isSelected.
        super.setSelected(selected);
    }


}
