/*
 * Lets the user pay an order either from the account balance or through a QR-code screen, using
 * the order data passed in the starting Intent's extras. onCreate reads those extras and builds
 * the view, then shows or hides the QR option from a stored preference. The button listener checks
 * that one method is chosen. The balance path asks for a password in a dialog and starts a payment
 * thread for the order's "state". That thread reports to the shared handler under RECHARGE_CODE,
 * and the handler either shows a server message or opens the next order screen and closes this
 * one.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Switchoverifybean;
import cn.pelveza.csps.model.thread.PanymentReleaThread;
import cn.pelveza.csps.model.thread.PanymentThread;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转账窗口
 */
public class TransferpaymenActivity extends BaseActivity {
    /**
     * Editable field showing the amount to pay, filled from the "money" extra.
     */
    private EditText edt_transpaymen_yunfei;
    private TextView tv_daishoukuan_collont;
    private Button btn_tranpayment;
    private LinearLayout ll_erweima;
    /**
     * Balance-payment choice; the listener keeps it exclusive with cb_qrcode.
     */
    private CheckBox cb_pay_type;
    private CheckBox cb_qrcode;

    private String order_no;
    private String money;
    /**
     * Same "money" extra as money, kept apart because it is the value forwarded to QrcodeActivity.
     */
    private String moneyprice;
    private int order_id;
    private String pwd;
    /**
     * Order state from the "state" extra; "5" and "6" pick both the payment thread and the
     * follow-up screen, and other values send no payment.
     */
    private String status;
    /**
     * The handler treats this message as carrying a Switchoverifybean that decides whether the QR
     * option is shown.
     */
    public static final int ERWEIMA_CODE_SUCCED=2222;
    public static final int ERWEIMA_CODE_FAID=3333;
    /**
     * Message code for payment replies; both payment threads are given it, and the handler
     * switches on it.
     */
    private final int RECHARGE_CODE = 101;
    private double Collection_on_delivery;
    private double unloadingFee;      //卸货费


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transferpaymen);
        order_no = getIntent().getExtras().getString("order_no");
        money = getIntent().getExtras().getString("money");
        // money and moneyprice both come from the same "money" key.
        moneyprice = getIntent().getExtras().getString("money");
        order_id = getIntent().getExtras().getInt("order_id");
        status=getIntent().getExtras().getString("state");
        unloadingFee= getIntent().getExtras().getDouble("unloading_fee");
        // Only displayed in tv_daishoukuan_collont; it is not sent with either payment path.
        Collection_on_delivery=getIntent().getExtras().getDouble("Collection_on_delivery");
        initView();

        // 判断是否切换支付方式
        if (MyApplication.user != null) {
            // A stored value of 1 shows the QR section; any other value hides it and selects
            // balance payment, so a user without the QR option still has a method chosen.
            int stateInt = new SharePreferenceUtil(mContext.get()).getZhongzhuaner();
            if (stateInt == 1) {
                ll_erweima.setVisibility(View.VISIBLE);
            } else {
                ll_erweima.setVisibility(View.GONE);
                cb_pay_type.setChecked(true);
            }
        }
    }

    private void initView() {
        initActionBar(true, R.string.usercenter_my_panymentzhifu, 0, null);
        edt_transpaymen_yunfei=(EditText) findViewById(R.id.edt_transpaymen_yunfei);
        ll_erweima=(LinearLayout) findViewById(R.id.ll_erweima);
        tv_daishoukuan_collont=(TextView) findViewById(R.id.tv_daishoukuan_collont);
        cb_pay_type = (CheckBox) findViewById(R.id.cb_pay_type);
        cb_qrcode = (CheckBox) findViewById(R.id.cb_qrcode);
        btn_tranpayment=(Button) findViewById(R.id.btn_tranpayment);

        // The amount is shown as received; editing this field does not change money or moneyprice,
        // which are what get used later.
        edt_transpaymen_yunfei.setText(money + "");
        tv_daishoukuan_collont.setText(Collection_on_delivery+"");
        btn_tranpayment.setOnClickListener(clickListener);
        // Only the exact text "0.0" disables QR payment and preselects balance; any other text,
        // such as "0", preselects QR instead.
        if(money.equals("0.0")){
            cb_qrcode.setEnabled(false);
            cb_qrcode.setChecked(false);
            cb_pay_type.setChecked(true);
        }else {
            cb_qrcode.setChecked(true);
            cb_pay_type.setChecked(false);
        }


        //两种支付方式不能同时选中
        cb_pay_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_pay_type.isChecked()) {
                    cb_qrcode.setChecked(false);
                } else {
                    if (cb_qrcode.isChecked()) {
                        cb_pay_type.setChecked(false);
                    }
                }
            }
        });

        cb_qrcode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (cb_qrcode.isChecked()) {
                    cb_pay_type.setChecked(false);
                } else {
                    if (cb_pay_type.isChecked()) {
                        cb_qrcode.setChecked(false);
                    }
                }
            }
        });
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_tranpayment:
                    // The balance path asks for the password here. The QR path hands the order to
                    // QrcodeActivity with its "state" and closes this screen at once.
                    if (checkdata()) {
                        if(cb_pay_type.isChecked()){
                            // The password dialog sends the payment only after the user confirms,
                            // so nothing is sent from here.
                            inputPassword();
                        }else {
                            Intent intent = new Intent(TransferpaymenActivity.this, QrcodeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("order_id", order_id);
                            bundle.putString("order_no", order_no);
                            bundle.putString("money", moneyprice);
                            bundle.putString("state", status);
                            bundle.putDouble("unloading_fee",unloadingFee);
                            intent.putExtras(bundle);
                            // The request code 55 result goes nowhere, because finish() closes
                            // this screen right after the new one starts.
                            startActivityForResult(intent, 55);
                            finish();
                        }

                    } else {
                        hideDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //输入交易密码
    public void inputPassword() {
        // Builds a dialog that has the grid password view and a link to ResetPayPwdActivity. Its
        // confirm button is registered as the negative button and reads the password only when
        // pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入支付密码");
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_layout, null);
        builder.setView(view);
        final GridPasswordView gv = (GridPasswordView) view.findViewById(R.id.gv);
        view.findViewById(R.id.tv_setPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(ResetPayPwdActivity.class);
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pwd = gv.getPassWord();

                // The password goes to PanymentReleaThread for state "6" and to PanymentThread for
                // state "5"; for any other state confirming does nothing.
                if (status.equals("6")) {

                    new PanymentReleaThread(handler, RECHARGE_CODE, order_id, "0", pwd, 0, "0", "0", mContext.get()).start();

                } else if (status.equals("5")) {

                    new PanymentThread(handler, RECHARGE_CODE, order_id, "0", pwd, 0, "0", "0", mContext.get()).start();
                }


            }
        });
        builder.setPositiveButton("取消", null);
        builder.create().show();

    }

    /**
     * Runs on the main thread for replies from the worker threads, and the outer catch prints any
     * exception from a bad message instead of letting it escape.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                int type = msg.what;
                switch (type) {
                    case RECHARGE_CODE:
                        String str = (String) msg.obj;    // 获取消息
                        if (str != null) {
                            try {
                                // A reply that parses as a JSON object is treated as a server
                                // message and only shown. The code takes any reply that is not a
                                // JSON object as a successful balance payment.
                                JSONObject Jobject = new JSONObject(str);
                                String string = Jobject.getString("message");
                                ShowToast(string, 0);
                            } catch (JSONException e) {

                                if (status.equals("5")) {
                                    ShowToast("余额付款成功", 0);
                                    // For state "5" it passes the order id with "statut" 0 to
                                    // OrderReceiveActivity. For state "6" it passes only the order
                                    // id to CargoReceiveActivity.
                                    Intent objectsintent = new Intent(mContext.get(), OrderReceiveActivity.class);
                                    objectsintent.putExtra("statut", 0);
                                    objectsintent.putExtra("order_id", order_id);
                                    //设置返回数据
                                    setResult(-1, objectsintent);
                                    startActivity(objectsintent);
                                    finish();
                                } else if (status.equals("6")) {
                                    ShowToast("余额付款成功", 0);
                                    Intent objectsintent = new Intent(mContext.get(), CargoReceiveActivity.class);
                                    objectsintent.putExtra("order_id", order_id);
                                    //设置返回数据
                                    setResult(-1, objectsintent);
                                    startActivity(objectsintent);
                                    finish();
                                }
                            }
                        }
                        break;
                    case ERWEIMA_CODE_SUCCED:
                        Switchoverifybean verifybean = (Switchoverifybean) msg.obj;
                        // Only the first sys_config entry is checked; it must have code "02001"
                        // and value "1" for the QR section to show, otherwise balance payment is
                        // forced.
                        if (verifybean.getSys_config().get(0).getCode().equals("02001") && verifybean.getSys_config().get(0).getValue().equals("1")) {
                            ll_erweima.setVisibility(View.VISIBLE);
                        } else {
                            ll_erweima.setVisibility(View.GONE);
                            cb_pay_type.setChecked(true);
                        }
                        break;
                    case ERWEIMA_CODE_FAID:
                        break;
                    // Clears the progress dialog and shows the message text carried in obj.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Passes when at least one payment method is checked; the listeners keep both from being
     * checked at once.
     */
    public boolean checkdata() {
        if (!cb_pay_type.isChecked() && !cb_qrcode.isChecked()) {
            ShowToast("请选择选一种支付方式", 0);
            return false;
        }
        return true;
    }


}
