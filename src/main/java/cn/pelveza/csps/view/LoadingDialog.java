/*
 * A loading dialog that shows a message in the loading_process_dialog_anim layout. The
 * constructors store the message, falling back to R.string.loading for null or empty text. The
 * text is only placed into the layout in onCreate, so it must be chosen before the first show. The
 * (Context, String) constructor makes the dialog non-cancelable, and the themed constructors take
 * cancelability as a flag.
 */
package cn.pelveza.csps.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;

public class LoadingDialog extends AlertDialog {
    private TextView lpd_text;
    private String message;

    protected LoadingDialog(Context mContex) {
        super(mContex);
        message = mContex.getString(R.string.loading);
    }

    public LoadingDialog(Context mContex, String msg) {
        super(mContex);
        this.setMyMessage(mContex, msg);
        setCancelable(false);
    }

    public LoadingDialog(Context mContex, int theme, String msg, boolean isCan) {
        super(mContex, theme);
        this.setMyMessage(mContex, msg);
        this.setCancelable(isCan);
    }

    public LoadingDialog(Context context, int theme, boolean isCan) {
        super(context, theme);
        message = context.getString(R.string.loading);
        setCancelable(isCan);
    }

    /**
     * 决定显示msg还是从xml中选取默认值
     */
    private void setMyMessage(Context mContex, String msg) {
        // Null and "" both fall back to the default loading string.
        if (null == msg || msg.isEmpty())
            message = mContex.getString(R.string.loading);
        else
            message = msg;
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.loading_process_dialog_anim);
        lpd_text = (TextView) findViewById(R.id.lpd_text);
        lpd_text.setText(message);

        RelativeLayout rela = (RelativeLayout) findViewById(R.id.lpd_rela);
        // An alpha of 100 out of 255 leaves the container background partly transparent.
        rela.getBackground().setAlpha(100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and Search return false, so they are reported as not handled. Every other key, Back
        // included, goes to the normal dialog handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_SEARCH:
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


}
