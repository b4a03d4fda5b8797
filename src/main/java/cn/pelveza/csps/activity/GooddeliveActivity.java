/*
 * Collects the shipper's sending address, name and phone, then hands them back to the calling
 * screen as result extras. On create it prepares a one-shot high-accuracy AMap location client,
 * builds the form, reads a stored locality name and starts an AreaThread that reports the
 * supported area list to mHandler. Addresses come from one of two paths. Typing in search_edit
 * while isSearch is true queries suggestions, and picking one fills the area and address fields.
 * Tapping the location button asks for a single fix, which is matched by district name against the
 * loaded area list. The publish button runs checkdata and finishes with RESULT_OK.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SearchAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.InputTask;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.AddressBean;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.model.thread.AreaThread;
import cn.pelveza.csps.view.MessageDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

/**
 * Serves as the click listener for the search field, the location button and the publish button,
 * and as the AMap listener that receives location results.
 */
public class GooddeliveActivity extends BaseActivity implements OnClickListener, AMapLocationListener {
    public EditText search_edit;  //省市
    public EditText search_edit_detail;
    public ImageView shipper_location; //定位按钮
    public Button public_gooddelive_btn;
    public SearchAdapter adapter;
    private TextView tv_fahuoname; //发货方姓名
    private TextView tv_fahuotelephone;  //发货方电话
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private List<Area> areaList;
    private String name, telephone;
    public EditText name_edit, telphone_edit;
    /**
     * Message code used both when onLocationChanged posts a result and in the handler's switch
     * that routes it to Location_Finish.
     */
    public static final int Location_Finish = 0x63;
    public AddressBean addressBean;
    public ListView search_list;
    /**
     * Gates the search_edit watcher. It is true after the field is tapped and false after a
     * suggestion is picked or a location is requested, so text set by code does not start a new
     * query.
     */
    private boolean isSearch = true;
    /**
     * arename, areid and adreess hold the chosen area name, area code and detail address. They are
     * filled by a suggestion pick or a location match; adreess is also overwritten by the
     * detail-field watcher, and checkdata requires all three.
     */
    private String arename, areid, adreess,localname;
    private int from_area, to_area;
    private double longitude; //经度
    private double latitude; //纬度
    /**
     * Runs on the thread that created the activity, so the location result and the area-list
     * outcome both update views safely there. Per their labels, codes 2 and 10 are the area list's
     * success and failure.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Location_Finish:
                    AMapLocation location = (AMapLocation) msg.obj;
                    Location_Finish(location);
                    hideDialog();
                    break;
                case 2: //区域列表获取成功
                    hideDialog();
                    // Location_Finish matches districts against this list. Until it arrives the
                    // list is null, so any location fix ends in the unsupported-area dialog.
                    areaList = (List<Area>) msg.obj;
                    break;
                case 10: //区域列表获取失败
                    Get_Area_Failed();
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client is only configured here; startLocation runs only when shipper_location is
        // tapped.
        InitLoaction();
        initview();
       // localname is prefixed to every search query and also passed separately to the search.
       localname=new SharePreferenceUtil(mContext.get()).getlocaname();
        // This progress dialog stays up until the area request reports back, and is hidden in
        // handler case 2 or in Get_Area_Failed.
        showMyDialog();
        new AreaThread(mHandler, this).start();
    }

    private void initview() {
        View v = getLayoutInflater().inflate(R.layout.publish_good_delive, null);
        setContentView(v);
        initActionBar(true, R.string.publish_good_delive, 0, this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setOnClickListener(this);
        shipper_location = (ImageView) findViewById(R.id.shipper_location);
        shipper_location.setOnClickListener(this);
        this.tv_fahuoname = ((TextView) super.findViewById(R.id.tv_fahuoname));
        this.tv_fahuotelephone = ((TextView) super.findViewById(R.id.tv_fahuotelephone));
        tv_fahuoname.setText("发货人姓名");
        tv_fahuotelephone.setText("发货人电话");
        search_edit_detail = (EditText) super.findViewById(R.id.search_edit_detail);
        name_edit = (EditText) super.findViewById(R.id.name_edit);
        telphone_edit = (EditText) super.findViewById(R.id.telphone_edit);
        search_edit_detail.addTextChangedListener(mTextWatcher);
        name_edit.addTextChangedListener(mTextWatcher);
        telphone_edit.addTextChangedListener(mTextWatcher);
        public_gooddelive_btn = (Button) super.findViewById(R.id.public_gooddelive_btn);
        public_gooddelive_btn.setOnClickListener(this);
        search_list = (ListView) v.findViewById(R.id.search_list);
        adapter = new SearchAdapter(this);
        search_list.setAdapter(adapter);
        // These are the initial values; mTextWatcher keeps name and telephone in sync afterwards.
        name = name_edit.getText().toString().trim();
        telephone = telphone_edit.getText().toString().trim();
        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int rr = search_list.getVisibility();
                if (isSearch) {
                    // The query is the stored locality followed by the typed text; for example,
                    // localname "A" and typed "B" search "AB".
                    String id = localname + s;
                    InputTask inputTask = InputTask.getInstance(GooddeliveActivity.this, adapter);
                    inputTask.setAdapter(adapter);
                    inputTask.onSearch(id, localname);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                // Reveals the suggestion list only while the user is editing this field.
                if (search_edit.hasFocus()) {
                    search_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                adapter.notifyDataSetChanged();
            }
        });
        search_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Cleared before setText below, so the resulting onTextChanged skips the search.
                isSearch = false;
                AddressBean addressBean = (AddressBean) adapter.getItem(position);
                areid = addressBean.getAdCode();
                longitude = addressBean.getLongitude();
                latitude = addressBean.getLatitude();
                Log.e("发货方", "longitude=" + longitude);
                Log.e("发货方", "latitude=" + latitude);
                arename = addressBean.getAdName();
                search_edit.setText(addressBean.getAdName());
                // The detail address is the suggestion's title followed directly by its snippet,
                // with no separator.
                adreess = addressBean.getTitle() + addressBean.getSnippet();
                search_edit_detail.setText(adreess);
                // Empties the suggestions once one is chosen, so the list shows nothing until the
                // next search.
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
        });
    }


    class AddOnClick implements OnClickListener {

        @Override
        public void onClick(View view) {

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_gooddelive_btn:
                if (checkdata()) {
                    // These extras go back through setResult to the activity that started this
                    // one. The keys are lat, lon, areid, sendAddress, detailAddress, name and
                    // telphone.
                    Bundle data = new Bundle();
                    data.putDouble("lat", latitude);
                    data.putDouble("lon", longitude);
                    Log.e("DDDDD", "name" + arename);
                    data.putString("areid", areid);
                    data.putString("sendAddress", arename);
                    data.putString("detailAddress", adreess);
                    data.putString("name", name);
                    data.putString("telphone", telephone);
                    Intent intent = new Intent(GooddeliveActivity.this, PublishCargoActivity.class);
                    intent.putExtras(data);
                    GooddeliveActivity.this.setResult(RESULT_OK, intent);
                    this.finish();
                } else {
                    hideDialog();
                }
                break;
            case R.id.search_edit:
                // Tapping the field re-enables searching after a pick or a location request turned
                // it off.
                isSearch = true;
                break;
            case R.id.shipper_location: //点击定位
                // Searching is turned off so the location result's setText does not trigger
                // suggestions. The progress dialog is hidden in the handler once the result
                // arrives.
                isSearch = false;
                showMyDialog();
                mLocationClient.startLocation();
                break;

            default:
                break;
        }
    }


    /**
     * Stops at the first failed check and shows its toast. areid and arename are only checked for
     * null; adreess, name and telephone must be non-empty and telephone must also pass
     * verifyPhone.
     */
    public boolean checkdata() {
        if (areid == null) {
            ShowToast("区域名不能为空!", Toast.LENGTH_SHORT);
            return false;
        }
        if (arename == null) {
            ShowToast("区域名不能为空!", Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(adreess)) {
            ShowToast("详细地址不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(name)) {
            ShowToast("名字不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        if (TextUtils.isEmpty(telephone)) {
            ShowToast("电话号码不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        if (!CommonUtil.verifyPhone(telephone)) {
            ShowToast("电话号码格式不正确", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 定位结果回调，转交给主线程处理
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        mHandler.obtainMessage(Location_Finish, location).sendToTarget();

    }

    /**
     * 获取地理位置信息后，去掉省市区
     */
    protected void Location_Finish(AMapLocation location) {
        // A null location changes nothing here, though the handler still hides the progress dialog
        // afterwards.
        if (null != location) {
            int errorCode = location.getErrorCode();
            // AMap reports error code 0 for a successful fix.
            if (errorCode == 0) {
                String state = location.getDistrict();
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // Everything before the district is dropped, then the district itself is removed.
                // For example, "Province City District Road 1" with district "District" gives
                // "District Road 1" and then " Road 1". If the district is absent, the full
                // address is kept.
                int index = location.getAddress().indexOf(state);
                String add = index >= 0 ? location.getAddress().substring(index) : location.getAddress();
                adreess = add.replace(state, "");
                Boolean isFound = false;
                // Matching is exact string equality on the area name, and the first match wins.
                // The area code stored is the location's own adCode, not one from the Area entry.
                if (areaList != null) for (Area area : areaList) {
                    String areaname = area.getName();
                    if (areaname.equals(state)) {
                        from_area = area.getArea_id();
                        isFound = true;
                        arename = state;
                        areid = location.getAdCode();
                        search_edit.setText(arename);
                        search_edit_detail.setText(adreess);
                        break;
                    }
                }
                // With no match, which includes the list not yet loaded, a non-cancelable dialog
                // with only a cancel button appears. By this point longitude, latitude and adreess
                // have already been overwritten, but the text fields are left unchanged.
                if (isFound == false) {
                    final MessageDialog msgDialog = new MessageDialog.Builder(GooddeliveActivity.this).create();
                    msgDialog.show();
                    msgDialog.setCanceledOnTouchOutside(false);
                    msgDialog.setCancelable(false);
                    msgDialog.Init(R.string.error_no_support_area);
                    msgDialog.setButton(R.string.cancel, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            msgDialog.dismiss();
                        }
                    }, 0, null);
                }

            } else {
                // On a failed fix the user is told to enter the address by hand, and the error
                // code, info and detail are logged.
                final MessageDialog msgDialog = new MessageDialog.Builder(GooddeliveActivity.this).create();
                msgDialog.show();
                msgDialog.setCanceledOnTouchOutside(false);
                msgDialog.setCancelable(false);
                msgDialog.Init("定位失败，请手动填写地址");
                msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, 0, null);
                Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"
                        + location.getErrorInfo() + "---" + location.getLocationDetail());
            }
        }

    }

    /**
     * 手机定位初始化
     */
    private void InitLoaction() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        // 获取一次定位结果：
        // 该方法默认为false。
        mLocationOption.setOnceLocation(true);
        if (mLocationOption.isOnceLocation()) {
            mLocationOption.setOnceLocation(true);
        }
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onDestroy() {
        // The client is stopped and then released before the activity is torn down.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /*
    * 获取区域列表失败时调用
     */
    private void Get_Area_Failed() {
        // Dismisses the loading dialog before showing the error. The retry button shows it again
        // and starts a fresh AreaThread on the same handler, so the same handler cases apply.
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(GooddeliveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loadarea_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new AreaThread(mHandler, GooddeliveActivity.this).start();
            }
        });
    }

    /**
     * 监听详细地址、姓名和电话的输入
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {
            adreess = search_edit_detail.getText().toString().trim();
            name = name_edit.getText().toString().trim();
            telephone = telphone_edit.getText().toString().trim();
        }


    };
}
