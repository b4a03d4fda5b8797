/*
 * Shows a fare estimate whose figures all come from the starting Intent's extras. onCreate first
 * binds the views and action bar through intiview, then copies each breakdown value into its
 * label. It adds the freight amount to the unloading fee for the total and picks a vehicle label
 * from the car type id. The action bar button opens CartypePriceListActivity.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

import java.math.BigDecimal;

public class EstimatedpriveActivity extends BaseActivity {
	private TextView tv_estim_price;
	private TextView tv_estim_cartype;
	private TextView tv_estim_mileage;
	private TextView tv_estim_start_price;
	private TextView tv_estim_prompt_fill_price;
	private TextView tv_estim_fill_price;
	private TextView tv_estim_prompt_night_service;
	private TextView tv_estim_night_service;
	private TextView tv_estim_all_price;
	private TextView tvUnloadingFee;
	private int Car_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_estimatedprive);
		// Must run before the setText calls below, because it fills in the TextView fields they
		// write to.
		intiview();
		// getExtras() must return a bundle here; a double key that is absent reads as 0.0 by
		// Bundle's default.
		Bundle bundle = getIntent().getExtras();
		tv_estim_mileage.setText("" + bundle.getDouble("distances")); // 里程数
		tv_estim_start_price.setText("" + bundle.getDouble("start_price")); // 起步价
		tv_estim_prompt_fill_price.setText("(超出" + bundle.getDouble("over_distances") + "公里)");
		tv_estim_fill_price.setText("" + bundle.getDouble("over_distances_amount"));
		tv_estim_prompt_night_service.setText("(" + bundle.getString("night_server_time") + ")");
		tv_estim_night_service.setText("" + bundle.getDouble("night_server_amount"));
		double unloading_fee = bundle.getDouble("unloading_fee");
		tvUnloadingFee.setText(unloading_fee + ""); // 卸货费
		double amount = bundle.getDouble("amount"); // 运费
		double all_price = amount + unloading_fee; // 总额：运费+卸货费
		// The BigDecimal(double) constructor takes the double's exact binary value. Rounding is
		// half up to two places, so 30.5 + 10.125 = 40.625 becomes 40.63.
		BigDecimal b1 = new BigDecimal(all_price);
		all_price = b1.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		tv_estim_all_price.setText("" + all_price);
		// The same rounded total fills both the headline price and the total row.
		tv_estim_price.setText("" + all_price);
		Car_type = bundle.getInt("car_type_id");
		// Only ids 13, 14 and 15 set a label; any other id leaves tv_estim_cartype as the layout
		// defines it.
		switch(Car_type){
		case 13:tv_estim_cartype.setText("(小型面包车)");
		break;
		case 14:tv_estim_cartype.setText("(大型面包车)");
		break;
		case 15:tv_estim_cartype.setText("(小型货车)");
		break;
		}
	}

	private void intiview() {
		initActionBar(true, R.string.publish_estimatedprive_title, R.string.charge_standard, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Intent carries no extras, so the price list screen opens on its own
				// defaults.
				Intent intent = new Intent(EstimatedpriveActivity.this, CartypePriceListActivity.class);
				startActivity(intent);
			}
		});
		tv_estim_price = (TextView) findViewById(R.id.tv_estim_price);
		tv_estim_cartype = (TextView) findViewById(R.id.tv_estim_cartype);
		tv_estim_mileage = (TextView) findViewById(R.id.tv_estim_mileage);
		tv_estim_start_price = (TextView) findViewById(R.id.tv_estim_start_price);
		tv_estim_prompt_fill_price = (TextView) findViewById(R.id.tv_estim_prompt_fill_price);
		tv_estim_fill_price = (TextView) findViewById(R.id.tv_estim_fill_price);
		tv_estim_prompt_night_service = (TextView) findViewById(R.id.tv_estim_prompt_night_service);
		tv_estim_night_service = (TextView) findViewById(R.id.tv_estim_night_service);
		tv_estim_all_price = (TextView) findViewById(R.id.tv_estim_all_price);
		tvUnloadingFee = (TextView) findViewById(R.id.tv_unloading_fee);
	}

}
