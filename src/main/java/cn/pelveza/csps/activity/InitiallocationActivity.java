/*
 * Lets the user pick an area from a two-level grid of provinces and then cities, or take the city
 * found by a one-shot AMap location, and returns the choice to the caller through setResult. The
 * caller's areid_type extra (1 to 6) sets the title, whether the location row shows, and whether
 * the result extras are named from_ or to_. Area lists are loaded on worker threads and delivered
 * to mHandler as message 567, which replaces proList and refreshes the grid. Location results
 * arrive as message 99. A tap counter tracks the level: the first tap picks a province and loads
 * its cities, and the second returns the chosen city.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectnamecommodityAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Areashort;
import cn.pelveza.csps.model.thread.BaihuonameThread;
import cn.pelveza.csps.model.thread.BaihuonamepriveThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区（省份、城市或当前定位）
 * 
 */
public class InitiallocationActivity extends BaseActivity implements AdapterView.OnItemClickListener, AMapLocationListener {

	/**
	 * Backs the grid adapter; it is cleared and refilled in place, so the adapter always holds the
	 * same list object.
	 */
	private List<Areashort> proList = new ArrayList<Areashort>();
	/**
	 * 高德地图定位
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private TextView tv_initiallco_adress, tv_mygd_selectprovie, tv_banck_area;

	private PullToRefreshGridView gridView;
	private SelectnamecommodityAdapter giadpater;
	/**
	 * Counts grid taps since the last reset: 1 means a province was picked and 2 means a city was
	 * picked. It is reset to 0 after the second tap and by the back-to-provinces button.
	 */
	private int times;
	/**
	 * Holds the areid_type extra, or -1 when it is absent; with -1 no title branch matches and no
	 * result is ever set.
	 */
	private int are_type;
	private View view1;
	private LinearLayout ll_mygd_isvisibefrom;
	private String from_name,dingwei;
	/**
	 * Area id derived from the located city's adCode; 0 means there is no successful fix yet, and
	 * tapping the location row then only shows a toast.
	 */
	private int from_are_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (view1 == null) {
			view1 = LayoutInflater.from(InitiallocationActivity.this).inflate(R.layout.activity_mygrid, null);
		}
		setContentView(view1);
		// Read before ininview, which needs it to choose the title and the location row's
		// visibility.
		are_type = getIntent().getIntExtra("areid_type", -1);
		ininview();
		// Location starts and the province load begins right away; both report back through
		// mHandler, so either one may finish first.
		InitLoaction();
		StartNewSearch();

	}

	private void ininview() {
		//根据类型切换标题
		ll_mygd_isvisibefrom=(LinearLayout) findViewById(R.id.ll_mygd_isvisibefrom);
		// Types 1, 3, 5 and 6 show the location row, while 2 and 4 hide it; the location click
		// handler also has no branch for 2 or 4.
		if (are_type == 1) {
			initActionBar(true, R.string.transction_origin, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.VISIBLE);
		} else if (are_type == 2) {
			initActionBar(true, R.string.transction_destination, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.GONE);
		} else if (are_type == 3) {
			initActionBar(true, R.string.transction_origin, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.VISIBLE);
		} else if (are_type == 4) {
			initActionBar(true, R.string.transction_destination, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.GONE);
		}else if (are_type == 5) {
			initActionBar(true, R.string.firstpage_dingewi_name, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.VISIBLE);
		}else if (are_type == 6) {
			initActionBar(true, R.string.firstpage_dingewi_name, 0, null);
			ll_mygd_isvisibefrom.setVisibility(View.VISIBLE);
		}
		tv_banck_area = (TextView) findViewById(R.id.tv_banck_area);
		tv_banck_area.setOnClickListener(clickListener);

		tv_initiallco_adress = (TextView) findViewById(R.id.tv_initiallco_adress);
		tv_mygd_selectprovie = (TextView) findViewById(R.id.tv_mygd_selectprovie);
		tv_initiallco_adress.setOnClickListener(clickListener);

		gridView = (PullToRefreshGridView) findViewById(R.id.gridv);

		giadpater = new SelectnamecommodityAdapter(InitiallocationActivity.this, proList);
		gridView.setAdapter(giadpater);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, final int position, long id) {
				// The label changes to the tapped name followed by an all-cities suffix, and the
				// back button appears so the user can return to the provinces.
				tv_mygd_selectprovie.setText(proList.get(position).getName() + "所有城市");
				tv_banck_area.setVisibility(View.VISIBLE);
				times++;
				// On the second tap a city from the loaded city list was picked, so the counter
				// resets and that entry is returned. Types 1 and 3 fill from_arename/from_areid,
				// and types 2, 4, 5 and 6 fill to_arename/to_areid. The class given to each Intent
				// is not started; only its extras reach the caller through setResult.
				if (times == 2) {
					times = 0;
					if (are_type == 1) {
						Intent intent = new Intent(mContext.get(), ReleaseshuttActivity.class);
						intent.putExtra("from_arename", proList.get(position).getName());
						intent.putExtra("from_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (are_type == 2) {
						Intent intent = new Intent(mContext.get(), ReleaseshuttActivity.class);
						intent.putExtra("to_arename", proList.get(position).getName());
						intent.putExtra("to_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (are_type == 3) {
						Intent intent = new Intent(mContext.get(), EditshuttleActivity.class);
						intent.putExtra("from_arename", proList.get(position).getName());
						intent.putExtra("from_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (are_type == 4) {
						Intent intent = new Intent(mContext.get(), EditshuttleActivity.class);
						intent.putExtra("to_arename", proList.get(position).getName());
						intent.putExtra("to_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else if (are_type == 5) {
						Intent intent = new Intent(mContext.get(), FirstPagerActivity.class);
						intent.putExtra("to_arename", proList.get(position).getName());
						intent.putExtra("to_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else if (are_type == 6) {
						Intent intent = new Intent(mContext.get(), TwopagerActivity.class);
						intent.putExtra("to_arename", proList.get(position).getName());
						intent.putExtra("to_areid", proList.get(position).getArea_id());
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

				} else if (times == 1) {
					// A county_type of -1 ends the pick at the first level and returns that entry
					// just as a second tap would.
					if (proList.get(position).getCounty_type() == -1) {//没有下级城市，直接返回
						if (are_type == 1) {
							Intent intent = new Intent(mContext.get(), ReleaseshuttActivity.class);
							intent.putExtra("from_arename", proList.get(position).getName());
							intent.putExtra("from_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if (are_type == 2) {
							Intent intent = new Intent(mContext.get(), ReleaseshuttActivity.class);
							intent.putExtra("to_arename", proList.get(position).getName());
							intent.putExtra("to_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if (are_type == 3) {
							Intent intent = new Intent(mContext.get(), EditshuttleActivity.class);
							intent.putExtra("from_arename", proList.get(position).getName());
							intent.putExtra("from_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						} else if (are_type == 4) {
							Intent intent = new Intent(mContext.get(), EditshuttleActivity.class);
							intent.putExtra("to_arename", proList.get(position).getName());
							intent.putExtra("to_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else if (are_type == 5) {
							Intent intent = new Intent(mContext.get(), FirstPagerActivity.class);
							intent.putExtra("to_arename", proList.get(position).getName());
							intent.putExtra("to_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}else if (are_type == 6) {
							Intent intent = new Intent(mContext.get(), TwopagerActivity.class);
							intent.putExtra("to_arename", proList.get(position).getName());
							intent.putExtra("to_areid", proList.get(position).getArea_id());
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					} else {
						// Otherwise the province's cities are requested by area id. The grid keeps
						// showing provinces until a 567 message replaces proList, and the next tap
						// then counts as the second.
						new BaihuonameThread(mHandler, "" + proList.get(position).getArea_id()).start();
					}

				}
			}
		});
	}

	/**
	 * The interface method is left empty; grid taps are handled by the listener set in ininview.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	protected void onDestroy() {
		// Stops and destroys the location client, then drops the reference before the activity
		// goes away.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * 加载省份列表
	 */
	private void StartNewSearch() {
		new BaihuonamepriveThread(mHandler, InitiallocationActivity.this).start();
	}

	/**
	 * 处理地区列表、定位结果和错误消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				// 567 delivers a new area list. For types 5 and 6, entries with county_type 2 are
				// dropped; for example, entries with types [1, 2, -1] leave only the first and
				// third. Other types keep every entry.
				case 567:
					List<Areashort> arrProList = (List<Areashort>) msg.obj;
					List<Areashort> proList2 = new ArrayList<Areashort>();
					if (are_type == 5 || are_type == 6) {
						for (Areashort H : arrProList) {
							if (H.getCounty_type() != 2) {
								proList2.add(H);
							}
						}
					} else {
						proList2.addAll(arrProList);
					}
					// The filtered copy is built first, and then proList is cleared and refilled
					// in place; notifyDataSetChanged then shows the change through the adapter,
					// which holds proList.
					proList.clear();
					proList.addAll(proList2);
					giadpater.notifyDataSetChanged();
					break;
				case 99:
					// 定位完成
					AMapLocation locationt = (AMapLocation) msg.obj;
					Location_Finish(locationt);
					break;
				// 99999 carries an error text that is shown in a dialog.
				case 99999:
					ShowMsgDialog((String) msg.obj);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 高德地图定位 初始化定位
	 */
	private void InitLoaction() {
		// 初始化定位
		mLocationClient = new AMapLocationClient(getApplicationContext());
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化AMapLocationClientOption对象
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Address lookup is requested because Location_Finish reads the city and the adCode.
		mLocationOption.setNeedAddress(true);
		// One-shot mode: a single fix is delivered to onLocationChanged.
		mLocationOption.setOnceLocation(true);
		if (mLocationOption.isOnceLocation()) {
			mLocationOption.setOnceLocation(true);
		}
		mLocationOption.setWifiActiveScan(true);
		mLocationOption.setMockEnable(false);
		mLocationOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// 定位回调
		mHandler.obtainMessage(99, location).sendToTarget();
	}

	/**
	 * 处理定位结果
	 */
	protected void Location_Finish(AMapLocation location) {
		if (location != null) {
			// An error code of 0 marks a successful fix.
			if (location.getErrorCode() == 0) {
				String adress = location.getCity();
				from_name = location.getCity();
				// The id keeps the first four digits of the adCode and appends 00; for example,
				// adCode "110105" gives "1101" + "00" = 110100.
				from_are_id = Integer.parseInt(location.getAdCode().substring(0, 4) + "00");
				tv_initiallco_adress.setText(adress);
			} else {
				// On failure from_are_id stays at 0, so a later tap on the location row only shows
				// a toast.
				dingwei = "定位失败";
				tv_initiallco_adress.setText(dingwei);
			}
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			// Back to provinces: resets the tap counter and the label, hides this button, clears
			// proList and reloads the province list.
			case R.id.tv_banck_area:
				times = 0;
				tv_mygd_selectprovie.setText("省份");
				tv_banck_area.setVisibility(View.GONE);
				proList.clear();
				new BaihuonamepriveThread(mHandler, InitiallocationActivity.this).start();
				break;
			case R.id.tv_initiallco_adress:
				// There is no successful fix yet, so nothing is returned and the screen stays
				// open.
				if (from_are_id == 0) {
					ShowToast("定位失败", Toast.LENGTH_SHORT);
					break;
				}
				// Returns the located city: types 1 and 3 use the from_ keys, types 5 and 6 use
				// the to_ keys, and types 2 and 4 return nothing.
				if (are_type == 1) {
					Intent intent = new Intent(mContext.get(), ReleaseshuttActivity.class);
					intent.putExtra("from_arename", from_name);
					intent.putExtra("from_areid", from_are_id);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else if (are_type == 3) {
					Intent intent = new Intent(mContext.get(), EditshuttleActivity.class);
					intent.putExtra("from_arename", from_name);
					intent.putExtra("from_areid", from_are_id);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if (are_type == 5) {
					Intent intent = new Intent(mContext.get(), FirstPagerActivity.class);
					intent.putExtra("to_arename", from_name);
					intent.putExtra("to_areid", from_are_id);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}else if (are_type == 6) {
					Intent intent = new Intent(mContext.get(), TwopagerActivity.class);
					intent.putExtra("to_arename", from_name);
					intent.putExtra("to_areid", from_are_id);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;

			default:
				break;
			}
		}
	};
}
