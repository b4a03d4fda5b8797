/*
 * Builds a vehicle form that is empty for a new car or filled from a CarE passed as "carE", and
 * submits it through SubCarThread. Worker threads answer on mHandler. GET_CAR_TYPE brings the car
 * type list, which is cached and matched by name to the edited car's type. Code 2 brings the area
 * list, which is cached and shown in a drop-down, and SUB_CAR reports a successful save. The type
 * and area pickers write back into carType, cartypeid and arestring, which check() and the save
 * branch read. On success the "request" extra is returned as the result code together with
 * "position", and the screen closes.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.Carbianji;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.AreaThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GetCarTypeListThread;
import cn.pelveza.csps.model.thread.SubCarThread;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow;

import java.util.List;

/**
 * 车辆编辑
 */
public class CarEditActivity extends BaseActivity implements TypePopUpWindow.PouUpClickListener,
        XPopUpWindow.PouUpClickListener {

	private EditText aec_driver_edit;
	private LinearLayout aec_car_type_lin,aec_area_lin;
    private TextView aec_car_type_text,aec_area_text;
    private EditText aec_phone_edit,aec_Carbrand_edit;
    private EditText aec_car_num_edit;
    private Button aec_save_btn;
    private XPopUpWindow popupWindow;
    private List<CarType> carTypes ;
    private List<Area> areaList ;
    private TypePopUpWindow typePopUpWindow;
    private CarE carE;
    private CarType carType;
    private Area area;
    private String car_num;
    private String driver;
    private String phone;
    private String carbanrd;
    private String arestring;
    private int cartypeid;
    private int status = 0;
    private int car_id = 0;
    private int position;
    /**
     * This holds the "request" extra from the caller and is reused as the result code in
     * setResult.
     */
    private int resultCode;
	public static final int SUB_CAR = 1;
	public static final int SUB_CAR_fail = 8;
    /**
     * This code is passed to GetCarTypeListThread so its reply is routed to the matching case.
     */
    private final int GET_CAR_TYPE = 154;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_car);
		initActionBar(true, "添加车辆", 0, null);
		initUI();
		// initData fills views, so it runs after initUI. setListener reads carE, so it runs after
		// initData.
		initData();
		setListener();
	}

	@Override
	protected void initUI() {
	    initActionBar(true, R.string.submit_car, 0, null);
		aec_driver_edit = (EditText) findViewById(R.id.aec_driver_edit);
		aec_car_type_lin = (LinearLayout) findViewById(R.id.aec_car_type_lin);
		aec_car_type_text = (TextView) findViewById(R.id.aec_car_type_text);
		aec_phone_edit = (EditText) findViewById(R.id.aec_phone_edit);
		aec_car_num_edit = (EditText) findViewById(R.id.aec_car_num_edit);
		aec_Carbrand_edit = (EditText) findViewById(R.id.aec_Carbrand_edit);
		aec_area_lin= ( LinearLayout)findViewById(R.id.aec_area_lin);
		aec_area_text = (TextView) findViewById(R.id.aec_area_text);
		aec_save_btn = (Button) findViewById(R.id.aec_save_btn);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// When no "carE" is given, car_id and status stay 0, arestring stays null and the form
		// starts empty.
		carE = (CarE) intent.getExtras().getSerializable("carE");
		resultCode = intent.getExtras().getInt("request");
		position = intent.getExtras().getInt("position");
		showMyDialog();
		// The type list is fetched in both add and edit mode. Its reply sets carType, which
		// check() needs.
		new GetCarTypeListThread(this, mHandler, GET_CAR_TYPE).start();
		if(carE != null){
			aec_driver_edit.setText(carE.getName());
			aec_car_type_text.setText(carE.getCar_type());
			aec_phone_edit.setText(carE.getTelephone());
			aec_car_num_edit.setText(carE.getCar_no());
			aec_Carbrand_edit.setText(carE.getCar_brand());
			aec_area_text.setText(carE.getArea());
			
			cartypeid = carE.getCar_type_id();
			status = carE.getStatus();
			arestring = carE.getArea_id();
			car_id = carE.getCar_id();
			// For a user of type 2 whose status is 2 or 3, the plate number field is locked while
			// editing.
			if(MyApplication.user != null && MyApplication.user.getUserMsg().getType() == 2){
    			if(MyApplication.user.getUserMsg().getStatus() == 2 || MyApplication.user.getUserMsg().getStatus() == 3){
    				aec_car_num_edit.setEnabled(false);
    			}
        	}
		}
	}

	@Override
	protected void setListener() {
		BtnOnClick btnOnClick = new BtnOnClick();
		aec_car_type_lin.setOnClickListener(btnOnClick);
		aec_area_lin.setOnClickListener(btnOnClick);
		aec_save_btn.setOnClickListener(btnOnClick);
		// setClickable(false) must come after setOnClickListener, because setting a listener makes
		// the view clickable again.
		if (MyApplication.user != null && carE != null && MyApplication.user.getUserMsg().getType() == 2) {
			if (MyApplication.user.getUserMsg().getStatus() == 2 || MyApplication.user.getUserMsg().getStatus() == 3) {
				aec_car_type_lin.setClickable(false);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			// Every reply closes the progress dialog, including the type list fetched at start-up.
			hideDialog();
			switch (what) {
			case SUB_CAR:
				ShowToast(R.string.sub_suss, Toast.LENGTH_SHORT);
				if (MyApplication.user.getUserMsg().getType() == 2) {
					// For a type 2 user, the saved name, brand and plate are copied into the
					// cached user on a separate thread after CommonFun.getUserMsg returns.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							UserMsg userMsg = CommonFun.getUserMsg();
							userMsg.setName(driver);
							userMsg.setCar_brand(carbanrd);
							userMsg.setCar_no(car_num);
							MyApplication.user.setUserMsg(userMsg);
						}
					}).start();
				}
				//修改返回
				Intent intent = new Intent(mContext.get(), MyCarListActivity.class);
				intent.putExtra("position", position);
				setResult(resultCode,intent);
                finish();
				break;
			// This case is reached from AreaThread or from the cached list re-posted by
			// BtnOnClick, so the first non-empty list is kept.
			case 2:
				// 区域列表
				if (msg.obj instanceof List<?>) {
					if(areaList== null || areaList.size() == 0){
						  areaList = (List<Area>)msg.obj;
					}
					  // A new popup is built on each open, anchored to the area row.
					  popupWindow = new XPopUpWindow(mContext.get(), areaList, aec_area_lin);
			          popupWindow.setPouUpClickListener(CarEditActivity.this);
			          popupWindow.showAsDropDown(aec_area_lin);
				}
				break;
			case GET_CAR_TYPE:
				if(carTypes == null || carTypes.isEmpty()){
					carTypes = (List<CarType>) msg.obj;
				}
				// The edited car's type is matched by name so check() passes without re-picking.
				// If no name matches, carType stays null and save asks for a type.
				if(carE != null && carTypes!= null && !carTypes.isEmpty()){
					for (CarType cartype : carTypes) {
						 if(cartype.getName().equals(carE.getCar_type())){
							 carType = cartype;
						 }
					}
				}
				break;
			case 99999:
				hideDialog();
				ShowMsgDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	class BtnOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int btnId = v.getId();
            // Every click, including the picker clicks, reads all fields and runs check(). The
            // result is used only when saving.
            driver =aec_driver_edit.getText().toString();
            phone = aec_phone_edit.getText().toString();
            car_num = aec_car_num_edit.getText().toString();
            carbanrd = aec_Carbrand_edit.getText().toString();
            String tiShi = check(driver,phone,car_num,carbanrd);
			if (btnId == R.id.aec_car_type_lin) {
				typePopUpWindow = new TypePopUpWindow<CarType>(mContext.get(), carTypes, aec_car_type_lin);
                typePopUpWindow.setPouUpClickListener(CarEditActivity.this);
                typePopUpWindow.showAsDropDown(aec_car_type_lin);
			} else if (btnId == R.id.aec_area_lin) {
				//获取区域信息
				if(areaList != null && areaList.size() != 0){
					mHandler.obtainMessage(2, areaList).sendToTarget();
				}else{
					showMyDialog();
					new AreaThread(mHandler).start();
				}
			} else {
				// The checks run in order, and the first failure shows its toast and stops the
				// save.
				if (TextUtils.isEmpty(aec_driver_edit.getText())) {
					ShowToast("司机的姓名不能为空", Toast.LENGTH_SHORT);
					return;
				}
				// "请选择" is the placeholder text, so a row still showing it has no type chosen.
				if (aec_car_type_text.getText().equals("请选择") || aec_car_type_text.getText().equals("")) {
					ShowToast("请选择车型", Toast.LENGTH_SHORT);
					return;
				}
				if (!CommonUtil.isMobile(phone)) {
					ShowToast(R.string.phone_error, Toast.LENGTH_SHORT);
					return;
				}
				// A true result from verifycarNo is treated as an invalid plate here.
				if (CommonUtil.verifycarNo(car_num)) {
					ShowToast("请输入正确的车牌号如：赣AJ6467", Toast.LENGTH_SHORT);
					return;
				}
				// check() also requires an area id, picked here or loaded from carE.
				if (!tiShi.isEmpty()) {
					ShowToast(tiShi, Toast.LENGTH_SHORT);
					return;
				}
				if (TextUtils.isEmpty(aec_Carbrand_edit.getText())) {
					ShowToast("车名不能为空", Toast.LENGTH_SHORT);
					return;
				}
				if (aec_area_text.getText().equals("请选择") || aec_area_text.getText().equals("")) {
					ShowToast("请选择区域", Toast.LENGTH_SHORT);
					return;
				}
				Carbianji carbianji  = new Carbianji();
				carbianji.setCar_id(car_id);
				carbianji.setName(driver);
				// cartypeid comes from carE or from the last OnTypeSelect, and the status is the
				// loaded one or 0.
				carbianji.setCar_type_id(cartypeid);
				carbianji.setTelephone(phone);
				carbianji.setCar_brand(carbanrd);
				// check() has already required an area, so arestring holds its id here.
				carbianji.setArea(arestring);
				carbianji.setCar_no(car_num);
				carbianji.setStatus(status);
				// No progress dialog is opened for the save; the reply arrives on mHandler.
				new SubCarThread(mHandler, CarEditActivity.this, carbianji).start();	
			
			}

		}
	}

	/**
	 * Returns one hint, where later checks overwrite earlier ones. For example, an empty driver
	 * with carType null yields car_type_hint, and if arestring is also empty the result becomes
	 * area_hint. An empty string means all checks passed.
	 */
	private String check(String driver, String phone, String carNum,String carbanrd){
		Context s = this.mContext.get();
		String tiShi = "";
        if (driver.isEmpty()) {
				tiShi = s.getString(R.string.driver_hint);
		} else if (phone.isEmpty()) {
				tiShi = s.getString(R.string.phone_num_hint);
		} else if (carbanrd.isEmpty()) {
			tiShi = s.getString(R.string.car_numxing_hint);
		}
		// 车型、手机号、车牌号的提示覆盖前面的提示
		if (carType == null) {
			tiShi = s.getString(R.string.car_type_hint);
		} else if(!CommonUtil.isMobile(phone)){
			tiShi = s.getString(R.string.phone_error);
		}else if (carNum.isEmpty()) {
			tiShi = s.getString(R.string.car_num_hint);		
		}
		// The area check runs last, so a missing area outranks every other hint.
		if (TextUtils.isEmpty(arestring)) {
			tiShi = s.getString(R.string.area_hint);
		}
		return tiShi;
	}
	
	 @Override
	    public void OnAreaSelect(View v, Area item) {
	        ((TextView) (((LinearLayout) v).getChildAt(0))).setText(item.getName());
	        this.area = item;
	        // The area id is stored as a string because Carbianji.setArea takes arestring.
	        arestring = "" + item.getArea_id();
	        popupWindow.dismiss();
	    }

	    @Override
	    public void OnTypeSelect(View v, Object item) {
	    	CarType cartype = (CarType)item;
	        ((TextView) (((LinearLayout) v).getChildAt(0))).setText(cartype.getName());
	        // Both the object, which check() tests for null, and its id, which is sent on save,
	        // are updated.
	        carType = cartype;
	        cartypeid = cartype.getCar_type_id();
	        typePopUpWindow.dismiss();
	    }

}
