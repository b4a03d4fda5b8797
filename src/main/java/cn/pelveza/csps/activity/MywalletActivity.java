/*
 * Shows the user's wallet figures. Each time the screen resumes, a background GET to the bank-card
 * URL runs, and its JSON reply is posted to a main-thread Handler that fills the balance, pending
 * balance, card count, coupon, insurance, achievement and draw-count texts. For user type 12 only,
 * the same Handler decides whether the margin payment row or the margin refund row is shown. It
 * also handles the refund results and fetches the wallet again after a successful refund. The
 * fixed rows open other screens through one shared click listener, and for type 2 users onCreate
 * hides the premium details.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.model.thread.RebackMarginThread;
import cn.pelveza.csps.view.MessageDialog;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class MywalletActivity extends BaseActivity {
    private RelativeLayout layout_my_walletre_charge, layout_my_wallewi_thdrawals,
            layout_my_walle_bank_card, layout_my_walle_transactionrecord, layout_my_wallewi_coupons,
            ll_my_performance, ll_Balanceof_thepremium,
            layout_my_walle_daijiesuan,
            ll_zhongjiang_drawrecord,
            ll_pay_margin, ll_reback_margin;
    private LinearLayout ll_issijipreminu;
    private double pre_insurance_amount;
    // 可抽奖
    private int zhongjiang;
    private TextView mywallet_accountbalance, card_count, tv_coupcons_num, tv_winning,
            tv_pre_insurance_amount, my_achivment, tv_Balanceofthepremium;
    private ImageView img_thepremium;
    // 待结算余额
    private TextView tv_daijiesuan_balance;
    /**
     * These hold the amount and wait_balance_amount from the latest reply and are overwritten by
     * each new reply.
     */
    private double balance, wait;
    private boolean existPayPassword;
    /**
     * These are Handler what codes for the margin refund outcome, handled next to code 100 for the
     * wallet reply and 99999 for a plain message toast.
     */
    public static final int REBACK_MARGIN_FAIL = 1005;
    public static final int REBACK_MARGIN_SUCCESS = 1006;

    /**
     * This one listener serves the fixed rows registered in initview. The margin rows get their
     * own listeners in the handler, because which one is active depends on the server reply.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.layout_my_walletre_charge:
                    // 充值
                    openActivity(RechargewalletActivity.class);
                    break;
                case R.id.layout_my_wallewi_thdrawals:
                    // 提现
                    openActivity(WithdrawMoneyActivity.class);
                    break;
                case R.id.layout_my_walle_bank_card:
                    // 银行卡
                    Intent intent1 = new Intent(MywalletActivity.this, BankcardActivity.class);
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("from", 2);
                    intent1.putExtras(bundle1);
                    // Request code 55 goes with from=2. The card count shown here is refreshed
                    // anyway by the fetch in onResume when this screen comes back.
                    startActivityForResult(intent1, 55);
                    break;
                case R.id.layout_my_walle_transactionrecord:
                    // 交易记录
                    openActivity(TransActivity.class);
                    break;
                case R.id.layout_my_wallewi_coupons:
                    // 优惠券
                    openActivity(CouponsActivity.class);
                    break;

                case R.id.ll_my_performance:
                    Intent intent = new Intent(MywalletActivity.this, MyperformanceActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_Balanceof_thepremium:
                    openActivity(InsurancerecordsActivity.class);
                    break;

                case R.id.layout_my_walle_daijiesuan:
                    // 待结算
                    openActivity(PendSettrecordActivity.class);
                    break;
                case R.id.ll_zhongjiang_drawrecord:
                    // 中奖记录
                    Intent intent2 = new Intent(MywalletActivity.this, DrawrecordActivity.class);
                    Bundle bundle2 = new Bundle();
                    // Passes the remaining draw count from the last reply under the key "title".
                    // It is still 0 if no reply has arrived yet.
                    bundle2.putInt("title", zhongjiang);
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        // initview must run first, because initdata changes the views that initview looks up.
        initview();
        initdata();
    }

    private void initdata() {

        // When there is no user or user message, the premium row keeps its state from the layout.
        if (MyApplication.user != null) {
            if (MyApplication.user.getUserMsg() != null) {
                if (MyApplication.user.getUserMsg().getType() == 2) {
                    // INVISIBLE keeps the space these views take, so the row does not shift for
                    // type 2 users.
                    img_thepremium.setVisibility(View.INVISIBLE);
                    tv_Balanceofthepremium.setVisibility(View.INVISIBLE);
                    tv_pre_insurance_amount.setVisibility(View.INVISIBLE);
                    // This works only because it runs after initview's setOnClickListener, which
                    // makes a view clickable. Calling it earlier would be undone by that call.
                    ll_Balanceof_thepremium.setClickable(false);
                } else {
                    ll_Balanceof_thepremium.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void initview() {
        initActionBar(true, R.string.usercenter_my_wallet, 0, null);
        layout_my_walletre_charge = (RelativeLayout) findViewById(R.id.layout_my_walletre_charge);
        layout_my_wallewi_thdrawals = (RelativeLayout) findViewById(R.id.layout_my_wallewi_thdrawals);
        layout_my_walle_bank_card = (RelativeLayout) findViewById(R.id.layout_my_walle_bank_card);
        layout_my_walle_transactionrecord = (RelativeLayout) findViewById(R.id.layout_my_walle_transactionrecord);
        layout_my_wallewi_coupons = (RelativeLayout) findViewById(R.id.layout_my_wallewi_coupons);
        ll_my_performance = (RelativeLayout) findViewById(R.id.ll_my_performance);
        ll_Balanceof_thepremium = (RelativeLayout) findViewById(R.id.ll_Balanceof_thepremium);
        layout_my_walle_daijiesuan = (RelativeLayout) findViewById(R.id.layout_my_walle_daijiesuan);
        ll_zhongjiang_drawrecord = (RelativeLayout) findViewById(R.id.ll_zhongjiang_drawrecord);
        ll_pay_margin = (RelativeLayout) findViewById(R.id.ll_pay_margin);
        ll_reback_margin = (RelativeLayout) findViewById(R.id.ll_reback_margin);
        ll_issijipreminu = (LinearLayout) findViewById(R.id.ll_issijipreminu);
        mywallet_accountbalance = (TextView) findViewById(R.id.mywallet_accountbalance);
        card_count = (TextView) findViewById(R.id.card_count);
        tv_coupcons_num = (TextView) findViewById(R.id.tv_coupcons_num);
        tv_winning = (TextView) findViewById(R.id.tv_winning);
        tv_pre_insurance_amount = (TextView) findViewById(R.id.tv_pre_insurance_amount);
        my_achivment = (TextView) findViewById(R.id.my_achivment);
        img_thepremium = (ImageView) findViewById(R.id.img_thepremium);
        tv_Balanceofthepremium = (TextView) findViewById(R.id.tv_Balanceofthepremium);
        layout_my_walletre_charge.setOnClickListener(onClickListener);
        layout_my_wallewi_thdrawals.setOnClickListener(onClickListener);
        layout_my_walle_bank_card.setOnClickListener(onClickListener);
        layout_my_walle_transactionrecord.setOnClickListener(onClickListener);
        layout_my_wallewi_coupons.setOnClickListener(onClickListener);
        ll_my_performance.setOnClickListener(onClickListener);
        layout_my_walle_daijiesuan.setOnClickListener(onClickListener);
        ll_Balanceof_thepremium.setOnClickListener(onClickListener);
        ll_zhongjiang_drawrecord.setOnClickListener(onClickListener);

        tv_daijiesuan_balance = (TextView) findViewById(R.id.tv_daijiesuan_balance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new request starts on every resume, so coming back from recharge, withdrawal, bank
        // card or margin payment reloads the figures. The network call stays off the main thread,
        // and its result, which may be null, is handed over as message 100.
        new Thread(new Runnable() {
            public void run() {

                String result = HttpUtil.connectSerGet(CommonUtil.URL_BANK_CARD);
                Message msg = new Message();
                msg.what = 100;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created on the main thread together with the activity, so every message below is handled
     * there and can update views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                String result = (String) msg.obj;
                try {
                    // A null or empty reply is ignored and the screen keeps its previous values. A
                    // missing key makes getInt or getDouble throw JSONException, which skips every
                    // update after that key.
                    if (result != null && !TextUtils.isEmpty(result)) {
                        JSONObject jObject = new JSONObject(result);
                        // Read before the user-type check, so this key must be present for every
                        // user even though only type 12 uses it.
                        int typeIs = jObject.getInt("if_margin");
                        if (MyApplication.user != null && MyApplication.user.getUserMsg() != null
                                && MyApplication.user.getUserMsg().getType() == 12) {
                            boolean isShow = new SharePreferenceUtil(MywalletActivity.this).getMarginToggle() == 1 ? true : false;
                            // Both rows are hidden first so a row from an earlier reply
                            // disappears. For example, if_margin 3 leaves both hidden, 1 or 2
                            // shows the refund row, and 0 shows the pay row only when the stored
                            // margin toggle is 1.
                            ll_reback_margin.setVisibility(View.GONE);
                            ll_pay_margin.setVisibility(View.GONE);
                            if (typeIs == 1 || typeIs == 2) {
                                ll_reback_margin.setVisibility(View.VISIBLE);
                                ll_reback_margin.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rebackMargin();
                                    }
                                });
                            } else if (typeIs == 0 && isShow) {
                                ll_pay_margin.setVisibility(View.VISIBLE);
                                ll_pay_margin.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        marginPay();
                                    }
                                });
                                ll_reback_margin.setVisibility(View.GONE);
                            }
                        }
                        balance = jObject.getDouble("amount");
                        // 保留两位小数
                        BigDecimal b1 = new BigDecimal(balance); // 原来的值
                        // Example: an amount of 1234.5 becomes "1234.50". HALF_UP is applied to
                        // the exact binary value held by the double.
                        String balanceText = b1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        mywallet_accountbalance.setText(balanceText);
                        wait = jObject.getDouble("wait_balance_amount");
                        String waitText = new BigDecimal(wait).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
                        tv_daijiesuan_balance.setText("" + waitText);
                        // 绑定银行卡
                        int bank_card_count = jObject.getInt("bank_card_count");
                        // Two cards show as "2张".
                        card_count.setText(bank_card_count + "张");
                        // 优惠券
                        double not_user_coupons_count = jObject.getDouble("not_user_coupons_amount");
                        // The double is concatenated without formatting, so 10 appears as
                        // "可用￥10.0".
                        tv_coupcons_num.setText("可用￥" + not_user_coupons_count);
                        // 保险
                        double insurance_amount = jObject.getDouble("pre_insurance_amount");
                        tv_pre_insurance_amount.setText("余额￥" + insurance_amount);
                        // 业绩
                        double achievement = jObject.getDouble("achievement");
                        // 保留两位小数
                        BigDecimal b2 = new BigDecimal(achievement); // 原来的值
                        // Converting back to double drops trailing zeros, so 12.5 shows as "￥12.5"
                        // and 12.456 as "￥12.46".
                        achievement = b2.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        my_achivment.setText("￥" + achievement);
                        zhongjiang = jObject.getInt("surplus_prize_count");
                        tv_winning.setText("可抽奖" + zhongjiang + "次");
                        existPayPassword = jObject.getBoolean("existPayPassword");
                        // The prompt appears on every reply without a pay password, so on each
                        // resume until one is set, while this screen is still open.
                        if (!existPayPassword && !isFinishing()) {
                            dialog();
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure only logs the stack trace. Views set before the failing key
                    // keep their new text, and the rest keep their old text.
                    e.printStackTrace();
                }
            } else if (REBACK_MARGIN_FAIL == msg.what) {
                // Both refund outcomes close the progress dialog and show a long toast.
                hideDialog();
                ShowToast("申请退还诚信保证金失败", Toast.LENGTH_LONG);
            } else if (REBACK_MARGIN_SUCCESS == msg.what) {
                hideDialog();
                ShowToast("申请退还诚信保证金成功", Toast.LENGTH_LONG);
                // After a successful refund request the wallet is fetched again and fed back as
                // message 100, so the margin rows follow the new if_margin value.
                new Thread(new Runnable() {
                    public void run() {

                        String result = HttpUtil.connectSerGet(CommonUtil.URL_BANK_CARD);
                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }).start();
            } else if (99999 == msg.what) {
                // The text to show is read from msg.obj, which must be non-null for this toast.
                hideDialog();
                ShowToast(msg.obj.toString(), Toast.LENGTH_LONG);
            }
        }
    };

    /**
     * Builds a two-button prompt. The first button opens ResetPayPwdActivity and the second only
     * dismisses it.
     */
    private void dialog() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        // Touching outside does not close the prompt, but the back key does because it stays
        // cancelable.
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init(R.string.my_list_wallet_anquantishi);
        msgDialog.setButton(R.string.my_list_wallet_ans_lijishehzi, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        openActivity(ResetPayPwdActivity.class);
                    }
                }, R.string.my_list_wallet_ans_shaohouwanshan,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // With no logged-in user, back opens the login screen and leaves this activity in place.
        // Otherwise it just finishes.
        if (MyApplication.user == null) {
            startActivity(new Intent(mContext.get(), MemberloginActivity.class));
        } else {
            finish();
        }
    }

    private void marginPay() {
        // The price is the margin amount stored in SharePreferenceUtil turned into a string, so
        // 500.0f becomes "500.0". The other order fields are fixed values sent to
        // MarginPaymentActivity.
        float margin = new SharePreferenceUtil(this).getMarginAmt();
        Intent intent = new Intent(this, MarginPaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", "1");
        bundle.putString("price", margin + "");
        bundle.putString("status", "6");
        bundle.putInt("iscuo", 1);
        bundle.putString("order_no", "999999999999");
        bundle.putInt("order_type", 1);
        bundle.putInt("order_pay_type", 4);
        bundle.putDouble("unloading_fee", 0);

        intent.putExtras(bundle);
        // Request code 188. The wallet figures reload through onResume when this screen returns.
        startActivityForResult(intent, 188);
    }

    private void rebackMargin() {
        // The thread receives this activity's handler, which handles REBACK_MARGIN_FAIL,
        // REBACK_MARGIN_SUCCESS and 99999.
        new RebackMarginThread(handler, this).start();
    }
}
