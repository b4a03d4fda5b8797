/*
 * Shows statistics for orders the user sent over a chosen date range: freight and
 * collection-on-delivery totals, payment-type counts, a discount ratio, and a list of the orders.
 * Each search (from onResume, a date pick or a retry) goes through StartNewSearch. It clears the
 * list, builds an OrderTgsh from list_type and the two date strings, and starts OrderTgThread with
 * mHandler. The handler runs on the UI thread, stores the result page in orderTgPage, fills the
 * summary views and appends the rows. The summary rows, list items and action-bar button open the
 * detail, order and chart screens, passing on the same date range.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.OrderTgAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.OrderTg;
import cn.pelveza.csps.entity.OrderTgPage;
import cn.pelveza.csps.entity.OrderTgsh;
import cn.pelveza.csps.model.thread.OrderTgThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.MyListView;
import cn.pelveza.csps.view.pickerview.TimePickerView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/***
 * 我发的一级页面
 * 
 */
public class OutOrderTgActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, OrderTgAdapter.OrderTgListener {

    /**
     * Codes handled by mHandler: ORDER_TG_CODE_SUCCED must carry an OrderTgPage in msg.obj, and
     * ORDER_TG_CODE_FAID carries nothing the handler reads.
     */
    public static final int ORDER_TG_CODE_SUCCED = 100;
    public static final int ORDER_TG_CODE_FAID = 101;
    
    private TextView out_tg_tv_over_time;
    private TextView out_tg_tv_start_time;
    private LinearLayout out_tg_over_time;
    private LinearLayout out_tg_start_time;
    private TextView out_tg_all_freight;
    private TextView out_tg_all_money;
    private TextView out_tg_all_amout;
    private TextView out_tg_freight_paid;
    private TextView out_tg_freight_no_paid;
    private TextView out_tg_money_yes;
    private TextView out_tg_money_no;
    private TextView out_tg_amout_paynow; // 现付
    private TextView out_tg_amout_payrevice; // 到付
    private TextView out_tg_amout_paymoney; // 月结
    private TextView out_tg_money_discounts;  //折扣金额
    private TextView out_tg_money_delete;  //折扣比例
    private MyListView out_tg_lv ;
    
    private LinearLayout in_order_tg_yc;
    private LinearLayout in_order_tg_yc2;
    
    /**
     * Query sent with each search; StartNewSearch rebuilds it every time, so no earlier filter
     * state carries over.
     */
    private OrderTgsh orderTgsh;
    /**
     * Last result page; the summary views and the four row clicks read their amounts from it.
     * StartNewSearch swaps in a fresh OrderTgPage while a request is in flight, so row clicks see
     * that object's values until the result arrives.
     */
    private OrderTgPage orderTgPage;
    /**
     * Rows shown by orderTgAdapter. The adapter holds this same list, so it is cleared and filled
     * in place, and each change is followed by notifyDataSetChanged.
     */
    private List<OrderTg> mDataList;
    private OrderTgAdapter orderTgAdapter;

    

    /**
     * Query bounds in yyyyMMddHHmmss form, set by the date picker and also passed to the detail
     * screens. Both start null, so searches made before any pick send null dates.
     */
    private String start_date;
    private String end_date;
    private Boolean IsUseSearchText;
    private Boolean IsLoadingMore;
    /**
     * Stays 1 in this screen; sent as the OrderTgsh list type.
     */
    private int list_type = 1;


    private RelativeLayout out_ordertg_Rl_Already_paid;
    private RelativeLayout out_ordertg_Rl_Unpaid;
    private RelativeLayout out_ordertg_Rl_Receivables;
    private RelativeLayout out_ordertg_Rl_Unreceivable;
	
    
    
    private String selectTime;
    /**
     * Display forms (yyyy-MM-dd) of the picked start and end dates.
     */
    private String fromselectTime1;
    private String toselectTime1;

    /**
     * Which date the shared picker edits: 1 for start, 2 for end. The click that opens pvTime sets
     * it, and onTimeSelect reads it.
     */
    private int isselect = 1;

    
    /**
     * Decimal places kept by the discount-ratio division in showView.
     */
    private static final int DEF_DIV_SCALE = 2;

    TimePickerView pvTime;

    /**
     * Created on the UI thread with no Looper argument, so it binds to the main looper; the worker
     * thread's results are therefore handled where views may be updated.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("OutOrderTgActivity", "handleMessage: " +msg.what );
            switch (msg.what) {
                case ORDER_TG_CODE_SUCCED:
                    Get_OutOrderTg_Success((OrderTgPage) msg.obj);
                    break;
                case ORDER_TG_CODE_FAID:
                    hideDialog();
                    Get_OutOrderTg_Failed();
                    break;
                // A message with code 99999 must carry a String in obj; the progress dialog is
                // closed and that text is shown in a message dialog.
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;

                default:
                    break;
            }
        }

    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent inte;
            switch (arg0.getId()) {
            // Each of the four summary rows opens DetailorderstatisticsActivity for list_type 1 to
            // 4 with the current date range, but only when the matching amount in orderTgPage is
            // above zero; otherwise the click does nothing.
            case R.id.out_ordertg_Rl_Already_paid://已支付订单
                if(orderTgPage.getPrice_paid_amount()>0){
                    inte = new Intent(OutOrderTgActivity.this,DetailorderstatisticsActivity.class);
                    inte.putExtra("fromtype", 1);
                    inte.putExtra("list_type", 1);
                    inte.putExtra("carriage_user_id", 0);
                    inte.putExtra("title", "已支付订单");
                    
                    inte.putExtra("start_date", start_date);
                    inte.putExtra("end_date", end_date);
                    startActivity(inte);
                }
                break;
            case R.id.out_ordertg_Rl_Unpaid://未支付订单
                if(orderTgPage.getPrice_unpaid_amount()>0){
                    inte = new Intent(OutOrderTgActivity.this,DetailorderstatisticsActivity.class);
                    inte.putExtra("fromtype", 1);
                    inte.putExtra("list_type", 2);
                    inte.putExtra("carriage_user_id", 0);
                    inte.putExtra("title", "未支付订单");
                    
                    inte.putExtra("start_date", start_date);
                    inte.putExtra("end_date", end_date);
                    startActivity(inte);
                }
                break;
            case R.id.out_ordertg_Rl_Receivables://已收款
                if(orderTgPage.getPaid_collection_on_delivery()>0){
                    inte = new Intent(OutOrderTgActivity.this,DetailorderstatisticsActivity.class);
                    inte.putExtra("fromtype", 1);
                    inte.putExtra("list_type", 3);
                    inte.putExtra("carriage_user_id", 0);
                    inte.putExtra("title", "已收款订单");
                    
                    inte.putExtra("start_date", start_date);
                    inte.putExtra("end_date", end_date);
                    startActivity(inte);
                }
                break;
                
            case R.id.out_ordertg_Rl_Unreceivable:
                if(orderTgPage.getUnpaid_collection_on_delivery()>0){
                    inte = new Intent(OutOrderTgActivity.this,DetailorderstatisticsActivity.class);
                    inte.putExtra("fromtype", 1);
                    inte.putExtra("list_type", 4);
                    inte.putExtra("carriage_user_id", 0);
                    inte.putExtra("title", "未收款订单");
                    
                    inte.putExtra("start_date", start_date);
                    inte.putExtra("end_date", end_date);
                    startActivity(inte);
                }
                break;
                
            // Both date rows share one picker; isselect records which field the selected date goes
            // to.
            case R.id.out_tg_over_time:
                isselect = 2;
                pvTime.show();
                break;
            case R.id.out_tg_start_time:
                isselect = 1;
                pvTime.show();
                break;

             
            default:
                break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_order_tg);
        // 添加返回按钮 提交按钮 点击事件
        initActionBar(true, R.string.out_order_tg_title, R.string.tendency_chart, new AddOnClick());
        // InitData must run before initView, because the adapter is built around mDataList.
        InitData();
        initView();
        initTimer();
        // The first search runs in onResume, which follows right after this.
    }

    private void InitData() {
        IsUseSearchText = false;
        IsLoadingMore = false;
        orderTgPage = new OrderTgPage();
        mDataList = new ArrayList<OrderTg>();
    }

    private void initView() {

        in_order_tg_yc = (LinearLayout) findViewById(R.id.in_order_tg_yc);
        in_order_tg_yc2 = (LinearLayout) findViewById(R.id.in_order_tg_yc2);
        
        out_tg_tv_over_time = (TextView) findViewById(R.id.out_tg_tv_over_time);
        out_tg_tv_start_time = (TextView) findViewById(R.id.out_tg_tv_start_time);
        out_tg_start_time = (LinearLayout) findViewById(R.id.out_tg_start_time);
        out_tg_over_time = (LinearLayout) findViewById(R.id.out_tg_over_time);

        out_tg_all_freight = (TextView) findViewById(R.id.out_tg_all_freight);
        out_tg_all_money = (TextView) findViewById(R.id.out_tg_all_money);
        out_tg_all_amout = (TextView) findViewById(R.id.out_tg_all_amout);
        out_tg_freight_paid = (TextView) findViewById(R.id.out_tg_freight_paid);
        out_tg_freight_no_paid = (TextView) findViewById(R.id.out_tg_freight_no_paid);
        out_tg_money_yes = (TextView) findViewById(R.id.out_tg_money_yes);
        out_tg_money_no = (TextView) findViewById(R.id.out_tg_money_no);
        
        out_tg_amout_paynow = (TextView) findViewById(R.id.out_tg_amout_paynow);
        out_tg_amout_payrevice = (TextView) findViewById(R.id.out_tg_amout_payrevice);
        out_tg_amout_paymoney = (TextView) findViewById(R.id.out_tg_amout_paymoney);

        out_tg_money_discounts = (TextView) findViewById(R.id.out_tg_money_discounts);
        out_tg_money_delete = (TextView) findViewById(R.id.out_tg_money_delete);
        
        out_ordertg_Rl_Already_paid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Already_paid);
        out_ordertg_Rl_Unpaid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unpaid);
        out_ordertg_Rl_Receivables = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Receivables);
        out_ordertg_Rl_Unreceivable = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unreceivable);
        
        
        out_tg_lv = (MyListView) findViewById(R.id.out_tg_lv);
        out_tg_lv.setOnItemClickListener(this);
        
        in_order_tg_yc.setVisibility(View.VISIBLE);
        in_order_tg_yc2.setVisibility(View.VISIBLE);
        
        orderTgAdapter = new OrderTgAdapter(mContext.get(), mDataList);
        out_tg_lv.setAdapter(orderTgAdapter);

        out_tg_start_time.setOnClickListener(onClickListener);
        out_tg_over_time.setOnClickListener(onClickListener);
        
        out_ordertg_Rl_Already_paid.setOnClickListener(onClickListener);
        out_ordertg_Rl_Unpaid.setOnClickListener(onClickListener);
        out_ordertg_Rl_Receivables.setOnClickListener(onClickListener);
        out_ordertg_Rl_Unreceivable.setOnClickListener(onClickListener);
        
    }

    /**
     * Copies the totals of orderTgPage into the summary views; money values get a ￥ prefix, and
     * counts are shown bare.
     */
    private void showView() {

        out_tg_all_freight.setText(String.valueOf(orderTgPage.getPrice_amount()));
        out_tg_all_money.setText(String.valueOf(orderTgPage.getCollection_on_delivery()));
        out_tg_all_amout.setText(String.valueOf(orderTgPage.getOrder_count()));
        
        out_tg_freight_paid.setText("￥"+String.valueOf(orderTgPage.getPrice_paid_amount()));
        
        out_tg_freight_no_paid.setText("￥"+String.valueOf(orderTgPage.getPrice_unpaid_amount()));
        out_tg_money_yes.setText("￥"+String.valueOf(orderTgPage.getPaid_collection_on_delivery()));
        out_tg_money_no.setText("￥"+String.valueOf(orderTgPage.getUnpaid_collection_on_delivery()));

        out_tg_amout_paynow.setText(String.valueOf(orderTgPage.getCash_count()));
        out_tg_amout_payrevice.setText(String.valueOf(orderTgPage.getTo_pay_count()));
        out_tg_amout_paymoney.setText(String.valueOf(orderTgPage.getMonthly_count()));
        
        out_tg_money_discounts.setText("￥"+orderTgPage.getDiscount_amount());
        // Freight totals below 1, zero included, show 0%, which avoids a BigDecimal division by
        // zero (that would throw).
        if(orderTgPage.getPrice_amount()<1){
            
            out_tg_money_delete.setText("0%");
        }else{
            BigDecimal b1 = new BigDecimal(orderTgPage.getDiscount_amount());
            BigDecimal b2 = new BigDecimal(orderTgPage.getPrice_amount());
            // The ratio is rounded half-up to two places before scaling, so it comes out in whole
            // percents. Example: discount 15 over freight 200 gives 0.075, rounded to 0.08, times
            // 100 gives 8.00, shown as 8.0%.
            out_tg_money_delete.setText(String.valueOf(b1.divide(b2, DEF_DIV_SCALE,BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).doubleValue()+ "%"));
        }

       
    }

    /**
     * Clears the list and redraws it at once, so old rows vanish while the progress dialog shows;
     * the thread then posts its result to mHandler.
     */
    private void StartNewSearch() {
        mDataList.clear();
        orderTgAdapter.notifyDataSetChanged();
        showMyDialog();
        this.orderTgPage = new OrderTgPage();
        this.orderTgsh = new OrderTgsh();
        orderTgsh.setList_type(list_type);
        orderTgsh.setStart_date(start_date);
        orderTgsh.setEnd_date(end_date);
        new OrderTgThread(this, orderTgsh, mHandler).start();
    }

    /**
     * Appends rather than replaces, relying on StartNewSearch having cleared mDataList; hideDialog
     * closes the dialog that StartNewSearch opened.
     */
    private void Get_OutOrderTg_Success(OrderTgPage orderTgPage) {
        this.orderTgPage = orderTgPage;
        showView();
        mDataList.addAll(orderTgPage.getDatas());
        orderTgAdapter.notifyDataSetChanged();
        IsLoadingMore = false;
        hideDialog();
    }

    /**
     * Dialog that can't be dismissed by touch or back. Cancel only closes it and leaves the screen
     * empty; retry runs StartNewSearch again with the same dates.
     */
    private void Get_OutOrderTg_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                },R.string.retry_again,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        StartNewSearch();
                    }
                });
    }

    /**
     * Builds the year-month-day picker opened by both date rows, starting at the current date. A
     * picked date is stored and triggers a new search at once.
     */
    public void initTimer() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        @SuppressWarnings("unused")
        Calendar calender = Calendar.getInstance();
        selectTime = getTime(new Date());
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
            	if(isselect == 1){
            		SimpleDateFormat sd1 = new SimpleDateFormat("yyyy-MM-dd"); 
            		SimpleDateFormat sd3 = new SimpleDateFormat("yyyyMMddHHmmss");
                    // The query form is yyyyMMddHHmmss taken from the picked Date, while the label
                    // shows yyyy-MM-dd.
                    start_date = sd3.format(date);
                    
                    fromselectTime1 = sd1.format(date);
                    out_tg_tv_start_time.setText(fromselectTime1);
                    if(!TextUtils.isEmpty(start_date) ){
                        mDataList.clear();
                        StartNewSearch();
                    }
            	}else if(isselect == 2){
            		SimpleDateFormat sd1 = new SimpleDateFormat("yyyyMMddHHmmss");
                    SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd");
                    end_date = sd1.format(date);
                    toselectTime1 = sd2.format(date);
                    out_tg_tv_over_time.setText(toselectTime1);
                    if(!TextUtils.isEmpty(end_date) ){
                        mDataList.clear();
                        StartNewSearch();
                    }
            	}
            	
            }
        });
       
    }

    /**
     * Formats date, hour and minute, with the seconds always written as the literal 01, because
     * digits are not pattern letters in SimpleDateFormat.
     */
    private static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:01");
        return format.format(date);
    }


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    	// Without a logged-in user the tap opens login instead. Otherwise arg2 indexes mDataList
    	// to find the order id for TgDetailsActivity.
    	if(MyApplication.user == null) {
        	Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
            startActivity(intent);
        }else {
        	Intent it = new Intent(OutOrderTgActivity.this,
        			TgDetailsActivity.class);
        	it.putExtra("fromtype", 1);
        	it.putExtra("id", mDataList.get(arg2).getId());
        	it.putExtra("start_date", start_date);
        	it.putExtra("end_date", end_date);
        	it.putExtra("mark", 1);
        	startActivity(it);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return from the detail, login or chart screens, so the
        // figures reload each time with the current dates.
        StartNewSearch();
        
    }
    
    
    /**
     * Action-bar right button: opens the chart screen with list_type 1, or the login screen when
     * no user is set.
     */
    class AddOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(MyApplication.user == null) {
                Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(mContext.get(), OutOrderChartActivity.class);
                intent.putExtra("list_type", 1);
                startActivity(intent);
            }
        }
    }

}
