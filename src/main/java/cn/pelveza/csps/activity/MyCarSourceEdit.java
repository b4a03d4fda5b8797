/*
 * Lets a user fill in and submit a car source: driver, phone, car type, brand, plate number, car
 * status, start area, transport type and price. Car types and areas are fetched on background
 * threads that report back through mHandler, which caches the lists and opens drop-down pickers.
 * Car statuses and transport types come from string arrays. Picker choices return through
 * OnTypeSelect and OnAreaSelect, which store them in fields that check() and the save handler read
 * later. WriteCantactBroad can prefill the form from a broadcast, and a successful submit finishes
 * with a result code that MyCarSourceListActivity uses to refresh.
 */
package cn.pelveza.csps.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.EditCarSource;
import cn.pelveza.csps.model.thread.AreaThread;
import cn.pelveza.csps.model.thread.GetCarTypeListThread;
import cn.pelveza.csps.model.thread.SubCarSourceThread;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow;

import java.util.ArrayList;
import java.util.List;

//发布车源
public class MyCarSourceEdit extends BaseActivity implements TypePopUpWindow.PouUpClickListener, XPopUpWindow.PouUpClickListener {
    private LinearLayout aecs_cantacts_lin;
    private EditText aecs_driver_edit;
    private EditText aecs_phone_edit;
    private LinearLayout aecs_car_type_lin;
    private LinearLayout aecs_car_status_lin;
    private LinearLayout aecs_start_lin;
    private LinearLayout aecs_transport_lin;
    private TextView aecs_transport_text;
    private EditText aecs_price_edit;
    private Button aecs_save_btn;
    private WriteCantactBroad cantactBroad;//写入货车信息
    /**
     * Set true when the car-type row is tapped. Until then, the type list loaded at startup is
     * only cached and no picker opens.
     */
    private boolean isAuto;//是否主动弹出车型选择
    /**
     * Used both as the code handed to GetCarTypeListThread and as the mHandler case that receives
     * the type list.
     */
    private final int GET_CAR_TYPE = 154;//获取车型
    private EditText aecs_car_no_edit;
    private List<CarType> carTypes;
    private TextView aec_car_type_text;
    private TextView aec_car_status_text;
    private TextView aec_start_text;
    private TypePopUpWindow typePopUpWindow;
    /**
     * The mHandler case for the submit outcome. Its message object is a String that is empty on
     * success.
     */
    public static final int SUB_CAR_SOURCE_COD = 111;
    /**
     * Current picker selections, read by check() and the save handler. carStatu and transportType
     * start as the first array entries, while carType and area stay null until picked or
     * prefilled.
     */
    CarType carType;
    CarStatu carStatu;
    TransportType transportType;
    List<TransportType> transportTypes;
    private List<cn.pelveza.csps.entity.Area> areaList;
    Area area;
    List<CarStatu> carStatus;
    private XPopUpWindow popupWindow;
    private EditText aecs_car_bandno_edit;

    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering keeps a second pass from unregistering the same
        // receiver again, which would throw IllegalArgumentException.
        if (cantactBroad != null) {
            unregisterReceiver(cantactBroad);
            cantactBroad = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initUI must find the views before setListener attaches handlers to them,
        // and the receiver is registered last because it writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_car_source);
        initUI();
        initData();
        setListener();
        setBroad();
    }

    @Override
    protected void setBroad() {
        // Registered in onCreate and unregistered in onDestroy, so prefill broadcasts are only
        // handled while this screen exists.
        IntentFilter intentFilter = new IntentFilter("cn.pelveza.csps.Write_car");
        cantactBroad = new WriteCantactBroad();
        registerReceiver(cantactBroad, intentFilter);
    }

    @Override
    protected void initData() {
        // mHandler closes this dialog when any message arrives, including the car-type reply.
        showMyDialog();
        new GetCarTypeListThread(this, mHandler, GET_CAR_TYPE).start();
        carStatus = new ArrayList<>();
        String[] car_status = getResources().getStringArray(R.array.car_type);
        // Each array entry has the form "id,label": for "3,abc" the status becomes 3 and the label
        // "abc". An entry with no comma, or with a non-numeric id, throws during onCreate.
        for (String s : car_status) {
            String[] sub = s.split(",");
            CarStatu carStatu1 = new CarStatu();
            carStatu1.setStatus(Integer.parseInt(sub[0]));
            carStatu1.setStatus_remind(sub[1]);
            carStatus.add(carStatu1);
        }
        // The first entry becomes the default so check() finds a status even if the picker is
        // never opened. An empty array would throw here.
        carStatu = carStatus.get(0);
        transportTypes = new ArrayList<>();
        String[] transport_types = getResources().getStringArray(R.array.transport_type);
        // Transport types are parsed the same way as statuses, and the first entry likewise
        // becomes the default.
        for (String transport_typ : transport_types) {
            String[] sub = transport_typ.split(",");
            TransportType transportType = new TransportType();
            transportType.setType_id(Integer.parseInt(sub[0]));
            transportType.setType_name(sub[1]);
            transportTypes.add(transportType);
        }
        transportType = transportTypes.get(0);
    }

    @Override
    protected void setListener() {
        // One listener instance serves all five rows and the save button, dispatching on the view
        // id.
        LinOnClick linOnClick = new LinOnClick();
        aecs_car_type_lin.setOnClickListener(linOnClick);
        aecs_car_status_lin.setOnClickListener(linOnClick);
        aecs_start_lin.setOnClickListener(linOnClick);
        aecs_transport_lin.setOnClickListener(linOnClick);
        aecs_cantacts_lin.setOnClickListener(linOnClick);
        aecs_save_btn.setOnClickListener(linOnClick);
    }

    @Override
    protected void initUI() {
        initActionBar(true, R.string.submit_car_source, 0, null);
        aecs_cantacts_lin = (LinearLayout) findViewById(R.id.aecs_cantacts_lin);
        aecs_driver_edit = (EditText) findViewById(R.id.aecs_driver_edit);
        aecs_phone_edit = (EditText) findViewById(R.id.aecs_phone_edit);
        aecs_car_type_lin = (LinearLayout) findViewById(R.id.aecs_car_type_lin);
        aec_car_type_text = (TextView) findViewById(R.id.aec_car_type_text);
        aecs_car_no_edit = (EditText) findViewById(R.id.aecs_car_no_edit);
        aecs_car_status_lin = (LinearLayout) findViewById(R.id.aecs_car_status_lin);
        aec_car_status_text = (TextView) findViewById(R.id.aec_car_status_text);
        aecs_car_bandno_edit = (EditText) findViewById(R.id.aecs_car_bandno_edit);
        aecs_start_lin = (LinearLayout) findViewById(R.id.aecs_start_lin);
        aec_start_text = (TextView) findViewById(R.id.aec_start_text);
        aecs_transport_lin = (LinearLayout) findViewById(R.id.aecs_transport_lin);
        aecs_transport_text = (TextView) findViewById(R.id.aecs_transport_text);
        aecs_price_edit = (EditText) findViewById(R.id.aecs_price_edit);
        aecs_save_btn = (Button) findViewById(R.id.aecs_save_btn);
    }

    @Override
    public void OnTypeSelect(View view, Object item) {
        // The view is the anchor row handed to the popup. Its first child must be the TextView
        // that shows the choice, so reordering the row's layout breaks this cast.
        LinearLayout linearLayout = (LinearLayout) view;
        TextView child = (TextView) linearLayout.getChildAt(0);
        // The item's class decides which selection field is updated. An item of any other class
        // updates nothing but still closes the popup.
        if (item instanceof CarType) {
            carType = (CarType) item;
            child.setText(carType.getName());
        } else if (item instanceof CarStatu) {
            CarStatu carStatu1 = (CarStatu) item;
            child.setText(carStatu1.getStatus_remind());
            carStatu = carStatu1;
        } else if (item instanceof TransportType) {
            TransportType transportType1 = (TransportType) item;
            child.setText(transportType1.getType_name());
            transportType = transportType1;
        }
        if (typePopUpWindow != null) {
            typePopUpWindow.dismiss();
        }
    }

    /**
     * 装货 地点选择
     *
     * @param view
     */
    @Override
    public void OnAreaSelect(View view, cn.pelveza.csps.entity.Area area) {
        // Follows the same anchor-row convention as OnTypeSelect. The chosen area supplies the
        // from_area value sent on save.
        LinearLayout linearLayout = (LinearLayout) view;
        TextView child = (TextView) linearLayout.getChildAt(0);
        child.setText(area.getName());
        this.area = area;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * One parsed car-status entry: status is the number sent on save, and status_remind is the
     * label shown in the picker and the row.
     */
    public class CarStatu {
        int status;
        String status_remind;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getStatus_remind() {
            return status_remind;
        }

        public void setStatus_remind(String status_remind) {
            this.status_remind = status_remind;
        }
    }

    /**
     * One parsed transport-type entry: type_id is sent on save, and type_name is displayed.
     */
    public class TransportType {
        int type_id;
        String type_name;

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        public String getType_name() {
            return type_name;
        }

        public void setType_name(String type_name) {
            this.type_name = type_name;
        }
    }

    class LinOnClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.aecs_car_type_lin:
                    // Tells mHandler to open the picker. With a cached list the handler is posted
                    // at once, so both paths open the picker in the same handler case.
                    isAuto = true;
                    if (carTypes == null || carTypes.size() == 0) {
                        showMyDialog();
                        new GetCarTypeListThread(MyCarSourceEdit.this, mHandler, GET_CAR_TYPE).start();
                    } else {
                        mHandler.obtainMessage(GET_CAR_TYPE).sendToTarget();
                    }
                    break;
                case R.id.aecs_car_status_lin:
                    typePopUpWindow = new TypePopUpWindow(mContext.get(), carStatus, aecs_car_status_lin);
                    typePopUpWindow.setPouUpClickListener(MyCarSourceEdit.this);
                    typePopUpWindow.showAsDropDown(aecs_car_status_lin);
                    break;
                case R.id.aecs_start_lin:
                    // Areas are fetched only while the cache is empty. Later taps repost the
                    // cached list under code 2, the mHandler case that builds the area picker.
                    if (areaList == null || areaList.size() == 0) {
                        showMyDialog();
                        new AreaThread(mHandler).start();
                    } else {
                        mHandler.obtainMessage(2, areaList).sendToTarget();
                    }
                    break;
                case R.id.aecs_transport_lin:
                    typePopUpWindow = new TypePopUpWindow(mContext.get(), transportTypes, aecs_transport_lin);
                    typePopUpWindow.setPouUpClickListener(MyCarSourceEdit.this);
                    typePopUpWindow.showAsDropDown(aecs_transport_lin);
                    break;
                case R.id.aecs_cantacts_lin:
                    // Opens MyCarListActivity with select set to 1. Any prefill of this form
                    // arrives through WriteCantactBroad.
                    Bundle bundle = new Bundle();
                    bundle.putInt("select", 1);
                    openActivity(MyCarListActivity.class, bundle);
                    break;
                case R.id.aecs_save_btn:
                    //提交车源
                    showMyDialog(R.string.submiting);
                    String driver_name = aecs_driver_edit.getText().toString();
                    String driver_telephone = aecs_phone_edit.getText().toString();
                    String carNo = aecs_car_no_edit.getText().toString();
                    String car_price = aecs_price_edit.getText().toString();
                    String car_brand = aecs_car_bandno_edit.getText().toString();
                    // check() returns the message for the first rule that fails, or an empty
                    // string when every rule passes. Only the empty case builds and submits the
                    // request.
                    String check = check(driver_name, driver_telephone, carNo, car_price, car_brand);
                    if (check.isEmpty()) {
                        EditCarSource car = new EditCarSource();
                        car.setDriver_name(driver_name);
                        car.setDriver_telephone(driver_telephone);
                        // The null checks in check() ensure that carType, carStatu, area and
                        // transportType are set before they are used here.
                        car.setCar_type_id(carType.getCar_type_id());
                        car.setCar_no(carNo);
                        car.setCar_status(carStatu.getStatus());
                        // The int area id is sent as a string. A car prefilled without an area id
                        // sends "0".
                        car.setFrom_area("" + area.getArea_id());
                        car.setTransport_type(transportType.getType_id());
                        // The price is parsed again with the same rules, so a value that passed
                        // check() is non-negative here.
                        car.setPrice(getPrice(car_price));
                        car.setCar_brand(car_brand);
                        // The thread receives mHandler. Its SUB_CAR_SOURCE_COD case closes the
                        // dialog and reports the outcome.
                        new SubCarSourceThread(car, mHandler, MyCarSourceEdit.this).start();
                    } else {
                        hideDialog();
                        ShowToast(check, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

    }

    /**
     * 判断信息是否合法
     *
     * @param driver_name
     * @param driver_telephone
     * @param carNo
     * @return
     */
    private String check(String driver_name, String driver_telephone, String carNo, String all_price, String carBrand) {
        // Rules run in this order and stop at the first failure, so the user sees one message at a
        // time. For example, an empty name hides a bad phone number.
        if (driver_name.isEmpty()) {
            return mContext.get().getString(R.string.driver_name2_hint);
        }
        if (!CommonUtil.isMobile(driver_telephone)) {
            return mContext.get().getString(R.string.phone_error);
        }
        if (carType == null) {
            return mContext.get().getString(R.string.car_type_hint);
        }
        if (carBrand.isEmpty()) {
            return mContext.get().getString(R.string.driver_carbanrd_hint);
        }
        if (CommonUtil.verifycarNo(carNo)) {
            return mContext.get().getString(R.string.car_num_hint);
        }
        if (carStatu == null) {
            return mContext.get().getString(R.string.car_status_hint);
        }
        if (area == null) {
            return mContext.get().getString(R.string.area_hint);
        }
        if (transportType == null) {
            return mContext.get().getString(R.string.transport_type_hint);
        }
        // getPrice maps unparsable text to -1, so a blank or non-numeric price fails here while
        // "0" passes.
        if (getPrice(all_price) < 0) {
            return mContext.get().getString(R.string.all_price_hint);
        }
        return "";
    }

    private float getPrice(String all_price) {
        // -1 marks failure and is kept when parsing throws. For example, "12.5" yields 12.5 and
        // "abc" yields -1.
        float f = -1;
        try {
            f = Float.parseFloat(all_price);
        } catch (Exception e) {
        }
        return f;
    }


    /**
     * The no-argument Handler binds to the looper of the thread that creates it. That is the main
     * thread, because the field is initialised with the activity, so the cases below can touch
     * views.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            int code = msg.what;
            // Every message closes the progress dialog, whichever request it answers.
            hideDialog();
            switch (code) {
                case GET_CAR_TYPE:
                    // A tap with a cached list posts this code with no object, so the list is
                    // replaced only while it is still null or empty.
                    if (carTypes == null || carTypes.isEmpty()) {
                        carTypes = (List<CarType>) msg.obj;
                    }
                    // The startup reply arrives with isAuto false and only fills the cache. A tap
                    // sets isAuto, and then the picker opens.
                    if (carTypes != null && isAuto) {
                        typePopUpWindow = new TypePopUpWindow(mContext.get(), carTypes, aecs_car_type_lin);
                        typePopUpWindow.setPouUpClickListener(MyCarSourceEdit.this);
                        typePopUpWindow.showAsDropDown(aecs_car_type_lin);
                    }
                    break;
                case 2:
                    // Any object that is not a List only closes the dialog.
                    if (msg.obj instanceof List) {
                        if (areaList == null || areaList.size() == 0) {
                            areaList = (List<cn.pelveza.csps.entity.Area>) msg.obj;
                        }
                        popupWindow = new XPopUpWindow(mContext.get(), areaList, aecs_start_lin);
                        popupWindow.setPouUpClickListener(MyCarSourceEdit.this);
                        popupWindow.showAsDropDown(aecs_start_lin);
                    }
                    break;
                case SUB_CAR_SOURCE_COD:
                    String error = (String) msg.obj;
                    // An empty string means success. Any other text is shown to the user as the
                    // error.
                    if (error.isEmpty()) {
                        //发布成功
                        ShowToast(mContext.get().getString(R.string.sub_suss), Toast.LENGTH_SHORT);
                        Intent intent = new Intent(mContext.get(), MyCarSourceListActivity.class);
                        // MyCarSourceListActivity reloads when it receives this value as the
                        // result code.
                        setResult(MyCarSourceListActivity.REQUEST_CODE);
                        finish();
                    } else {
                        ShowToast(error, Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }

    };

    /**
     * Fills the form from the CarE in the "carE" extra of a "cn.pelveza.csps.Write_car" broadcast.
     */
    class WriteCantactBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            CarE carE = (CarE) extras.getSerializable("carE");
            aecs_driver_edit.setText(carE.getName());
            aecs_phone_edit.setText(carE.getTelephone());
            aecs_car_no_edit.setText(carE.getCar_no());
            aecs_car_bandno_edit.setText(carE.getCar_brand());
            // Matches by name, and the last match wins. If no type matches or car types are not
            // loaded yet, carType is cleared so a type must be picked before saving.
            carType = null;
            if (carTypes != null) {
                for (CarType type : carTypes) {
                    if (type.getName().equals(carE.getCar_type())) {
                        carType = type;
                    }
                }
            }
            aec_car_type_text.setText(carE.getCar_type());
            // The new Area takes the car's area id (0 when the car has none) and name.
            area = new Area(TextUtils.isEmpty(carE.getArea_id()) ? 0 : Integer.parseInt(carE.getArea_id()), carE.getArea());
            aec_start_text.setText(carE.getArea());
        }
    }


}
