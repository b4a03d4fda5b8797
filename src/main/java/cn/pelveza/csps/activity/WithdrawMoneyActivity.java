/*
 * Lets the user withdraw account balance to a chosen bank card. onCreate starts two background
 * requests, one for the balance and one for the card list, and each posts its result to the shared
 * handler. That handler fills the balance text and the card list and keeps the selected card up to
 * date. The withdraw button validates the amount and compares it with the balance before asking
 * for the payment password. The password is sent through withdraqTheard, and the handler then
 * shows the server's message or a success toast and refreshes the balance.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.BankCardAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.ParseJson;
import cn.pelveza.csps.entity.bankcardlist;
import cn.pelveza.csps.model.thread.withdraqTheard;
import cn.pelveza.csps.view.DialogWidget;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawMoneyActivity extends BaseActivity {
    private Button btn_withdraw;
    private TextView tv_card_balance;   // 账户余额
    private EditText et_input_money;    // 输入金额
    /**
     * Balance as last parsed from the server; it stays 0 until the first balance reply arrives, so
     * any positive amount fails the balance check before that.
     */
    private double balance;
    private String amount;
    /**
     * Balance rounded to two decimals as text; null until loaded, which keeps the "all money"
     * shortcut from filling the field.
     */
    private String formattedBalance;
    private int bank_card_id;
    private ListView lv_bank_cards;
    private BankCardAdapter adapter;
    private List<bankcardlist> bankcardlists;
    private DialogWidget mDialogWidget;
    // 选中的银行卡
    private bankcardlist selectBankcard;
    /**
     * Number of 49999-sized parts a successful withdrawal is reported as, computed in the handler.
     */
    private int splitCount;
    String num;
    /**
     * Parsed withdrawal amount, set by checkdata and used both for the balance check and for
     * splitCount.
     */
    double number;
    private TextView tv_allmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_withdraw_money);
        initActionBar(true, R.string.title_activity_withdraw_money, 0, null);
        tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
        et_input_money = (EditText) findViewById(R.id.et_input_money);
        btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
        tv_allmoney = (TextView) findViewById(R.id.tv_allmoney);
        tv_allmoney.setOnClickListener(clickListener);
        btn_withdraw.setOnClickListener(clickListener);
        lv_bank_cards = (ListView) findViewById(R.id.lv_bank_cards);
        refrashMoney();
        // 去远程获取银行卡信息
        new Thread(new Runnable() {
           @Override
           public void run() {
                String result = HttpUtil.connectSerGet(CommonUtil.URL_BANK_CARD_LIST + "2");
                if (result != null && !result.isEmpty()) {
                   bankcardlists = ParseJson.getInstance().ParseBankcardlist(result);
                    if (bankcardlists != null && !bankcardlists.isEmpty()) {
                        // Preselecting the first card means selectBankcard is set whenever the
                        // list is non-empty, which the withdraw button requires before the dialog
                        // opens.
                        selectBankcard = bankcardlists.get(0);
                        selectBankcard.setSelect(true);
                    }
                }
                // RECHARGE is posted even when the request or parse failed, and in that case the
                // handler leaves the list without an adapter.
                Message msg = new Message();
                msg.what = RECHARGE;
                handler.sendMessage(msg);
            }
        }).start();
    }
    // 刷新余额
    private void refrashMoney() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the raw reply, which may be null, under code 100; the handler parses the
                // "amount" field from it.
                String result = HttpUtil.connectSerGet(CommonUtil.URL_BANK_CARD);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }
    private final int RECHARGE_CODE = 102;
    private final int RECHARGE = 101;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            Log.e("rechargewallet", "msg="+msg);
            // Every message clears the progress dialog, whatever its type.
            hideDialog();
           if (100 == msgType) {
               String str = (String) msg.obj;
                try {
                    // An empty or null reply leaves the previous balance and text unchanged.
                    if (TextUtils.isEmpty(str))
                        return;
                    JSONObject response = new JSONObject(str);
                    balance = response.getDouble("amount");
                    // Rounds half up to two places, so an amount of 100.5 is shown as "100.50元".
                    BigDecimal b = new BigDecimal(balance);
                    formattedBalance = b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                    tv_card_balance.setText(formattedBalance + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (RECHARGE == msgType) {
                if (bankcardlists != null && !bankcardlists.isEmpty()) {
                    // The handler is passed to the adapter, whose messages share this handler's
                    // codes.
                    adapter = new BankCardAdapter(bankcardlists, mContext.get(), handler,0);
                    lv_bank_cards.setAdapter(adapter);
                }
            } else if (RECHARGE_CODE == msgType) {
                String str = (String) msg.obj;
                // No reply at all, a failed connection or an error status, is no withdrawal.
                if (str == null) {
                    return;
                }
                try {
                    // A reply that parses as a JSON object is shown as the server message. A reply
                    // that does not parse is taken as success and goes to the catch branch.
                    JSONObject Jobject = new JSONObject(str);
                    String s = Jobject.getString("message");
                    ShowToast(s, 0);
                    Log.e("str = ", s);
                } catch (JSONException e) {
                    // Splits the amount into 49999-sized parts, rounding up. 120000 gives 2 whole
                    // parts plus a remainder, so 3; 99998 divides evenly, so 2; 49999 or less
                    // gives 1.
                    if (number <= 49999) {
                        splitCount = 1;
                    } else if (number > 49999) {

                        if (number % 49999 == 0) {

                            splitCount = (int) (number / 49999);
                        } else {

                            splitCount = (int) (number / 49999) + 1;
                        }
                    }
                    ShowToast("申请提现成功,资金将分成" + splitCount+"笔入账", 0);
                    // After success the input is cleared and the balance fetched again, so the
                    // balance shown reflects the withdrawal.
                    et_input_money.setText("");
                    refrashMoney();
                    e.printStackTrace();
                }

            } else if (msgType == 120) {
                    // Message 120 carries the newly chosen card as its obj.
                    selectBankcard = (bankcardlist) msg.obj;
            }

        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.tv_allmoney:
                    // Copies the two-decimal balance text into the amount field, which is then
                    // validated like any typed amount.
                    if (formattedBalance != null) et_input_money.setText(formattedBalance + "");
                    break;

                case R.id.btn_withdraw:// 点击提现按钮事件
                    Log.e("aaa","id="+bank_card_id);
                    amount = et_input_money.getText().toString().trim();
                    if(bankcardlists == null || bankcardlists.isEmpty()){
                        ShowToast(R.string.card_list_hint, 0);
                        return;
                    }

                    // checkdata runs before the balance check because it is what parses amount
                    // into number. It also shows its own toast when the amount is invalid.
                    boolean checkOk = checkdata();

                    boolean netWorkConn = CommonUtil.isNetworkAvailable(WithdrawMoneyActivity.this);
                    if (netWorkConn) {
                        Log.e("number", "number=" + number);
                        Log.e("number", "balance=" + balance);
                        // The balance check comes before the validity check, so an invalid amount
                        // is compared using whatever number last held.
                        if (number <= balance) {
                            // 校验参数
                            if (checkOk) {
                                number = Double.parseDouble(amount);

                                AlertDialog.Builder builder = new AlertDialog.Builder(WithdrawMoneyActivity.this);
                                builder.setTitle("请输入支付密码");
                                LayoutInflater inflater = LayoutInflater.from(WithdrawMoneyActivity.this);
                                View inputCode = inflater.inflate(R.layout.dialog_layout, null);
                                builder.setView(inputCode);
                                final GridPasswordView gv = (GridPasswordView) inputCode.findViewById(R.id.gv);
                                inputCode.findViewById(R.id.tv_setPassword).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(ResetPayPwdActivity.class);
                                    }
                                });
                                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String pwd = gv.getPassWord();
                                        //输完密码异步请求发送到服务器
                                        new withdraqTheard(handler, RECHARGE_CODE, amount, pwd, selectBankcard.getBank_card_id(), mContext.get()).start();
                                    }
                                });
                                builder.setPositiveButton("取消", null);
                                builder.create().show();
                            } else {
                                hideDialog();
                            }
                        } else {
                            ShowToast("账户余额不足,无法提现!", 0);
                            return;
                        }

                    } else {

                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Rejects an empty amount, text that is not a number and an exact zero; any other parsed value
     * passes and is left in number.
     */
    public boolean checkdata() {

        if (TextUtils.isEmpty(amount)) {
            ShowToast("输入金额不允许为空!", 0);
            return false;
        }

        try {
            number = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ShowToast("输入金额不规范!", 0);
            return false;
        }

        if (number == 0) {
            ShowToast("输入金额不允许为0!", 0);
            return false;
        }
        return true;
    }


}
