/*
 * Places an order on a dedicated freight line, and onCreate decides where the data comes from. A
 * line id loads the line through ReleashutDetailThread. An order_id alone first loads that order
 * through CargoDetailThread, then its line. A specienterHistory extra restores the saved draft
 * before the load. Replies arrive on mHandler, which fills the form. Edits to weight and volume
 * request a reference price, and edits to freight or delivery fee recompute the total. Post
 * validates the form and sends buildSpecienter's result on a SpecialThread. onPause saves the same
 * object as a JSON draft when the form has content and was not submitted.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CaroreleDatil;
import cn.pelveza.csps.entity.Findspecial;
import cn.pelveza.csps.entity.Orderreprice;
import cn.pelveza.csps.entity.OrderrepriceBean;
import cn.pelveza.csps.entity.Specienter;
import cn.pelveza.csps.model.thread.CargoDetailThread;
import cn.pelveza.csps.model.thread.PostbizlogisticslineorderreferencepriceThread;
import cn.pelveza.csps.model.thread.ReleashutDetailThread;
import cn.pelveza.csps.model.thread.SpecialThread;
import cn.pelveza.csps.view.MessageDialog;

import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * 专线下单：按专线 id 载入线路，填写收发货人、货物、运费、配送与付款方式后提交。
 * 带 order_id 时按原专线订单回填（fatype 1 再来一单，2 转发，原单为父单）；带 specienterHistory 时恢复上次草稿。
 * 未提交离开时保存草稿，提交成功后清除并返回 RESULT_OK。
 */
public class SpecialdeliverActivity extends BaseActivity implements OnClickListener {
    /**
     * These are the what values mHandler dispatches on; price replies reach it only by way of
     * priceHandler.
     */
    public static final int Get_Line_Success = 33;
    public static final int Get_Line_Failed = 44;
    public static final int Get_CargoDetail_Success = 66;
    public static final int Get_CargoDetail_Failed = 1;
    public static final int Get_ReferencePrice_Success = 62;
    public static final int Get_ReferencePrice_Failed = 61;
    public static final int Special_Success = 7;
    public static final int Special_Failed = 8;

    private TextView tv_line_company, tv_line_route, tv_line_price, tv_from_area, tv_to_area,
            tv_reference_price, tv_total_amount;
    private EditText et_from_name, et_from_phone, et_from_address, et_to_name, et_to_phone, et_to_address,
            et_cargo_name, et_cargo_count, et_cargo_weight, et_cargo_volume, et_freight, et_delivery_price,
            et_collection_on_delivery, et_collect_freight;
    private RadioGroup rg_delivery_type, rg_pay_type;
    private LinearLayout ll_delivery_price, ll_collection;
    private Button btn_submit;

    // 专线 id
    private int id;
    /**
     * Holds -1 when no order_id extra was given.
     */
    private int order_id;
    private int father_order_id = 0;
    /**
     * Copied from the loaded line. A from_area_id of 0 means no line is loaded yet, which blocks
     * reference prices, submission and the draft save.
     */
    private int from_area_id, to_area_id;
    /**
     * Defaults to door delivery and pay-now until the radio groups say otherwise.
     */
    private int delivery_type = 2;
    private int pay_type = 1;
    /**
     * Set on successful submission so that onPause does not save the finished form as a draft.
     */
    private boolean submitted = false;
    // 最近一次参考运价请求的回调，较早请求的回复不再显示
    private Handler priceHandler;

    /**
     * Any exception in a branch is caught and only logged.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_Line_Success:
                        hideDialog();
                        showLine((Findspecial) msg.obj);
                        break;
                    // There is no hideDialog here: showOrder starts the line load, and that reply
                    // closes the dialog.
                    case Get_CargoDetail_Success:
                        showOrder((CaroreleDatil) msg.obj);
                        break;
                    // If either load fails, loadFailed offers a retry.
                    case Get_Line_Failed:
                    case Get_CargoDetail_Failed:
                        hideDialog();
                        loadFailed();
                        break;
                    // Price replies arrive with no progress dialog open, so they only update the
                    // label.
                    case Get_ReferencePrice_Success:
                        OrderrepriceBean bean = (OrderrepriceBean) msg.obj;
                        tv_reference_price.setText(CommonUtil.getDoubleString(bean.getFreight()) + "元");
                        break;
                    case Get_ReferencePrice_Failed:
                        tv_reference_price.setText("--");
                        break;
                    case Special_Success:
                        hideDialog();
                        // submitted is set and the stored draft is overwritten before finish,
                        // because leaving the screen runs onPause.
                        submitted = true;
                        new SharePreferenceUtil(SpecialdeliverActivity.this).saveSpecienterHistory("");
                        ShowToast("下单成功", 0);
                        setResult(RESULT_OK);
                        finish();
                        break;
                    case Special_Failed:
                        hideDialog();
                        ShowToast("提交失败，请重试", 0);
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
        setContentView(R.layout.activity_specialdeliver);
        initUI();
        setListener();
        // Each extra reads -1 when it is absent.
        id = getIntent().getIntExtra("id", -1);
        order_id = getIntent().getIntExtra("order_id", -1);
        // Forwarding makes the earlier order the parent. A restored draft below replaces this with
        // its own saved parent id.
        if (order_id != -1 && getIntent().getIntExtra("fatype", -1) == 2) {
            father_order_id = order_id;
        }
        // The extra only triggers the restore; the draft itself is read from SharePreferenceUtil.
        // setListener has already run, so restored text fires the watchers and restored radio
        // choices update the type fields.
        if (getIntent().getSerializableExtra("specienterHistory") != null) {
            showDraft();
        }
        load();
    }

    private void load() {
        showMyDialog(R.string.loading_data);
        // An order with no line id has to be loaded first to learn its line. When a line id is
        // given, the order itself is not loaded at all.
        if (order_id != -1 && id == -1) {
            new CargoDetailThread(order_id, mHandler, this).start();
        } else {
            new ReleashutDetailThread(id, mHandler, this).start();
        }
    }

    @Override
    protected void initUI() {
        initActionBar(true, "专线下单", 0, null);
        tv_line_company = (TextView) findViewById(R.id.tv_line_company);
        tv_line_route = (TextView) findViewById(R.id.tv_line_route);
        tv_line_price = (TextView) findViewById(R.id.tv_line_price);
        tv_from_area = (TextView) findViewById(R.id.tv_from_area);
        tv_to_area = (TextView) findViewById(R.id.tv_to_area);
        tv_reference_price = (TextView) findViewById(R.id.tv_reference_price);
        tv_total_amount = (TextView) findViewById(R.id.tv_total_amount);
        et_from_name = (EditText) findViewById(R.id.et_from_name);
        et_from_phone = (EditText) findViewById(R.id.et_from_phone);
        et_from_address = (EditText) findViewById(R.id.et_from_address);
        et_to_name = (EditText) findViewById(R.id.et_to_name);
        et_to_phone = (EditText) findViewById(R.id.et_to_phone);
        et_to_address = (EditText) findViewById(R.id.et_to_address);
        et_cargo_name = (EditText) findViewById(R.id.et_cargo_name);
        et_cargo_count = (EditText) findViewById(R.id.et_cargo_count);
        et_cargo_weight = (EditText) findViewById(R.id.et_cargo_weight);
        et_cargo_volume = (EditText) findViewById(R.id.et_cargo_volume);
        et_freight = (EditText) findViewById(R.id.et_freight);
        et_delivery_price = (EditText) findViewById(R.id.et_delivery_price);
        et_collection_on_delivery = (EditText) findViewById(R.id.et_collection_on_delivery);
        et_collect_freight = (EditText) findViewById(R.id.et_collect_freight);
        rg_delivery_type = (RadioGroup) findViewById(R.id.rg_delivery_type);
        rg_pay_type = (RadioGroup) findViewById(R.id.rg_pay_type);
        ll_delivery_price = (LinearLayout) findViewById(R.id.ll_delivery_price);
        ll_collection = (LinearLayout) findViewById(R.id.ll_collection);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    protected void setListener() {
        btn_submit.setOnClickListener(this);
        // 重量、体积变化时重新取参考运价；运费、送货费变化时重算合计
        TextWatcher priceWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                referencePrice();
            }
        };
        et_cargo_weight.addTextChangedListener(priceWatcher);
        et_cargo_volume.addTextChangedListener(priceWatcher);
        TextWatcher totalWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                showTotal();
            }
        };
        et_freight.addTextChangedListener(totalWatcher);
        et_delivery_price.addTextChangedListener(totalWatcher);
        rg_delivery_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 送货上门 2（可填送货费），自提 1
                delivery_type = checkedId == R.id.rb_delivery_self ? 1 : 2;
                ll_delivery_price.setVisibility(delivery_type == 2 ? View.VISIBLE : View.GONE);
                showTotal();
            }
        });
        rg_pay_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 现付 1，到付 2（可填代收货款与垫付运费），回单付 3
                if (checkedId == R.id.rb_pay_arrive) {
                    pay_type = 2;
                } else if (checkedId == R.id.rb_pay_receipt) {
                    pay_type = 3;
                } else {
                    pay_type = 1;
                }
                ll_collection.setVisibility(pay_type == 2 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            Post();
        }
    }

    private void showLine(Findspecial line) {
        // Setting from_area_id here unlocks reference prices, submission and draft saving. The
        // call at the end prices whatever weight and volume the form already holds.
        id = line.getId();
        from_area_id = line.getFromAreaId();
        to_area_id = line.getToAreaId();
        tv_line_company.setText(line.getCompanyName());
        tv_line_route.setText(line.getFromArea() + " → " + line.getToArea());
        tv_line_price.setText("起步价:" + line.getStepPrice() + "元  重货:" + line.getWeightCargoPrice()
                + "元/吨  泡货:" + line.getJettisonPrice() + "元/方");
        tv_from_area.setText(line.getFromArea());
        tv_to_area.setText(line.getToArea());
        referencePrice();
    }

    /**
     * 再来一单 / 转发：按原专线订单回填，再载入该订单的专线。
     */
    private void showOrder(CaroreleDatil order) {
        et_from_name.setText(order.getFrom_name());
        et_from_phone.setText(order.getFrom_phone());
        et_from_address.setText(order.getFrom_address());
        et_to_name.setText(order.getTo_name());
        et_to_phone.setText(order.getTo_phone());
        et_to_address.setText(order.getTo_address());
        et_cargo_name.setText(order.getCargo_name());
        et_cargo_count.setText("" + order.getCount());
        et_cargo_weight.setText("" + order.getWeight());
        et_cargo_volume.setText("" + order.getVolume());
        // A delivery fee of zero is shown as an empty field rather than 0.
        et_delivery_price.setText(order.getDelivery_price() == 0 ? "" : "" + order.getDelivery_price());
        // Set through the radio groups so that their listeners update delivery_type, pay_type and
        // the optional rows.
        showTypes(order.getDelivery_type(), order.getPay_type());
        if (order.getPay_type() == 2) {
            et_collection_on_delivery.setText("" + order.getCollection_on_delivery());
            et_collect_freight.setText("" + order.getCollect_freight());
        }
        // The line is taken from the order, so the next reply is Get_Line_Success, and showLine
        // completes the form.
        id = order.getLogisticsline_id();
        new ReleashutDetailThread(id, mHandler, this).start();
    }

    /**
     * 恢复首页带来的草稿（保存在 saveSpecienterHistory 中的 Specienter）。
     */
    private void showDraft() {
        // When the stored text yields no object, the method returns and nothing is restored.
        Specienter draft = new Gson().fromJson(new SharePreferenceUtil(this).getSpecienterHistory(), Specienter.class);
        if (draft == null) {
            return;
        }
        father_order_id = draft.getFather_order_id();
        et_from_name.setText(draft.getFrom_name());
        et_from_phone.setText(draft.getFrom_phone());
        et_from_address.setText(draft.getFrom_address());
        et_to_name.setText(draft.getTo_name());
        et_to_phone.setText(draft.getTo_phone());
        et_to_address.setText(draft.getTo_address());
        et_cargo_name.setText(draft.getCargo_name());
        et_cargo_count.setText("" + draft.getCount());
        // A weight, volume, freight or fee of zero comes back as an empty field, so the user sees
        // a blank instead of 0.0.
        et_cargo_weight.setText(draft.getWeight() == 0 ? "" : "" + draft.getWeight());
        et_cargo_volume.setText(draft.getVolume() == 0 ? "" : "" + draft.getVolume());
        et_freight.setText(draft.getFreight() == 0 ? "" : "" + draft.getFreight());
        et_delivery_price.setText(draft.getDelivery_price() == 0 ? "" : "" + draft.getDelivery_price());
        showTypes(draft.getDelivery_type(), draft.getPay_type());
        if (draft.getPay_type() == 2) {
            et_collection_on_delivery.setText("" + draft.getCollection_on_delivery());
            et_collect_freight.setText("" + draft.getCollect_freight());
        }
    }

    private void showTypes(int delivery, int pay) {
        // Any delivery value other than 1 maps to door delivery, and any pay value other than 2 or
        // 3 maps to pay-now.
        rg_delivery_type.check(delivery == 1 ? R.id.rb_delivery_self : R.id.rb_delivery_door);
        rg_pay_type.check(pay == 2 ? R.id.rb_pay_arrive : pay == 3 ? R.id.rb_pay_receipt : R.id.rb_pay_now);
    }

    /**
     * This dialog cannot be dismissed by touching outside it or pressing back. Retry calls load
     * again with the same ids.
     */
    private void loadFailed() {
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
                load();
            }
        });
    }

    private void referencePrice() {
        // Without a loaded line there is no route to price, so requests wait until showLine has
        // run.
        if (from_area_id == 0) {
            return;
        }
        Orderreprice orderreprice = new Orderreprice();
        orderreprice.setLogisticsline_id(id);
        orderreprice.setWeight(toFloat(et_cargo_weight));
        orderreprice.setVolume(toFloat(et_cargo_volume));
        // A new Handler is made for each request, and its replies are passed to mHandler only
        // while it is still the latest. For example, typing a weight of 1 and then 12 sends two
        // requests; if the reply for 1 arrives after the second request started, it is dropped.
        priceHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (this == priceHandler) {
                    mHandler.handleMessage(msg);
                }
            }
        };
        new PostbizlogisticslineorderreferencepriceThread(orderreprice, priceHandler, this).start();
    }

    /**
     * Empty or unparseable text gives 0; for example, "abc" gives 0 and "2.5" gives 2.5.
     */
    private float toFloat(EditText editText) {
        try {
            return TextUtils.isEmpty(editText.getText()) ? 0f : Float.valueOf(editText.getText().toString());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Builds each BigDecimal from the float's string form so the sum keeps the typed decimals. For
     * example, a freight of 12.5 with a door delivery fee of 3 gives 15.50; with self pickup the
     * fee is left out and the total is 12.50.
     */
    private BigDecimal total() {
        BigDecimal total = new BigDecimal(toFloat(et_freight) + "");
        if (delivery_type == 2) {
            total = total.add(new BigDecimal(toFloat(et_delivery_price) + ""));
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Called from both text watchers and the delivery-type listener, so switching to self pickup
     * removes the fee from the shown total.
     */
    private void showTotal() {
        tv_total_amount.setText(total().toString());
    }

    /**
     * 按当前表单生成订单，不做校验（草稿也用它）。
     */
    private Specienter buildSpecienter() {
        Specienter specienter = new Specienter();
        specienter.setLogisticsline_id(id);
        specienter.setFather_order_id(father_order_id);
        specienter.setFrom_area_id(from_area_id);
        specienter.setFrom_name(et_from_name.getText().toString());
        specienter.setFrom_phone(et_from_phone.getText().toString());
        specienter.setFrom_address(et_from_address.getText().toString());
        specienter.setTo_area_id(to_area_id);
        specienter.setTo_name(et_to_name.getText().toString());
        specienter.setTo_phone(et_to_phone.getText().toString());
        specienter.setTo_address(et_to_address.getText().toString());
        specienter.setCargo_name(et_cargo_name.getText().toString());
        // The count is read as a float and cut to an int, so 3.7 becomes 3.
        specienter.setCount((int) toFloat(et_cargo_count));
        specienter.setWeight(toFloat(et_cargo_weight));
        specienter.setVolume(toFloat(et_cargo_volume));
        specienter.setFreight(toFloat(et_freight));
        specienter.setDelivery_type(delivery_type);
        // Self pickup sends a delivery fee of zero even if the hidden field still holds a value.
        specienter.setDelivery_price(delivery_type == 2 ? toFloat(et_delivery_price) : 0);
        // price is the rounded total of the freight plus any delivery fee.
        specienter.setPrice(total().floatValue());
        specienter.setPay_type(pay_type);
        // The collection amounts are set only for pay-on-arrival (pay type 2).
        if (pay_type == 2) {
            specienter.setCollection_on_delivery(toFloat(et_collection_on_delivery));
            specienter.setCollect_freight(toFloat(et_collect_freight));
        }
        return specienter;
    }

    private void Post() {
        if (from_area_id == 0) {
            ShowMsgDialog("专线信息未加载");
            return;
        }
        if (TextUtils.isEmpty(et_from_name.getText())) {
            ShowMsgDialog("发货方姓名不可为空");
            return;
        }
        // Phone numbers must pass CommonUtil.verifyPhone, while names only need to be non-empty.
        if (!CommonUtil.verifyPhone(et_from_phone.getText().toString())) {
            ShowMsgDialog("发货方电话格式不正确");
            return;
        }
        if (TextUtils.isEmpty(et_to_name.getText())) {
            ShowMsgDialog("收货方姓名不可为空");
            return;
        }
        if (!CommonUtil.verifyPhone(et_to_phone.getText().toString())) {
            ShowMsgDialog("收货方电话格式不正确");
            return;
        }
        if (TextUtils.isEmpty(et_cargo_name.getText())) {
            ShowMsgDialog("货物名称不可为空");
            return;
        }
        // An empty or unparseable freight reads as 0 and fails here, as does 0.5.
        if (toFloat(et_freight) < 1) {
            ShowMsgDialog("运费不能小于1元");
            return;
        }
        showMyDialog();
        // buildSpecienter is called only after every check has passed.
        new SpecialThread(buildSpecienter(), mHandler, this).start();
    }

    /**
     * Saves the form as a draft only when it was not submitted, a line is loaded and at least one
     * name field has text, so an untouched form leaves any earlier draft in place.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 未提交就离开时保存草稿，首页据此提示继续发货
        if (!submitted && from_area_id != 0 && (et_from_name.length() > 0 || et_to_name.length() > 0
                || et_cargo_name.length() > 0)) {
            new SharePreferenceUtil(this).saveSpecienterHistory(new Gson().toJson(buildSpecienter()));
        }
    }
}
