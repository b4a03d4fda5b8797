/*
 * Shows an action-sheet popup with an optional title, one button per option string and a cancel
 * button. It can appear at the bottom or the center of the screen. The caller sets options, colors
 * and listeners through the setters, then calls showPopupWindow or showCenterPopupWindow. Each
 * show inflates a fresh layout, so settings take effect at the next show. While the popup is open,
 * the host window fades to half alpha and fades back when it is dismissed. The context must be an
 * Activity because setWindowAlpa casts it to one.
 */
package cn.pelveza.csps.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BottomPopupOption {

    // -------------------------------视图相关-----------------
    private Context mContext;
    /**
     * A new PopupWindow is created on every show call, and dismiss() closes only the most recent
     * one.
     */
    private PopupWindow mPopupWindow;
    private onPopupWindowItemClickListener itemClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * Option labels in display order. The index of each label is the position passed to
     * onItemClick.
     */
    private String[] options;
    /**
     * 选项文字颜色（对应位置）
     */
    private int[] Colors;
    /**
     * 菜单标题
     */
    private String mTitle;
    /**
     * Default cancel label, which setCancelText can replace before showing.
     */
    private String cancelText = "取消";

    public BottomPopupOption(Context context, String title) {
        mContext = context;
        mTitle = title;
    }

    public BottomPopupOption(Context context) {
        mContext = context;
    }

    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemText(String... options) {
        this.options = options;
    }

    public void setColors(int... colors) {
        Colors = colors;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * Fills the inflated layout. The cancel button calls the optional cancel listener and then
     * dismisses. The title is shown, or hidden when mTitle is null, as with the one-argument
     * constructor. Each option is inflated from base_popup_item and added to layout_popup_add in
     * array order.
     */
    private void addView(View popView) {
        LinearLayout layout_popup_add = (LinearLayout) popView.findViewById(R.id.layout_popup_add);
        TextView tv_popup_title = (TextView) popView.findViewById(R.id.tv_popup_title);
        Button btn_cancel = (Button) popView.findViewById(R.id.btn_cancel);
        btn_cancel.setText(cancelText);
        Button btn_option;
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null)
                    cancelClickListener.onClick(v);
                BottomPopupOption.this.dismiss();
            }
        });
        if (mTitle != null)
            tv_popup_title.setText(mTitle);
        else
            tv_popup_title.setVisibility(View.GONE);
        if (options != null && options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                // The copy of the loop index is what the click handler reports, so tapping the
                // third option passes 2.
                final int finalI = i;
                View mView = LayoutInflater.from(mContext).inflate(R.layout.base_popup_item, null);
                btn_option = (Button) mView.findViewById(R.id.btn_popup_option);
                btn_option.setText(options[i]);
                if (Colors != null && Colors.length == options.length)
                    btn_option.setTextColor(Colors[i]);
                btn_option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no item listener set, tapping an option does nothing and the popup
                        // stays open.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(finalI);
                            BottomPopupOption.this.dismiss();
                        }
                    }
                });
                layout_popup_add.addView(mView);
            }
        }
    }

    public void showPopupWindow() {
        /** 加载布局并添加选项 */
        View mView = LayoutInflater.from(mContext).inflate(R.layout.base_popup_bottom, null);
        addView(mView);
        /** 新建PopupWindow（视图，宽，高） */
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style);
        // A non-null background, together with outside-touchable, lets outside taps and the back
        // key close the popup on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Restores full window alpha whenever the popup closes, whether by cancel, an option tap
        // or an outside touch. This undoes the fade started when the popup is shown.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        show(mView);
    }

    public void showCenterPopupWindow() {
        /** 加载布局并添加选项 */
        View mView = LayoutInflater.from(mContext).inflate(R.layout.base_popup_center, null);
        addView(mView);
        /** 新建PopupWindow（视图，宽，高） */
        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.popwindow_anim_style_center);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
        // The popup is centered on screen, and the fade to half alpha runs even when this instance
        // was already showing.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
        }
        setWindowAlpa(true);
    }

    /**
     * Shows the popup at the bottom of the screen, then starts the fade.
     */
    private void show(View mView) {
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        }
        setWindowAlpa(true);
    }

    public void dismiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Animates the host Activity window's alpha over 400 ms: from 1.0 to 0.5 when is is true, and
     * from 0.5 to 1.0 otherwise. Below SDK 11 it returns at once, since ValueAnimator needs API
     * 11. Each animation frame writes the new alpha back through the same LayoutParams object.
     */
    public void setWindowAlpa(boolean is) {
        if (android.os.Build.VERSION.SDK_INT < 11) {
            return;
        }
        final Window win = ((Activity) mContext).getWindow();
        final WindowManager.LayoutParams lp = win.getAttributes();
        win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ValueAnimator a;
        if (is)
            a = ValueAnimator.ofFloat(1.0f, 0.5f);
        else
            a = ValueAnimator.ofFloat(0.5f, 1.0f);
        a.setDuration(400);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is a Float, and it is read back by parsing its string form.
                float alpha = Float.parseFloat(valueAnimator.getAnimatedValue().toString());
                lp.alpha = alpha;
                win.setAttributes(lp);
            }
        });
        a.start();
    }

}
