/*
 * Screen that fetches and shows order totals and an order list for a chosen date range, with the
 * list type fixed at 2. onResume and each date pick call StartNewSearch, which builds an OrderTgsh
 * request and runs OrderTgThread with mHandler. mHandler receives the result on the UI thread. On
 * success the returned OrderTgPage replaces orderTgPage, showView fills the summary fields and its
 * rows are appended to mDataList, which the adapter displays. The totals in orderTgPage also
 * decide whether tapping a summary block opens a detail list.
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

public class InOrderTgActivity extends BaseActivity implements AdapterView.OnItemClickListener, OrderTgAdapter.OrderTgListener {

	/**
	 * Values of msg.what handled in mHandler; for the success code, msg.obj must be an
	 * OrderTgPage.
	 */
	public static final int ORDER_TG_CODE_SUCCED = 100;
	public static final int ORDER_TG_CODE_FAID = 101;
	private OrderTgsh orderTgsh;
	private OrderTgPage orderTgPage;
	private List<OrderTg> mDataList;
	/**
	 * Sent as the list type in every search request and also passed to the chart screen.
	 */
	private int list_type = 2;
	private Boolean IsUseSearchText;
	private OrderTgAdapter orderTgAdapter;

	private TextView in_order_tg_identy;
	private LinearLayout in_order_tg_yc, in_order_tg_yc2;

	TimePickerView pvTime;
	/**
	 * start_date and end_date use the yyyyMMddHHmmss pattern and stay null until the user picks a
	 * date, so the first search sends null bounds.
	 */
	private String selectTime, start_date, end_date, fromselectTime, toselectTime;
	private String fromselectTime1, toselectTime1;
	/**
	 * Tells the shared picker's callback which bound to set: 1 for the start date, 2 for the end
	 * date; it is set just before the picker is shown.
	 */
	private int isselect = 1;
	private Boolean IsLoadingMore;
	private TextView out_tg_tv_over_time, out_tg_tv_start_time;
	private MyListView out_tg_lv;
	private LinearLayout out_tg_start_time, out_tg_over_time; //开始结束日期选择
	private TextView out_tg_all_freight;
	private TextView out_tg_all_money;
	private TextView out_tg_all_amout;
	private TextView out_tg_freight_paid;
	private TextView out_tg_freight_no_paid;
	private TextView out_tg_money_yes;
	private TextView out_tg_money_no;
	private TextView out_tg_amout_paynow;
	private TextView out_tg_amout_payrevice;
	private TextView out_tg_amout_paymoney;
	private TextView out_tg_money_discounts;
	private TextView out_tg_money_delete;
	private RelativeLayout out_ordertg_Rl_Already_paid;
	private RelativeLayout out_ordertg_Rl_Unpaid;
	private RelativeLayout out_ordertg_Rl_Receivables;
	private RelativeLayout out_ordertg_Rl_Unreceivable;
	/**
	 * Decimal places kept when dividing the discount by the freight total, before multiplying by
	 * 100.
	 */
	private static final int DEF_DIV_SCALE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_out_order_tg);
		initActionBar(true, R.string.in_order_tg_title, R.string.tendency_chart, new AddOnClick());
		// InitData must run before initView, because the adapter is built around mDataList and
		// keeps that same list; later clear and addAll calls reach the adapter through it.
		InitData();
		initView();
		initTimer();
		// The first search runs in onResume, which follows right after this.
	}

	/**
	 * Action bar button handler: without a logged-in user it opens the login screen, otherwise the
	 * chart screen with list type 2.
	 */
	class AddOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (MyApplication.user == null) {
				Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext.get(), OutOrderChartActivity.class);
				intent.putExtra("list_type", 2);
				startActivity(intent);
			}
		}
	}

	//加载失败的提示，可重试
	private void Get_OutOrderTg_Failed() {
		// The dialog cannot be dismissed by a touch outside or the back key, so the user must
		// choose cancel or retry; retry runs StartNewSearch again with the current date bounds.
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

	private void InitData() {
		IsLoadingMore = false;
		IsUseSearchText = false;
		orderTgPage = new OrderTgPage();
		mDataList = new ArrayList<>();
	}

	private void initView() {
		// 当前状态的身份标记
		in_order_tg_identy = findViewById(R.id.in_order_tg_identy);
		in_order_tg_yc = findViewById(R.id.in_order_tg_yc);
		in_order_tg_yc2 = findViewById(R.id.in_order_tg_yc2);
		out_tg_tv_over_time = findViewById(R.id.out_tg_tv_over_time);
		out_tg_tv_start_time = findViewById(R.id.out_tg_tv_start_time);
		out_tg_start_time = findViewById(R.id.out_tg_start_time);
		out_tg_over_time = findViewById(R.id.out_tg_over_time);
		out_tg_all_freight = findViewById(R.id.out_tg_all_freight);
		out_tg_all_money = findViewById(R.id.out_tg_all_money);
		out_tg_all_amout = findViewById(R.id.out_tg_all_amout);
		out_tg_freight_paid = findViewById(R.id.out_tg_freight_paid);
		out_tg_freight_no_paid = findViewById(R.id.out_tg_freight_no_paid);
		out_tg_money_yes = findViewById(R.id.out_tg_money_yes);
		out_tg_money_no = findViewById(R.id.out_tg_money_no);
		out_tg_amout_paynow = findViewById(R.id.out_tg_amout_paynow);
		out_tg_amout_payrevice = findViewById(R.id.out_tg_amout_payrevice);
		out_tg_amout_paymoney = findViewById(R.id.out_tg_amout_paymoney);
		out_tg_money_discounts = findViewById(R.id.out_tg_money_discounts);
		out_tg_money_delete = findViewById(R.id.out_tg_money_delete);
		out_ordertg_Rl_Already_paid = findViewById(R.id.out_ordertg_Rl_Already_paid);
		out_ordertg_Rl_Unpaid = findViewById(R.id.out_ordertg_Rl_Unpaid);
		out_ordertg_Rl_Receivables = findViewById(R.id.out_ordertg_Rl_Receivables);
		out_ordertg_Rl_Unreceivable = findViewById(R.id.out_ordertg_Rl_Unreceivable);
		out_tg_lv = findViewById(R.id.out_tg_lv);
		out_tg_lv.setOnItemClickListener(this);
		// 设置不可见
		in_order_tg_yc.setVisibility(View.GONE);
		in_order_tg_yc2.setVisibility(View.GONE);
		in_order_tg_identy.setText("发货方");
		// The adapter displays mDataList itself, so every change to that list needs
		// notifyDataSetChanged.
		orderTgAdapter = new OrderTgAdapter(mContext.get(), mDataList);
		out_tg_lv.setAdapter(orderTgAdapter);

		out_tg_start_time.setOnClickListener(onClickListener);
		out_tg_over_time.setOnClickListener(onClickListener);
		out_ordertg_Rl_Already_paid.setOnClickListener(onClickListener);
		out_ordertg_Rl_Unpaid.setOnClickListener(onClickListener);
		out_ordertg_Rl_Receivables.setOnClickListener(onClickListener);
		out_ordertg_Rl_Unreceivable.setOnClickListener(onClickListener);
	}

	private void showView() {
		// Amounts are written with String.valueOf, so their format is whatever the getters' types
		// print.
		out_tg_all_freight.setText(String.valueOf(orderTgPage.getPrice_amount()));
		out_tg_all_money.setText(String.valueOf(orderTgPage.getCollection_on_delivery()));
		out_tg_all_amout.setText(String.valueOf(orderTgPage.getOrder_count()));
		out_tg_freight_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_paid_amount()));
		out_tg_freight_no_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_unpaid_amount()));
		out_tg_money_yes.setText("￥" + String.valueOf(orderTgPage.getPaid_collection_on_delivery()));
		out_tg_money_no.setText("￥" + String.valueOf(orderTgPage.getUnpaid_collection_on_delivery()));
		out_tg_amout_paynow.setText(String.valueOf(orderTgPage.getCash_count()));
		out_tg_amout_payrevice.setText(String.valueOf(orderTgPage.getTo_pay_count()));
		out_tg_amout_paymoney.setText(String.valueOf(orderTgPage.getMonthly_count()));
		out_tg_money_discounts.setText("￥" + String.valueOf(orderTgPage.getDiscount_amount()));
		// Totals below 1 show 0%, which also avoids dividing by a zero freight total.
		if (orderTgPage.getPrice_amount() < 1) {
			out_tg_money_delete.setText("0%");
		} else {
			BigDecimal b1 = new BigDecimal(orderTgPage.getDiscount_amount());
			BigDecimal b2 = new BigDecimal(orderTgPage.getPrice_amount());
			// The ratio is rounded to two places before it is scaled, so for a discount of 25 and
			// a freight total of 200 the result is 0.125, then 0.13, then 13.00, which prints as
			// 13.0%.
			double f1 = b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(100)).doubleValue();
			out_tg_money_delete.setText(String.valueOf(f1 + "%"));
		}
	}

	//点击处理事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two date tiles share one picker and differ only in isselect. Each of the four
			// summary blocks opens the detail screen with its own list_type (1 to 4) and title,
			// plus the current date bounds.
			switch (v.getId()) {
				case R.id.out_tg_start_time: // 开始日期
					isselect = 1;
					pvTime.show();
					break;
				case R.id.out_tg_over_time: // 结束日期
					isselect = 2;
					pvTime.show();
					break;
				case R.id.out_ordertg_Rl_Already_paid: // 已支付
					// Navigation happens only when the block's total is positive, so an empty
					// category cannot be opened.
					if (orderTgPage.getPrice_paid_amount() > 0) {
						Intent intent = new Intent(InOrderTgActivity.this, DetailorderstatisticsActivity.class);
						intent.putExtra("fromtype", 2);
						intent.putExtra("list_type", 1);
						intent.putExtra("carriage_user_id", 0);
						intent.putExtra("title", "已支付订单");
						intent.putExtra("start_date", start_date);
						intent.putExtra("end_date", end_date);
						startActivity(intent);
					}
					break;

				case R.id.out_ordertg_Rl_Unpaid: // 未支付
					if (orderTgPage.getPrice_unpaid_amount() > 0) {
						Intent intent = new Intent(InOrderTgActivity.this, DetailorderstatisticsActivity.class);
						intent.putExtra("fromtype", 2);
						intent.putExtra("list_type", 2);
						intent.putExtra("carriage_user_id", 0);
						intent.putExtra("title", "未支付订单");
						intent.putExtra("start_date", start_date);
						intent.putExtra("end_date", end_date);
						startActivity(intent);
					}
					break;

				case R.id.out_ordertg_Rl_Receivables: // 已收款
					if (orderTgPage.getPaid_collection_on_delivery() > 0) {
						Intent intent = new Intent(InOrderTgActivity.this, DetailorderstatisticsActivity.class);
						intent.putExtra("fromtype", 2);
						intent.putExtra("list_type", 3);
						intent.putExtra("carriage_user_id", 0);
						intent.putExtra("title", "已收款订单");
						intent.putExtra("start_date", start_date);
						intent.putExtra("end_date", end_date);
						startActivity(intent);
					}
					break;

				case R.id.out_ordertg_Rl_Unreceivable: // 未收款
					if (orderTgPage.getUnpaid_collection_on_delivery() > 0) {
						Intent intent = new Intent(InOrderTgActivity.this, DetailorderstatisticsActivity.class);
						intent.putExtra("fromtype", 2);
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

	//开始一次新的搜索
	private void StartNewSearch() {
		// The old rows are cleared first, so the list is empty while the request runs. The fresh
		// OrderTgPage zeroes the totals that guard the summary-block taps until a response
		// arrives, but the shown text is kept until showView runs.
		mDataList.clear();
		orderTgAdapter.notifyDataSetChanged();
		// The progress dialog is hidden in mHandler for the success, failure and 99999 messages.
		showMyDialog();
		orderTgPage = new OrderTgPage();
		orderTgsh = new OrderTgsh();
		orderTgsh.setList_type(list_type);
		orderTgsh.setStart_date(start_date);
		orderTgsh.setEnd_date(end_date);
		// The worker thread reports back through mHandler, which is how the result reaches the UI
		// thread.
		new OrderTgThread(this, orderTgsh, mHandler).start();
	}

	//获得数据的成功返回
	private void Get_OutOrderTg_Success(OrderTgPage orderTgPage) {
		// The list was cleared when the search started, so appending here leaves the rows of this
		// response.
		this.orderTgPage = orderTgPage;
		showView();
		mDataList.addAll(orderTgPage.getDatas());
		orderTgAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		hideDialog();
	}


	public void initTimer() {//时间选择器初始化
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		Calendar.getInstance();

		selectTime = getTime(new Date());
		//时间选择后回调  
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// The callback sets only the bound picked by isselect and keeps the other one, so changing
		// one end of the range keeps the last value of the other.
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {

				if (isselect == 1) {
					// Two patterns are used: yyyyMMddHHmmss is the form sent in the request and
					// passed to other screens, while yyyy-MM-dd is the form shown in the tile.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					start_date = sdf.format(date);
					fromselectTime1 = format.format(date);
					out_tg_tv_start_time.setText(fromselectTime1);
					// SimpleDateFormat gives a non-empty string for any date, so each selection
					// starts a new search.
					if (!TextUtils.isEmpty(start_date)) {
						mDataList.clear();
						StartNewSearch();
					}
				} else if (isselect == 2) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					end_date = sdf.format(date);
					toselectTime1 = format.format(date);
					out_tg_tv_over_time.setText(toselectTime1);
					if (!TextUtils.isEmpty(end_date)) {
						mDataList.clear();
						StartNewSearch();
					}
				}
			}
		});
	}

	private static String getTime(Date date) {
		// The characters 0 and 1 are not pattern letters, so the seconds are always written as the
		// literal 01.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:01");
		return format.format(date);
	}

	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("OutOrderTgActivity", "handleMessage: " + msg.what);
			switch (msg.what) {
				case ORDER_TG_CODE_SUCCED:
					Get_OutOrderTg_Success((OrderTgPage) msg.obj);
					break;
				case ORDER_TG_CODE_FAID:
					hideDialog();
					Get_OutOrderTg_Failed();
					break;
				// Code for a message whose obj is a String; it is shown in a message dialog after
				// the progress dialog is hidden.
				case 99999:
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Without a logged-in user, tapping a row opens login instead of the details screen.
		if (MyApplication.user == null) {
			startActivity(new Intent(mContext.get(), MemberloginActivity.class));
		} else {
			Intent intent = new Intent(this, TgDetailsActivity.class);
			intent.putExtra("fromtype", 2);
			// The position indexes mDataList directly, because it is the list the adapter
			// displays.
			intent.putExtra("id", mDataList.get(position).getId());
			intent.putExtra("mark", 2);
			intent.putExtra("start_date", start_date);
			intent.putExtra("end_date", end_date);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs after onCreate and when returning from a detail or chart screen, so
		// the data is fetched again each time with the current date bounds.
		StartNewSearch();
	}
}
