/*
 * PopupWindow subclass for a general dialog with a title, a replaceable middle view and one or two
 * buttons. The caller chains the setters, each of which returns this, and then calls InitView().
 * InitView inflates com_pop, applies the stored values, sizes the window and sets focus, outside
 * touch and animation. InitView does not show the popup, but it dims the host window right away,
 * and only dismissal brings back full alpha. The context must be an Activity, because both the
 * constructor and setWindowAlpha cast it.
 */
package cn.pelveza.csps.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.entity.Area;

public class ComPopUpWindow extends PopupWindow {
    private Context mContext ;
    private String title ;
    private String positiveButtonStr ;
    private String negativeButtonStr ;
    private View midView ;
    private View.OnClickListener positiveOnClick ;
    private View.OnClickListener  negativeOnClick ;
    /**
     * Three quarters of the display width. Dividing first truncates, so widths of 1080 and 1081
     * both give 810.
     */
    int width ;

    @SuppressLint("RtlHardcoded")
    public ComPopUpWindow(Context context) {
        super(context);
        mContext = context ;
        WindowManager wm = ((Activity) context).getWindowManager();
        width = wm.getDefaultDisplay().getWidth()/4*3 ;

    }

    public ComPopUpWindow setTitle(String title){
        this.title = title ;
        return this ;
    }

    public ComPopUpWindow setPositiveButtonStr(String positiveButtonStr , View.OnClickListener listener){
        this.positiveButtonStr = positiveButtonStr ;
        this.positiveOnClick = listener ;
        return  this ;
    }

    public ComPopUpWindow setNegativeButtonStr(String negativeButtonStr , View.OnClickListener listener){
        this.negativeButtonStr = negativeButtonStr ;
        this.negativeOnClick = listener ;
        return  this ;
    }

    public ComPopUpWindow setMidView(View v){
        this.midView =  v ;
        return this ;
    }

    @SuppressLint("InflateParams")
    public ComPopUpWindow InitView(){
        /* 引入窗口配置文件**/
        View mPopView = LayoutInflater.from(mContext).inflate(R.layout.com_pop, null);
        /** 绑定布局文件 */
        setContentView(mPopView);
        /** 布局文件内容 */
        TextView titleText = (TextView) mPopView.findViewById(R.id.pop_title_text);
        // A null or empty title falls back to the R.string.remind text, and that text is also
        // stored in the field.
        if (title == null || title.isEmpty()){
            title = mContext.getString(R.string.remind) ;
        }

        titleText.setText(title);

        LinearLayout midLin = (LinearLayout) mPopView.findViewById(R.id.pop_mid_lin);

        // A supplied middle view replaces everything in pop_mid_lin. Without one, the layout's own
        // content stays.
        if (midView != null){
            midLin.removeAllViews();
            midLin.addView(midView);
        }

        Button positiveBtn = (Button) mPopView.findViewById(R.id.pop_positive_btn);
        Button negativeLtn = (Button) mPopView.findViewById(R.id.pop_negative_btn);

        // Only a positive label is set, so that button gets the full bottom-corner background. The
        // listener may be null.
        if (positiveButtonStr != null && ! positiveButtonStr.isEmpty() && (negativeButtonStr == null || negativeButtonStr.isEmpty())){
            //仅有positiveButton
            positiveBtn.setText(positiveButtonStr);
            positiveBtn.setOnClickListener(positiveOnClick);
            positiveBtn.setBackgroundResource(R.drawable.btn_white_bot_corners);

        }

        // Only a negative label is set, so that button gets the same full bottom-corner
        // background.
        if (negativeButtonStr != null && !negativeButtonStr.isEmpty() && (positiveButtonStr == null || positiveButtonStr.isEmpty())){
            //仅有negativeButton
            negativeLtn.setText(negativeButtonStr);
            negativeLtn.setOnClickListener(negativeOnClick);
            negativeLtn.setBackgroundResource(R.drawable.btn_white_bot_corners);
        }

        // Both labels are set, so they share the bottom edge: positive gets the left-corner
        // background and negative the right-corner one. With neither label set, both buttons keep
        // their layout defaults and get no listeners.
        if (positiveButtonStr != null && !positiveButtonStr.isEmpty() && negativeButtonStr != null && !negativeButtonStr.isEmpty()){
            positiveBtn.setText(positiveButtonStr);
            positiveBtn.setOnClickListener(positiveOnClick);
            positiveBtn.setBackgroundResource(R.drawable.btn_white_left_bot_corners);
            negativeLtn.setText(negativeButtonStr);
            negativeLtn.setOnClickListener(negativeOnClick);
            negativeLtn.setBackgroundResource(R.drawable.btn_white_right_bot_corners);
        }
        // 设置PopView大小
        this.setWidth(width);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        /** 设置PopView弹出窗体可点击*/
        this.setFocusable(true);
        /** 设置点击窗体外部区域可关闭 */
        this.setOutsideTouchable(true);
        /** 设置背景 */
        this.setBackgroundDrawable(new BitmapDrawable());

        /** 设置弹出窗体的动画效果*/
        this.setAnimationStyle(R.style.PopAnimation);
        // The dim is applied at once when InitView runs, not when the popup appears.
        setWindowAlpha(0.5f);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
        return this ;
    }



    /*
     * 设置窗口透明度*/

    private void setWindowAlpha(float alpha) {
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * 城市选择按钮回调 .
     */
    public interface PouUpClickListener{
        //城市选择的回调
        void OnAreaSelect(View v , Area area);
    }
}
