/*
 * Lists orders waiting to be accepted, split between two fragments in one container. Drivers of
 * user type 2 see only ReceiveOrderFragment, with the type switch hidden. Other users get both
 * fragments and switch between them with two tabs that hide one and show the other. It reads
 * MyApplication.user on create, so a signed-in user with user details is required.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cn.pelveza.csps.Fragment.CargoReceiveFragment;
import cn.pelveza.csps.Fragment.ReceiveOrderFragment;
import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

/**
 * 等接单订单列表
 *
 */
public class ReceiveOrderActivity extends BaseActivity {
	ReceiveOrderFragment receiveOrderFragment;
	CargoReceiveFragment cargoReceiveFragment;
	private TextView tvTypeCP;
	private TextView tvTypeZX;
	private View ll_order_type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive_order);
		initActionBar(true, "待接单订单", Menu.NONE, null);
		ll_order_type = findViewById(R.id.ll_order_type);
		tvTypeCP = (TextView) findViewById(R.id.tv_type_cp);
		tvTypeZX = (TextView) findViewById(R.id.tv_type_zx);
		tvTypeCP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped tab gets the highlight colour and the other the plain one, then the
				// cargo list is hidden and the order list shown.
				tvTypeCP.setTextColor(0xFFEB5050);
				tvTypeZX.setTextColor(0xFF3D3D3D);
				getSupportFragmentManager().beginTransaction().hide(cargoReceiveFragment).commit();
				getSupportFragmentManager().beginTransaction().show(receiveOrderFragment).commit();// 展示
			}
		});
		tvTypeZX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvTypeZX.setTextColor(0xFFEB5050);
				tvTypeCP.setTextColor(0xFF3D3D3D);
				getSupportFragmentManager().beginTransaction().hide(receiveOrderFragment).commit();
				getSupportFragmentManager().beginTransaction().show(cargoReceiveFragment).commit();// 展示
			}
		});
		// Fragments are looked up by tag first so that after the activity is recreated the
		// existing ones are reused instead of added twice.
		receiveOrderFragment = (ReceiveOrderFragment) getSupportFragmentManager().findFragmentByTag("ReceiveOrderFragment");
		cargoReceiveFragment = (CargoReceiveFragment) getSupportFragmentManager().findFragmentByTag("CargoReceiveFragment");
		// A new cargo fragment is only created here; it is added to the container only in the
		// non-type-2 branch below.
		if (cargoReceiveFragment == null) {
			cargoReceiveFragment = CargoReceiveFragment.newInstance();
		}
		if (receiveOrderFragment == null) {
			receiveOrderFragment = ReceiveOrderFragment.newInstance();
			getSupportFragmentManager().beginTransaction().add(R.id.container, receiveOrderFragment, "ReceiveOrderFragment").commit();
		}
		// For type 2, the cargo fragment is never added, so the tab row is hidden and only the
		// order list is shown.
		if(MyApplication.user.getUserMsg().getType() == 2) {
			ll_order_type.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().show(receiveOrderFragment).commit();// 展示
		} else {
			ll_order_type.setVisibility(View.VISIBLE);
			// isAdded prevents adding the cargo fragment a second time when it was restored by
			// tag.
			if (!cargoReceiveFragment.isAdded()) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, cargoReceiveFragment, "CargoReceiveFragment").commit();
			}
			// The order list starts visible and the cargo list hidden, matching the default tab.
			getSupportFragmentManager().beginTransaction().hide(cargoReceiveFragment).commit();
			getSupportFragmentManager().beginTransaction().show(receiveOrderFragment).commit();// 展示
		}
		
	}
	
}
