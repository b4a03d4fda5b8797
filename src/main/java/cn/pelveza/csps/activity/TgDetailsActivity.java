/*
 * Shows freight, collection-on-delivery, discount and cargo totals for one party and date range,
 * and lets the user open matching order lists. onCreate binds the views in initView, then
 * StartNewSearch reads the Intent extras, builds an OrderTgDetails query and starts an
 * OrderTgDetailsThread that reports back through mHandler. The handler routes code 100 to
 * Get_OrderTg_Success, which fills every text view and computes the discount rate, and code 101 to
 * a retry dialog. Code 99999 shows a message instead. The page stored on success also decides
 * which of the four clickable rows may open DetailorderstatisticsActivity.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.OrderTgDetails;
import cn.pelveza.csps.entity.OrderTgDetailsPage;
import cn.pelveza.csps.model.thread.OrderTgDetailsThread;
import cn.pelveza.csps.view.MessageDialog;

import java.math.BigDecimal;

/**
 * 统计分析
 *
 */

public class TgDetailsActivity extends BaseActivity {

    private TextView tg_details_all_freight;//总运费
    private TextView tg_details_all_money;//总代收
    private TextView tg_details_money_no;//未收款
    private TextView tg_details_money_discounts;//总立减
    private TextView tg_details_money_delete;//立减率
    private TextView tg_details_amout_paynow;//现付单数
    private TextView tg_details_amout_payrevice;//到付单数
    private TextView tg_details_all_amout;//总单数
    private TextView tg_details_freight_paid;//已付运费
    private TextView tg_details_freight_no_paid;//未付运费
    private TextView tg_details_money_yes;//已收款
    private TextView tg_details_amout_paymoney;//月结单数
    private TextView tg_details_paid_freight;//现付运费
    private TextView tg_details_now_freight;//到付运费
    private TextView tg_details_monely_freight;//月结运费
    private TextView tg_details_paid_freight_yes;//现付已结
    private TextView tg_details_paid_freight_no;//现付未结
    private TextView tg_details_now_freight_yes;//到付已结
    private TextView tg_details_now_freight_no;//到付未结
    private TextView tg_details_monely_freight_yes;//月结已结
    private TextView tg_details_monely_freight_no;//月结未结
    private TextView tg_details_cargo_cases;//件数
    private TextView tg_details_cargo_volume;//体积
    private TextView tg_details_cargo_weight;//重量
    /**
     * These four rows share clickListener, and each opens an order list only when its matching
     * amount in the last result is above zero.
     */
    private RelativeLayout rl_tg_detail_paid;//已支付订单
    private RelativeLayout rl_tg_detail_nopaid;//未支付订单
    private RelativeLayout rl_tg_detail_pay;//已收款订单
    private RelativeLayout rl_tg_detail_nopay;//未收款订单
    /**
     * Both discount layouts are shown when the "mark" extra is 1 and hidden for any other value.
     */
    private LinearLayout tg_details_discounts_yc;
    private LinearLayout tg_details_discounts_yc2;

    /**
     * Set on every search from the logged-in user in MyApplication.user, whatever the mark or
     * fromtype.
     */
    private int carriage_id;//承运商ID
    private int consignor_id;//货主ID
    /**
     * Read from the "id" extra (default 0) and also passed on to the order-list screen as
     * "carriage_user_id".
     */
    private int carriage_user_id;//查看统计分析的用户ID
    /**
     * Picks which of carriage_id and carriage_user_id fills the carriage slot and which fills the
     * consignor slot of the query; only 1 and 2 set either slot.
     */
    private int fromtype;
    private String start_date;
    private String end_date;

    private int mark;

    private OrderTgDetails orderTgDetails;
    /**
     * Replaced by a fresh empty page at the start of each search and by the thread's result on
     * success; clickListener reads it, so a tap made before a result arrives checks the empty
     * page.
     */
    private OrderTgDetailsPage orderTgDetailsPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tg_details);
        initActionBar(true, R.string.tg_details_title, 0, null);
        initView();
        // Must follow initView, because StartNewSearch changes the visibility of the discount
        // layouts that initView looks up.
        StartNewSearch();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * callbacks, and the view updates they make, run on the UI thread even though the worker
     * thread sends the messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("OutOrderTgActivity", "handleMessage: " + msg.what);
            switch (msg.what) {
                // Code 100 carries an OrderTgDetailsPage in msg.obj; the success method hides the
                // loading dialog itself once all views are filled.
                case 100:
                    Get_OrderTg_Success((OrderTgDetailsPage) msg.obj);
                    break;
                case 101:
                    hideDialog();
                    Get_OutOrderTg_Failed();
                    break;
                // Code 99999 carries the text to show as a String in msg.obj.
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;

            }
        }
    };

    /**
     * The dialog cannot be dismissed by touching outside it or by pressing back, so the user must
     * pick cancel or retry. Retry runs StartNewSearch again, which re-reads the extras, shows the
     * loading dialog and starts a new thread.
     */
    private void Get_OutOrderTg_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                msgDialog.dismiss();

            }
        }, R.string.retry_again, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                msgDialog.dismiss();
                StartNewSearch();
            }
        });
    }

    /**
     * Stores the page before filling views so that later row taps test the new figures. Money
     * fields get a "￥" prefix, while order counts, pieces, volume and weight are shown as bare
     * numbers.
     */
    private void Get_OrderTg_Success(OrderTgDetailsPage MorderTgDetailsPage) {
        orderTgDetailsPage = MorderTgDetailsPage;
        tg_details_all_freight.setText(String.valueOf(MorderTgDetailsPage.getPrice()));//总运费
        tg_details_all_money.setText(String.valueOf(MorderTgDetailsPage.getCollection_on_delivery()));//总代收
        tg_details_all_amout.setText(String.valueOf(MorderTgDetailsPage.getOrder_count()));//总单数

        tg_details_freight_paid.setText("￥" + String.valueOf(MorderTgDetailsPage.getPrice_paid_amount()));//已付运费
        tg_details_freight_no_paid.setText("￥" + String.valueOf(MorderTgDetailsPage.getPrice_unpaid_amount()));//未付运费
        tg_details_money_yes.setText("￥" + String.valueOf(MorderTgDetailsPage.getPaid_collection_on_delivery()));//已收款
        tg_details_money_no.setText("￥" + String.valueOf(MorderTgDetailsPage.getUnpaid_collection_on_delivery()));//未收款
        tg_details_money_discounts.setText("￥" + String.valueOf(MorderTgDetailsPage.getDiscount_amount()));//折扣金额

        tg_details_amout_paynow.setText(String.valueOf(MorderTgDetailsPage.getCash_count()));//现付单数
        tg_details_amout_payrevice.setText(String.valueOf(MorderTgDetailsPage.getTo_pay_count()));//到付单数
        tg_details_amout_paymoney.setText(String.valueOf(MorderTgDetailsPage.getMonthly_count()));//月结单数
        tg_details_paid_freight.setText("￥" + String.valueOf(MorderTgDetailsPage.getCash_amount()));//现付运费
        tg_details_now_freight.setText("￥" + String.valueOf(MorderTgDetailsPage.getTo_pay_amount()));//到付运费
        tg_details_monely_freight.setText("￥" + String.valueOf(MorderTgDetailsPage.getMonthly_amount()));//月结运费

        tg_details_paid_freight_yes.setText("￥" + String.valueOf(MorderTgDetailsPage.getCash_paid_amount()));//现付已结
        tg_details_paid_freight_no.setText("￥" + String.valueOf(MorderTgDetailsPage.getCash_unpaid_amount()));//现付未结
        tg_details_now_freight_yes.setText("￥" + String.valueOf(MorderTgDetailsPage.getTo_pay_paid_amount()));//到付已结
        tg_details_now_freight_no.setText("￥" + String.valueOf(MorderTgDetailsPage.getTo_pay_unpaid_amount()));//到付未结

        tg_details_monely_freight_yes.setText("￥" + String.valueOf(MorderTgDetailsPage.getMonthly_paid_amount()));//月结已结
        tg_details_monely_freight_no.setText("￥" + String.valueOf(MorderTgDetailsPage.getMonthly_unpaid_amount()));//月结未结

        tg_details_cargo_cases.setText(String.valueOf(MorderTgDetailsPage.getCount()));
        tg_details_cargo_volume.setText(String.valueOf(MorderTgDetailsPage.getVolume()));
        tg_details_cargo_weight.setText(String.valueOf(MorderTgDetailsPage.getWeight()));
        // A total freight below 1 shows "0%" rather than dividing, which also keeps
        // BigDecimal.divide from throwing on a zero divisor.
        if (MorderTgDetailsPage.getPrice() < 1) {
            tg_details_money_delete.setText("0%");
        } else {
            // Rate = discount / price, rounded half-up to two decimals and then multiplied by 100,
            // so it resolves to whole percents. For example, discount 15 and price 200 give 0.075,
            // which rounds to 0.08, becomes 8.00 and is shown as "8.0%".
            BigDecimal a = new BigDecimal(MorderTgDetailsPage.getDiscount_amount());
            BigDecimal b = new BigDecimal(MorderTgDetailsPage.getPrice());
            tg_details_money_delete.setText(String.valueOf((a.divide(b, 2, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).doubleValue()) + "%"));//立减率
        }
        // Closes the loading dialog only after every field and the rate are set.
        hideDialog();
    }

    private void StartNewSearch() {
        // The mark is read again on every search, so a retry keeps the same layout choice; a
        // missing extra counts as 0.
        mark = getIntent().getIntExtra("mark", 0);
        // The loading dialog opened here is closed by the success, 101 or 99999 handling.
        showMyDialog();
        if(mark==1){
            // Requires MyApplication.user to be set, because getUser_id is called on it. Both
            // branches fill the IDs the same way and differ only in the visibility of the discount
            // layouts.
            carriage_id = MyApplication.user.getUser_id();
            carriage_user_id = getIntent().getIntExtra("id", 0);
            tg_details_discounts_yc.setVisibility(View.VISIBLE);
            tg_details_discounts_yc2.setVisibility(View.VISIBLE);
        }else{
            carriage_id = MyApplication.user.getUser_id();
            carriage_user_id = getIntent().getIntExtra("id", 0);
            tg_details_discounts_yc.setVisibility(View.GONE);
            tg_details_discounts_yc2.setVisibility(View.GONE);
        }
        // A missing fromtype defaults to 0, and missing dates stay null; the same values are
        // forwarded to the order-list screen on a row tap.
        fromtype = getIntent().getIntExtra("fromtype", 0);
        start_date = getIntent().getStringExtra("start_date");
        end_date = getIntent().getStringExtra("end_date");
        // Resetting the page here means that, until the thread answers, taps check a new page and
        // not the previous result.
        orderTgDetailsPage = new OrderTgDetailsPage();
        orderTgDetails = new OrderTgDetails();
        // With fromtype 1 the "id" extra is the carriage and the logged-in user is the consignor;
        // fromtype 2 swaps them. Any other value sends the query with neither ID set.
        if (fromtype == 1) {
            orderTgDetails.setCarriage_id(carriage_user_id);
            orderTgDetails.setConsignor_id(carriage_id);
        } else if (fromtype == 2) {
            orderTgDetails.setCarriage_id(carriage_id);
            orderTgDetails.setConsignor_id(carriage_user_id);
        }

        orderTgDetails.setStart_date(start_date);
        orderTgDetails.setEnd_date(end_date);

        // Each search starts its own thread, and that thread posts its outcome to mHandler.
        new OrderTgDetailsThread(this, orderTgDetails, mHandler).start();
    }

    /**
     * All lookups must succeed before StartNewSearch runs, since it and the success method use
     * these fields without null checks.
     */
    private void initView() {
        tg_details_discounts_yc = (LinearLayout) findViewById(R.id.tg_details_discounts_yc);
        tg_details_discounts_yc2 = (LinearLayout) findViewById(R.id.tg_details_discounts_yc2);
        tg_details_all_freight = (TextView) findViewById(R.id.tg_details_all_freight);
        tg_details_all_money = (TextView) findViewById(R.id.tg_details_all_money);
        tg_details_money_no = (TextView) findViewById(R.id.tg_details_money_no);
        tg_details_money_discounts = (TextView) findViewById(R.id.tg_details_money_discounts);
        tg_details_money_delete = (TextView) findViewById(R.id.tg_details_money_delete);
        tg_details_amout_paynow = (TextView) findViewById(R.id.tg_details_amout_paynow);
        tg_details_amout_payrevice = (TextView) findViewById(R.id.tg_details_amout_payrevice);
        tg_details_all_amout = (TextView) findViewById(R.id.tg_details_all_amout);
        tg_details_freight_paid = (TextView) findViewById(R.id.tg_details_freight_paid);
        tg_details_freight_no_paid = (TextView) findViewById(R.id.tg_details_freight_no_paid);
        tg_details_money_yes = (TextView) findViewById(R.id.tg_details_money_yes);
        tg_details_amout_paymoney = (TextView) findViewById(R.id.tg_details_amout_paymoney);
        tg_details_paid_freight = (TextView) findViewById(R.id.tg_details_paid_freight);
        tg_details_now_freight = (TextView) findViewById(R.id.tg_details_now_freight);
        tg_details_monely_freight = (TextView) findViewById(R.id.tg_details_monely_freight);
        tg_details_paid_freight_yes = (TextView) findViewById(R.id.tg_details_paid_freight_yes);
        tg_details_paid_freight_no = (TextView) findViewById(R.id.tg_details_paid_freight_no);
        tg_details_now_freight_yes = (TextView) findViewById(R.id.tg_details_now_freight_yes);
        tg_details_now_freight_no = (TextView) findViewById(R.id.tg_details_now_freight_no);
        tg_details_monely_freight_yes = (TextView) findViewById(R.id.tg_details_monely_freight_yes);
        tg_details_monely_freight_no = (TextView) findViewById(R.id.tg_details_monely_freight_no);
        tg_details_cargo_cases = (TextView) findViewById(R.id.tg_details_cargo_cases);
        tg_details_cargo_volume = (TextView) findViewById(R.id.tg_details_cargo_volume);
        tg_details_cargo_weight = (TextView) findViewById(R.id.tg_details_cargo_weight);

        rl_tg_detail_paid = (RelativeLayout) findViewById(R.id.rl_tg_detail_paid);
        rl_tg_detail_nopaid = (RelativeLayout) findViewById(R.id.rl_tg_detail_nopaid);
        rl_tg_detail_pay = (RelativeLayout) findViewById(R.id.rl_tg_detail_pay);
        rl_tg_detail_nopay = (RelativeLayout) findViewById(R.id.rl_tg_detail_nopay);

        rl_tg_detail_paid.setOnClickListener(clickListener);
        rl_tg_detail_nopaid.setOnClickListener(clickListener);
        rl_tg_detail_pay.setOnClickListener(clickListener);
        rl_tg_detail_nopay.setOnClickListener(clickListener);

    }

    /**
     * Each branch builds the same set of extras and differs only in list_type, title and the
     * amount it checks. It passes carriage_user_id, not carriage_id, together with fromtype, so
     * the next screen can work out the roles itself.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.rl_tg_detail_paid:
                    if (orderTgDetailsPage.getPrice_paid_amount() > 0) {
                        intent = new Intent(TgDetailsActivity.this, DetailorderstatisticsActivity.class);
                        intent.putExtra("fromtype", fromtype);
                        // list_type 1 lists orders with paid freight, 2 unpaid freight, 3
                        // collected payments and 4 uncollected payments, matching the amount each
                        // branch tests.
                        intent.putExtra("list_type", 1);
                        intent.putExtra("carriage_user_id", carriage_user_id);
                        intent.putExtra("title", "已支付订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_tg_detail_nopaid:
                    if (orderTgDetailsPage.getPrice_unpaid_amount() > 0) {
                        intent = new Intent(TgDetailsActivity.this, DetailorderstatisticsActivity.class);
                        intent.putExtra("fromtype", fromtype);
                        intent.putExtra("list_type", 2);
                        intent.putExtra("carriage_user_id", carriage_user_id);
                        intent.putExtra("title", "未支付订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_tg_detail_pay:
                    // This row and the next test the collection-on-delivery amounts, not freight,
                    // so they can stay inactive even when freight exists.
                    if (orderTgDetailsPage.getPaid_collection_on_delivery() > 0) {
                        intent = new Intent(TgDetailsActivity.this, DetailorderstatisticsActivity.class);
                        intent.putExtra("fromtype", fromtype);
                        intent.putExtra("list_type", 3);
                        intent.putExtra("carriage_user_id", carriage_user_id);
                        intent.putExtra("title", "已收款订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.rl_tg_detail_nopay:
                    if (orderTgDetailsPage.getUnpaid_collection_on_delivery() > 0) {
                        intent = new Intent(TgDetailsActivity.this, DetailorderstatisticsActivity.class);
                        intent.putExtra("fromtype", fromtype);
                        intent.putExtra("list_type", 4);
                        intent.putExtra("carriage_user_id", carriage_user_id);
                        intent.putExtra("title", "未收款订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
            }

        }
    };
}
