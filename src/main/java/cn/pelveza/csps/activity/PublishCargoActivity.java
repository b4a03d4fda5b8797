/*
 * Builds and publishes a same-city delivery order. The sender, receiver, vehicle type and carrier
 * are picked in other activities and arrive through onActivityResult, which fills the fields
 * below. Changes to either address or to the vehicle type call estimate, and its reply on mHandler
 * sets enstimate. A new order starts by loading the default sender contact; an order opened with
 * cargo_id instead loads the earlier order, and showOrder fills the form from it. Post checks the
 * form, copies the fields into a PublicCargo and sends it on a PublishCargoThread, and the success
 * message closes the screen with RESULT_OK.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.entity.Carriager;
import cn.pelveza.csps.entity.DefaultCantact;
import cn.pelveza.csps.entity.Enstimate;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.entity.PublicCargo;
import cn.pelveza.csps.entity.Seclrctcartype;
import cn.pelveza.csps.model.thread.EstimatedThread;
import cn.pelveza.csps.model.thread.GetDefaultCantactThread;
import cn.pelveza.csps.model.thread.PublishCargoThread;
import cn.pelveza.csps.model.thread.orderDatastataThread;
import cn.pelveza.csps.view.MessageDialog;

/**
 * 同城配送发货：发货、收货地址（GooddeliveActivity / RecevepartActivity）、车型、承运方、货物与付款方式，
 * 选好地址和车型后预估运费，发布后返回 RESULT_OK。带 cargo_id 时按原订单回填（fatype 2 为转发，原单为父单）。
 */
public class PublishCargoActivity extends BaseActivity implements OnClickListener {
    /**
     * These are the what values that mHandler dispatches on; EstimatedThread is handed
     * Get_Estimate_Success explicitly in estimate.
     */
    public static final int Get_DefaultContacts_Success = 3;
    public static final int Get_DefaultContacts_Failed = 4;
    public static final int Publish_Cargo_Success = 7;
    public static final int Publish_Cargo_Failed = 8;
    public static final int Get_Estimate_Success = 77;
    public static final int Get_CargoDetail_Success = 201;
    public static final int Get_CargoDetail_Failed = 202;
    /**
     * Request codes for the picker activities, matched in onActivityResult to decide which part of
     * the form a result fills.
     */
    private static final int Select_Send = 1;
    private static final int Select_Receive = 2;
    private static final int Select_CarType = 3;
    private static final int Select_Carriage = 4;

    private LinearLayout ll_send_address, ll_receive_address, ll_car_type, ll_select_carriage, ll_collection, ll_estimate;
    private TextView tv_send_address, tv_send_contact, tv_receive_address, tv_receive_contact, tv_car_type,
            tv_carriage_name, tv_estimate_price;
    private EditText et_cargo_name, et_cargo_count, et_cargo_weight, et_cargo_volume,
            et_collection_on_delivery, et_collect_freight;
    private RadioGroup rg_pay_type;
    private Button btn_publish;

    /**
     * An area id of 0 fails Post's address checks. A latitude of 0 keeps estimate from sending a
     * request.
     */
    private int from_area, to_area;
    private double from_lat, from_lng, to_lat, to_lng;
    private String from_name, from_telephone, from_address, to_name, to_telephone, to_address;
    private int car_type_id;
    /**
     * carriage_id stays null until a carrier is picked or copied from an order. Post uses it to
     * choose between a directed order and an open one.
     */
    private int carriage_user_type;
    private String carriage_id;
    /**
     * The pay type sent with the order: 1 by default, and 7 or 8 when the radio group selects
     * them.
     */
    private int pay_type = 1;
    /**
     * Holds -1 when the screen opens without a cargo_id extra.
     */
    private int cargo_id;
    /**
     * Set to cargo_id only when forwarding, and sent with the order in Post.
     */
    private int father_order_id = 0;
    /**
     * The last estimate reply. It is null until a reply arrives and is reset by every call to
     * estimate, so the detail button and Post's price both depend on it being current.
     */
    private Enstimate enstimate;

    /**
     * Runs on the main thread. The try around the switch means a bad payload, such as a
     * non-numeric area id, is only logged and does not crash the screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_DefaultContacts_Success:
                        hideDialog();
                        DefaultCantact defaultCantact = (DefaultCantact) msg.obj;
                        // With no default sender, the send fields stay empty and the user has to
                        // pick an address.
                        if (defaultCantact != null && defaultCantact.getFrom() != null) {
                            CantactE from = defaultCantact.getFrom();
                            from_name = from.getName();
                            from_telephone = from.getTelephone();
                            from_address = from.getAddress();
                            from_lat = from.getLat();
                            from_lng = from.getLng();
                            tv_send_address.setText(CommonUtil.getisnull(from.getArea()) + CommonUtil.getisnull(from_address));
                            tv_send_contact.setText(from_name + " " + from_telephone);
                            // parseInt runs last, so if it throws, the contact fields and labels
                            // above are already filled while from_area keeps its old value.
                            from_area = Integer.parseInt(from.getAreaId().trim());
                        }
                        break;
                    case Get_DefaultContacts_Failed:
                        hideDialog();
                        break;
                    // There is no hideDialog here, because estimate runs without a progress
                    // dialog.
                    case Get_Estimate_Success:
                        enstimate = (Enstimate) msg.obj;
                        tv_estimate_price.setText(CommonUtil.getDoubleString(enstimate.getAmount()) + "元");
                        break;
                    // The earlier order has loaded; showOrder fills the form from it and ends by
                    // requesting an estimate.
                    case Get_CargoDetail_Success:
                        hideDialog();
                        showOrder((OrderDetail) msg.obj);
                        break;
                    case Get_CargoDetail_Failed:
                        hideDialog();
                        Get_CargoDetail_Failed();
                        break;
                    case Publish_Cargo_Success:
                        hideDialog();
                        ShowToast("发布货源成功", 0);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case Publish_Cargo_Failed:
                        hideDialog();
                        ShowToast("发布失败，请重试", 0);
                        break;
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_cargo);
        initUI();
        setListener();
        // -1 marks a fresh order; any other value is an earlier order whose data is copied into
        // the form.
        cargo_id = getIntent().getIntExtra("cargo_id", -1);
        if (cargo_id == -1) {
            showMyDialog(R.string.select_default_contact);
            new GetDefaultCantactThread(mHandler, this).start();
        } else {
            // fatype 2 转发：原订单作为父单
            if (getIntent().getIntExtra("fatype", -1) == 2) {
                father_order_id = cargo_id;
            }
            showMyDialog(R.string.loading_data);
            new orderDatastataThread(String.valueOf(cargo_id), mHandler, this).start();
        }
    }

    @Override
    protected void initUI() {
        initActionBar(true, "同城配送", 0, null);
        ll_send_address = (LinearLayout) findViewById(R.id.ll_send_address);
        ll_receive_address = (LinearLayout) findViewById(R.id.ll_receive_address);
        ll_car_type = (LinearLayout) findViewById(R.id.ll_car_type);
        ll_select_carriage = (LinearLayout) findViewById(R.id.ll_select_carriage);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        ll_estimate = (LinearLayout) findViewById(R.id.ll_estimate);
        tv_send_address = (TextView) findViewById(R.id.tv_send_address);
        tv_send_contact = (TextView) findViewById(R.id.tv_send_contact);
        tv_receive_address = (TextView) findViewById(R.id.tv_receive_address);
        tv_receive_contact = (TextView) findViewById(R.id.tv_receive_contact);
        tv_car_type = (TextView) findViewById(R.id.tv_car_type);
        tv_carriage_name = (TextView) findViewById(R.id.tv_carriage_name);
        tv_estimate_price = (TextView) findViewById(R.id.tv_estimate_price);
        et_cargo_name = (EditText) findViewById(R.id.et_cargo_name);
        et_cargo_count = (EditText) findViewById(R.id.et_cargo_count);
        et_cargo_weight = (EditText) findViewById(R.id.et_cargo_weight);
        et_cargo_volume = (EditText) findViewById(R.id.et_cargo_volume);
        et_collection_on_delivery = (EditText) findViewById(R.id.et_collection_on_delivery);
        et_collect_freight = (EditText) findViewById(R.id.et_collect_freight);
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        btn_publish = (Button) findViewById(R.id.btn_publish);
    }

    @Override
    protected void setListener() {
        ll_send_address.setOnClickListener(this);
        ll_receive_address.setOnClickListener(this);
        ll_car_type.setOnClickListener(this);
        ll_select_carriage.setOnClickListener(this);
        ll_estimate.setOnClickListener(this);
        btn_publish.setOnClickListener(this);
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 现付 1，到付 7（可填代收货款与垫付运费），月结 8
                if (checkedId == R.id.rb_pay_arrive) {
                    pay_type = 7;
                } else if (checkedId == R.id.rb_pay_monthly) {
                    pay_type = 8;
                } else {
                    pay_type = 1;
                }
                // The cash-on-delivery row is shown only for pay type 7, and Post reads those
                // fields only in that case.
                ll_collection.setVisibility(pay_type == 7 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_send_address:
                startActivityForResult(new Intent(this, GooddeliveActivity.class), Select_Send);
                break;
            case R.id.ll_receive_address:
                startActivityForResult(new Intent(this, RecevepartActivity.class), Select_Receive);
                break;
            case R.id.ll_car_type:
                startActivityForResult(new Intent(this, SelectcaretypeActivity.class), Select_CarType);
                break;
            case R.id.ll_select_carriage:
                Intent intent = new Intent(this, SelectCarriageActivity.class);
                intent.putExtra("isSameCity", true);
                startActivityForResult(intent, Select_Carriage);
                break;
            case R.id.ll_estimate:
                // enstimate stays null until both addresses and the vehicle type are set and the
                // reply has come back.
                if (enstimate == null) {
                    ShowToast("请先选择发货、收货地址和车型", 0);
                    break;
                }
                // Passes each part of the current estimate to the price detail screen as a
                // separate extra.
                Bundle bundle = new Bundle();
                bundle.putDouble("distances", enstimate.getDistances());
                bundle.putDouble("start_price", enstimate.getStart_price());
                bundle.putDouble("over_distances", enstimate.getOver_distances());
                bundle.putDouble("over_distances_amount", enstimate.getOver_distances_amount());
                bundle.putString("night_server_time", enstimate.getNight_server_time());
                bundle.putDouble("night_server_amount", enstimate.getNight_server_amount());
                bundle.putDouble("amount", enstimate.getAmount());
                bundle.putInt("car_type_id", enstimate.getCar_type_id());
                openActivity(EstimatedpriveActivity.class, bundle);
                break;
            case R.id.btn_publish:
                Post();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no data, leaves the form unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == Select_Send) {
            // The sender picker's extras are read here. Missing coordinates default to 0, which
            // keeps estimate from running.
            from_lat = data.getDoubleExtra("lat", 0);
            from_lng = data.getDoubleExtra("lon", 0);
            // A missing or non-numeric area id becomes 0, so Post will still ask for a send
            // address.
            from_area = parseArea(data.getStringExtra("areid"));
            from_name = data.getStringExtra("name");
            from_telephone = data.getStringExtra("telphone");
            from_address = data.getStringExtra("detailAddress");
            tv_send_address.setText(CommonUtil.getisnull(data.getStringExtra("sendAddress")) + CommonUtil.getisnull(from_address));
            tv_send_contact.setText(from_name + " " + from_telephone);
            estimate();
        } else if (requestCode == Select_Receive) {
            // The receiver picker uses the same fields under keys with a _receve suffix.
            to_lat = data.getDoubleExtra("lat_receve", 0);
            to_lng = data.getDoubleExtra("lon_receve", 0);
            to_area = parseArea(data.getStringExtra("areid_receve"));
            to_name = data.getStringExtra("name_receve");
            to_telephone = data.getStringExtra("telphone_receve");
            to_address = data.getStringExtra("detailAddress_receve");
            tv_receive_address.setText(CommonUtil.getisnull(data.getStringExtra("sendAddress_receve")) + CommonUtil.getisnull(to_address));
            tv_receive_contact.setText(to_name + " " + to_telephone);
            estimate();
        } else if (requestCode == Select_CarType) {
            // Choosing a vehicle type re-runs the estimate, because the price depends on it as
            // well as on both ends.
            Seclrctcartype car_type = (Seclrctcartype) data.getSerializableExtra("car_type");
            car_type_id = car_type.getCar_type_id();
            tv_car_type.setText(car_type.getName());
            estimate();
        } else if (requestCode == Select_Carriage) {
            Carriager carriager = (Carriager) data.getParcelableExtra("Select_Carriage_result");
            carriage_id = carriager.getUser_id();
            carriage_user_type = carriager.getType();
            // A carrier of type 2 is shown by name and plate number; any other type is shown by
            // company name.
            if (carriager.getType() == 2) {
                tv_carriage_name.setText(CommonUtil.getisnull(carriager.getName()) + "(" + CommonUtil.getisnull(carriager.getCar_no()) + ")");
            } else {
                tv_carriage_name.setText(CommonUtil.getisnull(carriager.getCompany_name()));
            }
            // 指定承运方后才可月结
            findViewById(R.id.rb_pay_monthly).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the picker's area id into an int. Null or non-numeric text gives 0, which Post rejects
     * as a missing address; for example, " 12 " gives 12.
     */
    private int parseArea(String areid) {
        try {
            return Integer.parseInt(areid.trim());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 发货、收货坐标和车型都有时预估运费，结果为 what 77。
     */
    private void estimate() {
        // Clears the old estimate first, so after any change neither the price label nor Post uses
        // a figure for the previous route or vehicle.
        enstimate = null;
        tv_estimate_price.setText("");
        // Only the latitudes are tested here. For example, if the sender is chosen but the
        // receiver is not, to_lat is 0 and the price stays blank.
        if (from_lat == 0 || to_lat == 0 || car_type_id == 0) {
            return;
        }
        new EstimatedThread(mHandler, Get_Estimate_Success, from_lat, from_lng, to_lat, to_lng, car_type_id,
                CommonUtil.getSyriqi(), this).start();
    }

    /**
     * 再来一单 / 转发：按原订单回填。
     */
    private void showOrder(OrderDetail order) {
        // Used for "order again" and forwarding: copies both ends, the vehicle type and the
        // carrier, then the cargo and payment fields.
        from_area = order.getFrom_area_id();
        from_lat = order.getFrom_lat();
        from_lng = order.getFrom_lng();
        from_name = order.getFrom_name();
        from_telephone = order.getFrom_telephone();
        from_address = order.getFrom_address();
        tv_send_address.setText(CommonUtil.getisnull(order.getFrom_area()) + CommonUtil.getisnull(from_address));
        tv_send_contact.setText(from_name + " " + from_telephone);
        to_area = order.getTo_area_id();
        to_lat = order.getTo_lat();
        to_lng = order.getTo_lng();
        to_name = order.getTo_name();
        to_telephone = order.getTo_telephone();
        to_address = order.getTo_address();
        tv_receive_address.setText(CommonUtil.getisnull(order.getTo_area()) + CommonUtil.getisnull(to_address));
        tv_receive_contact.setText(to_name + " " + to_telephone);
        car_type_id = order.getCar_type_id();
        tv_car_type.setText(CommonUtil.caretype(car_type_id));
        // A carrier id of 0 means the earlier order had no carrier. In that case carriage_id stays
        // null and the new order will be open.
        if (order.getCarriage_user_id() != 0) {
            carriage_id = String.valueOf(order.getCarriage_user_id());
            carriage_user_type = order.getCarriage_user_type();
            tv_carriage_name.setText(order.getCarriage_user_type() == 2
                    ? CommonUtil.getisnull(order.getCarriage_name()) + "(" + CommonUtil.getisnull(order.getCar_no()) + ")"
                    : CommonUtil.getisnull(order.getCompany_name()));
            findViewById(R.id.rb_pay_monthly).setVisibility(View.VISIBLE);
        }
        et_cargo_name.setText(order.getName());
        et_cargo_count.setText("" + order.getCount());
        et_cargo_weight.setText("" + order.getWeight());
        et_cargo_volume.setText("" + order.getVolume());
        // check goes through the listener set in setListener, which sets pay_type and shows the
        // collection row before the amounts are filled.
        if (order.getPay_type() == 7) {
            rg_pay_type.check(R.id.rb_pay_arrive);
            et_collection_on_delivery.setText("" + order.getCollection_on_delivery());
            et_collect_freight.setText("" + order.getCollect_freight());
        } else if (order.getPay_type() == 8 && carriage_id != null) {
            // Monthly payment is restored only together with a carrier, in line with the monthly
            // option becoming visible only once a carrier is known.
            rg_pay_type.check(R.id.rb_pay_monthly);
        }
        // Both ends and the vehicle type are now set, so the estimate is requested right away.
        estimate();
    }

    /**
     * This dialog cannot be dismissed by touching outside it or pressing back. Cancel closes the
     * screen; Retry repeats the order load with the same cargo_id.
     */
    private void Get_CargoDetail_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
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
                new orderDatastataThread(String.valueOf(cargo_id), mHandler, PublishCargoActivity.this).start();
            }
        });
    }

    /**
     * 发布货源
     */
    private void Post() {
        // The checks run in form order and stop at the first failure, each showing its own
        // message.
        if (from_area == 0 || TextUtils.isEmpty(from_name)) {
            ShowMsgDialog("请填写发货地址");
            return;
        }
        if (to_area == 0 || TextUtils.isEmpty(to_name)) {
            ShowMsgDialog("请填写收货地址");
            return;
        }
        if (car_type_id == 0) {
            ShowMsgDialog("请选择车型");
            return;
        }
        if (TextUtils.isEmpty(et_cargo_name.getText())) {
            ShowMsgDialog("货物名称不可为空");
            return;
        }
        PublicCargo publicCargo = new PublicCargo();
        publicCargo.setFrom_area_id(from_area);
        publicCargo.setFrom_address(from_address);
        publicCargo.setFrom_name(from_name);
        publicCargo.setFrom_telephone(from_telephone);
        publicCargo.setFrom_lat(from_lat);
        publicCargo.setFrom_lng(from_lng);
        publicCargo.setTo_area_id(to_area);
        publicCargo.setTo_address(to_address);
        publicCargo.setTo_name(to_name);
        publicCargo.setTo_telephone(to_telephone);
        publicCargo.setTo_lat(to_lat);
        publicCargo.setTo_lng(to_lng);
        publicCargo.setCar_type_id(car_type_id);
        // 未选承运方时为可抢货源
        if (carriage_id != null) {
            publicCargo.setCarriage_type(1);
            publicCargo.setCarriage_user_type(carriage_user_type);
            publicCargo.setCarriage_user_id(Integer.parseInt(carriage_id));
        } else {
            publicCargo.setCarriage_type(2);
            publicCargo.setCarriage_user_id(0);
        }
        publicCargo.setName(et_cargo_name.getText().toString());
        publicCargo.setPay_type(pay_type);
        publicCargo.setFather_order_id(father_order_id);
        // 运费取预估价；没有预估时为 0
        float price = enstimate == null ? 0f : (float) enstimate.getAmount();
        // The same estimated value is sent as both price and freight.
        publicCargo.setPrice(price);
        publicCargo.setFreight(price);
        // Empty numeric fields become 0. Text that does not parse, such as a weight of "1.2.3",
        // aborts the publish with a message and leaves the form as it is.
        try {
            publicCargo.setCount(TextUtils.isEmpty(et_cargo_count.getText()) ? 0 : Integer.parseInt(et_cargo_count.getText().toString()));
            publicCargo.setWeight(TextUtils.isEmpty(et_cargo_weight.getText()) ? 0f : Float.valueOf(et_cargo_weight.getText().toString()));
            publicCargo.setVolume(TextUtils.isEmpty(et_cargo_volume.getText()) ? 0f : Float.valueOf(et_cargo_volume.getText().toString()));
            // The collection amounts are set only for pay type 7; for other pay types Post does
            // not set them.
            if (pay_type == 7) {
                publicCargo.setCollection_on_delivery(TextUtils.isEmpty(et_collection_on_delivery.getText()) ? 0f
                        : Float.valueOf(et_collection_on_delivery.getText().toString()));
                publicCargo.setCollect_freight(TextUtils.isEmpty(et_collect_freight.getText()) ? 0f
                        : Float.valueOf(et_collect_freight.getText().toString()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowMsgDialog("数字输入有误");
            return;
        }
        publicCargo.setDelivery_type(2);
        publicCargo.setProcedure_type(1);
        // The progress dialog is hidden by whichever reply comes back on mHandler.
        showMyDialog();
        new PublishCargoThread(publicCargo, mHandler, this).start();
    }
}
