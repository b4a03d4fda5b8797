/*
 * Loads and shows totals and a list of the orders taken on from other places, filtered by an
 * optional start and end date. StartNewSearch empties the list, builds an OrderTgsh filter and
 * starts CarGoPublishTotalThread with mHandler. The handler hands a successful OrderTgPage to
 * Get_OutOrderTg_Success, which fills the summary views and the list, and offers a retry dialog on
 * failure. Picking a date in the shared picker sets start_date or end_date, depending on isselect,
 * and searches again. Tapping one of the four summary rows, or a list row, opens a detail screen
 * with the current date range.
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

/**
 * 承接的异地订单统计
 */
public class CargoReceiveTotalActivity extends BaseActivity implements
		AdapterView.OnItemClickListener ,OrderTgAdapter.OrderTgListener{

	/**
	 * Values of msg.what that the handler checks: 100 carries an OrderTgPage in msg.obj, and 101
	 * means the load failed.
	 */
	public static final int ORDER_TG_CODE_SUCCED = 100;
	public static final int ORDER_TG_CODE_FAID = 101;
	/**
	 * Latest totals. Each search replaces it with a new page, so the four summary-row checks read
	 * that page and not the previous range's totals until the reply arrives.
	 */
	private OrderTgPage orderTgPage;
	private OrderTgsh orderTgsh;
	private MyListView out_tg_lv;
	private TextView out_tg_all_freight, out_tg_all_money;
	private TextView out_tg_all_amout, out_tg_freight_paid,
			out_tg_freight_no_paid;
	private TextView out_tg_money_yes, out_tg_money_no, out_tg_amout_paynow,
			out_tg_amout_payrevice;
	private TextView out_tg_amout_paymoney, out_tg_money_discounts,
			out_tg_money_delete;
	private RelativeLayout out_ordertg_Rl_Already_paid, out_ordertg_Rl_Unpaid,
			out_ordertg_Rl_Receivables, out_ordertg_Rl_Unreceivable;
	private TextView out_tg_tv_start_time,
			out_tg_tv_over_time;// 起始时间、终止时间
	private LinearLayout out_tg_start_time, out_tg_over_time;// 起始时间、终止时间--点击事件的控件
	/**
	 * Shared with orderTgAdapter, so it is always cleared and refilled in place and never
	 * reassigned.
	 */
	private List<OrderTg> mDataList;
	private OrderTgAdapter orderTgAdapter;
	private Boolean IsUseSearchText, IsLoadingMore;
	TimePickerView pvTime;
	private String selectTime;
	private String fromselectTime, fromselectTime1;
	private String toselectTime, toselectTime1;
	/**
	 * Tells the one shared picker which date its result belongs to: 1 means start and 2 means end.
	 * The click listener sets it just before pvTime.show().
	 */
	private int isselect = 1;

	/**
	 * Request dates as 14-digit yyyyMMddHHmmss strings. They are null until picked, and are passed
	 * unchanged into the filter and into every detail intent.
	 */
	private String start_date;
	private String end_date;
	private TextView in_order_tg_identy;
	/**
	 * Sent as the filter's list type on every search. This is separate from the list_type extras
	 * 1–4 used for the detail screens.
	 */
	private int list_type = 2;

	private LinearLayout in_order_tg_yc, in_order_tg_yc2;// 本界面不显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargo_receive_total);
		initActionBar(true, "承接的异地订单统计", 0, new AddOnClick());
		InitData();
		initView();
		initTimer();
	}

	/**
	 * 获取网络数据失败
	 */
	private void Get_OutOrderTg_Failed() {
		// The dialog can't be closed by touching outside or by pressing back, so the user must
		// choose cancel or retry. Retry searches again with the same dates.
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				msgDialog.dismiss();
				StartNewSearch();
			}
		});
	}

	private void InitData() {
		IsLoadingMore = IsUseSearchText = false;
		orderTgPage = new OrderTgPage();
		mDataList = new ArrayList<OrderTg>();

	}

	private void initView() {
		in_order_tg_identy = (TextView) findViewById(R.id.in_order_tg_identy);//有货没货的 状态都不显示 只显示 发货方
		in_order_tg_yc = (LinearLayout) findViewById(R.id.in_order_tg_yc);
		in_order_tg_yc2 = (LinearLayout) findViewById(R.id.in_order_tg_yc2);
		out_tg_tv_over_time = (TextView) findViewById(R.id.out_tg_tv_over_time);
		out_tg_tv_start_time = (TextView) findViewById(R.id.out_tg_tv_start_time);
		out_tg_start_time = (LinearLayout) findViewById(R.id.out_tg_start_time);//开始日期
		out_tg_over_time = (LinearLayout) findViewById(R.id.out_tg_over_time);

		out_tg_all_freight = (TextView) findViewById(R.id.out_tg_all_freight);//总运费
		out_tg_all_money = (TextView) findViewById(R.id.out_tg_all_money);//总代收货款
		out_tg_all_amout = (TextView) findViewById(R.id.out_tg_all_amout);//总数
		out_tg_freight_paid = (TextView) findViewById(R.id.out_tg_freight_paid);//已支付运费
		out_tg_freight_no_paid = (TextView) findViewById(R.id.out_tg_freight_no_paid);//未支付运费
		out_tg_money_yes = (TextView) findViewById(R.id.out_tg_money_yes);//已收代收款
		out_tg_money_no = (TextView) findViewById(R.id.out_tg_money_no);//未收代收款
		out_tg_amout_paynow = (TextView) findViewById(R.id.out_tg_amout_paynow);//现金
		out_tg_amout_payrevice = (TextView) findViewById(R.id.out_tg_amout_payrevice);// 到付
		out_tg_amout_paymoney = (TextView) findViewById(R.id.out_tg_amout_paymoney);// 月结
		out_tg_money_discounts = (TextView) findViewById(R.id.out_tg_money_discounts);
		out_tg_money_delete = (TextView) findViewById(R.id.out_tg_money_delete);
		out_ordertg_Rl_Already_paid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Already_paid);
		out_ordertg_Rl_Unpaid = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unpaid);
		out_ordertg_Rl_Receivables = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Receivables);
		out_ordertg_Rl_Unreceivable = (RelativeLayout) findViewById(R.id.out_ordertg_Rl_Unreceivable);
		out_tg_lv = (MyListView) findViewById(R.id.out_tg_lv);
		out_tg_lv.setOnItemClickListener(this);
		// Keeps these two blocks hidden and fixes the identity label to the sender side, since
		// this screen only shows received orders.
		in_order_tg_yc.setVisibility(View.GONE);
		in_order_tg_yc2.setVisibility(View.GONE);
		in_order_tg_identy.setText("发货方");
		// The adapter keeps a reference to mDataList, and every later change goes through
		// notifyDataSetChanged.
		orderTgAdapter = new OrderTgAdapter(mContext.get(), mDataList);
		out_tg_lv.setAdapter(orderTgAdapter);

		out_tg_start_time.setOnClickListener(onClickListener);
		out_tg_over_time.setOnClickListener(onClickListener);
		//底部四个相对布局点击
		out_ordertg_Rl_Already_paid.setOnClickListener(onClickListener);
		out_ordertg_Rl_Unpaid.setOnClickListener(onClickListener);
		out_ordertg_Rl_Receivables.setOnClickListener(onClickListener);
		out_ordertg_Rl_Unreceivable.setOnClickListener(onClickListener);

	}

	private void showView() {
		// Money amounts get a ￥ prefix. Counts, total freight and total collection are shown bare.
		out_tg_all_freight.setText(String.valueOf(orderTgPage.getPrice_amount()) + "");
		out_tg_all_money.setText(String.valueOf(orderTgPage.getCollection_on_delivery()) + "");
		out_tg_all_amout.setText(String.valueOf(orderTgPage.getOrder_count()) + "");
		out_tg_freight_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_paid_amount()));
		out_tg_freight_no_paid.setText("￥" + String.valueOf(orderTgPage.getPrice_unpaid_amount()));
		out_tg_money_yes.setText("￥" + String.valueOf(orderTgPage.getPaid_collection_on_delivery()));
		out_tg_money_no.setText("￥" + String.valueOf(orderTgPage.getUnpaid_collection_on_delivery()));
		out_tg_amout_paynow.setText(String.valueOf(orderTgPage.getCash_count()) + "");
		out_tg_amout_payrevice.setText(String.valueOf(orderTgPage.getTo_pay_count()) + "");
		out_tg_amout_paymoney.setText(String.valueOf(orderTgPage.getMonthly_count()) + "");
		out_tg_money_discounts.setText("￥" + String.valueOf(orderTgPage.getDiscount_amount()));

		// The fee rate is discount divided by total freight. Any total below 1, including 0, shows
		// 0%, which avoids dividing by zero. Example: discount 15 over freight 200 is 0.075,
		// rounded half-up to 0.08, times 100 gives 8.00, so the view shows "8.0%".
		if (orderTgPage.getPrice_amount() < 1) {
			out_tg_money_delete.setText("0%");//如果运费总合＜1；则手续费率为0
		} else {
			BigDecimal a_Delcount = new BigDecimal(orderTgPage.getDiscount_amount());
			BigDecimal b_Delcount = new BigDecimal(orderTgPage.getPrice_amount());
			out_tg_money_delete.setText(String.valueOf(a_Delcount.divide(b_Delcount, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).doubleValue() + "%"));
		}
	}

	/**
	 * Two decimal places in the quotient, so the percentage shown only ever has whole-number
	 * steps.
	 */
	private static final int DEF_DIV_SCALE = 2;


	/**
	 * 开始从新从服务器加载数据  同时清理adapter 中的内容
	 */
	private void StartNewSearch(){
		// Clears the old rows at once, so stale orders aren't shown while the new request runs.
		mDataList.clear();
		orderTgAdapter.notifyDataSetChanged();
		showMyDialog();
		// Replaced before the request so that summary-row taps during loading don't act on the
		// previous range's totals.
		orderTgPage = new OrderTgPage();
		orderTgsh = new OrderTgsh();
		orderTgsh.setList_type(list_type);
		// The dates may still be null here if the user hasn't picked them yet.
		orderTgsh.setStart_date(start_date);
		orderTgsh.setEnd_date(end_date);
		new CarGoPublishTotalThread(this, orderTgsh, mHandler).start();
	}

	private void Get_OutOrderTg_Success(final OrderTgPage orderTgPage) {
		// The parameter shadows the field, and the field must be set first because showView reads
		// the field.
		this.orderTgPage = orderTgPage;
		showView();
		// Appends to the list that StartNewSearch already emptied, so one search's rows replace
		// the last search's rows.
		mDataList.addAll(orderTgPage.getDatas());
		orderTgAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		// hideDialog here closes the progress shown by StartNewSearch. The failure cases in the
		// handler close it themselves.
		hideDialog();
	}

	/**
	 * 时间对话框
	 */
	public void initTimer() {
		// 时间选择器
		pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		// The picker opens on today's date and does not wrap around at the ends of a range.
		Calendar selectedDate = Calendar.getInstance();// 系统当前时间

		selectTime = getTime(new Date());

		pvTime.setTime(new Date());// 设置显示时间
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {

				// Each choice is kept in two formats: yyyy-MM-dd for the label and yyyyMMddHHmmss
				// for the request.
				if (isselect == 1) {// 处理起始时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
					start_date = sdf1.format(date);
					fromselectTime1 = sdf.format(date);
					out_tg_tv_start_time.setText(fromselectTime1);
					if (!TextUtils.isEmpty(start_date)) {
						mDataList.clear();
						StartNewSearch();
					}
				} else if (isselect == 2) {// 处理终止时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					end_date = sdf.format(date);
					toselectTime1 = sdf1.format(date);
					out_tg_tv_over_time.setText(toselectTime1);
					if (!TextUtils.isEmpty(end_date)) {
						mDataList.clear();
						StartNewSearch();
					}
				}
			}
		});
	}

	/**
	 * The seconds are the literal digits "01", because digits in a SimpleDateFormat pattern are
	 * copied as they are. For example, 14:30 gives "14:30:01". Only selectTime uses this.
	 */
	private static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:01");
		return format.format(date);
	}

	/**
	 * Each of the four summary rows opens CargoOrderDetailStatisticsActivity only when its amount
	 * is above zero. It passes fromtype 2, list_type 1 to 4 (paid, unpaid, collected,
	 * uncollected), order_user_id 0, and the current dates.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.out_tg_start_time:// 开始时间
					isselect = 1;
					pvTime.show();
					break;
				case R.id.out_tg_over_time:// 结束时间
					isselect = 2;
					pvTime.show();
					break;
				case R.id.out_ordertg_Rl_Already_paid:// 保存结果已支付点击事件
					// Example: if paid freight is 0, tapping this row does nothing.
					if (orderTgPage.getPrice_paid_amount() > 0) {
						Intent in5 = new Intent(CargoReceiveTotalActivity.this,
								CargoOrderDetailStatisticsActivity.class);
						in5.putExtra("fromtype", 2);
						in5.putExtra("list_type", 1);
						in5.putExtra("order_user_id", 0);
						in5.putExtra("title", "已支付订单");// 已支付订单点击
						in5.putExtra("start_date", start_date);
						in5.putExtra("end_date", end_date);
						startActivity(in5);
					}
					break;
				case R.id.out_ordertg_Rl_Unpaid:// 保存结果未支付点击事件
					if (orderTgPage.getPrice_unpaid_amount() > 0) {
						Intent in1 = new Intent(CargoReceiveTotalActivity.this,
								CargoOrderDetailStatisticsActivity.class);
						in1.putExtra("fromtype", 2);
						in1.putExtra("list_type", 2);
						in1.putExtra("order_user_id", 0);
						in1.putExtra("title", "未支付订单");// 未支付订单点击
						in1.putExtra("start_date", start_date);
						in1.putExtra("end_date", end_date);
						startActivity(in1);
					}
					break;
				case R.id.out_ordertg_Rl_Receivables:// 已收
					if (orderTgPage.getPaid_collection_on_delivery() > 0) {
						Intent in2 = new Intent(CargoReceiveTotalActivity.this,
								CargoOrderDetailStatisticsActivity.class);
						in2.putExtra("fromtype", 2);
						in2.putExtra("list_type", 3);
						in2.putExtra("order_user_id", 0);
						in2.putExtra("title", "已收款订单");// 已收款订单点击
						in2.putExtra("start_date", start_date);
						in2.putExtra("end_date", end_date);
						startActivity(in2);
					}
					break;
				case R.id.out_ordertg_Rl_Unreceivable:// 未收
					if (orderTgPage.getUnpaid_collection_on_delivery() > 0) {
						Intent in3 = new Intent(CargoReceiveTotalActivity.this,
								CargoOrderDetailStatisticsActivity.class);
						in3.putExtra("fromtype", 2);
						in3.putExtra("list_type", 4);
						in3.putExtra("order_user_id", 0);
						in3.putExtra("title", "未收款订单");// 未收款订单点击
						in3.putExtra("start_date", start_date);
						in3.putExtra("end_date", end_date);
						startActivity(in3);
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 判断是否登录
		if (MyApplication.user == null) {
			startActivity(new Intent(mContext.get(), MemberloginActivity.class));
		} else {
			Intent in5 = new Intent(CargoReceiveTotalActivity.this,
					CargoPubishTotalDetailsActivity.class);
			in5.putExtra("fromtype", 2);
			in5.putExtra("id", mDataList.get(position).getId());
			in5.putExtra("mark", 2);
			in5.putExtra("start_date", start_date);
			in5.putExtra("end_date", end_date);
			startActivity(in5);
		}
	}

	// 加载数据
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("OutOrderTgActivity", "handleMessage: " + msg.what);
			switch (msg.what) {
				case ORDER_TG_CODE_SUCCED:// 统计数据加载成功
					final OrderTgPage orderTgPage = (OrderTgPage) msg.obj;
					Get_OutOrderTg_Success(orderTgPage);
					break;
				case ORDER_TG_CODE_FAID:
					hideDialog();
					Get_OutOrderTg_Failed();
					break;
				// This code carries a String error text in msg.obj.
				case 99999://弹出错误对话框
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;
			}
		};
	};

	/*
	 * 点击右上角：未登录时跳转到登录界面
	 */
	class AddOnClick implements View.OnClickListener {

		/**
		 * The right-hand action bar button only leads to login when no user is stored, and does
		 * nothing otherwise.
		 */
		@Override
		public void onClick(View v) {
			if (MyApplication.user == null) {
				Intent in = new Intent(mContext.get(), MemberloginActivity.class);
				startActivity(in);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the screen comes to the front, so the totals follow changes made in
		// the detail screens. This also makes the first request on open.
		StartNewSearch();
	}
}
