/*
 * Shows an incoming order reminder and lets the driver accept or decline it. onCreate reads the
 * order flag, id and optional dispatch price from the intent extras, then starts a background
 * detail thread. Results come back as codes to mHandler, which fills the views, retries failed
 * fetches or closes the screen. Accepting chooses a thread from the order flag, a preference
 * switch, the insurance amount and the user's car service type; an insured order first goes
 * through a confirmation dialog and a separate screen. The dispatch count chosen in the optional
 * dispatch panel is held in dispatchNum, and the release-accept thread reads it.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CaroreleDatil;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.entity.Receiptoforders;
import cn.pelveza.csps.model.thread.CargoAcceptReleThread;
import cn.pelveza.csps.model.thread.CargoAcceptThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.OrderDetailThread;
import cn.pelveza.csps.model.thread.ReceiptofordersThread;
import cn.pelveza.csps.model.thread.zhuanOrderDetailThread;
import cn.pelveza.csps.view.MessageDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 接单提醒界面
 */
public class OrderReminderActivity extends BaseActivity {

	/**
	 * Message codes this Handler switches on; it also handles the literal codes 30, 99999, 201,
	 * 202 and 4.
	 */
	public static final int Get_xiangiqng_Success = 23;
	public static final int Get_xiangiqng_Failed = 24;
	public static final int Get_accept_Success = 21;
	public static final int Get_accept_Failed = 22;
	private TextView tv_orderreminder_fromadress;// 起始地址
	private TextView tv_orderreminder_todress;// 结束地址
	private TextView tv_orderreminder_name;// 货物
	private TextView tv_orderreminder_tihuofangshi;// 提货方式
	private TextView tv_orderreminder_orderpubtimes;// 发布时间
	private TextView tv_orderreminder_paytype;// 支付方式
	private TextView dtv_orderreminder_yunfei;// 运费
	private TextView tv_orderreminder_daishoukuan;// 待收款
	private LinearLayout ll_orderreminder_daishoukuan;
	private TextView tv_orderreminder_fahuofang;// 发货方
	private ImageView img_orderreminder_getPhone;// 跳转拨号
	private TextView tv_orderreminder_beizhu;// 备注
	private Button btn_orderreminder_noaccept;// 拒绝接单按钮
	private Button btn_orderreminder_yesaccept;// 接单按钮
	/**
	 * Sender's phone and name, filled when the detail arrives and passed to the dial helper when
	 * the phone icon is tapped.
	 */
	private String tel;
	private String name;
	private View view1;
	/**
	 * Order number taken from the fetched detail and passed to ReceiptofordersThread; it stays
	 * null until a detail message is handled.
	 */
	private String orderno;
	/**
	 * Intent flag: the value "1" selects the zhuan detail thread and the release-accept threads,
	 * and any other value selects the ordinary ones.
	 */
	private String order_no;
	private String order_id;
	/**
	 * Set only by the code-201 detail; it stays 0 after a code-23 detail, so that path never
	 * reaches the insurance dialog.
	 */
	private double insurance;// 保价金额
	private int carriage_type;// 货物类型
	private Button btn_tishiyu_yes;
	private Button btn_tishiyu_scal;
	private TextView tv_request_for_order_tishiyu;//提示语
	private PopupWindow repopupWindow;
	/**
	 * order_id parsed as an int in onCreate, so the extra must be a decimal integer string or
	 * onCreate throws.
	 */
	private int ore;
	private TextView tvUnloadingFee;


	private String dispatchPriceStr;

	private View root_view_dispatch;

	private TextView ed_malldate_count;

	/**
	 * Counts detail requests: the first comes from onCreate, and failures retry while the count is
	 * at most 2, so at most three requests are made before the screen closes.
	 */
	private int getOrderDetailTotal = 0;// 获取详情的次数

	/**
	 * 0 when there is no dispatch panel or "no" is chosen; initDispatchView sets it to 1 and the
	 * +, - and radio handlers update it.
	 */
	private int dispatchNum = 0;// 派单份数


	/**
	 * Built as a field during activity construction, so it runs on the main thread and may touch
	 * views; the whole switch is wrapped so a bad cast or null view only prints a stack trace.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 30:// 接单提示信息
					// Receipt check result; showReceiptoforders either accepts at once or shows
					// the prompt popup, passing the dispatch count as it is now.
					Receiptoforders r = (Receiptoforders) msg.obj;
					showReceiptoforders(r, dispatchNum);
					break;
				case Get_accept_Success:// 接单成功
					// Tells other screens to refresh their order lists before this one closes;
					// code 4 closes without this broadcast.
					Intent local = new Intent("cn.pelveza.csps.ON_QUERY_ORDER");
					sendBroadcast(local);
					ShowToast("接单成功", Toast.LENGTH_SHORT);
					finish();
					break;
				case Get_xiangiqng_Success:// 运单详情
					// The root view stays hidden from onCreate until a detail arrives, so the
					// accept button can't be tapped before orderno and insurance are set.
					view1.setVisibility(View.VISIBLE);
					CaroreleDatil orderDetail = (CaroreleDatil) msg.obj;
					orderno = orderDetail.getOrder_no();
					tv_orderreminder_fromadress.setText(orderDetail
							.getFrom_area() + orderDetail.getFrom_address());
					tv_orderreminder_todress.setText(orderDetail.getTo_area()
							+ orderDetail.getTo_address());
					tv_orderreminder_name.setText(orderDetail.getCargo_name()
							+ CommonUtil.ToCountWeightVol(orderDetail.getCount(), orderDetail.getWeight(), orderDetail.getVolume(), true));
					// Delivery types other than 1 and 2 leave the view's text as it was.
					if (orderDetail.getDelivery_type() == 1) {
						tv_orderreminder_tihuofangshi.setText("自提");
					} else if (orderDetail.getDelivery_type() == 2) {
						tv_orderreminder_tihuofangshi.setText("送货");
					}
					tv_orderreminder_orderpubtimes.setText(CommonFun
							.getDate2(orderDetail.getCreate_time()));
					// This branch maps pay type through ConstantUtil.Ordertypes and the code-201
					// branch through PayTypeMap, and the two maps use different pay codes for
					// collect-on-delivery.
					tv_orderreminder_paytype.setText(ConstantUtil.Ordertypes
							.get(orderDetail.getPay_type()));
					dtv_orderreminder_yunfei.setText(orderDetail.getPrice()+"元");
					if (orderDetail.getPay_type() == 2) {
						ll_orderreminder_daishoukuan.setVisibility(View.VISIBLE);
						// The amount to collect is cash on delivery plus collected freight, added
						// as decimals, e.g. 100.0 + 20.5 shows "120.5元".
						BigDecimal d = new BigDecimal(String.valueOf(orderDetail.getCollection_on_delivery())).add(new BigDecimal(String.valueOf(orderDetail.getCollect_freight())));
						tv_orderreminder_daishoukuan.setText(d + "元");
					} else {
						ll_orderreminder_daishoukuan.setVisibility(View.GONE);
					}

					tv_orderreminder_fahuofang.setText(orderDetail
							.getFrom_name());
					name = orderDetail.getFrom_name();
					tel = orderDetail.getFrom_phone();
					// This detail type has no remark, so the remark view is cleared.
					tv_orderreminder_beizhu.setText("");
					break;
				case Get_xiangiqng_Failed:
					// With getOrderDetailTotal at 1 or 2 it asks again, and at 3 it closes the
					// screen.
					if (getOrderDetailTotal <= 2) {
						Startsearch();
					} else {
						finish();
					}
					break;
				case 99999:// 请求失败
					// Hides any progress dialog before showing the error text carried in msg.obj.
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;
				case 201:// 订单详情
					view1.setVisibility(View.VISIBLE);
					OrderDetail orderDetail1 = (OrderDetail) msg.obj;
					orderno = orderDetail1.getOrder_no();
					tv_orderreminder_fromadress.setText(orderDetail1
							.getFrom_area() + orderDetail1.getFrom_address());
					tv_orderreminder_todress.setText(orderDetail1.getTo_area()
							+ orderDetail1.getTo_address());
					tv_orderreminder_name.setText(orderDetail1.getName()
							+ CommonUtil.ToCountWeightVol(orderDetail1.getCount(), orderDetail1.getWeight(), orderDetail1.getVolume(), true));
					if (orderDetail1.getDelivery_type() == 1) {
						tv_orderreminder_tihuofangshi.setText("自提");
					} else if (orderDetail1.getDelivery_type() == 2) {
						tv_orderreminder_tihuofangshi.setText("送货");
					}
					tv_orderreminder_orderpubtimes.setText(CommonFun
							.getDate2(orderDetail1.getCreate_time()));
					tv_orderreminder_paytype
							.setText(ConstantUtil.PayTypeMap
									.get(orderDetail1.getPay_type()));
					dtv_orderreminder_yunfei.setText(orderDetail1.getPrice()+"元");

					// Unloading fee is shown only for this detail type; the code-23 branch never
					// sets it.
					tvUnloadingFee.setText(orderDetail1.getUnloading_fee()+"元");

					if (orderDetail1.getPay_type() == 7) {
						ll_orderreminder_daishoukuan.setVisibility(View.VISIBLE);
						// String.valueOf keeps the short decimal form of each double, so 0.1
						// enters as 0.1 rather than its long binary expansion.
						BigDecimal d = new BigDecimal(String.valueOf(orderDetail1.getCollection_on_delivery())).add(new BigDecimal(String.valueOf(orderDetail1.getCollect_freight())));
						tv_orderreminder_daishoukuan.setText(d + "元");
					} else {
						ll_orderreminder_daishoukuan.setVisibility(View.GONE);
					}
					carriage_type = orderDetail1.getCarriage_type();
					// Drives the accept branch: 0 means accept directly, and a positive value
					// means confirm first.
					insurance = orderDetail1.getInsurance();
					tv_orderreminder_fahuofang.setText(orderDetail1
							.getFrom_name());
					name = orderDetail1.getFrom_name();
					tel = orderDetail1.getFrom_telephone();
					tv_orderreminder_beizhu.setText(orderDetail1.getRemark());
					break;
				case 202:// 订单详情获取失败
					if (getOrderDetailTotal <= 2) {
						Startsearch();
					} else {
						finish();
					}
					break;
				case 4:// 接单成功
					ShowToast("接单成功", Toast.LENGTH_SHORT);
					finish();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once into a field so that showReceiptoforders can anchor its popup to the same
		// root view.
		if (view1 == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.activity_orderreminder, null);
		}
		setContentView(view1);
		view1.setVisibility(View.GONE);
		// getExtras() must be non-null; all three extras are read from the same Bundle.
		order_no = this.getIntent().getExtras().getString("orderNo");
		order_id = this.getIntent().getExtras().getString("orderId");//订单id或者运单id
		dispatchPriceStr = this.getIntent().getExtras().getString("dispatchPrice");//派单价格
		ore = Integer.parseInt(order_id);
		initview();
		// 初始化派单视图
		double dispatchPrice = 0.0;
		// An empty or unparsable price leaves 0.0, so the dispatch panel is hidden; for example
		// "abc" is caught here and the panel stays gone.
		if (!TextUtils.isEmpty(dispatchPriceStr)) {
			try {
				dispatchPrice = Double.parseDouble(dispatchPriceStr);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (dispatchPrice > 0) {
			root_view_dispatch.setVisibility(View.VISIBLE);
			initDispatchView(root_view_dispatch, dispatchPriceStr);
		} else {
			root_view_dispatch.setVisibility(View.GONE);
		}
		// The popup must exist before any accept path reaches showReceiptoforders, so it is built
		// here ahead of the first fetch.
		RequestfororderPopWindow();//初始化接单提示弹窗
		Startsearch();
	}

	// 详情(重新加载数据)
	private void Startsearch() {
		// The count is raised before the thread starts, so the failure branches see how many
		// requests have been made, this one included.
		getOrderDetailTotal++;
		if (order_no.equals("1")) {
			new zhuanOrderDetailThread(ore, mHandler, this).start();
		} else {
			new OrderDetailThread(order_id, mHandler, this).start();
		}
	}

	private void initview() {
		tv_orderreminder_fromadress = (TextView) findViewById(R.id.tv_orderreminder_fromadress);
		tv_orderreminder_todress = (TextView) findViewById(R.id.tv_orderreminder_todress);
		tv_orderreminder_name = (TextView) findViewById(R.id.tv_orderreminder_name);
		tv_orderreminder_tihuofangshi = (TextView) findViewById(R.id.tv_orderreminder_tihuofangshi);
		tv_orderreminder_orderpubtimes = (TextView) findViewById(R.id.tv_orderreminder_orderpubtimes);
		tv_orderreminder_paytype = (TextView) findViewById(R.id.tv_orderreminder_paytype);
		dtv_orderreminder_yunfei = (TextView) findViewById(R.id.dtv_orderreminder_yunfei);
		tv_orderreminder_daishoukuan = (TextView) findViewById(R.id.tv_orderreminder_daishoukuan);
		ll_orderreminder_daishoukuan = (LinearLayout) findViewById(R.id.ll_orderreminder_daishoukuan);
		tv_orderreminder_fahuofang = (TextView) findViewById(R.id.tv_orderreminder_fahuofang);
		img_orderreminder_getPhone = (ImageView) findViewById(R.id.img_orderreminder_getPhone);
		tv_orderreminder_beizhu = (TextView) findViewById(R.id.tv_orderreminder_beizhu);
		btn_orderreminder_noaccept = (Button) findViewById(R.id.btn_orderreminder_noaccept);
		btn_orderreminder_yesaccept = (Button) findViewById(R.id.btn_orderreminder_yesaccept);
		img_orderreminder_getPhone.setOnClickListener(clickListener);
		btn_orderreminder_noaccept.setOnClickListener(clickListener);
		btn_orderreminder_yesaccept.setOnClickListener(clickListener);
		tvUnloadingFee = (TextView)findViewById(R.id.tv_unloading_fee);

		root_view_dispatch = findViewById(R.id.root_view_dispatch);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 拒绝接单按钮事件
			case R.id.btn_orderreminder_noaccept:
				finish();
				break;
			// With order_no "1", switch 1 runs the receipt check and any other value accepts with
			// dispatchNum. Otherwise, with no insurance, switch 1 plus car service type 0 runs the
			// receipt check, and every other combination accepts directly.
			case R.id.btn_orderreminder_yesaccept:
				// 同意接单按钮事件
				SharePreferenceUtil util=new SharePreferenceUtil((Context) mContext.get());
				if (order_no.equals("1")) {
					if(util.getServicechargeswitch()==1){
						new ReceiptofordersThread(orderno, mHandler,
								OrderReminderActivity.this).start();
					}else{
						new CargoAcceptReleThread(ore, dispatchNum,mHandler,
								OrderReminderActivity.this).start();
					}
				} else {
					// A negative insurance value matches neither branch, so the tap does nothing.
					if (insurance == 0) {
						if(util.getServicechargeswitch()==1){
							if (MyApplication.user
									.getUserMsg().getCar_service_type() == 0) {
								new ReceiptofordersThread(orderno, mHandler,
										OrderReminderActivity.this).start();
							} else {
								new CargoAcceptThread(ore, mHandler,
										OrderReminderActivity.this).start();
							}
						}else{
							new CargoAcceptThread(ore, mHandler,
									OrderReminderActivity.this).start();
						}

					} else if (insurance > 0) {// 有保价，需确认后跳转
						hideDialog();
						// Non-cancelable dialog: only its two buttons close it, and "yes" hands
						// the order id to CargoAcceptTUActivity with request code 263.
						MessageDialog msgDialog = new MessageDialog.Builder(OrderReminderActivity.this).create();
						msgDialog.show();
						msgDialog.setCanceledOnTouchOutside(false);
						msgDialog.setCancelable(false);
						msgDialog.Init(R.string.orderrecevice_accept);
						msgDialog.setButton(R.string.orecred_image_nocomit, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgDialog.dismiss();
							}
						}, R.string.orecred_image_yescomit, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								msgDialog.dismiss();
								Intent intent = new Intent(OrderReminderActivity.this, CargoAcceptTUActivity.class);
								Bundle bundle1 = new Bundle();
								bundle1.putInt("order_id", ore);
								intent.putExtras(bundle1);
								startActivityForResult(intent, 263);// 请求码


							}
						});

					}
				}
				break;
			case R.id.img_orderreminder_getPhone:
				// Uses the sender's name and phone from the last detail message; both are null if
				// no detail has arrived.
				CommonUtil.CallPhone((Context) mContext.get(), name, tel);
				break;
			}
		}
	};

	/**
	 * The total shown is price times count rounded to whole yuan HALF_UP, e.g. "12.5" × 3 = 37.5 →
	 * "38元". dispatchPrice is the raw extra, which onCreate already parsed as a positive double.
	 */
	private void initDispatchView(View root_view_dispatch, final String dispatchPrice){
		dispatchNum = 1;
		final TextView tvDispatchAmt = (TextView) root_view_dispatch.findViewById(R.id.tv_dispatch_total_amount);
		final TextView tv_malldate_jian = (TextView) root_view_dispatch.findViewById(R.id.tv_malldate_jian);
		ed_malldate_count = (TextView) root_view_dispatch.findViewById(R.id.ed_malldate_count);
		final TextView tv_malldate_jia = (TextView) root_view_dispatch.findViewById(R.id.tv_malldate_jia);
		final View viewDispatch = root_view_dispatch.findViewById(R.id.view_dispatch);
		final TextView tvTip = (TextView)root_view_dispatch.findViewById(R.id.tv_tip);
		RadioGroup radiogp = (RadioGroup)root_view_dispatch.findViewById(R.id.radiogp);
		RadioButton radiobtn_yes = (RadioButton) root_view_dispatch.findViewById(R.id.radiobtn_yes);
		RadioButton radiobtn_no = (RadioButton)root_view_dispatch.findViewById(R.id.radiobtn_no);
		// "Yes" recomputes the total from the current count and re-enables + and -; "no" shows 0元,
		// disables them and sets dispatchNum to 0.
		radiogp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
					case R.id.radiobtn_yes:
						//派单
						BigDecimal data = new BigDecimal(dispatchPrice);
						BigDecimal dispatchNumData = new BigDecimal(ed_malldate_count.getText().toString());
						String text = data.multiply(dispatchNumData).setScale(0, RoundingMode.HALF_UP).toString();
						tvDispatchAmt.setText(text + "元");
						tv_malldate_jia.setEnabled(true);
						tv_malldate_jian.setEnabled(true);
						viewDispatch.setVisibility(View.VISIBLE);
						tvTip.setVisibility(View.GONE);
						// Reads the count back from the view, so dispatchNum matches what is
						// displayed.
						dispatchNum = Integer.parseInt(ed_malldate_count.getText().toString());
						break;
					case R.id.radiobtn_no:
						//不派单
						tvDispatchAmt.setText("0元");
						// Disabled views don't run their click listeners, so + and - can't change
						// the count while "no" is selected.
						tv_malldate_jia.setEnabled(false);
						tv_malldate_jian.setEnabled(false);
						viewDispatch.setVisibility(View.GONE);
						tvTip.setVisibility(View.VISIBLE);
						dispatchNum = 0;
						break;
				}
			}
		});
		//+
		tv_malldate_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strcount = ed_malldate_count.getText().toString().trim();
				// If the text is not a number, count stays 1 and is then incremented, so the view
				// shows 2.
				int count = 1;
				try {
					count = Integer.parseInt(strcount);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				count++;
				ed_malldate_count.setText(String.valueOf(count));
				BigDecimal data = new BigDecimal(dispatchPrice);
				BigDecimal dispatchNumData = new BigDecimal(ed_malldate_count.getText().toString());
				String text = data.multiply(dispatchNumData).setScale(0, RoundingMode.HALF_UP).toString();
				tvDispatchAmt.setText(text + "元");
				dispatchNum = count;
			}
		});
		//-
		tv_malldate_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String strcount = ed_malldate_count.getText().toString().trim();
				int count = 1;
				try {
					// Clamped at 1, e.g. 1 → 0 → 1; unparsable text also yields 1.
					count = Integer.parseInt(strcount) - 1;
					if (count < 1) {
						count = 1;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				ed_malldate_count.setText(String.valueOf(count));
				BigDecimal data = new BigDecimal(dispatchPrice);
				BigDecimal dispatchNumData = new BigDecimal(ed_malldate_count.getText().toString());
				String text = data.multiply(dispatchNumData).setScale(0, RoundingMode.HALF_UP).toString();
				tvDispatchAmt.setText(text + "元");
				dispatchNum = count;
			}
		});

		((TextView)root_view_dispatch.findViewById(R.id.tv_dispatch_price)).setText(dispatchPrice);//派单价格
		// Initial total from the count view's layout text, which must parse as a BigDecimal;
		// dispatchNum was already set to 1 above.
		BigDecimal data = new BigDecimal(dispatchPrice);
		BigDecimal dispatchNumData = new BigDecimal(ed_malldate_count.getText().toString());
		String text = data.multiply(dispatchNumData).setScale(0, RoundingMode.HALF_UP).toString();
		tvDispatchAmt.setText(text + "元");
	}

	private void showReceiptoforders(Receiptoforders r, int dispatchNum){
		// A free_num of -1 skips the prompt and accepts at once through the same branch as the
		// popup's confirm button; any other value shows the server message and waits for the
		// driver.
		if (r.getFree_num() == -1) {// 直接接单
			if (order_no.equals("1")) {
				new CargoAcceptReleThread(ore, dispatchNum, mHandler,
						this).start();
			} else {
				new CargoAcceptThread(ore, mHandler, this).start();
			}
		} else {
			tv_request_for_order_tishiyu.setText(r.getMessage());//提示语
			repopupWindow.setAnimationStyle(R.style.PopupAnimation);
			// Translucent black backdrop behind the full-screen popup.
			ColorDrawable dw = new ColorDrawable(0x30000000);
			repopupWindow.setBackgroundDrawable(dw);
			repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
			// Focus is turned on only while the popup is shown and off again on either button, and
			// update() applies the change to the window already on screen.
			repopupWindow.setFocusable(true);
			repopupWindow.update();
		}
	}

	/**
	 * Builds the full-screen focusable prompt once. Cancel only dismisses it; confirm starts the
	 * same accept thread that free_num -1 would start, passing the current dispatchNum for release
	 * orders, and then dismisses it.
	 */
	private void RequestfororderPopWindow() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.activity_requestfororder, null);

		repopupWindow = new PopupWindow(contentView,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);

		btn_tishiyu_scal = (Button) contentView
				.findViewById(R.id.btn_request_for_order_quexiao);
		btn_tishiyu_yes = (Button) contentView
				.findViewById(R.id.btn_request_for_order_queren);
		tv_request_for_order_tishiyu = (TextView) contentView
				.findViewById(R.id.tv_request_for_order_tishiyu);
		btn_tishiyu_scal.getPaint().setFakeBoldText(true);
		btn_tishiyu_scal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repopupWindow.dismiss();
				repopupWindow.setFocusable(false);
			}
		});
		btn_tishiyu_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (order_no.equals("1")) {
					new CargoAcceptReleThread(ore, dispatchNum,
							mHandler, OrderReminderActivity.this).start();
				} else {
					new CargoAcceptThread(ore, mHandler,
							OrderReminderActivity.this).start();
				}
				repopupWindow.dismiss();
				repopupWindow.setFocusable(false);

			}
		});
	}
}
