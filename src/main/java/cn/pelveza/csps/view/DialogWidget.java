/*
 * Dialog whose entire content is the single view passed to the constructor.
 */
package cn.pelveza.csps.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 显示一个自定义视图的对话框
 */
public class DialogWidget extends Dialog {

    public DialogWidget(Context context, View view) {
        super(context);
        setContentView(view);
    }
}
