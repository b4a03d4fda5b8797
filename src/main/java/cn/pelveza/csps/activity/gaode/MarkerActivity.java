/*
 * Shows one order's driver position on an AMap map and refreshes it on a timer. onCreate creates
 * the MapView and reads the driver, car, order and starting coordinates from the launching intent,
 * then draws one marker and starts a timer that periodically launches a GprsThread for the order.
 * The result comes back to mHandler as SHUAXIN_FINISH. A String is shown as a toast; otherwise a
 * GprsBean overwrites the driver fields and the marker is redrawn. The lifecycle methods forward
 * to the MapView, and onDestroy cancels the timer.
 */
package cn.pelveza.csps.activity.gaode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.GprsBean;
import cn.pelveza.csps.model.thread.GprsThread;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.Timer;
import java.util.TimerTask;

public class MarkerActivity extends BaseActivity implements
		AMap.OnMapLoadedListener {

	private AMap aMap;
	private MapView mapView;
	private Marker marker2;

	public static final int SHUAXIN_FINISH = 44;
	public static final int SHUAXIN_dail = 55;
	public static final int SHUAXIN_page = 66;
	private String car_no;
	private String carNo;
	private int car_type;
	private String fetchTime;
	private String order_no;
	private LatLng latlng;
	private double lat1;
	private double lng1;
	String adress11;
	String adress;
	private TextView markerText;
	String name;
	String message;
	Timer timer;
	TimerTask tast;
	private MarkerOptions markerOption;
	private GprsBean gprsBean;
	String telephone;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);

		initActionBar(true, R.string.order_genhzhong,0, null);
		

		mapView = (MapView) findViewById(R.id.mark_listentermap);
		// Must run before init(), which calls mapView.getMap().
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		init();
	}

	/**
	 * 类名称：init
	 * 方法描述：初始化数据
	 */
	private void init() {
		if (getIntent() == null) {
			Log.e("getIntent=", null);
			return;
		}
		name = getIntent().getStringExtra("name");
		// The current field value is the fallback when the extra is missing, so on a fresh
		// instance a missing lat1 gives 0.0.
		lat1 = getIntent().getDoubleExtra("lat1", lat1);
		lng1 = getIntent().getDoubleExtra("lng1", lng1);
		fetchTime = getIntent().getStringExtra("fetchTime");
		telephone = getIntent().getStringExtra("telephone");
		carNo = getIntent().getStringExtra("car_no");
		order_no = getIntent().getStringExtra("order_no");

		// addMarkersToMap and onMapLoaded both read this position.
		latlng = new LatLng(lat1, lng1);
		Log.e("车辆穿过类的车牌哈", "car_no=" + carNo);
		Log.e("车辆穿过类的车牌哈", "car_no=" + lat1);
		Log.e("车辆穿过类的车牌哈", "car_type=" + car_type);
		// The null guard means setUpMap, and so the timer, is set up once per activity instance.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * 类名称：setUpMap 方法描述：设置地图
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);

		// 添加一个地点坐标
		addMarkersToMap();

		// 定时器
		timer = new Timer();
		// Each tick starts a plain Thread that starts a GprsThread, passing mHandler and
		// SHUAXIN_FINISH so the answer reaches handleMessage below.
		tast = new TimerTask() {
			public void run() {
				new Thread(new Runnable() {

					@Override
					public void run() {
						
						new GprsThread(order_no, SHUAXIN_FINISH, mHandler,
								getApplicationContext()).start();
					}
				}).start();
			}
		};
		// The first run comes 30,000 ms after scheduling and repeats every 30,000 ms, so until
		// then the marker shows only the intent data.
		timer.schedule(tast, 30 * 1000, 30 * 1000);

	}

	/**
	 * 类名称：onResume 方法描述：生命周期方法，在Activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * 类名称：onPause
	 * 方法描述：生命周期方法，在Activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 类名称：onSaveInstanceState
	 * 方法描述：生命周期方法，在activity执行onSaveInstanceState时执行mMapView. onSaveInstanceState
	 * (outState)，保存地图当前的状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	/**
	 * 类名称：onDestroy
	 * 方法描述：生命周期方法，在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks so no new location requests start after the activity is destroyed.
		timer.cancel();
		mapView.onDestroy();
	}

	/**
	 * 类名称：addMarkersToMap 方法描述：在地图上添加marker
	 */
	private void addMarkersToMap() {
		// Builds fresh options on each call; the title and snippet take name, telephone, carNo and
		// the formatted fetchTime from their current field values.
		markerOption = new MarkerOptions();
		// 设置Marker的坐标
		markerOption.position(latlng);
		// 设置Marker是否可以移动
		markerOption.draggable(true);
		// 设置Marker的自定义图标
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.img_gaodenobiaozhunrun));
		// 设置Marker气泡框中的Title
		markerOption.title("司机: " + name + "  (" + telephone + ")")
				.snippet("车牌号: " + carNo + "时间："+CommonUtil.DateString(fetchTime));

		marker2 = aMap.addMarker(markerOption);
		marker2.setRotateAngle(30);
		// 自动打开悬浮框显示标题内容
		marker2.showInfoWindow();

	}

	/**
	 * 类名称：onMapLoaded
	 * 方法描述：设置地图放大
	 */
	@Override
	public void onMapLoaded() {

		// Centres on latlng as it is at load time, then zooms to level 14. Later updates move the
		// marker but never the camera.
		aMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			// Only this code is handled; messages with any other what value are ignored.
			case SHUAXIN_FINISH:
			
				// A String payload is treated as a message for the user; any other payload is cast
				// to GprsBean.
				if (msg.obj instanceof String) {
					ShowToast((String) msg.obj, 0);
				} else {

					gprsBean = (GprsBean) msg.obj;

					lat1 = gprsBean.get_lat();
					lng1 = gprsBean.get_lng();
					name = gprsBean.getDriver_name();
					telephone = gprsBean.getDriver_telephone();
					carNo = gprsBean.getCarNo();
					fetchTime = gprsBean.getFetchTime();
					// These fields must be set before addMarkersToMap, which reads them. The
					// previous marker is removed, so marker2 is the only one on the map.
					latlng = new LatLng(lat1, lng1);
					if (marker2 != null) {
						marker2.remove();
					}
					addMarkersToMap();

					Log.e("asdfsdf", "address=" + lat1);
					Log.e("asdfsdf", "address=" + lng1);
				}

				break;
			}
		}
	};
}
