/*
 * Shows statistics for outgoing remote orders in a chosen date range: freight totals, paid and
 * unpaid freight, collected and uncollected payments, counts by payment mode, the discount ratio
 * and the list of orders. StartNewSearch clears the list, shows a progress dialog and starts
 * CarGoPublishTotalThread with an OrderTgsh query holding list_type and the two dates. Replies
 * reach mHandler on the main thread as messages: success fills the summary and list, failure
 * offers a retry, and code 99999 shows a server message. Picking a date from the shared picker
 * sets the start or end date, depending on isselect, and reruns the search. Tapping a summary row
 * opens a detail statistics screen for that category with the current dates, but only when its
 * amount is above zero.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import cn.pelveza.csps.model.thread.CarGoPublishTotalThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.MyListView;
import cn.pelveza.csps.view.pickerview.TimePickerView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CargoPublishTotalActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Decimal places kept by the discount/freight division, before the quotient is scaled to a
     * percentage.
     */
    private static final int DEF_DIV_SCALE = 2;
    /**
     * Summary rows for paid freight, unpaid freight, received payments and unreceived payments;
     * each opens CargoOrderDetailStatisticsActivity with its own list_type from 1 to 4.
     */
    private RelativeLayout out_ordertg_Rl_Already_paid,
            out_ordertg_Rl_Receivables,
            out_ordertg_Rl_Unpaid,
            out_ordertg_Rl_Unreceivable;
    /**
     * 时间显示栏
     */
    private LinearLayout out_tg_over_time, out_tg_start_time;
    private TextView out_tg_all_money, out_tg_money_delete;
    private TextView out_tg_amout_paynow, out_tg_amout_payrevice, out_tg_amout_paymoney, out_tg_money_discounts;
    private TextView out_tg_all_freight, out_tg_freight_no_paid, out_tg_all_amout;
    //已付运费，已收货款
    private TextView out_tg_freight_paid, out_tg_money_yes;
    private TextView out_tg_money_no;
    //时间栏
    private TextView out_tg_tv_start_time, out_tg_tv_over_time;
    /**
     * Query sent to the loading thread; StartNewSearch rebuilds it on every search from list_type,
     * start_date and end_date.
     */
    private OrderTgsh orderTgsh;
    private String selectTime;
    /**
     * Query dates in yyyyMMddHHmmss form. They are assigned only in the picker callback, so a
     * search run before any pick sends whatever the fields hold at that point, null at first.
     */
    private String start_date, end_date;
    TimePickerView pvTime;
    /**
     * Tells the shared picker's callback which date to set: 1 for the start date, 2 for the end
     * date. It is set by the click handler just before the picker opens.
     */
    private int isselect = 1;
    /**
     * Display forms of the picked dates in yyyy-MM-dd, written to the two time labels.
     */
    private String fromselectTime1, toselectTime1;
    private MyListView out_tg_lv;
    private List<OrderTg> mDataList;
    private OrderTgAdapter orderTgAdapter;
    /**
     * Latest statistics. StartNewSearch replaces it with a new OrderTgPage and a successful load
     * replaces it with the result; the summary-row clicks read it to decide whether to open
     * details.
     */
    private OrderTgPage orderTgPage;
    private Boolean IsUseSearchText, IsLoadingMore;
    private LinearLayout in_order_tg_yc, in_order_tg_yc2;
    /**
     * These codes, plus 99999, are the msg.what values that mHandler acts on; any other value is
     * ignored.
     */
    public static final int ORDER_TG_CODE_SUCCED = 100;//发运列表加载成功
    public static final int ORDER_TG_CODE_FAID = 101;//发运列表加载失败
    /**
     * Sent as the query's list type; nothing in this class changes it from 1.
     */
    private int list_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cargo_publish_total);
        initActionBar(true, "发出的异地订单统计", 0, new AddOnClick());
        // InitData must run before initView, because the adapter is built on mDataList. initTimer
        // must run before any date label can be tapped, since the click handler calls
        // pvTime.show().
        InitData();
        initView();
        initTimer();
    }

    /**
     * 初始化数据
     */
    private void InitData() {
        // Chained assignment, so both flags start as Boolean false rather than null.
        IsUseSearchText = IsLoadingMore = false;
        orderTgPage = new OrderTgPage();
        mDataList = new ArrayList<OrderTg>();// 订单数据集合
    }

    /**
     * 初始化控件
     */
    private void initView() {
        in_order_tg_yc = (LinearLayout) findViewById(R.id.in_order_tg_yc);

        in_order_tg_yc2 = (LinearLayout) findViewById(R.id.in_order_tg_yc2);

        out_tg_tv_over_time = (TextView) findViewById(R.id.out_tg_tv_over_time);
        out_tg_tv_start_time = (TextView) findViewById(R.id.out_tg_tv_start_time);

        out_tg_start_time = (LinearLayout) findViewById(R.id.out_tg_start_time);
        out_tg_over_time = (LinearLayout) findViewById(R.id.out_tg_over_time);
        // 总的运费
        out_tg_all_freight = (TextView) findViewById(R.id.out_tg_all_freight);
        // 总的代收款
        out_tg_all_money = (TextView) findViewById(R.id.out_tg_all_money);
        // 总的订单数
        out_tg_all_amout = (TextView) findViewById(R.id.out_tg_all_amout);
        // 已付运费
        out_tg_freight_paid = (TextView) findViewById(R.id.out_tg_freight_paid);
        // 未付运费
        out_tg_freight_no_paid = (TextView) findViewById(R.id.out_tg_freight_no_paid);
        // 已收货款
        out_tg_money_yes = (TextView) findViewById(R.id.out_tg_money_yes);
        // 未收货款
        out_tg_money_no = (TextView) findViewById(R.id.out_tg_money_no);
        // 现付运单
        out_tg_amout_paynow = (TextView) findViewById(R.id.out_tg_amout_paynow);
        // 到付运单
        out_tg_amout_payrevice = (TextView) findViewById(R.id.out_tg_amout_payrevice);
        // 月结运单
        out_tg_amout_paymoney = (TextView) findViewById(R.id.out_tg_amout_paymoney);
        // 优惠
        out_tg_money_discounts = (TextView) findViewById(R.id.out_tg_money_discounts);
        out_tg_money_delete = (TextView) findViewById(R.id.out_tg_money_delete);

        out_ordertg_Rl_Already_paid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Already_paid);
        out_ordertg_Rl_Unpaid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unpaid);
        out_ordertg_Rl_Receivables = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Receivables);
        out_ordertg_Rl_Unreceivable = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unreceivable);
        out_tg_lv = (MyListView) findViewById(R.id.out_tg_lv);
        out_tg_lv.setOnItemClickListener(this);// 监听关联
        in_order_tg_yc.setVisibility(View.VISIBLE);
        in_order_tg_yc2.setVisibility(View.VISIBLE);
        // The adapter holds the same list object as mDataList, so clear and addAll on mDataList
        // followed by notifyDataSetChanged is how the rows change.
        orderTgAdapter = new OrderTgAdapter(mContext.get(), mDataList);// 适配器
        out_tg_lv.setAdapter(orderTgAdapter);
        out_tg_start_time.setOnClickListener(onClickListener);
        out_tg_over_time.setOnClickListener(onClickListener);
        out_ordertg_Rl_Already_paid.setOnClickListener(onClickListener);
        out_ordertg_Rl_Unpaid.setOnClickListener(onClickListener);
        out_ordertg_Rl_Receivables.setOnClickListener(onClickListener);
        out_ordertg_Rl_Unreceivable.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both date labels share one picker; the value written to isselect here is how
            // onTimeSelect knows which date to update.
            switch (v.getId()) {
                case R.id.out_tg_start_time:
                    isselect = 1;
                    pvTime.show();
                    break;
                case R.id.out_tg_over_time:
                    isselect = 2;
                    pvTime.show();
                    break;
                case R.id.out_ordertg_Rl_Already_paid://已支付订单
                    // A row opens only when its amount is above zero, so an empty category opens
                    // nothing. Every row sends fromtype 1, carriage_user_id 0 and the current
                    // dates; only list_type and title differ.
                    if (orderTgPage.getPrice_paid_amount() > 0) {
                        Intent intent = new Intent(CargoPublishTotalActivity.this, CargoOrderDetailStatisticsActivity.class);
                        intent.putExtra("fromtype", 1);
                        intent.putExtra("list_type", 1);
                        intent.putExtra("carriage_user_id", 0);
                        intent.putExtra("title", "已支付订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.out_ordertg_Rl_Unpaid://未支付订单
                    if (orderTgPage.getPrice_unpaid_amount() > 0) {
                        Intent intent = new Intent(CargoPublishTotalActivity.this, CargoOrderDetailStatisticsActivity.class);
                        intent.putExtra("fromtype", 1);
                        intent.putExtra("list_type", 2);
                        intent.putExtra("carriage_user_id", 0);
                        intent.putExtra("title", "未支付订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.out_ordertg_Rl_Receivables://已收货款
                    if (orderTgPage.getPaid_collection_on_delivery() > 0) {
                        Intent intent = new Intent(CargoPublishTotalActivity.this, CargoOrderDetailStatisticsActivity.class);
                        intent.putExtra("fromtype", 1);
                        intent.putExtra("list_type", 3);
                        intent.putExtra("carriage_user_id", 0);
                        intent.putExtra("title", "已收款订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
                case R.id.out_ordertg_Rl_Unreceivable://未收货款
                    if (orderTgPage.getUnpaid_collection_on_delivery() > 0) {
                        Intent intent = new Intent(CargoPublishTotalActivity.this, CargoOrderDetailStatisticsActivity.class);
                        intent.putExtra("fromtype", 1);
                        intent.putExtra("list_type", 4);
                        intent.putExtra("carriage_user_id", 0);
                        intent.putExtra("title", "未收款订单");
                        intent.putExtra("start_date", start_date);
                        intent.putExtra("end_date", end_date);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };

    /**
     * 异地订单统计数据展示
     */
    private void showView() {
        // 总的运费
        out_tg_all_freight.setText(String.valueOf(orderTgPage.getPrice_amount()));
        // 总的代收款
        out_tg_all_money.setText(String.valueOf(orderTgPage.getCollection_on_delivery()));
        // 总的订单数
        out_tg_all_amout.setText(String.valueOf(orderTgPage.getOrder_count()));
        // 已付运费
        out_tg_freight_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_paid_amount()));
        // 未付运费
        out_tg_freight_no_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_unpaid_amount()));
        // 已收货款
        out_tg_money_yes.setText("￥" + String.valueOf(orderTgPage.getPaid_collection_on_delivery()));
        // 未收货款
        out_tg_money_no.setText("￥" + String.valueOf(orderTgPage.getUnpaid_collection_on_delivery()));
        // 现付运单
        out_tg_amout_paynow.setText(String.valueOf(orderTgPage.getCash_count()));
        // 到付运单
        out_tg_amout_payrevice.setText(String.valueOf(orderTgPage.getTo_pay_count()));
        // 月结运单
        out_tg_amout_paymoney.setText(String.valueOf(orderTgPage.getMonthly_count()));
        // 优惠
        out_tg_money_discounts.setText("￥" + String.valueOf(orderTgPage.getDiscount_amount()));
        // 优惠占总运费的比例
        if (orderTgPage.getPrice_amount() < 1)
            out_tg_money_delete.setText("0%");
        else {
            BigDecimal b = new BigDecimal(orderTgPage.getDiscount_amount());
            BigDecimal t = new BigDecimal(orderTgPage.getPrice_amount());
            // The quotient is rounded to two places before it is multiplied by 100. For example,
            // discount 15 and freight 200 give 0.075, which rounds half up to 0.08, then 8.00,
            // shown as "8.0%". The ratio therefore moves in whole-percent steps.
            double delete = b.divide(t, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).doubleValue();
            out_tg_money_delete.setText(String.valueOf(delete + "%"));
        }
    }

    /**
     * 开始新的搜索
     */
    private void StartNewSearch() {
        // Clearing and notifying first removes stale rows while the new query is running.
        mDataList.clear();
        orderTgAdapter.notifyDataSetChanged();
        showMyDialog();
        // A fresh page object drops the previous totals until the result arrives.
        orderTgPage = new OrderTgPage();
        orderTgsh = new OrderTgsh();
        orderTgsh.setList_type(list_type);
        orderTgsh.setStart_date(start_date);
        orderTgsh.setEnd_date(end_date);
        // The thread gets mHandler, so its result comes back as a message and is handled on the
        // main thread.
        new CarGoPublishTotalThread(this, orderTgsh, mHandler).start();
    }

    /**
     * 加载运送列表
     *
     * @param orderTgPageTemp 返回的统计数据
     */
    private void Get_OutOrderTg_Success(OrderTgPage orderTgPageTemp) {
        // 得到信息后更新
        orderTgPage = orderTgPageTemp;
        // The summary is drawn from the new page before its rows are appended. The rows are
        // appended, not replaced, and the list holds only this result because StartNewSearch
        // cleared it.
        showView();// 统计数据
        mDataList.addAll(orderTgPage.getDatas());// 该页所有的数据
        orderTgAdapter.notifyDataSetChanged();// 更新列表
        IsLoadingMore = false;
        hideDialog();// 隐藏进度条
    }

    /**
     * The dialog cannot be dismissed by tapping outside it or by pressing back, so the user must
     * choose cancel or retry. Retry repeats StartNewSearch with the same dates and list type.
     */
    private void Get_OutOrderTg_Failed() {
        // 创建对话框
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                StartNewSearch();
            }
        });
    }

    /**
     * 处理加载线程返回的结果
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            Log.i("OutOrderTgActivity", "handleMessage: " + msg.what);
            switch (msg.what) {
                case ORDER_TG_CODE_SUCCED:
                    // 该页数据成功回馈
                    Get_OutOrderTg_Success((OrderTgPage) msg.obj);
                    break;
                case ORDER_TG_CODE_FAID:
                    // 该页数据回馈失败
                    hideDialog();
                    Get_OutOrderTg_Failed();
                    break;
                // Code 99999 carries a String in msg.obj, which is shown as the message text.
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };


    /***
     * 时间选择控件
     */
    public void initTimer() {
        // 时间选择器 ，控制类型
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar.getInstance();
        // getTime's pattern contains the literal digits 01, which SimpleDateFormat copies as
        // written, so the seconds part of the result is always "01".
        selectTime = getTime(new Date());
        // 初始化选时空件的显示数据
        pvTime.setTime(new Date());
        // 是否循环滚动
        pvTime.setCyclic(false);
        // 设置是否可以取消
        pvTime.setCancelable(true);
        // 时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Each pick is formatted twice: as yyyyMMddHHmmss for the query field and as
                // yyyy-MM-dd for the label. The two branches use the variable names sdf and
                // sdfTemp for opposite patterns.
                if (isselect == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyyMMddHHmmss");
                    start_date = sdfTemp.format(date);
                    fromselectTime1 = sdf.format(date);
                    out_tg_tv_start_time.setText(fromselectTime1);
                    // Any pick of either date starts a new search at once, even if the other date
                    // has not been chosen yet.
                    if (!("").equals(start_date) && null != start_date) {
                        mDataList.clear();
                        StartNewSearch();
                    }
                } else if (isselect == 2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy-MM-dd");
                    end_date = sdf.format(date);
                    toselectTime1 = sdfTemp.format(date);
                    out_tg_tv_over_time.setText(toselectTime1);
                    if (!("").equals((end_date)) && null != end_date) {
                        mDataList.clear();
                        StartNewSearch();
                    }
                }
            }
        });
    }

    /**
     * Formats a date with the seconds fixed at "01"; the result is stored in selectTime.
     */
    private static String getTime(final Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:01");
        return sdf.format(date);
    }

    // 订单列表的单击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Without a logged-in user, a tapped order opens the login screen instead of its details.
        if (MyApplication.user == null) {
            startActivity(new Intent(mContext.get(), MemberloginActivity.class));
        } else {
            Intent intent = new Intent(this, CargoPubishTotalDetailsActivity.class);
            intent.putExtra("fromtype", 1);
            // position is used directly as an index into mDataList, the list the adapter displays.
            intent.putExtra("id", mDataList.get(position).getId());
            intent.putExtra("start_date", start_date);
            intent.putExtra("end_date", end_date);
            intent.putExtra("mark",1);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, the first one after onCreate included. Dates and
        // list_type are kept, so a return from a detail screen repeats the same query.
        StartNewSearch();
    }

    /**
     * 右上角按钮点击，未登录时跳转登录
     */
    class AddOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The action-bar button acts only when no user is logged in; for a logged-in user the
            // click does nothing.
            if (MyApplication.user == null) {
                Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                startActivity(intent);
            }
        }
    }
}
