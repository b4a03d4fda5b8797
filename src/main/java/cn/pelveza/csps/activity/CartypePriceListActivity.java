/*
 * Shows start and per-kilometre prices for each vehicle type at the stored location. onCreate sets
 * a title that includes the location name, then starts CarTypePriceThread with mHandler. When the
 * handler gets message 10, it casts msg.obj to a price list and rebuilds the container with one
 * inflated row per entry.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CartypePrice;
import cn.pelveza.csps.model.thread.CarTypePriceThread;

import java.util.List;

public class CartypePriceListActivity extends BaseActivity{

	public static final int WHAT_GET_CARTYPE_PRICE = 10;
	private LinearLayout rootViewCartypePrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartype_price_list);
		initView();

		// The request is only made in onCreate, so the prices don't reload when the screen comes
		// back to the front.
		new CarTypePriceThread(mHandler, CartypePriceListActivity.this).start();
	}

	private void initView() {
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
		initActionBar(true, getString(R.string.title_cartype_price_list, sharePreferenceUtil.getlocaname()), 0, null);
		rootViewCartypePrice = (LinearLayout)findViewById(R.id.root_view_cartype_price);
	}

	/**
	 * Handles only WHAT_GET_CARTYPE_PRICE. It assumes msg.obj holds a List of CartypePrice, and
	 * the cast is unchecked.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_GET_CARTYPE_PRICE) {
				List<CartypePrice> carlist = (List<CartypePrice>)msg.obj;
				updateCartypePriceListView(carlist);
			}
		}
	};

	private void updateCartypePriceListView(List<CartypePrice> list) {
		// Removing the old rows first means a repeated message replaces the rows instead of
		// appending to them. A null or empty list leaves the container empty.
		rootViewCartypePrice.removeAllViews();
		if (list != null && list.size() > 0) {
			for (CartypePrice price : list) {
				// The row is inflated without a parent, so its root layout_ attributes are not
				// applied, and addView gives it the container's default parameters.
				View view = LayoutInflater.from(this).inflate(R.layout.item_cartype_price, null);
				rootViewCartypePrice.addView(view);

				TextView tv_car_type_name = (TextView)view.findViewById(R.id.tv_car_type_name);
				TextView tv_start_price = (TextView)view.findViewById(R.id.tv_start_price);
				TextView tv_step_price1 = (TextView)view.findViewById(R.id.tv_step_price1);
				TextView tv_step_price2 = (TextView)view.findViewById(R.id.tv_step_price2);

				// Empty or null fields keep the layout's default text. Prices get a yuan suffix,
				// for example start_price "12" shows "12元", and step prices show per kilometre.
				if (!TextUtils.isEmpty(price.car_type_name)) {
					tv_car_type_name.setText(price.car_type_name);
				}
				if (!TextUtils.isEmpty(price.start_price)) {
					tv_start_price.setText(price.start_price + "元");
				}
				if (!TextUtils.isEmpty(price.step_price1)) {
					tv_step_price1.setText(price.step_price1 + "元/公里");
				}
				if (!TextUtils.isEmpty(price.step_price2)) {
					tv_step_price2.setText(price.step_price2 + "元/公里");
				}
			}
		}
	}
}
