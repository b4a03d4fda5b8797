/*
 * A message dialog built on the com_pop layout. Init inflates alertmessage with the text into the
 * middle container and hides both buttons. setButton then reveals the buttons it is given, sets
 * their backgrounds and shows the dialog. Init must run first, because setButton looks the buttons
 * up in the content Init installed. Instances come from the nested Builder.
 */
package cn.pelveza.csps.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;

public class MessageDialog extends AlertDialog {
    private Button positive = null, negative = null;
    private TextView textView;
    private Context mContex;

    protected MessageDialog(Context context) {
        super(context);
        mContex = context;
    }

    /**
     * Takes a string resource ID for the message; the String overload does the same with literal
     * text.
     */
    public void Init(int resource) {
        this.setContentView(R.layout.com_pop);
        View content = LayoutInflater.from(mContex).inflate(
                R.layout.alertmessage, null);
        textView = (TextView) content.findViewById(R.id.text);
        textView.setText(resource);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.pop_mid_lin);
        layout.addView(content);

        // Both buttons start hidden, and only setButton makes them visible again.
        this.findViewById(R.id.pop_positive_btn).setVisibility(View.GONE);
        this.findViewById(R.id.pop_negative_btn).setVisibility(View.GONE);
    }

    public void Init(String str) {
        this.setContentView(R.layout.com_pop);
        View content = LayoutInflater.from(mContex).inflate(
                R.layout.alertmessage, null);
        textView = (TextView) content.findViewById(R.id.text);
        textView.setText(str);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.pop_mid_lin);
        layout.addView(content);

        this.findViewById(R.id.pop_positive_btn).setVisibility(View.GONE);
        this.findViewById(R.id.pop_negative_btn).setVisibility(View.GONE);
    }


    private void setPositionListen(int resourse, View.OnClickListener listener) {
        positive = (Button) this.findViewById(R.id.pop_positive_btn);
        positive.setVisibility(View.VISIBLE);
        positive.setText(resourse);
        positive.setOnClickListener(listener);
    }

    private void setNegativeListen(int resourse, View.OnClickListener listener) {
        negative = (Button) this.findViewById(R.id.pop_negative_btn);
        negative.setVisibility(View.VISIBLE);
        negative.setText(resourse);
        negative.setOnClickListener(listener);
    }

    /**
     * The positive button is always shown. The negative button is shown only when negativeRes is
     * non-zero, so setButton(okRes, l, 0, null) gives a single button. This call also displays the
     * dialog.
     */
    public void setButton(int positiveRes, View.OnClickListener positive, int negativeRes, View.OnClickListener negative) {
        setPositionListen(positiveRes, positive);
        if (negativeRes != 0)
            setNegativeListen(negativeRes, negative);
        setButtonBackground();
    }

    /**
     * When only one button is in use, that button takes the background with rounded bottom corners
     * so it fills the dialog's base.
     */
    private void setButtonBackground() {
        if (null == positive) {
            negative.setBackgroundResource(R.drawable.btn_white_bot_corners);
        }

        if (null == negative) {
            positive.setBackgroundResource(R.drawable.btn_white_bot_corners);
        }
        // Showing happens here, at the end of setButton.
        super.show();
    }

    public static class Builder extends AlertDialog.Builder {
        private Context mContext;


        public Builder(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public MessageDialog create() {
            // Returns a fresh dialog holding only the context, so nothing set on this builder
            // carries over.
            return new MessageDialog(mContext);
        }


    }


}
