/*
 * Lets the user trade wallet points for cash. onCreate builds the views and starts MywalletThread,
 * whose reply (message 100 on mHandler) supplies the wallet's point count, the cash per point and
 * the minimum trade; until then those fields stay zero. A TextWatcher on the input first trims the
 * typed text, then recomputes the cash preview and enables the exchange button only when the
 * amount lies between the minimum and the wallet balance. The click listener checks the same
 * bounds before starting CashexchangeThread, whose success or failure code comes back to the same
 * handler.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Cashexchange;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.model.thread.CashexchangeThread;
import cn.pelveza.csps.model.thread.MywalletThread;

import java.math.BigDecimal;

public class CashexchangeActivity extends BaseActivity{
    private TextView cashexchange_tv_price,//--可兑换的现金 = 兑换积分数量*每个积分兑换的金额
            cashexchange_tv_convert_cash_minimum,//--最少兑换数量
            cashexchange_tv_edinternum,//--每个积分兑换的金额
            cashexchange_tv_num//--钱包积分数
    ;
    private EditText cashexchange_ed_jifenum;//--兑换积分
    private ImageView img_clicl_back;//--返回按钮
    private Button cashexchange_bt_ecchange;//--兑换
    private Cashexchange cashexchange;
    private Mywalletcount mywalletcount;
    /**
     * Filled only by message 100; it is 0.0 before that, so any preview made earlier reads 0.00.
     */
    private double edinternum;//--每个积分兑换的金额
    /**
     * edconvert_cash_minimum holds the whole-number amount last typed, written by afterTextChanged
     * and read by the exchange click, while convert_cash_minimum holds the minimum sent with the
     * wallet data.
     */
    private int integral_num,edconvert_cash_minimum,convert_cash_minimum;//--钱包积分数 - 兑换积分 - 最低可兑换积分
    public static final int post_price_Succes = 14;//--兑换成功
    public static final int post_price_failed = 15;//--兑换失败
    private static final int DECIMAL_DIGITS = 2;
    /**
     * Created as a field, so it is bound to the thread that builds the activity; replies from the
     * worker threads arrive here, where the views can be updated.
     */
    private Handler mHandler = new android.os.Handler() {

        public void handleMessage(Message msg){
            try {
                switch (msg.what) {
                    // Stores the wallet figures that every later preview and button check reads,
                    // and fills the two rule lines.
                    case 100://--钱包积分信息

                        mywalletcount = (Mywalletcount) msg.obj;
                        cashexchange_tv_num.setText(mywalletcount.getIntegral_num()+"");
                        integral_num = mywalletcount.getIntegral_num();//--钱包中的积分数量
                        edinternum = mywalletcount.getIntegral_price();
                        convert_cash_minimum = mywalletcount.getConvert_cash_minimum();//--最少兑换积分数
                        cashexchange_tv_convert_cash_minimum.setText("1.使用积分兑换现金时，积分必须大于" + convert_cash_minimum+"， 才能兑换现金；");
                        cashexchange_tv_edinternum.setText("2.每个积分可以兑换"+edinternum+"元现金；");

                        break;
                    case post_price_Succes://--兑换成功
                        ShowToast("兑换成功",0);
                        finish();
                        break;
                    case post_price_failed://--兑换失败
                        ShowToast("兑换失败，请重新操作!",0);
                        break;

                    // Code 99999 carries a String; the progress dialog is hidden before the
                    // message dialog is shown.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                // Any failure, such as a payload of an unexpected type, is printed and that
                // message is dropped.
                e.printStackTrace();
            }

        };

    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashexchange);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initview();//--初始化控件
        // The reply comes back on mHandler as message 100.
        new MywalletThread(mHandler,this).start();//--获取钱包的积分信息
    }
    private void initview() {
        cashexchange_tv_num = (TextView) findViewById(R.id.cashexchange_tv_num);//--钱包积分数
        cashexchange_ed_jifenum = (EditText) findViewById(R.id.cashexchange_ed_jifenum);//--兑换数量
        img_clicl_back = (ImageView) findViewById(R.id.img_clicl_back);//--返回
        cashexchange_tv_price = (TextView) findViewById(R.id.cashexchange_tv_price);//--现金金额数量
        cashexchange_tv_convert_cash_minimum = (TextView) findViewById(R.id.cashexchange_tv_convert_cash_minimum);//--积分规则
        cashexchange_tv_edinternum = (TextView) findViewById(R.id.cashexchange_tv_edinternum);//--积分兑换价格
        cashexchange_bt_ecchange = (Button) findViewById(R.id.cashexchange_bt_ecchange);//--兑换按钮
        cashexchange_bt_ecchange.setOnClickListener(clickListener);
        img_clicl_back.setOnClickListener(clickListener);
        // onTextChanged may rewrite the text, which runs the watcher again on the new value;
        // afterTextChanged then prices the result.
        cashexchange_ed_jifenum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // At most DECIMAL_DIGITS (2) digits are kept after the point: "3.456" has
                    // three digits after index 1, so it is cut to subSequence(0, 4) = "3.45" and
                    // the cursor is moved to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + DECIMAL_DIGITS+1);
                        cashexchange_ed_jifenum.setText(s);
                        cashexchange_ed_jifenum.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor placed after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0"+s;
                    cashexchange_ed_jifenum.setText(s);
                    cashexchange_ed_jifenum.setSelection(2);
                }
                // A leading zero followed by anything but a point collapses to "0": "05" becomes
                // "0", while "0.5" is kept.
                if (s.toString().startsWith("0")&&s.toString().trim().length()>1){
                    if (!s.toString().substring(1,2).equals(".")){
                        cashexchange_ed_jifenum.setText(s.subSequence(0, 1));
                        cashexchange_ed_jifenum.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input that is neither empty nor "." is parsed with BigDecimal and truncated to
                // an int, so "12.75" counts as 12 points.
                if (s.toString().trim() != null && !(s.toString().trim().equals("")) && !(s.toString().trim().equals("."))) {
                    int edcash = new BigDecimal(cashexchange_ed_jifenum.getText().toString().trim()).intValue();
                    edconvert_cash_minimum = edcash;//--手动输入需要兑换的积分

                    // Example: 150 points at 0.02 per point gives 3.0, shown as "3.00" after
                    // rounding half-up to two places.
                    double  data = edcash*(edinternum);
                    BigDecimal bd =new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
                    String s1 = bd.toPlainString();

                    cashexchange_tv_price.setText(""+ s1);

                    // The button is red and enabled only when minimum ≤ amount ≤ wallet balance;
                    // otherwise it is gray and disabled.
                    if (edcash >= convert_cash_minimum&&edcash <= integral_num) {
                        cashexchange_bt_ecchange.setBackgroundResource(R.color.red);
                        cashexchange_bt_ecchange.setEnabled(true);
                    }else{
                        cashexchange_bt_ecchange.setBackgroundResource(R.color.bg_Gray);
                        cashexchange_bt_ecchange.setEnabled(false);
                    }
                }else {
                    s.append("");
                    if (s.toString().trim() != null && !(s.toString().trim().equals("")) && !(s.toString().trim().equals("."))) {
                        int edcash = Integer.parseInt(cashexchange_ed_jifenum.getText().toString().trim());
                        edconvert_cash_minimum = edcash;//--手动输入需要兑换的积分

                        double  data = Integer.parseInt((cashexchange_ed_jifenum.getText()).toString().trim())*(edinternum);
                        BigDecimal bd =new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
                        String s1 = bd.toPlainString();

                        cashexchange_tv_price.setText(""+s1);
                        if (Integer.parseInt(cashexchange_ed_jifenum.getText().toString().trim()) >= convert_cash_minimum&&Integer.parseInt(cashexchange_ed_jifenum.getText().toString().trim()) <= integral_num) {
                            cashexchange_bt_ecchange.setBackgroundResource(R.color.red);
                            cashexchange_bt_ecchange.setEnabled(true);
                        }else{
                            cashexchange_bt_ecchange.setBackgroundResource(R.color.bg_Gray);
                            cashexchange_bt_ecchange.setEnabled(false);
                        }
                    }else {
                        // Empty or lone-point input counts as 0 points, so the preview reads 0.00
                        // and the button is enabled only if both bounds allow zero.
                        int edcash = Integer.parseInt("0");
                        edconvert_cash_minimum = edcash;//--输入为空时按0积分计算

                        double  data = edcash*(edinternum);
                        BigDecimal bd =new BigDecimal(data).setScale(2, BigDecimal.ROUND_HALF_UP);
                        String s1 = bd.toPlainString();

                        cashexchange_tv_price.setText(""+s1);
                        if (edcash >= convert_cash_minimum&&edcash <= integral_num) {
                            cashexchange_bt_ecchange.setBackgroundResource(R.color.red);
                            cashexchange_bt_ecchange.setEnabled(true);
                        }else{
                            cashexchange_bt_ecchange.setBackgroundResource(R.color.bg_Gray);
                            cashexchange_bt_ecchange.setEnabled(false);
                        }
                    }
                }
            }
        });
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cashexchange_bt_ecchange://--兑换现金
                    // The click repeats the bounds check on the last typed whole amount. The
                    // balance is tested first, so an amount that is both over the balance and
                    // under the minimum gets the "not enough points" toast.
                    if(edconvert_cash_minimum <= integral_num){//--单次兑换积分数量要小于等于钱包中的积分数量
                        if (edconvert_cash_minimum >= convert_cash_minimum) {
                            // The request carries only the quantity; the reply is
                            // post_price_Succes, which closes the screen, or post_price_failed,
                            // which shows a toast.
                            cashexchange = new Cashexchange();
                            cashexchange.setQuantity(edconvert_cash_minimum);
                            CashexchangeThread thread = new CashexchangeThread(cashexchange, mHandler,CashexchangeActivity.this);
                            thread.start();
                        } else {
                            ShowToast("使用积分兑换现金时，积分不能小于"+convert_cash_minimum,0);
                        }
                    }else {
                        ShowToast("您的积分数量不够",0);
                    }
                    break;
                case R.id.img_clicl_back://--返回按钮
                    finish();
                    break;
            }
        }
    };
}
