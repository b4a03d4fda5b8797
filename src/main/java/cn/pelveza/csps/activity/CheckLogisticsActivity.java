/*
 * Lets the user pick a start area and a destination area for a logistics query. Each of the two
 * text fields opens InitiallocationActivity with areid_type 1 or 2 and its own request code.
 * onActivityResult writes the returned area name into the matching field. A handler message 567
 * replaces the province list and shows a popup centred on the inflated root view.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Area;

import java.util.ArrayList;
import java.util.List;

public class CheckLogisticsActivity extends BaseActivity {
	private TextView tv_checklogistics_from,tv_checklogistics_to, tv_banck_area;

	private PopupWindow gipopupWindow;
	private List<Area> proList = new ArrayList<Area>();// 解析省份集合
	private int times;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {

				case 567:// 解析地区

					// Clearing before adding means a repeated 567 message replaces the provinces
					// instead of duplicating them.
					proList.clear();
					proList.addAll((List<Area>) msg.obj);

					gipopupWindow.setAnimationStyle(R.style.PopupAnimation);
					// view1 is the anchor, so the popup can only be shown after onCreate has
					// inflated it.
					gipopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
					gipopupWindow.setFocusable(true);
					gipopupWindow.update();

					break;

				}

			} catch (Exception e) {

				e.printStackTrace();

			}

		};

	};
	private View.OnClickListener clickListenerne = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			Bundle bundle;
			switch (v.getId()) {
			case R.id.tv_checklogistics_from:

				intent = new Intent(CheckLogisticsActivity.this, InitiallocationActivity.class);
				bundle = new Bundle();
				// areid_type tells the picker which side is being chosen. Request code 155 marks
				// the start and 156 the destination, and onActivityResult relies on that pairing
				// to pick the field and the extra key.
				bundle.putInt("areid_type", 1);
				intent.putExtras(bundle);
				startActivityForResult(intent, 155);
				break;
			case R.id.tv_checklogistics_to:

				intent = new Intent(CheckLogisticsActivity.this, InitiallocationActivity.class);
				bundle = new Bundle();
				bundle.putInt("areid_type", 2);
				intent.putExtras(bundle);
				startActivityForResult(intent, 156);
				break;
			}
		}
	};
    private View view1;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The root view is inflated once and kept in view1 so that the handler can anchor the
        // popup on it.
        if (view1 == null)
		view1 = LayoutInflater.from(this).inflate(R.layout.activity_checklogistics, null);
		setContentView(view1);
		ininview();
	}

	private void ininview() {
		tv_checklogistics_from = (TextView) findViewById(R.id.tv_checklogistics_from);
		tv_checklogistics_to = (TextView) findViewById(R.id.tv_checklogistics_to);

		tv_checklogistics_from.setOnClickListener(clickListenerne);
		tv_checklogistics_to.setOnClickListener(clickListenerne);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked area is shown on the side it was picked for.
		if (resultCode == RESULT_OK && requestCode == 155) {
			tv_checklogistics_from.setText(data.getStringExtra("from_arename"));
		} else if (resultCode == RESULT_OK && requestCode == 156) {
			tv_checklogistics_to.setText(data.getStringExtra("to_arename"));
		}
	}
}
