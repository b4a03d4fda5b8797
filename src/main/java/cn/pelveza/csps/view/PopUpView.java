/*
 * Shows a bottom-anchored popup menu with camera, album and cancel buttons over the activity's
 * first content child. One shared listener sends each button to the matching Click callback and
 * then closes the popup. The window is focusable and spans the screen width.
 */
package cn.pelveza.csps.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.pelveza.csps.R;

public class PopUpView {
	public static void showPopwindow(final Activity mContext, final Click click) {
		// 一个自定义的布局，作为显示的内容

		View view = ((ViewGroup) mContext.findViewById(android.R.id.content)).getChildAt(0);
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.camera_pop_menu, null);
		Button camera_btn = ((Button) contentView.findViewById(R.id.btn_camera_pop_camera));
		Button album_btn = ((Button) contentView.findViewById(R.id.btn_camera_pop_album));
		Button cancel_btn = ((Button) contentView.findViewById(R.id.btn_camera_pop_cancel));

		// The width is the screen width and the height is the screen height plus 50 pixels.
		final PopupWindow popWindow = new PopupWindow(contentView,
				(mContext.getResources().getDisplayMetrics().widthPixels),
				(mContext.getResources().getDisplayMetrics().heightPixels + 50));

		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		// 设置按钮的点击事件
		View.OnClickListener l = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_camera_pop_camera:
						click.onCamera();
						break;
					case R.id.btn_camera_pop_album:
						click.onAlbum();
						break;
					case R.id.btn_camera_pop_cancel:
						click.onCancel();
						break;

					default:
						break;
				}
				// The popup closes after any button, and after the callback has returned.
				popWindow.dismiss();
			}
		};
		camera_btn.setOnClickListener(l);
		album_btn.setOnClickListener(l);
		cancel_btn.setOnClickListener(l);

		// A translucent black background dims what lies behind the popup.
		popWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
		// 设置好参数之后再show
		popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Receives the choice made in showPopwindow; exactly one method runs per button press.
	 */
	public interface Click {
		void onCamera();

		void onAlbum();

		void onCancel();
	}
}
