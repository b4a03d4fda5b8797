/*
 * Shows one counterpart's shipping and payment statistics for a date range, from values passed in
 * the launching Intent. onCreate binds the views, then StartNewSearch builds an OrderTgDetails
 * request and runs CargoPubishTotalDetailsThread. The thread reports back through mHandler. A
 * success fills every text view and the discount percentage; a failure offers a retry that runs
 * StartNewSearch again. Four clickable rows open CargoOrderDetailStatisticsActivity, using the
 * stored OrderTgDetailsPage to decide whether there is anything to list.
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
import cn.pelveza.csps.model.thread.CargoPubishTotalDetailsThread;
import cn.pelveza.csps.view.MessageDialog;

import java.math.BigDecimal;

/**
 * 
 * @Description:出票托运统计详情
 *
 */
public class CargoPubishTotalDetailsActivity extends BaseActivity{

	/**
	 * Copied from the "mark" extra on each search; only the value 1 shows the two discount
	 * sections.
	 */
	private int mark;

	/**
	 * carriage_id is always the logged-in user's id and carriage_user_id is the "id" extra; which
	 * of them becomes carrier or consignor in the request depends on fromtype.
	 */
	private int carriage_id,carriage_user_id,consignor_id;

	/**
	 * From the "fromtype" extra; it chooses the direction of the request ids and is passed on to
	 * the detail list screen.
	 */
	private int fromtype;

	private String start_date,end_date;
	
	private TextView tg_details_all_freight, tg_details_all_money, tg_details_money_no, tg_details_money_discounts,tg_details_money_delete,tg_details_amout_paynow,tg_details_amout_payrevice,tg_details_all_amout,tg_details_freight_paid,tg_details_freight_no_paid, tg_details_money_yes,tg_details_amout_paymoney,tg_details_paid_freight,tg_details_now_freight,tg_details_monely_freight,tg_details_paid_freight_yes,tg_details_paid_freight_no,tg_details_now_freight_yes,tg_details_now_freight_no,tg_details_monely_freight_yes, tg_details_monely_freight_no, tg_details_cargo_cases, tg_details_cargo_volume,tg_details_cargo_weight;
	
	/**
	 * Rows for paid, unpaid, collected and uncollected amounts; each one opens a filtered order
	 * list.
	 */
	private RelativeLayout rl_tg_detail_paid, rl_tg_detail_nopaid, rl_tg_detail_pay, rl_tg_detail_nopay;
	
	/**
	 * Discount rows, shown or hidden by mark on each search.
	 */
	private LinearLayout tg_details_discounts_yc,tg_details_discounts_yc2;

	/**
	 * Latest statistics. It is replaced by an empty object at the start of each search, so the
	 * click listener never reads null while a request is running.
	 */
	private OrderTgDetailsPage orderTgDetailsPage;
	
	/**
	 * Request parameters rebuilt by every StartNewSearch call.
	 */
	private OrderTgDetails orderTgDetails;
	
	/**
	 * Built without an explicit Looper, so it is bound to the thread that creates the activity,
	 * and the UI updates below run on that thread even though the request runs on a worker thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("OutOrderTgActivity", "handleMessage: " + msg.what);
			switch (msg.what) {
			case 100: // 网络请求成功
				// On success, msg.obj carries the parsed OrderTgDetailsPage.
				orderTgDetailsPage = (OrderTgDetailsPage) msg.obj;
				Get_OrderTg_Success(orderTgDetailsPage);
				break;
			case 101: // 网络请求失败
				hideDialog();
				Get_OutOrderTg_Failed();
				break;
			// For code 99999, msg.obj is a message String that is shown to the user as it is.
			case 99999:
				hideDialog();
				ShowMsgDialog((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared by the four rows. Each row opens the list only when its matching amount is above
	 * zero, so a row with a zero or negative total does nothing.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_tg_detail_paid:
				if (orderTgDetailsPage.getPrice_paid_amount() > 0) {// 进入统计详情列表页面
					Intent intentPaid = new Intent(
							CargoPubishTotalDetailsActivity.this,
							CargoOrderDetailStatisticsActivity.class);
					// Each branch sends the same extras and differs only in list_type (1 to 4) and
					// title. The id sent is the counterpart's carriage_user_id, not the logged-in
					// user's.
					intentPaid.putExtra("fromtype", fromtype);
					intentPaid.putExtra("list_type", 1);// 1是已支付
					intentPaid.putExtra("carriage_user_id", carriage_user_id);
					intentPaid.putExtra("title", "已支付订单");
					intentPaid.putExtra("start_date", start_date);
					intentPaid.putExtra("end_date", end_date);
					startActivity(intentPaid);
				}
				break;
			case R.id.rl_tg_detail_nopaid:
				if (orderTgDetailsPage.getPrice_unpaid_amount() > 0) {// 进入统计详情列表页面
					Intent intentnPaid = new Intent(
							CargoPubishTotalDetailsActivity.this,
							CargoOrderDetailStatisticsActivity.class);
					intentnPaid.putExtra("fromtype", fromtype);
					intentnPaid.putExtra("list_type", 2);//2是未支付
					intentnPaid.putExtra("carriage_user_id", carriage_user_id);
					intentnPaid.putExtra("title","未支付订单");
					intentnPaid.putExtra("start_date", start_date);
					intentnPaid.putExtra("end_date", end_date);
					startActivity(intentnPaid);
				}
				break;
			case R.id.rl_tg_detail_pay:
				if (orderTgDetailsPage.getPaid_collection_on_delivery() > 0) {// 进入统计详情列表页面
					Intent intentpay = new Intent(
							CargoPubishTotalDetailsActivity.this,
							CargoOrderDetailStatisticsActivity.class);
					intentpay.putExtra("fromtype", fromtype);
					intentpay.putExtra("list_type", 3);// 3是已收款
					intentpay.putExtra("carriage_user_id", carriage_user_id);
					intentpay.putExtra("title", "已收款订单");
					intentpay.putExtra("start_date", start_date);
					intentpay.putExtra("end_date", end_date);
					startActivity(intentpay);
				}
				break;
			case R.id.rl_tg_detail_nopay:
				if (orderTgDetailsPage.getUnpaid_collection_on_delivery() > 0) {// 进入统计详情列表页面
					Intent intentnopay = new Intent(
							CargoPubishTotalDetailsActivity.this,
							CargoOrderDetailStatisticsActivity.class);
					intentnopay.putExtra("fromtype", fromtype);
					intentnopay.putExtra("list_type", 4);//4是未收款
					intentnopay.putExtra("carriage_user_id", carriage_user_id);
					intentnopay.putExtra("title", "未收款订单");
					intentnopay.putExtra("start_date", start_date);
					intentnopay.putExtra("end_date", end_date);
					startActivity(intentnopay);
				}
				break;

			default:
				break;
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before StartNewSearch, because StartNewSearch changes the visibility
		// of the discount layouts that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargo_pubish_total_details);
		initActionBar(true, R.string.tg_details_title, 0, null);
		// 绑定控件
		initView();
		StartNewSearch();
	}

	/**
	 * A modal dialog that the user cannot dismiss by touching outside it or pressing back. Cancel
	 * only closes it, so the screen stays empty; retry closes it and starts a whole new search.
	 */
	private void Get_OutOrderTg_Failed() {
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						msgDialog.dismiss();
						StartNewSearch();
					}

				});

	}

	/**
	 * Writes every statistic into its view, adding a "￥" prefix to the money values, then derives
	 * the discount rate and closes the loading dialog last.
	 */
	private void Get_OrderTg_Success(OrderTgDetailsPage orderTgDetailsPage) {
		this.orderTgDetailsPage = orderTgDetailsPage;
		//支付统计详情数据赋值
		tg_details_all_freight.setText(String.valueOf(orderTgDetailsPage.getPrice()));
		tg_details_all_money.setText(String.valueOf(orderTgDetailsPage.getCollection_on_delivery()));
		tg_details_all_amout.setText(String.valueOf(orderTgDetailsPage.getOrder_count()));
		tg_details_freight_paid.setText("￥"+String.valueOf(orderTgDetailsPage.getPrice_paid_amount()));
		tg_details_freight_no_paid.setText("￥"+String.valueOf(orderTgDetailsPage.getPrice_unpaid_amount()));
		tg_details_money_yes.setText("￥"+String.valueOf(orderTgDetailsPage.getPaid_collection_on_delivery()));
		tg_details_money_no.setText("￥"+String.valueOf(orderTgDetailsPage.getUnpaid_collection_on_delivery()));
		tg_details_money_discounts.setText("￥"+String.valueOf(orderTgDetailsPage.getDiscount_amount()));
		tg_details_amout_paynow.setText(String.valueOf(orderTgDetailsPage.getCash_count()));
		tg_details_amout_payrevice.setText(String.valueOf(orderTgDetailsPage.getTo_pay_count()));
		tg_details_amout_paymoney.setText(String.valueOf(orderTgDetailsPage.getMonthly_count()));
		tg_details_paid_freight.setText("￥"+String.valueOf(orderTgDetailsPage.getCash_amount()));
		tg_details_now_freight.setText("￥"+String.valueOf(orderTgDetailsPage.getTo_pay_amount()));
		tg_details_monely_freight.setText("￥"+String.valueOf(orderTgDetailsPage.getMonthly_amount()));
		tg_details_paid_freight_yes.setText("￥"+String.valueOf(orderTgDetailsPage.getCash_paid_amount()));
		tg_details_paid_freight_no.setText("￥"+String.valueOf(orderTgDetailsPage.getCash_unpaid_amount()));
		tg_details_now_freight_yes.setText("￥"+String.valueOf(orderTgDetailsPage.getTo_pay_paid_amount()));
		tg_details_now_freight_no.setText("￥"+String.valueOf(orderTgDetailsPage.getTo_pay_unpaid_amount()));
		tg_details_monely_freight_yes.setText("￥"+String.valueOf(orderTgDetailsPage.getMonthly_paid_amount()));
		tg_details_monely_freight_no.setText("￥"+String.valueOf(orderTgDetailsPage.getMonthly_unpaid_amount()));
		tg_details_cargo_cases.setText(String.valueOf(orderTgDetailsPage.getCount()));
		tg_details_cargo_volume.setText(String.valueOf(orderTgDetailsPage.getVolume()));
		tg_details_cargo_weight.setText(String.valueOf(orderTgDetailsPage.getWeight()));
		// A price below 1 is shown as "0%", which also keeps the divide below from dividing by
		// zero.
		if(orderTgDetailsPage.getPrice() < 1){
			tg_details_money_delete.setText("0%");
		}else{
			BigDecimal aa = new BigDecimal(orderTgDetailsPage.getDiscount_amount());
			BigDecimal b = new BigDecimal(orderTgDetailsPage.getPrice());
			// The quotient is rounded half-up to 2 decimals before it is multiplied by 100, so the
			// rate only comes out in whole percent. For example, discount 15 and price 200 give
			// 0.075, which rounds to 0.08, then 8.00, and is shown as "8.0%".
			Double kscX = aa.divide(b, 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100)).doubleValue();
			String kscB = String.valueOf(kscX+"%");
			tg_details_money_delete.setText(kscB);
		}
		hideDialog();
	}

	/**
	 * @Description:查询统计详情
	 */
	private void StartNewSearch() {
		
		// All search inputs are read again from the Intent on every call, so a retry sends the
		// same query.
		mark = getIntent().getIntExtra("mark", 0);
		showMyDialog();
		// Both branches set the ids the same way; mark only changes whether the discount sections
		// are visible.
		if(mark == 1){
			carriage_id = MyApplication.user.getUser_id();
			carriage_user_id = getIntent().getIntExtra("id",0);
			tg_details_discounts_yc.setVisibility(View.VISIBLE);
			tg_details_discounts_yc2.setVisibility(View.VISIBLE);
		}else{
			carriage_id = MyApplication.user.getUser_id();
			carriage_user_id = getIntent().getIntExtra("id",0);
			tg_details_discounts_yc.setVisibility(View.GONE);
			tg_details_discounts_yc2.setVisibility(View.GONE);
		}
		// With fromtype 1 the counterpart is the carrier and the user is the consignor; with 2 the
		// roles are swapped. Any other value leaves both ids unset in the request.
		fromtype = getIntent().getIntExtra("fromtype",0);//查询参数 1 托运出票统计查询  2 物流接货统计查询
		start_date = getIntent().getStringExtra("start_date");
		end_date = getIntent().getStringExtra("end_date");
		// The fresh result object is in place before the request starts, so a row tapped during
		// loading reads this empty object instead of the previous data.
		orderTgDetailsPage = new OrderTgDetailsPage();
		orderTgDetails =new OrderTgDetails();
		if(fromtype == 1){
			orderTgDetails.setCarriage_id(carriage_user_id);
			orderTgDetails.setConsignor_id(carriage_id);
			
		}else if(fromtype == 2){
			orderTgDetails.setCarriage_id(carriage_id);
			orderTgDetails.setConsignor_id(carriage_user_id);
		}
		
		orderTgDetails.setStart_date(start_date);
		orderTgDetails.setEnd_date(end_date);
		// The thread is given mHandler and reports success with 100, failure with 101 or a text
		// message with 99999; hideDialog is called only after one of these arrives.
		new CargoPubishTotalDetailsThread(this, orderTgDetails,mHandler).start();
	}

	/**
	 * Binds every view from activity_cargo_pubish_total_details. It must run after setContentView,
	 * or findViewById returns null and the later setText calls fail.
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
		
		// All four rows share clickListener, which tells them apart by view id.
		rl_tg_detail_paid.setOnClickListener(clickListener);
		rl_tg_detail_nopaid.setOnClickListener(clickListener);
		rl_tg_detail_pay.setOnClickListener(clickListener);
		rl_tg_detail_nopay.setOnClickListener(clickListener);
	}

}
