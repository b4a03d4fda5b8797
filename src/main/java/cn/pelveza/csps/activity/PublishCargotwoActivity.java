/*
 * A form screen for publishing an intercity cargo order: shipper and receiver contacts with area
 * ids, cargo details, payment and delivery type, an optional carrier and insurance, and freight.
 * Each load starts a background thread. mHandler's switch handles the numbered messages for areas,
 * contacts, order detail, insurance, freight cap and publish results, and fills the form and the
 * shared fields from_area, to_area, premium, valuation and mMaxPriceResult. Start-up either loads
 * areas and then default contacts, or prefills the form from an existing order when a cargo_id is
 * given. Whenever a contact, area, address or pay type changes, calcMaxPrice asks for a freight
 * cap and any insurance quote is dropped. Post validates the form, checks the total against the
 * cap and starts the publish thread.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.broadcastreceiver.twoContactReceiver;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.Carriager;
import cn.pelveza.csps.entity.DefaultCantact;
import cn.pelveza.csps.entity.InsuranceDate;
import cn.pelveza.csps.entity.MaxPriceResult;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.entity.PublicCargo;
import cn.pelveza.csps.entity.publishcargopage;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.AreaThread;
import cn.pelveza.csps.model.thread.GetCantactListThread;
import cn.pelveza.csps.model.thread.GetCarTypeListThread;
import cn.pelveza.csps.model.thread.GetInsuranceThread;
import cn.pelveza.csps.model.thread.GetMaxPriceThread;
import cn.pelveza.csps.model.thread.OrderDetailThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.model.thread.twoPublishCargoThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, check-change, popup-selection and location listener, so each of those
 * callbacks below runs on this one instance and shares its fields.
 */
public class PublishCargotwoActivity extends BaseActivity implements OnClickListener,
        CompoundButton.OnCheckedChangeListener, TypePopUpWindow.PouUpClickListener,
        XPopUpWindow.PouUpClickListener, AMapLocationListener {
    /**
     * 获取保费成功
     */
    public static final int Get_INSURANCE_Success = 565;

    /**
     * 获取保费失败
     */
    public static final int Get_INSURANCE_Failed = 566;
    /**
     * Posted by onLocationChanged, so the fix is handled inside mHandler instead of in the
     * location callback.
     */
    public static final int Location_Finish = 99;
    /**
     * Handled by storing the freight cap through updateMaxPrice.
     */
    public static final int GET_MAX_PRICE = 568;
    /**
     * Handled by filling the shipper block or the receiver block, depending on which picker button
     * selectView last held.
     */
    public static final int Select_Person_Success = 11;
    /**
     * 获取详细货源信息成功
     */
    public static final int Get_CargoDetail_Success = 88;
    public static final int Get_huowumignc_Failed = 567;
    /**
     * 获取详细货源信息失败
     */
    public static final int Get_CargoDetail_Failed = 67;
    /**
     * 获取默认联系人成功
     */
    public static final int Get_DefaultContacts_Success = 3;
    /**
     * Publish results; both cases close the loading dialog and show a result dialog.
     */
    public static final int Publish_Cargo_Success = 7;
    public static final int Get_DefaultContacts_Failed = 4;
    public static final int Publish_Cargo_Failed = 8;
    /**
     * Handled by keeping the list and selecting the id of the car type named "4.2厢式货车".
     */
    public static final int Get_CarType_Success = 154;
    private static final int Select_Person = 1;
    /**
     * Request code for the carrier picker; onActivityResult reads only results that carry it.
     */
    private static final int Select_Carriage = 0;
    /**
     * Chooses the side a confirmed area applies to: true writes to_area and the receiver label,
     * false writes from_area and the shipper label. The two area buttons in onClick set it.
     */
    private static boolean isReceiver = false;
    /**
     * Stage of the area picker, and the route for each area list mHandler receives. 0 is the
     * start-up load that goes on to fetch default contacts, 1 is the province list (and also the
     * state after a district tap), 2 is cities and 3 is districts.
     */
    private static int whichListView = 0;
    /**
     * 发单方地区
     */
    private int from_area;
    /**
     * 接单方的地区
     */
    private int to_area;
    /**
     * Id of the district tapped since the picker opened; 0 means none, and confirm then closes
     * without any change.
     */
    private int pickedArea;
    /**
     * 1 is pay now, 7 is pay on delivery and 8 is monthly settlement, following the payment radio
     * group; only 1 and 7 ask for a freight cap.
     */
    private int pay_type = 1;
    /**
     * 2 is door delivery, which shows the delivery-price row, and 1 is self-pickup, which hides
     * and clears it.
     */
    private int delivery_type = 2;
    /**
     * Id of the car type named "4.2厢式货车" once the car-type list is known.
     */
    private int car_type;
    private List<CarType> carTypes;
    private XPopUpWindow popUpWindow1;
    private TypePopUpWindow popUpWindow;
    /**
     * These three lists back the picker adapters built in initPopWindowForCitys, so they are only
     * changed in place (clear, addAll) and each change is followed by notifyDataSetChanged.
     */
    private List<Area> proList = new ArrayList<Area>();
    private List<Area> cityaList = new ArrayList<Area>();
    private List<Area> subareaList = new ArrayList<Area>();
    /**
     * Last list received by the area case of mHandler; a contact with no area id is matched
     * against it by exact area name.
     */
    private List<Area> areaList;
    /**
     * Names from the picker's last province, city and district taps, joined into the area label on
     * confirm; the province is left out when it equals the city name.
     */
    private String provience = "";
    private String city = "";
    private String subarea = "";

    private String provience1 = "";
    private String city1 = "";
    private String subarea1 = "";
    private int cargo_type;
    private String fromarid;
    private String toarid;
    /**
     * Count stepped by the plus and minus buttons; starts at 1.
     */
    private int jiannum = 1;
    private String numcont;
    private int kucun = 1;
    private ListView proListView, cityListView, subareaListView;
    private PopupWindow citypopupWindow;
    private twoViewClass1 twoviewClass1;
    private View view1;
    private View view2;
    private View selectView;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private PublicCargo publicCargo;
    private int cargo_id;
    /**
     * Parent order id sent with the order: the loaded cargo_id when the intent's fatype is 2, else
     * 0.
     */
    private int father_order_id = 0;
    private int fatype;
    /**
     * valuation is the declared value in units of 万, as the label shows, and premium is the quoted
     * fee rounded to two decimals. Both drop to 0 whenever a contact, an area or a non-vehicle
     * carrier changes, so Post sends no quote for an old route.
     */
    private double premium, valuation;
    /**
     * Carrier type and id, filled from the intent, from a loaded order or from the carrier picker;
     * Post parses carriage_id as an int whenever a carrier name is shown.
     */
    private int carriage_user_type;
    private String carriage_id;
    private GridView gridView;
    private PopupWindow gipopupWindow;
    private SelectAreaAdapter proAdaper, cityAdapter, subareaAdapter;
    //进行动态注册广播接收者的使用
    private twoContactReceiver contactReceiver;
    /**
     * Collection amount sent when pay_type is not 7; switching to pay now or monthly sets it to 0.
     */
    private float collection_on_delivery = 0.0f;
    /**
     * Latest freight cap, or null when none applies; Post rejects a total above it, and choosing
     * monthly settlement clears it.
     */
    private MaxPriceResult mMaxPriceResult;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the UI thread's looper and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Every case runs inside one catch-all. Any exception stops the current case; the stack
            // trace is printed and the loading dialog is hidden.
            try {
                switch (msg.what) {
                    case Get_INSURANCE_Success:
                        // Insurance quote: for signed state 1 the prepaid insurance balance must
                        // cover the premium, and for state 2 the account amount must. Any other
                        // state changes nothing. When the premium is covered, it is rounded half
                        // up to two decimals, so 12.3456 becomes 12.35.
                        InsuranceDate insuranceE = (InsuranceDate) msg.obj;
                        if (MyApplication.user.getUserMsg().getInsurance_signed() == 1) {
                            if (insuranceE.getPre_insurance_amount() - insuranceE.getInsurance() >= 0) {
                                BigDecimal bigDecimal = new BigDecimal(insuranceE.getInsurance());
                                premium = bigDecimal.setScale(2,
                                        BigDecimal.ROUND_HALF_UP).doubleValue();
                                twoviewClass1.two_Insurance_policy_privce.setText("保价价值：" + valuation + "万 (保费" + premium + "元)");
                            } else {
                                // Not covered: both values go to 0 so Post submits no insurance,
                                // and the label asks again for a policy amount.
                                valuation = 0.0;
                                premium = 0.0;
                                twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                                ShowMsgDialog("预存保险金额不够，请充值");
                            }
                        } else if (MyApplication.user.getUserMsg().getInsurance_signed() == 2) {

                            if (insuranceE.getAmount() - insuranceE.getInsurance() >= 0) {
                                BigDecimal bigDecimal = new BigDecimal(insuranceE.getInsurance());
                                premium = bigDecimal.setScale(2,
                                        BigDecimal.ROUND_HALF_UP).doubleValue();
                                twoviewClass1.two_Insurance_policy_privce.setText("保价价值：" + valuation + "万 (保费" + premium + "元)");
                            } else {
                                valuation = 0.0;
                                premium = 0.0;
                                twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                                ShowMsgDialog("余额不够，请充值");
                            }

                        }
                        break;
                    case GET_MAX_PRICE:

                        MaxPriceResult maxPriceResult = (MaxPriceResult) msg.obj;

                        updateMaxPrice(maxPriceResult);
                        break;
                    case Get_INSURANCE_Failed:
                        ShowMsgDialog("获取保费失败，请重试");
                        break;
                    // A picked contact lands in the shipper block when the shipper picker button
                    // opened the picker, and in the receiver block otherwise.
                    case Select_Person_Success:
                        CantactE cantactE = (CantactE) msg.obj;
                        if (selectView.getId() == R.id.two_shipper_person) {

                            twoviewClass1.shipper_name.setText(cantactE.getName());
                            twoviewClass1.shipper_phone.setText(cantactE.getTelephone());

                            // A new contact changes the route, so any quoted premium is dropped
                            // and must be requested again.
                            if (premium != 0) {
                                twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                                premium = 0;
                                valuation = 0;
                            }
                            String area = cantactE.getArea();

                            // With an area id, the id is parsed after trimming. Without one, the
                            // area name is looked up in areaList; when no name matches, the
                            // shipper's area label, address and from_area stay as they were.
                            if (cantactE.getAreaId() != null) {
                                from_area = Integer.parseInt(cantactE.getAreaId().trim());
                                twoviewClass1.shipper_dest_area.setText(area);
                                twoviewClass1.shipper_address.setText(cantactE.getAddress());
                                calcMaxPrice();
                            } else if (areaList != null) {
                                // 只有地区在已加载的地区列表中时才回填地址
                                for (Area a : areaList) {
                                    if (a.getName().equals(area)) {
                                        from_area = a.getArea_id();
                                        twoviewClass1.shipper_dest_area.setText(area);
                                        twoviewClass1.shipper_address.setText(cantactE.getAddress());
                                        calcMaxPrice();
                                        break;
                                    }
                                }
                            }

                        } else {
                            // Unlike the shipper side, the receiver's area label and address are
                            // always replaced, while to_area changes only when the contact carries
                            // an area id.
                            twoviewClass1.receiving_name.setText(cantactE.getName());
                            twoviewClass1.receiving_phone.setText(cantactE.getTelephone());
                            String area = cantactE.getArea();

                            if (premium != 0) {
                                twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                                premium = 0;
                                valuation = 0;
                            }
                            twoviewClass1.receiving_dest_area.setText(area);
                            twoviewClass1.receiving_address.setText(cantactE.getAddress());

                            if (cantactE.getAreaId() != null) {

                                to_area = Integer.parseInt(cantactE.getAreaId().trim());
                            }
                            calcMaxPrice();
                        }
                        break;

                    // hideDialog closes the loading dialog that the locate button opened.
                    case Location_Finish:
                        AMapLocation aMapLocation = (AMapLocation) msg.obj;
                        Location_Finish(aMapLocation);
                        hideDialog();
                        break;
                    case Get_CarType_Success:
                        hideDialog();
                        carTypes = (List<CarType>) msg.obj;
                        // If no entry has that exact name, car_type keeps its previous value.
                        for (CarType carType : carTypes) {

                            if (carType.getName().equals("4.2厢式货车")) {
                                car_type = carType.getCar_type_id();
                                break;
                            }
                        }
                        break;
                    // Area list: whichListView decides where it goes. The whole list is also kept
                    // in areaList, even when it is a city or district list.
                    case 2:
                        hideDialog();
                        areaList = (List<Area>) msg.obj;
                        if (msg.obj instanceof List) {
                            if (whichListView == 1) {
                                // clearData empties proList each time the picker opens, so the
                                // province list is refilled then and reused within one picker
                                // session; the popup is shown only at this stage.
                                if (proList.size() == 0) {
                                    proList.addAll((List<Area>) msg.obj);
                                }
                                citypopupWindow.setAnimationStyle(R.style.PopupAnimation);//使用的ID

                                citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
                                citypopupWindow.setFocusable(true);//弹窗状态
                                citypopupWindow.update();
                                proAdaper.notifyDataSetChanged();

                            } else if (whichListView == 2) {
                                // City and district lists replace the old contents instead of
                                // appending to them.
                                cityaList.clear();
                                cityaList.addAll((List<Area>) msg.obj);
                                cityAdapter.notifyDataSetChanged();
                            } else if (whichListView == 3) {
                                subareaList.clear();
                                subareaList.addAll((List<Area>) msg.obj);
                                subareaAdapter.notifyDataSetChanged();
                            } else {
                                showMyDialog(R.string.select_default_contact);
                                new twoGetDefaultCantactThread(mHandler, PublishCargotwoActivity.this).start();

                            }
                        }
                        break;
                    // Default contacts fill only the shipper block; the receiver comes from
                    // loadDefaultReceiver, which is keyed on the shipper's area.
                    case Get_DefaultContacts_Success:
                        DefaultCantact defaultCantact = (DefaultCantact) msg.obj;
                        if (defaultCantact != null) {
                            if (defaultCantact.getFrom() != null) {
                                twoviewClass1.shipper_name.setText(defaultCantact.getFrom().getName());
                                twoviewClass1.shipper_phone.setText(defaultCantact.getFrom().getTelephone());
                                fromarid = defaultCantact.getFrom().getAreaId();
                                // A null or non-numeric fromarid throws here. The outer catch logs
                                // it and hides the dialog, and the rest of this case is skipped.
                                from_area = Integer.parseInt(fromarid);
                                twoviewClass1.shipper_dest_area.setText(defaultCantact.getFrom().getArea());
                                twoviewClass1.shipper_address.setText(defaultCantact.getFrom().getAddress());
                                calcMaxPrice();
                                loadDefaultReceiver(from_area);
                            }
                        }


                        // The loading dialog is closed even when no default contact, or no shipper
                        // part, came back.
                        hideDialog();
                        break;
                    case Publish_Cargo_Success:

                        Publish_Cargo_Success((publishcargopage) msg.obj);
                        break;
                    case Publish_Cargo_Failed:
                        Publish_Cargo_Failed();
                        break;
                    case Get_DefaultContacts_Failed:
                        Get_DefaultContacts_Failed();
                        break;
                    case 10:
                        Get_Area_Failed();
                        break;

                    // Order detail for a repeat order: copies both contacts, the insurance, the
                    // carrier, the payment and the cargo fields into the form.
                    case 201:
                        OrderDetail orderDetail = (OrderDetail) msg.obj;

                        twoviewClass1.shipper_name.setText(orderDetail.getFrom_name());
                        twoviewClass1.shipper_phone.setText(orderDetail.getFrom_telephone());
                        twoviewClass1.shipper_dest_area.setText(orderDetail.getFrom_area());
                        twoviewClass1.shipper_address.setText(orderDetail.getFrom_address());

                        // On a fresh screen from_area and to_area are both still 0 here, so this
                        // call returns at once; the call made after to_area is set is the one that
                        // can request a cap.
                        calcMaxPrice();
                        from_area = orderDetail.getFrom_area_id();

                        twoviewClass1.receiving_name.setText(orderDetail.getTo_name());
                        twoviewClass1.receiving_phone.setText(orderDetail.getTo_telephone());

                        twoviewClass1.receiving_dest_area.setText(orderDetail.getTo_area());
                        twoviewClass1.receiving_address.setText(orderDetail.getTo_address());

                        to_area = orderDetail.getTo_area_id();
                        calcMaxPrice();

                        // The insurance row and quote are restored only when both the insured
                        // value and the premium are non-zero.
                        if (orderDetail.getInsured() != 0 && orderDetail.getInsurance() != 0) {
                            twoviewClass1.ll_Cargo_insurance.setVisibility(View.VISIBLE);
                            valuation = orderDetail.getInsured();
                            premium = orderDetail.getInsurance();
                            twoviewClass1.two_Insurance_policy_privce.setText("保价价值：" + valuation + "万 (保费" + premium + "元)");
                        }

                        // Carrier label: type 2 shows the name followed by the car number, and
                        // type 12 the name followed by the company name; other types leave the
                        // label unchanged.
                        if (orderDetail.getCarriage_user_type() == 2) {
                            twoviewClass1.carriage_name.setText((orderDetail.getCarriage_name() +
                                    orderDetail.getCar_no()));
                        } else if (orderDetail.getCarriage_user_type() == 12) {
                            twoviewClass1.carriage_name.setText(orderDetail.getCarriage_name() + orderDetail.getCompany_name());
                        }

                        // Checking a payment radio here also fires the group listener set in
                        // InitView1, which sets pay_type, colors and row visibility; pay_type is
                        // then set again from the order below.
                        if (orderDetail.getPay_type() == 1) {
                            twoviewClass1.ragbtncargo_cargo_pay_type_xianfu.setChecked(true);
                            twoviewClass1.ragbtncargo_cargo_pay_type_xianfu.setTextColor(Color.parseColor("#ff4d5a"));
                        } else if (orderDetail.getPay_type() == 7) {
                            twoviewClass1.ragbtncargo_cargo_pay_type_daofu.setChecked(true);
                            twoviewClass1.ragbtncargo_cargo_pay_type_daofu.setTextColor(Color.parseColor("#ff4d5a"));
                            twoviewClass1.ll_public_twocagro1daishouprice.setVisibility(View.VISIBLE);
                            twoviewClass1.ed_publitwoccargo1_daishouprice.setText(orderDetail.getCollection_on_delivery() + "");
                            twoviewClass1.ed_publitwoccargo1_kouchuprice.setText(orderDetail.getCollect_freight() + "");
                        } else if (orderDetail.getPay_type() == 8) {
                            twoviewClass1.ragbtncargo_cargo_pay_type_yuejie.setChecked(true);
                            twoviewClass1.ragbtncargo_cargo_pay_type_yuejie.setTextColor(Color.parseColor("#ff4d5a"));
                        }
                        // Any carrier type other than 0 reveals the monthly-settlement option.
                        if (orderDetail.getCarriage_user_type() != 0) {
                            twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie.setVisibility(View.VISIBLE);
                            twoviewClass1.ragbtncargo_cargo_pay_type_yuejie.setVisibility(View.VISIBLE);
                        }
                        pay_type = orderDetail.getPay_type();
                        Log.e("pay_typeactity", "pay_type=" + pay_type);
                        carriage_user_type = orderDetail.getCarriage_user_type();
                        carriage_id = String.valueOf(orderDetail.getCarriage_user_id());

                        twoviewClass1.cargo_name.setText(orderDetail.getName());
                        twoviewClass1.cargo_count.setText("" + orderDetail.getCount());
                        twoviewClass1.vol_weight.setText(orderDetail.getVolume() + "");
                        twoviewClass1.cargo_weight.setText("" + orderDetail.getWeight());
                        twoviewClass1.price_weight.setText(orderDetail.getInitial_price() + "");

                        break;
                    case 202:

                        Get_CargoDetail_Failed();
                        break;
                    // Generic error: obj is the text to show.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hideDialog();
            }
        }
    };

    /**
     * Receives the contact list requested by loadDefaultReceiver and takes the first contact
     * marked "Y" as the default. An empty or null list, or a list without a default, leaves the
     * receiver block untouched.
     */
    private Handler mDefaultReceiverHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0: {
                    List<CantactE> cantactList = (List<CantactE>) msg.obj;

                    CantactE cantactE = null;
                    if (cantactList != null && cantactList.size() > 0) {
                        for (CantactE tmp : cantactList) {
                            if (tmp != null && "Y".equals(tmp.getDefault_type())) {
                                cantactE = tmp;
                                break;
                            }
                        }
                    } else {
                        return;
                    }
                    if (cantactE == null) {
                        return;
                    }

                    // 默认收货人与发货地址相同时不回填
                    String shipperArea = twoviewClass1.shipper_dest_area.getText().toString();
                    String shipperAddr = twoviewClass1.shipper_address.getText().toString();
                    if (shipperArea.equals(cantactE.getArea()) && shipperAddr.equals(cantactE.getAddress())) {
                        return;
                    }

                    twoviewClass1.receiving_name.setText(cantactE.getName());
                    twoviewClass1.receiving_phone.setText(cantactE.getTelephone());
                    String area = cantactE.getArea();

                    // Filling a receiver changes the route, so any premium is dropped, as in
                    // mHandler's contact case.
                    if (premium != 0) {
                        twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                        premium = 0;
                        valuation = 0;
                    }
                    twoviewClass1.receiving_dest_area.setText(area);
                    twoviewClass1.receiving_address.setText(cantactE.getAddress());
                    if (cantactE.getAreaId() != null) {
                        to_area = Integer.parseInt(cantactE.getAreaId().trim());
                    }
                    calcMaxPrice();

                    return;
                }
            }

            return;
        }

        ;
    };

    /**
     * Lets code that holds this activity post the message codes above into mHandler's switch.
     */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: the broadcast receiver, location client, views and area popup all
        // exist before any thread starts, because the handler cases write into twoviewClass1 and
        // the picker adapters.
        super.onCreate(savedInstanceState);

        //---------进行动态广播接收者
        contactReceiver = new twoContactReceiver(this);
        contactReceiver.registerReceiver();
        InitLoaction();
        InitView1();
        initPopWindowForCitys();
        cargo_id = getIntent().getIntExtra("cargo_id", -1);

        // cargo_id -1 means a new order. When the usertype extra is present, a carrier is
        // preselected from userid and username. Either way the areas load first, and the default
        // contacts follow from the stage-0 area case.
        if (cargo_id == -1) {
            Log.e("订单号", "获取默认");
            int usertype = getIntent().getIntExtra("usertype",-1);
            if (usertype == -1) {
                showMyDialog();
                new AreaThread(mHandler, this).start();
            }else{
                this.carriage_user_type = usertype;
                this.carriage_id = String.valueOf(getIntent().getIntExtra("userid", -1));
                String  carriage_name=getIntent().getStringExtra("username");
                twoviewClass1.carriage_name.setText(carriage_name);
                showMyDialog();
                new AreaThread(mHandler, this).start();
            }
        } else {


            Log.e("订单号", "再来一单=" + cargo_id);
            // A repeat order loads the existing order's detail; only fatype 2 also links the new
            // order to it as parent.
            fatype = getIntent().getIntExtra("fatype", -1);
            if (fatype == 2) {
                // 父单号
                father_order_id = cargo_id;//已有 父单号赋值
            } else {
                father_order_id = 0;
            }

            new OrderDetailThread(String.valueOf(cargo_id), mHandler, this).start();
        }
    }

    /**
     * Builds the full-screen, three-column area picker once; the area case of mHandler shows it at
     * stage 1.
     */
    private void initPopWindowForCitys() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);

        proListView = (ListView) contentView.findViewById(R.id.lv_pro);
        cityListView = (ListView) contentView.findViewById(R.id.lv_city);
        subareaListView = (ListView) contentView.findViewById(R.id.lv_subarea);

        citypopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button cancle = (Button) contentView.findViewById(R.id.pickcitycancle);
        Button confirm = (Button) contentView.findViewById(R.id.pickcityconfirm);
        cancle.getPaint().setFakeBoldText(true);
        // Cancel resets the stage to 1 and closes without touching from_area or to_area.
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//取消选择区按钮
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm acts only at stage 1, which holds when the picker has just opened or a
                // district was tapped; after a province or city tap it asks for a district
                // instead.
                if (whichListView == 1) {
                    if (pickedArea == 0) {
                        // No district was tapped since the picker opened: the area stays as it was.
                        citypopupWindow.dismiss();
                        citypopupWindow.setFocusable(false);
                        return;
                    }
                    // The candidate pair keeps the other side's current id and puts the tapped
                    // district on the side chosen by isReceiver.
                    int newFrom = isReceiver ? from_area : pickedArea;
                    int newTo = isReceiver ? pickedArea : to_area;
                    String a = Integer.toString(newFrom);
                    String b = Integer.toString(newTo);
                    // The premium is dropped before the check, so it is cleared even when the pair
                    // is then rejected.
                    if (premium != 0) {
                        twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                        premium = 0;
                        valuation = 0;
                    }
                    // The first four digits of both ids are compared only when both are non-zero,
                    // since Integer.toString(0) is "0" and substring(0, 4) would throw. Equal
                    // prefixes mean the same city, as with 440305 and 440304 (both 4403); the
                    // popup then stays open and neither id changes.
                    if (newFrom != 0 && newTo != 0) {
                        if (a.substring(0, 4).equals(b.substring(0, 4))) {
                            ShowToast("城际配送起始地跟目的地不能在同一城市，同城请选同城配送", 0);
                        } else {
                            from_area = newFrom;
                            to_area = newTo;
                            if (isReceiver == false) {
                                // The province name is left out when it equals the city name, so
                                // only the city and district are shown.
                                if (provience.equals(city)) {
                                    twoviewClass1.shipper_dest_area.setText(city + subarea);
                                } else {
                                    twoviewClass1.shipper_dest_area.setText(provience + city + subarea);
                                }
                                calcMaxPrice();

                            }//发货人选择地址
                            else {
                                if (provience.equals(city)) {
                                    twoviewClass1.receiving_dest_area.setText(city + subarea);
                                } else {
                                    twoviewClass1.receiving_dest_area.setText(provience + city + subarea);
                                }
                                calcMaxPrice();

                            }
                            citypopupWindow.dismiss();
                            citypopupWindow.setFocusable(false);
                        }

                    } else {
                        // With one side still 0, the pair is accepted without the city check.
                        from_area = newFrom;
                        to_area = newTo;
                        if (isReceiver == false) {
                            if (provience.equals(city)) {
                                twoviewClass1.shipper_dest_area.setText(city + subarea);
                            } else {
                                twoviewClass1.shipper_dest_area.setText(provience + city + subarea);
                            }
                            calcMaxPrice();

                        }//发货人选择地址
                        else {
                            if (provience.equals(city)) {
                                twoviewClass1.receiving_dest_area.setText(city + subarea);
                            } else {
                                twoviewClass1.receiving_dest_area.setText(provience + city + subarea);
                            }
                            calcMaxPrice();

                        }
                        citypopupWindow.dismiss();
                        citypopupWindow.setFocusable(false);
                    }

                } else {
                    ShowToast("必须选择区", 0);
                }
            }
        });
        // Dims the picker's backdrop to alpha 130 out of 255.
        contentView.getBackground().setAlpha(130);
        contentView.invalidate();

        proAdaper = new SelectAreaAdapter(this, proList);
        cityAdapter = new SelectAreaAdapter(this, cityaList);
        subareaAdapter = new SelectAreaAdapter(this, subareaList);
        proListView.setAdapter(proAdaper);

        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);

        proListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A province tap moves to stage 2, empties any district column left from an
                // earlier city, and requests the cities under the province id.
                whichListView = 2;

                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                new AreaCountryThread(mHandler, "" + proList.get(i).getArea_id(), 0).start();//第二次的线程市
                provience = (proList.get(i).getName());
                // A key listener is registered on each tap; any key on the province list closes
                // the popup, and returning false leaves the key to default handling.
                proListView.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyEvent) {
                        citypopupWindow.dismiss();
                        return false;
                    }
                });
            }
        });
        cityListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A city tap moves to stage 3 and requests its districts. Choosing a different
                // city resets the district name to a space, so a label built before any district
                // tap carries no old district.
                whichListView = 3;

                if (!city.equals(cityaList.get(i).getName())) {
                    subarea = " ";
                }
                new AreaCountryThread(mHandler, "" + cityaList.get(i).getArea_id(), 0).start();
                city = (cityaList.get(i).getName());
            }
        });
        subareaListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A district tap returns the stage to 1, and this is what lets confirm proceed.
                whichListView = 1;
                // The tapped district's id is held in pickedArea. Confirm stores it into to_area
                // or from_area, depending on isReceiver, and cancel leaves the stored ids as
                // they are.
                if (isReceiver) {

                    pickedArea = (subareaList.get(i).getArea_id());

                    subarea = (subareaList.get(i).getName());
                } else {

                    pickedArea = (subareaList.get(i).getArea_id());
                    subarea = (subareaList.get(i).getName());
                }
            }
        });

    }

    /**
     * The AMap adCode becomes from_area. The address keeps only the part after the district name,
     * with later copies of that name removed: "…Z区某路1号" with district "Z区" gives "某路1号". An
     * address that does not contain the district is kept whole.
     */
    protected void Location_Finish(AMapLocation mapLocation) {
        if (null != mapLocation) {
            if (mapLocation.getErrorCode() == 0) {
                String district = mapLocation.getDistrict();//区域
                // A non-numeric adCode throws here; since this runs inside mHandler, its catch-all
                // takes the exception and the rest of the label update is skipped.
                from_area = Integer.parseInt(mapLocation.getAdCode());//区域ID
                twoviewClass1.shipper_dest_area.setText(district);
                String address = mapLocation.getAddress();
                int index = address.indexOf(district);
                twoviewClass1.shipper_address.setText(index < 0 ? address : address.substring(index).replace(district, ""));
               calcMaxPrice();
            } else {
                //定位失败
                MessageDialog msgDialog = new MessageDialog.Builder(this).create();
                // Location failed: a non-cancelable dialog asks for manual entry, and the error
                // code, info and detail are logged.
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
                Log.e("AmapError", "location Error, ErrCode:"
                        + mapLocation.getErrorCode() + ", errInfo:"
                        + mapLocation.getErrorInfo() + "---" + mapLocation.getLocationDetail());
            }
        }
    }

    /**
     * Only closes the dialog; the form stays filled so the user can submit again.
     */
    protected void Publish_Cargo_Failed() {
        hideDialog();
        MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init("发布货源失败");
        msgDialog.setButton(R.string.commit_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, 0, null);

    }

    /**
     * Confirm reports RESULT_OK to the caller and closes this screen.
     */
    protected void Publish_Cargo_Success(publishcargopage entity) {
        hideDialog();
        MessageDialog msgDialog = new MessageDialog.Builder(mContext.get())
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init("发布货源成功");
        msgDialog.setButton(R.string.commit_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }, 0, null);
    }

    /**
     * Retry starts the default-contact request again behind a loading dialog; cancel leaves the
     * form unchanged.
     */
    protected void Get_DefaultContacts_Failed() {
        hideDialog();
        MessageDialog msgDialog = new MessageDialog.Builder(this).create();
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
                new twoGetDefaultCantactThread(mHandler, PublishCargotwoActivity.this).start();
            }
        });

    }

    /**
     * Retry reruns the area load; whichListView is left as it stands, so the current stage decides
     * what the list feeds.
     */
    private void Get_Area_Failed() {
        hideDialog();
        MessageDialog msgDialog = new MessageDialog.Builder(this).create();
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
                new AreaThread(mHandler, PublishCargotwoActivity.this).start();
            }
        });
    }

    /**
     * Sets up a single high-accuracy fix with address lookup and this activity as the listener;
     * nothing starts until the locate button calls startLocation.
     */
    private void InitLoaction() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);

        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setNeedAddress(true);

        mLocationOption.setOnceLocation(true);
        if (mLocationOption.isOnceLocation()) {
            mLocationOption.setOnceLocation(true);
        }
        /**
         * 设置是否强制刷新WIFI
         */
        mLocationOption.setWifiActiveScan(true);
        /**
         * 设置是否允许模拟位置
         */
        mLocationOption.setMockEnable(false);
        /**
         * 设置定位间隔,单位毫秒
         */
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 实例化布局
     */
    private void InitView1() {
        // The layout is inflated once and kept in view1, which also anchors the area popup.
        if (view1 == null) {
            view1 = LayoutInflater.from(this).inflate(R.layout.twopublish_cargo1, null);
        }
        setContentView(view1);
        initActionBar(true, R.string.publish_cargo_title, 0, null);
        twoviewClass1 = new twoViewClass1();
        twoviewClass1.shipper_name = (EditText) view1.findViewById(R.id.two_shipper_name);
        // Length limits: names 20 characters, phones 15 digits with a number keypad, cargo name 8,
        // freight 6 digits, count 5 digits.
        twoviewClass1.shipper_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        twoviewClass1.shipper_person = (ImageView) view1.findViewById(R.id.two_shipper_person);
        twoviewClass1.shipper_phone = (EditText) view1.findViewById(R.id.two_shipper_phone);
        twoviewClass1.shipper_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        twoviewClass1.shipper_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        twoviewClass1.shipper_dest_area = (TextView) view1.findViewById(R.id.two_shipper_dest_area);
        twoviewClass1.shipper_dest_area.setSelected(true);
        twoviewClass1.shipper_address = (EditText) view1.findViewById(R.id.two_shipper_address);
        twoviewClass1.shipper_location = (ImageView) view1.findViewById(R.id.two_shipper_location);
        twoviewClass1.receiving_name = (EditText) view1.findViewById(R.id.two_receiving_name);
        twoviewClass1.receiving_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        twoviewClass1.receiving_person = (ImageView) view1.findViewById(R.id.two_receiving_person);
        twoviewClass1.receiving_phone = (EditText) view1.findViewById(R.id.two_receiving_phone);
        twoviewClass1.receiving_phone.setInputType(InputType.TYPE_CLASS_NUMBER);
        twoviewClass1.receiving_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        twoviewClass1.receiving_dest_area = (TextView) view1.findViewById(R.id.two_receiving_dest_area);
        twoviewClass1.receiving_dest_area.setSelected(true);
        twoviewClass1.receiving_address = (EditText) view1.findViewById(R.id.two_receiving_address);
        twoviewClass1.two_Insurance_policy_privce = (TextView) view1.findViewById(R.id.two_Insurance_policy_privce);
        twoviewClass1.carriagelayout = view1.findViewById(R.id.two_carriagelayout);
        twoviewClass1.selectCarriage = (ImageView) view1.findViewById(R.id.two_selectCarriage);
        twoviewClass1.carriage_name = (TextView) view1.findViewById(R.id.two_carriage_name);
        twoviewClass1.ragcargo_pay_peisongfanshi = (RadioGroup) view1.findViewById(R.id.ragcargo_pay_peisongfanshi);
        twoviewClass1.rabtncargo_pay_peisongfanshi_songhuo = (RadioButton) view1.findViewById(R.id.rabtncargo_pay_peisongfanshi_songhuo);
        twoviewClass1.tv_cargo_pay_peisongfanshi_songhuo = (TextView) view1.findViewById(R.id.tv_cargo_pay_peisongfanshi_songhuo);
        twoviewClass1.rabtncargo_pay_peisongfanshi_ziti = (RadioButton) view1.findViewById(R.id.rabtncargo_pay_peisongfanshi_ziti);
        twoviewClass1.tv_cargo_pay_peisongfanshi_ziti = (TextView) view1.findViewById(R.id.tv_cargo_pay_peisongfanshi_ziti);

        twoviewClass1.ragcargo_cargo_pay_type = (RadioGroup) view1.findViewById(R.id.ragcargo_cargo_pay_type);
        twoviewClass1.ragbtncargo_cargo_pay_type_xianfu = (RadioButton) view1.findViewById(R.id.ragbtncargo_cargo_pay_type_xianfu);
        twoviewClass1.tv_ragcargo_cargo_pay_type_xianfu = (TextView) view1.findViewById(R.id.tv_ragcargo_cargo_pay_type_xianfu);
        twoviewClass1.ragbtncargo_cargo_pay_type_daofu = (RadioButton) view1.findViewById(R.id.ragbtncargo_cargo_pay_type_daofu);
        twoviewClass1.tv_ragcargo_cargo_pay_type_daofu = (TextView) view1.findViewById(R.id.tv_ragcargo_cargo_pay_type_daofu);
        twoviewClass1.ragbtncargo_cargo_pay_type_yuejie = (RadioButton) view1.findViewById(R.id.ragbtncargo_cargo_pay_type_yuejie);
        twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie = (TextView) view1.findViewById(R.id.tv_ragcargo_cargo_pay_type_yuejie);

        twoviewClass1.cargo_name = (EditText) view1.findViewById(R.id.two_cargo_name);
        twoviewClass1.cargo_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        twoviewClass1.price_weight = (EditText) view1.findViewById(R.id.two_price_weight);
        twoviewClass1.price_weight.setInputType(InputType.TYPE_CLASS_NUMBER);
        twoviewClass1.price_weight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        twoviewClass1.tv_total_amount = (TextView) view1.findViewById(R.id.tv_total_amount);


        cargo_type = 1;
        twoviewClass1.cargo_count = (EditText) view1.findViewById(R.id.two_cargo_count);
        twoviewClass1.cargo_count.setInputType(InputType.TYPE_CLASS_NUMBER);
        twoviewClass1.cargo_count.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});

        twoviewClass1.cargo_weight = (EditText) view1.findViewById(R.id.two_cargo_weight);
        // Weight and volume each get their own newTextWatcher, which reverts any edit that breaks
        // its number rules.
        twoviewClass1.cargo_weight.addTextChangedListener(new newTextWatcher(twoviewClass1.cargo_weight));
        twoviewClass1.vol_weight = (EditText) view1.findViewById(R.id.two_vol_weight);
        twoviewClass1.vol_weight.addTextChangedListener(new newTextWatcher(twoviewClass1.vol_weight));
        twoviewClass1.tv_reduce_jian = (TextView) view1.findViewById(R.id.tv_reduce_jian);
        twoviewClass1.tv_add_jian = (TextView) view1.findViewById(R.id.tv_add_jian);
        twoviewClass1.ll_carpatype = (LinearLayout) view1.findViewById(R.id.ll_carpatype);
        twoviewClass1.ll_Cargo_insurance = (LinearLayout) view1.findViewById(R.id.ll_Cargo_insurance);
        twoviewClass1.ll_public_twocagro1daishouprice = (LinearLayout) view1.findViewById(R.id.ll_public_twocagro1daishouprice);
        twoviewClass1.ed_publitwoccargo1_daishouprice = (EditText) view1.findViewById(R.id.ed_publitwoccargo1_daishouprice);
        twoviewClass1.ed_publitwoccargo1_kouchuprice = (EditText) view1.findViewById(R.id.ed_publitwoccargo1_kouchuprice);

        twoviewClass1.next = (Button) view1.findViewById(R.id.two_next);
        // These two are looked up on the activity after setContentView instead of on view1; view1
        // is the content view, so the same views are found.
        twoviewClass1.ll_delivery_price = (LinearLayout) findViewById(R.id.ll_delivery_price);
        twoviewClass1.et_delivery_price = (EditText) findViewById(R.id.et_delivery_price);

        twoviewClass1.tv_reduce_jian.setOnClickListener(this);
        twoviewClass1.tv_add_jian.setOnClickListener(this);

        twoviewClass1.shipper_person.setOnClickListener(this);
        twoviewClass1.shipper_dest_area.setOnClickListener(this);
        twoviewClass1.shipper_location.setOnClickListener(this);
        twoviewClass1.receiving_person.setOnClickListener(this);
        twoviewClass1.receiving_dest_area.setOnClickListener(this);
        twoviewClass1.ll_Cargo_insurance.setOnClickListener(this);

        twoviewClass1.carriagelayout.setOnClickListener(this);
        twoviewClass1.next.setOnClickListener(this);

        //送货方式
        twoviewClass1.ragcargo_pay_peisongfanshi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Self-pickup clears the delivery price, which fires that field's watcher and
                // refreshes the total.
                if (twoviewClass1.rabtncargo_pay_peisongfanshi_songhuo.getId() == i) {//送货上门
                    delivery_type = 2;
                    twoviewClass1.tv_cargo_pay_peisongfanshi_songhuo.setTextColor(Color.parseColor("#ff4d5a"));
                    twoviewClass1.tv_cargo_pay_peisongfanshi_ziti.setTextColor(Color.parseColor("#000000"));
                    twoviewClass1.ll_delivery_price.setVisibility(View.VISIBLE);
                } else if (twoviewClass1.rabtncargo_pay_peisongfanshi_ziti.getId() == i) {//自提
                    delivery_type = 1;
                    twoviewClass1.tv_cargo_pay_peisongfanshi_ziti.setTextColor(Color.parseColor("#ff4d5a"));
                    twoviewClass1.tv_cargo_pay_peisongfanshi_songhuo.setTextColor(Color.parseColor("#000000"));
                    twoviewClass1.ll_delivery_price.setVisibility(View.GONE);
                    twoviewClass1.et_delivery_price.setText("");
                }
            }
        });


//付款方式
        twoviewClass1.ragcargo_cargo_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Pay now and monthly settlement clear and hide both collection fields. Pay now
                // and pay on delivery then ask for a new freight cap, while monthly drops the cap
                // and restores the plain hint.
                if (twoviewClass1.ragbtncargo_cargo_pay_type_xianfu.getId() == i) {//现付
                    pay_type = 1;
                    twoviewClass1.tv_ragcargo_cargo_pay_type_xianfu.setTextColor(Color.parseColor("#ff4d5a"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_daofu.setTextColor(Color.parseColor("#000000"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie.setTextColor(Color.parseColor("#000000"));
                    collection_on_delivery = 0;
                    twoviewClass1.ll_public_twocagro1daishouprice.setVisibility(View.GONE);

                    twoviewClass1.ed_publitwoccargo1_daishouprice.setText("");
                    twoviewClass1.ed_publitwoccargo1_kouchuprice.setText("");
                    calcMaxPrice();
                } else if (twoviewClass1.ragbtncargo_cargo_pay_type_daofu.getId() == i) {//到付
                    pay_type = 7;
                    twoviewClass1.tv_ragcargo_cargo_pay_type_daofu.setTextColor(Color.parseColor("#ff4d5a"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie.setTextColor(Color.parseColor("#000000"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_xianfu.setTextColor(Color.parseColor("#000000"));

                    twoviewClass1.ll_public_twocagro1daishouprice.setVisibility(View.VISIBLE);
                    calcMaxPrice();
                } else if (twoviewClass1.ragbtncargo_cargo_pay_type_yuejie.getId() == i) {//月结
                    pay_type = 8;
                    twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie.setTextColor(Color.parseColor("#ff4d5a"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_xianfu.setTextColor(Color.parseColor("#000000"));
                    twoviewClass1.tv_ragcargo_cargo_pay_type_daofu.setTextColor(Color.parseColor("#000000"));
                    collection_on_delivery =0;
                    twoviewClass1.ll_public_twocagro1daishouprice.setVisibility(View.GONE);
                    twoviewClass1.ed_publitwoccargo1_daishouprice.setText("");
                    twoviewClass1.ed_publitwoccargo1_kouchuprice.setText("");
                    mMaxPriceResult = null;
                    twoviewClass1.price_weight.setHint("请输入");

                }
            }
        });


        // Finishing an address edit requests the cap again with the new text; returning false
        // keeps the keyboard's default action.
        twoviewClass1.shipper_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                calcMaxPrice();
                return false;

            }
        });
        twoviewClass1.receiving_address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                calcMaxPrice();
                return false;
            }
        });
        // The delivery, collection, transit and freight fields all recompute the on-screen total
        // after each edit.
        twoviewClass1.et_delivery_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPriceChange();
            }
        });
        twoviewClass1.ed_publitwoccargo1_daishouprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPriceChange();
            }
        });
        twoviewClass1.ed_publitwoccargo1_kouchuprice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPriceChange();
            }
        });
        twoviewClass1.price_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onPriceChange();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opening the picker clears old lists and sets the side. It resets pickedArea so a
            // bare confirm changes nothing, and requests the top level with an empty parent id.
            case R.id.two_shipper_dest_area://选择出发地
                clearData();
                isReceiver = false;
                pickedArea = 0;
                whichListView = 1;
                selectView = v;
                new AreaCountryThread(mHandler, "", 0).start();
                break;
            case R.id.two_receiving_dest_area://选择目的
                InputMethodManager imm =(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                }

                clearData();
                isReceiver = true;
                pickedArea = 0;
                whichListView = 1;
                selectView = v;
                new AreaCountryThread(mHandler, "", 0).start();
                break;
            case R.id.two_next:
                Post();
                break;
            // The result comes back through onLocationChanged and mHandler, which closes this
            // dialog.
            case R.id.two_shipper_location://发货人定位
                selectView = v;
                showMyDialog();
                mLocationClient.startLocation();
                break;
            // The contact pickers open ContactManagerActivity with contact_type 1 for the shipper
            // and 2 for the receiver, each passing the other side's area id; selectView records
            // which one opened it, for the Select_Person_Success case.
            case R.id.two_shipper_person:
                selectView = v;
                Intent intent = new Intent(mContext.get(), ContactManagerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("select", 1);
                bundle.putInt("order_type", 2);
                bundle.putInt("contact_type", 1);
                bundle.putInt("area_id", to_area);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.two_receiving_person:
                selectView = v;
                Intent intent1 = new Intent(mContext.get(), ContactManagerActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putInt("select", 1);
                bundle1.putInt("order_type", 2);
                bundle1.putInt("contact_type", 2);
                bundle1.putInt("area_id", from_area);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.tv_reduce_jian:
                // Minus reads the shown count back into jiannum before stepping and stops at 1.
                // Plus steps from the value jiannum holds.
                numcont = twoviewClass1.cargo_count.getText().toString().trim();
                if (!TextUtils.isEmpty(numcont)) {
                    jiannum = Integer.parseInt(numcont);
                }
                if (jiannum <= 1) {
                    break;
                } else {
                    jiannum--;
                    twoviewClass1.cargo_count.setText("" + jiannum);
                }
                break;
            case R.id.tv_add_jian:
                jiannum++;
                twoviewClass1.cargo_count.setText("" + jiannum);
                break;
            case R.id.ll_Cargo_insurance:

                // The insurance popup needs the same contact and area checks as Post, without the
                // phone-format check, because the quote is priced on from_area and to_area.
                if (TextUtils.isEmpty(twoviewClass1.shipper_name.getText())) {
                    ShowMsgDialog("发货方姓名不可为空");
                    return;
                }
                if (TextUtils.isEmpty(twoviewClass1.shipper_phone.getText())) {
                    ShowMsgDialog("发货方电话不可为空");
                    return;
                }
                String action = "地区";
                if (twoviewClass1.shipper_dest_area.getText().toString().startsWith(action)) {
                    ShowMsgDialog("发货方地区不可为空");
                    return;
                }
                if (from_area == 0) {
                    ShowMsgDialog("发货方地区不可为空");
                    return;
                }

                if (TextUtils.isEmpty(twoviewClass1.receiving_name.getText())) {
                    ShowMsgDialog("收货方姓名不可为空");
                    return;
                }
                if (TextUtils.isEmpty(twoviewClass1.receiving_phone.getText())) {
                    ShowMsgDialog("收货方电话不可为空");
                    return;
                }

                if (twoviewClass1.receiving_dest_area.getText().toString().startsWith(action)) {

                    ShowMsgDialog("收货方地区不可为空");
                    return;
                }
                if (to_area == 0) {
                    ShowMsgDialog("收货方地区不可为空");
                    return;
                }
                selectView = v;
                // Eight declared-value levels; OnAreaSelect maps their ids 1 to 8 to values.
                List<Area> list = new ArrayList<Area>();
                list.add(new Area(1, "50万"));
                list.add(new Area(2, "60万"));
                list.add(new Area(3, "80万"));
                list.add(new Area(4, "100万"));
                list.add(new Area(5, "150万"));
                list.add(new Area(6, "200万"));
                list.add(new Area(7, "250万"));
                list.add(new Area(8, "300万"));
                popUpWindow1 = new XPopUpWindow(this, list, this.selectView);
                popUpWindow1.setPouUpClickListener(this);
                popUpWindow1.setWidth(CommonUtil.dip2px(this, 120));
                // Shown below the insurance row, shifted 100 pixels to the right.
                popUpWindow1.showAsDropDown(selectView, 100, 0);
                break;
            case R.id.two_carriagelayout:
                selectCarriage();
                break;
        }
    }

    private void showPopWindow() {

        citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
        citypopupWindow.setAnimationStyle(R.style.PopupAnimation);//使用的ID
        citypopupWindow.update();
    }

    /**
     * Empties all three picker columns and tells the adapters, so a newly opened picker shows no
     * names from the last session.
     */
    private void clearData() {
        proList.clear();
        cityaList.clear();
        subareaList.clear();
        proAdaper.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        subareaAdapter.notifyDataSetChanged();
    }

    private void ShowCargoType(View v) {
        selectView = v;
        List<Area> list = new ArrayList<Area>();
        list.add(new Area(1, ConstantUtil.CargoTypeMap.get(1)));
        list.add(new Area(2, ConstantUtil.CargoTypeMap.get(2)));
        list.add(new Area(3, ConstantUtil.CargoTypeMap.get(3)));
        list.add(new Area(4, ConstantUtil.CargoTypeMap.get(4)));
        list.add(new Area(5, ConstantUtil.CargoTypeMap.get(5)));
        list.add(new Area(6, ConstantUtil.CargoTypeMap.get(6)));
        list.add(new Area(7, ConstantUtil.CargoTypeMap.get(7)));
        list.add(new Area(8, ConstantUtil.CargoTypeMap.get(8)));
        list.add(new Area(9, ConstantUtil.CargoTypeMap.get(9)));
        list.add(new Area(10, ConstantUtil.CargoTypeMap.get(10)));
        list.add(new Area(11, ConstantUtil.CargoTypeMap.get(11)));
        popUpWindow1 = new XPopUpWindow(this, list, selectView);
        popUpWindow1.setPouUpClickListener(this);
        popUpWindow1.setWidth(CommonUtil.dip2px(this, 120));
        popUpWindow1.showAsDropDown(selectView);
    }

    /**
     * Opens the carrier picker under request code Select_Carriage; the choice comes back in
     * onActivityResult.
     */
    private void selectCarriage() {
        Intent intent = new Intent(this, SelectCarriageActivity.class);
        intent.putExtra("HasCargo_id", false);
        intent.putExtra("iscar", true);
        startActivityForResult(intent, Select_Carriage);
    }

    /**
     * Checked shows the carrier row. Unchecked hides it, blanks the carrier name and resets
     * car_type to the "4.2厢式货车" id, loading the car-type list first if it is not yet known.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            twoviewClass1.carriagelayout.setVisibility(View.VISIBLE);
        } else {
            twoviewClass1.carriagelayout.setVisibility(View.GONE);
            twoviewClass1.carriage_name.setText("");
            if (carTypes != null) {
                for (CarType carType : carTypes) {

                    if (carType.getName().equals("4.2厢式货车")) {
                        car_type = carType.getCar_type_id();
                        break;
                    }
                }
            } else {
                showMyDialog();
                new GetCarTypeListThread(this, mHandler, Get_CarType_Success).start();
            }
        }
    }

    @Override
    public void OnTypeSelect(View view, Object object) {
        TextView tv = (TextView) view;
        CarType carType = (CarType) object;
        tv.setText(carType.getName());
        car_type = carType.getCar_type_id();
        popUpWindow.dismiss();
    }

    /**
     * The anchor view tells which field the selection is for: the two area labels take the entry
     * as an area, and the insurance row takes it as a value level.
     */
    @Override
    public void OnAreaSelect(View view, Area area) {
        if (view.getId() == R.id.two_shipper_dest_area) {
            from_area = area.getArea_id();
            ((TextView) view).setText(area.getName());
            popUpWindow1.dismiss();
        } else if (view.getId() == R.id.two_receiving_dest_area) {
            to_area = area.getArea_id();
            ((TextView) view).setText(area.getName());
            popUpWindow1.dismiss();
        }
        //选择保价
        else if (view.getId() == R.id.ll_Cargo_insurance) {
            // Ids 1 to 8 give 50, 60, 80, 100, 150, 200, 250 and 300; any other id keeps the
            // previous valuation.
            if (area.getArea_id() == 1) {

                valuation = 50;

            }
            if (area.getArea_id() == 2) {

                valuation = 60;

            }
            if (area.getArea_id() == 3) {

                valuation = 80;

            }
            if (area.getArea_id() == 4) {

                valuation = 100;

            }
            if (area.getArea_id() == 5) {

                valuation = 150;

            }
            if (area.getArea_id() == 6) {

                valuation = 200;


            }

            if (area.getArea_id() == 7) {

                valuation = 250;

            }

            if (area.getArea_id() == 8) {

                valuation = 300;

            }

            // Requests the premium for the current route and value; the Get_INSURANCE cases of
            // mHandler handle the reply.
            new GetInsuranceThread(from_area, to_area, valuation, mHandler, this).start();


            popUpWindow1.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only a confirmed carrier-picker result is read, and any carrier reveals the
        // monthly-settlement option.
        if (requestCode == Select_Carriage && resultCode == RESULT_OK) {//选择承运商的返回

            Carriager carriager = (Carriager) data.getParcelableExtra("Select_Carriage_result");
            carriage_id = carriager.getUser_id();
            carriage_user_type = carriager.getType();
            twoviewClass1.tv_ragcargo_cargo_pay_type_yuejie.setVisibility(View.VISIBLE);
            twoviewClass1.ragbtncargo_cargo_pay_type_yuejie.setVisibility(View.VISIBLE);

            // Type 2 keeps the insurance row only when the user's insurance signed state is
            // non-zero; at 0 the row is hidden and both values are cleared.
            if (carriager.getType() == 2) {
                String name = CommonUtil.getisnull(carriager.getName());
                // The closing bracket is appended after getisnull, and the opening one is added
                // below. The text becomes name + "(" + car_no + ")".
                String car_no = CommonUtil.getisnull(carriager.getCar_no()) + ")";
                twoviewClass1.carriage_name.setText(name + "(" + car_no);
                Log.e("Insurance_signed()", "=" + MyApplication.user.getUserMsg().getInsurance_signed());

                if (MyApplication.user.getUserMsg().getInsurance_signed() == 0) {
                    twoviewClass1.ll_Cargo_insurance.setVisibility(View.GONE);
                    valuation = 0;
                    premium = 0;
                } else {
                    twoviewClass1.ll_Cargo_insurance.setVisibility(View.VISIBLE);
                }
            } else {
                // Other carrier types show the company name, always hide insurance and drop any
                // quote.
                String company_name = CommonUtil.getisnull(carriager.getCompany_name());
                twoviewClass1.carriage_name.setText(company_name);
                twoviewClass1.ll_Cargo_insurance.setVisibility(View.GONE);

                if (premium != 0) {
                    twoviewClass1.two_Insurance_policy_privce.setText("请选择保单金额");
                    premium = 0;
                    valuation = 0;

                }
            }
        }
    }

    /**
     * 发布货源
     */
    private void Post() {

        // Checks run in screen order and stop at the first failure, each with its own message. The
        // order is shipper name, phone, phone format, area label and id, then the same for the
        // receiver, then the city check and the cargo name.
        if (TextUtils.isEmpty(twoviewClass1.shipper_name.getText())) {
            ShowMsgDialog("发货方姓名不可为空");
            return;
        }
        if (TextUtils.isEmpty(twoviewClass1.shipper_phone.getText())) {
            ShowMsgDialog("发货方电话不可为空");
            return;
        }
        if (!CommonUtil.verifyPhone(twoviewClass1.shipper_phone.getText().toString())) {
            ShowMsgDialog("发货方电话格式不正确");
            return;
        }
        String action = "地区";

        // A label that still starts with "地区" is the unset placeholder, so it counts as empty even
        // when an id exists.
        if (twoviewClass1.shipper_dest_area.getText().toString().startsWith(action)) {
            ShowMsgDialog("发货方地区不可为空");
            return;
        }
        if (from_area == 0) {

            ShowMsgDialog("发货方地区不可为空");
            return;
        }

        if (TextUtils.isEmpty(twoviewClass1.receiving_name.getText())) {
            ShowMsgDialog("收货方姓名不可为空");
            return;
        }
        if (TextUtils.isEmpty(twoviewClass1.receiving_phone.getText())) {
            ShowMsgDialog("收货方电话不可为空");
            return;
        }
        if (!CommonUtil.verifyPhone(twoviewClass1.receiving_phone.getText().toString())) {
            ShowMsgDialog("收货方电话格式不正确");
            return;
        }
        if (twoviewClass1.receiving_dest_area.getText().toString().startsWith(action)) {
            ShowMsgDialog("收货方地区不可为空");
            return;
        }
        if (to_area == 0) {
            ShowMsgDialog("收货方地区不可为空");
            return;
        }

        String a = Integer.toString(from_area);//起始地址
        String b = Integer.toString(to_area);//目的地址
        // Same-city rule as in the picker: equal first four digits, such as 440305 and 440304,
        // block an intercity order.
        if (a.substring(0, 4).equals(b.substring(0, 4))) {
            ShowMsgDialog("城际配送起始地跟目的地不能在同一城市，同城请选同城配送");
            return;
        }
        //货物名称
        if (TextUtils.isEmpty(twoviewClass1.cargo_name.getText())) {
            ShowMsgDialog("货物名称不可为空");
            return;
        }

        publicCargo = new PublicCargo();

        publicCargo.setFrom_area_id(from_area);
        publicCargo.setFrom_address(twoviewClass1.shipper_address.getText().toString());
        publicCargo.setFrom_name(twoviewClass1.shipper_name.getText().toString());
        publicCargo.setFrom_telephone(twoviewClass1.shipper_phone.getText().toString());

        publicCargo.setTo_area_id(to_area);
        publicCargo.setTo_address(twoviewClass1.receiving_address.getText().toString());
        publicCargo.setTo_name(twoviewClass1.receiving_name.getText().toString());
        publicCargo.setTo_telephone(twoviewClass1.receiving_phone.getText().toString());

        String carriage_name = twoviewClass1.carriage_name.getText().toString().trim();

        // Any label other than the placeholder "不选时为可抢货源" means a chosen carrier, sent as
        // carriage_type 1 with carriage_id. The placeholder sends carriage_type 2 with no carrier.
        // The car type id is 0 in both cases.
        if (!carriage_name.equals("不选时为可抢货源")) {

            publicCargo.setCarriage_type(1);
            publicCargo.setCarriage_user_type(carriage_user_type);
            publicCargo.setCarriage_user_id(Integer.parseInt(carriage_id));
            publicCargo.setCar_type_id(0);
        } else if (carriage_name.equals("不选时为可抢货源") || carriage_name.equals("")) {

            publicCargo.setCarriage_type(2);
            publicCargo.setCarriage_user_id(0);
            publicCargo.setCar_type_id(0);
        }
        publicCargo.setName(twoviewClass1.cargo_name.getText().toString());
        publicCargo.setPay_type(pay_type);
        publicCargo.setInsurance(premium);
        publicCargo.setInsured(valuation);


        publicCargo.setFather_order_id(father_order_id);//父单号
        // Empty freight counts as 0, so it fails the minimum of 1 yuan.
        float price = TextUtils.isEmpty(twoviewClass1.price_weight.getText()) ? 0f :
                Float.valueOf(twoviewClass1.price_weight.getText().toString());
        if (price < 1) {
            ShowMsgDialog("运费不能小于1元");
            return;
        }


        // The submitted price is the delivery fee (only while the delivery row is shown) plus
        // freight, rounded half up to two places: 15.5 and 120.255 give 135.755, sent as 135.76.
        // Unlike the on-screen total, it leaves out the collection fields.
        BigDecimal deliveryFee = BigDecimal.ZERO;
        BigDecimal goodsFee = BigDecimal.ZERO;
        BigDecimal totalFee = BigDecimal.ZERO;
        try {
            // 累积送货费
            if (twoviewClass1.ll_delivery_price.getVisibility() == View.VISIBLE) {
                String text = twoviewClass1.et_delivery_price.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    try {
                        deliveryFee = new BigDecimal(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ShowMsgDialog("送货价格金额输入错误");
                        return;
                    }
                }
                totalFee = totalFee.add(deliveryFee);
            }
            // 累积货物运费
            String text = twoviewClass1.price_weight.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                try {
                    goodsFee = new BigDecimal(text);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowMsgDialog("货物运费金额输入错误");
                    return;
                }
            }
            totalFee = totalFee.add(goodsFee);
            // 四舍五入，最多2位小数
            publicCargo.setPrice(totalFee.setScale(2, RoundingMode.HALF_UP).floatValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowMsgDialog("金额输入错误");
            return;
        }
        // 货物运费
        publicCargo.setFreight(goodsFee.floatValue());
        // 送货费
        if (twoviewClass1.ll_delivery_price.getVisibility() == View.VISIBLE) {
            try {

                publicCargo.setDelivery_price(deliveryFee.floatValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ShowMsgDialog("送货价格输入错误");
                return;
            }

        }

        // The cap check uses the unrounded total and applies only while a cap is held.
        if (mMaxPriceResult != null) {

            if (totalFee.floatValue() > mMaxPriceResult.getAmount()) {
                ShowMsgDialog("运费不能超过" + mMaxPriceResult.getAmount() + "元");
                return;
            }

        }


        // Pay on delivery sends both collection fields, with empty meaning 0. Other pay types send
        // collection_on_delivery, which switching to them set to 0, and no transit advance.
        if (pay_type == 7) {//到付
            try {

                publicCargo.setCollection_on_delivery(TextUtils.isEmpty(twoviewClass1.ed_publitwoccargo1_daishouprice.getText()) ?
                        0f : Float.valueOf(twoviewClass1.ed_publitwoccargo1_daishouprice.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ShowMsgDialog("代收货款金额输入错误");
                return;
            }


            try {
                publicCargo.setCollect_freight(TextUtils.isEmpty(twoviewClass1.ed_publitwoccargo1_kouchuprice.getText()) ? 0f :
                        Float.valueOf(twoviewClass1.ed_publitwoccargo1_kouchuprice.getText().toString()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ShowMsgDialog("中转垫付款金额输入错误");
                return;
            }


        } else {
            publicCargo.setCollection_on_delivery(collection_on_delivery);
            publicCargo.setCollect_freight(0f);
        }
        publicCargo.setDelivery_type(delivery_type);


        // An empty count, weight or volume is sent as 0; text that does not parse stops the submit
        // with a message.
        try {
            publicCargo.setCount(!TextUtils.isEmpty(twoviewClass1.cargo_count.getText()) ? Integer.parseInt(twoviewClass1.cargo_count.getText().toString()) : 0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowMsgDialog("件数输入错误");
            return;
        }
        try {
            publicCargo.setWeight(TextUtils.isEmpty(twoviewClass1.cargo_weight.getText()) ? 0f : Float.valueOf(twoviewClass1.cargo_weight.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowMsgDialog("重量输入的数字有误");
            return;
        }
        try {
            publicCargo.setVolume(!TextUtils.isEmpty(twoviewClass1.vol_weight.getText()) ? Float.valueOf(twoviewClass1.vol_weight.getText().toString()) : 0f);


        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowMsgDialog("体积输入错误");
            return;
        }
        // Procedure type is always 1 here; the Publish_Cargo cases of mHandler close the dialog
        // opened below.
        publicCargo.setProcedure_type(1);

        showMyDialog();
        new twoPublishCargoThread(publicCargo, mHandler, this).start();
    }

    /**
     * Cancel leaves the screen. Retry reloads the order detail behind a loading dialog the user
     * may cancel, and cancelling it also leaves the screen.
     */
    private void Get_CargoDetail_Failed() {
        MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                finish();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog(R.string.loading_data);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        finish();
                    }
                });
                loadingDialog.show();
                new OrderDetailThread(String.valueOf(cargo_id), mHandler, PublishCargotwoActivity.this).start();
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Releases what onCreate set up: the location client and the contact broadcast receiver.
        super.onDestroy();
        mLocationClient.onDestroy();//销毁定位客户端
        contactReceiver.unregisterReceiver();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Hands the fix to mHandler instead of updating views here.
        mHandler.obtainMessage(Location_Finish, aMapLocation).sendToTarget();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both lifecycle hooks set the stage to 0, so an area list that arrives while the picker
        // is not in use takes the start-up path.
        whichListView = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        whichListView = 0;
    }

    /**
     * Guards the weight and volume fields. An edit that starts with ".", has more than one ".",
     * exceeds 999.99 (with a toast) or has more than two decimals is replaced by the text from
     * before the edit. Typing 5 after 12.34 gives 12.345, which has three decimals, so 12.34 comes
     * back.
     */
    private class newTextWatcher implements TextWatcher {
        private EditText mEditText;
        private String tmp = "";

        public newTextWatcher(EditText mEditText) {
            this.mEditText = mEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Text before the edit, restored if the new text is rejected.
            tmp = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Keeps the cursor at the end, also after a reverted setText.
            mEditText.setSelection(s.length());
        }

        @Override
        public void afterTextChanged(Editable s) {
            String tmp2 = s.toString();
            // Unchanged or empty text is left as it is, without checks.
            if (tmp2.equals(tmp)) {
                return;
            }
            if (TextUtils.isEmpty(tmp2)) {
                return;
            }
            boolean result = true;
            if (tmp2.startsWith(".")) {
                result = false;
            } else if (getDianCount(tmp2) > 1) {
                result = false;
            } else if (Float.parseFloat(tmp2) > 999.99f) {
                result = false;
                ShowToast("数值不能超过999.99", 0);
            } else if (getXcount(tmp2) > 2) {
                result = false;
            }
            if (!result) {
                mEditText.setText(tmp);
            }
        }

        /**
         * Counts "." characters by splitting the text into one-character strings.
         */
        private int getDianCount(String str) {
            String[] array = str.split("");
            int count = 0;
            for (String s : array) {
                if (s.equals(".")) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Number of characters after the first "."; "12.3" gives 1, and text without a dot gives
         * 0.
         */
        private int getXcount(String str) {
            int index = str.indexOf(".");
            int count = -1 < index ? str.substring(index + 1).length() : 0;

            return count;
        }
    }

    /**
     * Asks for a freight cap only for pay now or pay on delivery, and only when both area ids are
     * set. Each end is its area label, with "市辖区" removed when the label ends in it, followed by
     * the address. The cap is stored when mHandler receives GET_MAX_PRICE.
     */
    private void calcMaxPrice() {
        if (pay_type != 1 && pay_type != 7) {
            return;
        }


        if (from_area == 0 || to_area == 0) {
            return;
        }

        String from = twoviewClass1.shipper_dest_area.getText().toString();
        if (from != null && from.endsWith("市辖区")) {
            from = from.replace("市辖区", "");
        }
        if (!TextUtils.isEmpty(twoviewClass1.shipper_address.getText().toString())) {
            from += twoviewClass1.shipper_address.getText().toString();
        }

        String to = twoviewClass1.receiving_dest_area.getText().toString();
        if (to != null && to.endsWith("市辖区")) {
            to = to.replace("市辖区", "");
        }
        if (!TextUtils.isEmpty(twoviewClass1.receiving_address.getText().toString())) {
            to += twoviewClass1.receiving_address.getText().toString();
        }

        new GetMaxPriceThread(mHandler, this, from, to).start();

    }


    /**
     * A null result keeps the previous cap; a new result replaces it and shows its amount as the
     * freight hint.
     */
    private void updateMaxPrice(MaxPriceResult result) {
        if (result == null) {
            return;
        }
        this.mMaxPriceResult = result;
        twoviewClass1.price_weight.setHint("不超过" + this.mMaxPriceResult.getAmount());

    }

    /**
     * On-screen total: the collection and transit amounts while that row is shown, plus the
     * delivery fee while its row is shown, plus freight. Each empty or unparsable field counts as
     * 0, so 100, empty, 20 and 3.005 show 123.01.
     */
    private void onPriceChange() {
        BigDecimal deliveryFee = BigDecimal.ZERO;
        BigDecimal goodsFee = BigDecimal.ZERO;
        BigDecimal totalFee = BigDecimal.ZERO;
        // 累积代收货款、中转垫付
        if (twoviewClass1.ll_public_twocagro1daishouprice.getVisibility() == View.VISIBLE) {
            String text = twoviewClass1.ed_publitwoccargo1_daishouprice.getText().toString();
            deliveryFee = BigDecimal.ZERO;
            if (!TextUtils.isEmpty(text)) {
                try {
                    deliveryFee = new BigDecimal(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            totalFee = totalFee.add(deliveryFee);

            text = twoviewClass1.ed_publitwoccargo1_kouchuprice.getText().toString();
            deliveryFee = BigDecimal.ZERO;
            if (!TextUtils.isEmpty(text)) {
                try {
                    deliveryFee = new BigDecimal(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            totalFee = totalFee.add(deliveryFee);
        }
        // 累积送货费
        if (twoviewClass1.ll_delivery_price.getVisibility() == View.VISIBLE) {
            String text = twoviewClass1.et_delivery_price.getText().toString();
            deliveryFee = BigDecimal.ZERO;
            if (!TextUtils.isEmpty(text)) {
                try {
                    deliveryFee = new BigDecimal(text);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            totalFee = totalFee.add(deliveryFee);
        }
        // 累积货物运费
        String text = twoviewClass1.price_weight.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            try {
                goodsFee = new BigDecimal(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        text = totalFee.add(goodsFee).setScale(2, RoundingMode.HALF_UP).toString();
        twoviewClass1.tv_total_amount.setText(text);
    }

    /**
     * 获取默认收货人
     *
     * @param areaId
     */
    private void loadDefaultReceiver(int areaId) {// 获取收货人信息
        // The reply goes to mDefaultReceiverHandler instead of mHandler, so it fills only the
        // receiver block.
        new GetCantactListThread(mDefaultReceiverHandler, 0, 1, 2, areaId, 2, "").start();
    }

    /**
     * Holds the form's views, looked up once in InitView1 and read by every handler case and
     * listener above.
     */
    private class twoViewClass1 {
        public TextView carriage_name;

        public View carriagelayout;
        private TextView cargo_pay_type_tishi, tv_ragcargo_cargo_pay_type_xianfu, tv_ragcargo_cargo_pay_type_daofu, tv_ragcargo_cargo_pay_type_yuejie, tv_cargo_pay_peisongfanshi_songhuo, tv_cargo_pay_peisongfanshi_ziti, tv_add_jian, tv_reduce_jian;

        private EditText cargo_count;
        private EditText cargo_weight, vol_weight;
        private EditText cargo_name, price_weight, ed_publitwoccargo1_kouchuprice, ed_publitwoccargo1_daishouprice;
        private TextView tv_total_amount;

        public EditText shipper_address;
        public EditText shipper_name, shipper_phone;
        public EditText receiving_name, receiving_phone;
        public EditText receiving_address;
        public EditText et_delivery_price;

        public TextView shipper_dest_area;
        public TextView receiving_dest_area;
        private TextView two_Insurance_policy_privce;
        public ImageView shipper_person;
        public ImageView receiving_person;
        public ImageView shipper_location;
        private RadioGroup ragcargo_pay_peisongfanshi;
        private RadioButton rabtncargo_pay_peisongfanshi_songhuo, rabtncargo_pay_peisongfanshi_ziti, ragbtncargo_cargo_pay_type_xianfu, ragbtncargo_cargo_pay_type_daofu,
                ragbtncargo_cargo_pay_type_yuejie;
        public LinearLayout ll_delivery_price;
        private LinearLayout ll_carpatype;

        private LinearLayout ll_public_twocagro1daishouprice;
        private RadioGroup ragcargo_cargo_pay_type;//付款方式
        public ImageView selectCarriage;
        private LinearLayout ll_Cargo_insurance;

        public Button next;
    }
}
