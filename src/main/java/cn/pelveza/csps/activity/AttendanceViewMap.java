/*
 * Shows a map centred on the device's position and displays the address of the point the map is
 * moved to. Enabling the location layer makes the map call activate, which starts a high-accuracy
 * location client. The first successful fix in onLocationChanged feeds the map's location dot,
 * places a marker and records the actual coordinates and address, then stops the client. Each time
 * the camera settles, onCameraChangeFinish sends the new centre to getAddress for an asynchronous
 * reverse-geocode query. onRegeocodeSearched writes the formatted address into the location text
 * view. The lifecycle methods forward to the MapView and release the location client.
 */
package cn.pelveza.csps.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

public class AttendanceViewMap extends BaseActivity implements  AMap.OnMarkerClickListener,
        AMap.OnMapLoadedListener, AMap.OnMapClickListener, LocationSource,
        AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnCameraChangeListener {
    /**
     * Camera target stored by onCameraChangeFinish each time the map stops moving.
     */
    private LatLng latLng;
    /**
     * At most one marker exists, because setMarket removes the previous one before adding a new
     * one.
     */
    private Marker mGPSMarker;
    private AMap mAMap;
    private MapView mMapView;
    private MarkerOptions markOptions;
    private TextView tv_attendmapview_location;
    private EditText ed_attendmapview_address, ed_attendmapview_name, ed_attendmapview_phone;//地址,姓名,电话
    private Button btn_attendmapview_confirm;
    private ImageView img_back;

    private Double custLon, custLat,actualLon,actualLat;//经度 纬度
    private String custAddr,actualAddr, addressName;

    /**
     * Listener the map hands to activate and that deactivate clears; fixes are forwarded to the
     * map only while it is set.
     */
    private OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Last result from the location client, stored even when it carries an error.
     */
    private AMapLocation location;
    private GeocodeSearch geocoderSearch;
    private String city;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below can find its views.
        setContentView(R.layout.activity_attendance_view_map);
        initActionBar(true,R.string.set,0,null);
        tv_attendmapview_location= (TextView) findViewById(R.id.tv_attendmapview_location);
        ed_attendmapview_address= (EditText) findViewById(R.id.ed_attendmapview_address);
        ed_attendmapview_name= (EditText) findViewById(R.id.ed_attendmapview_name);
        ed_attendmapview_phone= (EditText) findViewById(R.id.ed_attendmapview_phone);
        btn_attendmapview_confirm= (Button) findViewById(R.id.btn_attendmapview_confirm);
        btn_attendmapview_confirm.setOnClickListener(clickListener);
        /**
         * 调用地图
         */
        initMap(savedInstanceState);

    }

    /**
     * 加载地图
     *
     * @param savedInstanceState
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map_view);// 初始化map view
        // The MapView needs the activity's lifecycle forwarded, starting here; onResume, onPause,
        // onSaveInstanceState and onDestroy below pass on the rest.
        mMapView.onCreate(savedInstanceState);
        geocoderSearch=new GeocodeSearch(this);
        mAMap = mMapView.getMap();
        mAMap.setOnMapLoadedListener(this);
        mAMap.setOnMarkerClickListener(this);

        mAMap.setOnMapClickListener(this);
        // Registering this activity as the location source makes the map call activate and
        // deactivate when its location layer is switched on or off.
        mAMap.setLocationSource(this);//设置定位按钮对监听listener
        mAMap.setOnCameraChangeListener(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        MyLocationStyle myLocationStyle=new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_point));
        // Alpha 100 of 255 gives a partly see-through blue fill around the location dot.
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(0f);
        // Anchors the icon at its horizontal centre, 70% of the way down.
        myLocationStyle.anchor(0.5f, 0.7f);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        CircleOptions Opt = new CircleOptions();
        Opt.radius(20);
        mAMap.addCircle(Opt);
        UiSettings uiSettings = mAMap.getUiSettings();
        uiSettings.setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        uiSettings.setZoomControlsEnabled(false);//不显示默认缩放按钮
        // Turning the layer on triggers activate, which starts the location updates.
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        this.location = amapLocation;
        if (mListener != null && location != null) {
            // An error code of 0 marks a successful fix; a failed fix falls through here without
            // any message.
            if (location != null && location.getErrorCode() == 0) {
                mListener.onLocationChanged(location);// 显示系统小蓝点
                // 设置标记
                setMarket(new LatLng(location.getLatitude(), location
                        .getLongitude()), "", "");
                actualAddr=location.getAddress();//实际位置地址
                actualLon=location.getLongitude();//实际经度
                actualLat=location.getLatitude();//实际纬度
                // Stopping after the first good fix means the 20 s interval set in activate never
                // fires again, so later movement of the device is not tracked.
                mLocationClient.stopLocation();
            }
        } else {
            // Reached when the layer has been deactivated or the callback carries no location.
            Toast.makeText(getApplicationContext(), "定位发生异常错误", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // 启动定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        // Mock (simulated) locations are not accepted.
        mLocationOption.setMockEnable(false);
        // Interval in milliseconds between continuous fixes, which is 20 seconds here.
        mLocationOption.setInterval(20000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void onMapLoaded() {
    }


    @Override
    public void onMapClick(LatLng latLng) {
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        } else {
            marker.showInfoWindow();
        }
        // Returning false leaves the click unconsumed after the info window is toggled.
        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mMapView.onSaveInstanceState(bundle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The location client is released before the MapView so no fix arrives for a destroyed
        // map.
        super.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mMapView.onDestroy();
    }

    /**
     * 设置标记书签
     *
     * @param latLng
     * @param title
     * @param snippet
     */
    private void setMarket(LatLng latLng, String title, String snippet) {

        // Removing the old marker first keeps a single marker on the map for each new fix.
        if (mGPSMarker != null) {
            mGPSMarker.remove();
        }
        // 获取坐标位置
        WindowManager wm = this.getWindowManager();
        int x = (wm.getDefaultDisplay().getWidth()) / 2;
        // Example: on a 1080×1920 display x is 540 and y is 960 - 80 = 880, so the marker sits 80
        // px above the screen centre.
        int y = (wm.getDefaultDisplay().getHeight()) / 2 - 80;
        markOptions = new MarkerOptions();
        markOptions.draggable(true);
        markOptions
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.poi_marker_pressed)))
                .anchor(0.5f, 0.7f);
        mGPSMarker = mAMap.addMarker(markOptions);


        mGPSMarker.setPosition(latLng);
        mGPSMarker.setTitle(title);
        mGPSMarker.setSnippet(snippet);
        // Pins the marker to the screen point computed above rather than to latLng, so it stays in
        // place while the map is panned.
        mGPSMarker.setPositionByPixels(x, y);
        // The call from onLocationChanged passes an empty snippet, so no info window opens there.
        if (!TextUtils.isEmpty(snippet)) {
            mGPSMarker.showInfoWindow();
        }
        mMapView.invalidate();
    }


    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // The target is the map point at the screen centre, so the address shown follows the part
        // of the map the user moved under the marker.
        latLng = position.target;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        Log.e("latitude", latitude + "");
        Log.e("longitude",longitude + "" );
        getAddress(latLng);



    }
    /**
     * 响应逆地理编码
     */
    public void getAddress(final LatLng latLonPoint) {
        LatLonPoint lll = new LatLonPoint(latLonPoint.latitude, latLonPoint.longitude);
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(lll, 500f, GeocodeSearch.AMAP);
        // Returns at once; the result arrives later in onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求

    }

    /**
     * 逆地理编码回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // 1000 is the service's success code; any other code or a missing address leaves the text
        // view unchanged.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                Log.e("逆地理编码回调  得到的地址",addressName+"");
                tv_attendmapview_location.setText(""+addressName);
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

}
