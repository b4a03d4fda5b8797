/*
 * Runs the checkout screen for paying an order's freight. The user can adjust the freight, apply a
 * coupon, and pay by wallet balance, bank, quick-pay card or WeChat. Order data arrives in the
 * launch intent, and each network call runs on a worker thread that posts its outcome to the
 * single handler, which updates the views or finishes with RESULT_OK and the order id. Text
 * watchers carry the freight field into the payable amount, and the payable amount into the
 * balance shortfall that shows the recharge link. A payment goes from the pay click to checkdata,
 * the password dialog, and a request picked by method and order status; quick pay adds an SMS-code
 * dialog and WeChat Pay adds a hand-off to the WeChat client.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.bean.WeChatPayInfo;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.UseCouponSetting;
import cn.pelveza.csps.common.WeChatPaySetting;
import cn.pelveza.csps.entity.Fundquickpay;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.entity.Quicksendsms;
import cn.pelveza.csps.entity.Rechaurl;
import cn.pelveza.csps.entity.Senddsmfund;
import cn.pelveza.csps.model.request.RequestWeChatPay;
import cn.pelveza.csps.model.thread.FundsendsmsThread;
import cn.pelveza.csps.model.thread.FundwalletsendThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.model.thread.PanymentReleaThread;
import cn.pelveza.csps.model.thread.PanymentThread;
import cn.pelveza.csps.model.thread.QueryWeChatPayResultThread;
import cn.pelveza.csps.model.thread.RechargThread;
import cn.pelveza.csps.model.thread.RechargreleastThread;
import cn.pelveza.csps.model.thread.SelecousponThread;
import cn.pelveza.csps.model.thread.TimeCount;
import cn.pelveza.csps.model.thread.WeChatPayThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarginPaymentActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Handler message codes; the handler matches them by their literal values 2 and 3, ignoring 2
	 * and opening the coupon retry dialog for 3.
	 */
	public static final int Get_selsecoup_Success = 0X02;
	public static final int Get_selsecoup_Failed = 0X03;

	/**
	 * Handler codes for a payment-link reply: success carries a Rechaurl whose link opens in
	 * linkActivity, and failure shows the Send_Failed dialog.
	 */
	public static final int PANYMENT_CODE_SUCCED = 0X66;
	public static final int PANYMENT_CODE_FAID = 0X68;
	// DECIMAL_DIGITS小数点位数
	private static final int DECIMAL_DIGITS = 2;
	private EditText edt_final_freight;
	private TextView tv_acount_balance;
	private TextView tv_no_balance;
	private TextView tv_selset_sponse;
	private TextView tv_setPassword;
	private TextView tv_real_pay;
	private TextView tv_payment_card_mo;
	private CheckBox cb_balance;
	private CheckBox cb_bank;
	private CheckBox cb_passbank;
	private CheckBox cbWeChatPay;
	private ImageView img_selse_true;
	private ImageView img_selse_notrue;
	private TextView tvUnloadingFee;
	private View llWeChatPay;
	private RadioGroup rbtn_bank_type;
	private RadioButton rbtn_bank_ccb;
	private RadioButton rbtn_bank_other;
	private EditText ed_digiong;
	private RelativeLayout btn_pay;

	private LinearLayout ll_pament_pass_bank;
	private LinearLayout ll_select_coupons;// 优惠券
	private String payment_no;
	private String timecode;
	private TimeCount timeCount;
	private Button btn_loging;
	private Quicksendsms quicksendsms;
	private Senddsmfund senddsmfund;

	/**
	 * Never reassigned in this class, so the balance, bank and quick-pay requests all carry "0".
	 */
	private String deduct_fee = "0";// 手续费
	/**
	 * Set on each pay click: "0" without a coupon, otherwise userface_money as text.
	 */
	private String deduction_money;// 优惠券抵扣金额


	private static final int Select_Card_bank = 12;
	private static final int Select_pay_coupose = 14;
	private String id;
	/**
	 * Starts as the intent's price, then each pay click overwrites it with the payable text, so
	 * requests send the amount after the coupon and including the unloading fee.
	 */
	private String amount;
	private String order_no;
	private String amouchon;
	/**
	 * Last freight text seen by the freight watcher; it is "0" when the field is empty or holds
	 * just a dot.
	 */
	private String contrastprice;
	/**
	 * Only "5" and "6" pick a balance or bank thread and a success target; any other value starts
	 * neither request.
	 */
	private String status;// 订单状态
	/**
	 * A value of 3 makes the freight field unfocusable.
	 */
	private int iscuo;
	private int orderType;// 订单类型
	private int orderPayType; // 订单支付类型
	private int carriageType; // 递送类型
	private double unloadingFee; //卸货费,
	private double balance;
	private double number;
	private String binding_sn;
	/**
	 * face_money is the chosen coupon's face value, while userface_money is what is actually
	 * deducted, capped at the freight. Example: freight 50 with a 60 coupon deducts 50.
	 */
	private double face_money = 0;
	private double userface_money = 0;
	private int couid;
	/**
	 * Lets the checkbox listeners re-tick the current method when the user unticks it, so the four
	 * boxes behave like a radio group that keeps one method ticked.
	 */
	private int lastCheckedPay = R.id.cb_balance; // 上一次选择的支付方式
	private double totalPay;
	/**
	 * Bank channel flag sent to the bank threads: 2 when the other-bank radio is ticked, otherwise
	 * 1.
	 */
	private int source = 1;
	/**
	 * Reply code the balance-payment threads are given; the handler reads its payload as either a
	 * JSON message or a success.
	 */
	private final int RECHARGE_CODE = 0X65;
	private final int RECHzhuanxioan_CODE = 0X67;
	private int order_id;
	/**
	 * Payable amount minus balance, rounded to cents; a positive value shows the recharge link.
	 */
	private double poorMoney;
	private String pwd;
	private int user_id;
	private double roundedBalance; // 四舍五入后的余额
	private WeChatPayInfo weChatPayInfo;
	private BroadcastReceiver wechatPayBroadcast;
	/**
	 * Created only in initView when WeChat Pay is enabled; otherwise it stays null.
	 */
	IWXAPI wxApi;
	// 微信支付返回的结果
	public static final int WECHAT_PAY_CODE_SUCCESS = 1002;
	public static final int WECHAT_PAY_CODE_FAIL = 1001;

	public static final int QUERY_WECHAT_PAY_RESULT_SUCCESS = 1004;
	public static final int QUERY_WECHAT_PAY_RESULT_FAIL = 1003;

	/**
	 * Bound to the looper of the thread that builds the activity (the main thread), so worker
	 * replies can touch views here; every message first hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int resultCode = msg.what;
			hideDialog();
			// Wallet reply: caches the balance, shows it rounded, fills in the bound quick-pay
			// card, and sets the first payable amount as freight plus unloading fee.
			if (resultCode == 100) {
				mywalletcount = (Mywalletcount) msg.obj;
				// 余额
				balance = mywalletcount.getAmount();
				// 四舍五入保留小数点后两位
				BigDecimal bigDecimal = new BigDecimal(balance);
				// Example: a balance of 12.346 shows as 12.35 under HALF_UP; the shortfall below
				// still uses the unrounded balance.
				double tempBalance = bigDecimal.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				roundedBalance = tempBalance;
				tv_acount_balance.setText("(余额:" + roundedBalance + "元)");
				int counts = mywalletcount.getQuickpay_bank_card_count();
				if (counts > 0) {
					binding_sn = mywalletcount.getQuickpay_bind_sn();
					String quickpay_bank_card_no = mywalletcount.getQuickpay_bank_card_no();
					// Card numbers of 16 or more characters have the run from index 4 to 14 shown
					// as "*** ***"; shorter numbers show in full.
					if (quickpay_bank_card_no.length() < 16) {
						tv_payment_card_mo.setText(mywalletcount.getQuickpay_bank_card_name() + "  " + quickpay_bank_card_no);
					} else {
						tv_payment_card_mo.setText(mywalletcount.getQuickpay_bank_card_name() +
										"  " +
										quickpay_bank_card_no.replace(quickpay_bank_card_no.subSequence(4, 15), "*** ***"));
					}

				}
				// Expects the freight field to hold a number; setupView filled it with the
				// intent's price before this request was started.
				double ceshi = Double.parseDouble(edt_final_freight.getText()
						.toString().trim());
				// Writing tv_real_pay also fires its watcher, which by now sees the updated
				// balance.
				tv_real_pay.setText((ceshi + unloadingFee) + "");
				double pay_money = Double.parseDouble(tv_real_pay.getText()
						.toString().trim());
				// 应支付金额减去余额
				double paymemt_mount = pay_money - balance;
				BigDecimal b = new BigDecimal(paymemt_mount);

				// 差额
				poorMoney = b.setScale(2, 4).doubleValue();
				if (poorMoney > 0) {
					// 立即充值可见
					tv_no_balance.setVisibility(View.VISIBLE);
					// Ticking bank unticks the other methods through their listeners.
					cb_bank.setChecked(true);
				} else {
					tv_no_balance.setVisibility(View.INVISIBLE);
				}

			} else if (RECHARGE_CODE == resultCode) {// 余额付款结果

				// A JSON reply carries a message to show and leaves the screen open. A reply that
				// is not JSON, or that lacks "message", lands in the catch and is treated as a
				// success.
				String object = (String) msg.obj;
				if (object != null) {
					try {
						JSONObject json = new JSONObject(object);
						String msg1 = json.getString("message");
						ShowToast(msg1, 0);
					} catch (JSONException e) {

						// The success target depends on status; with any other status nothing more
						// happens.
						if (status.equals("5")) {
							ShowToast("余额付款成功", 0);
							Intent intent = new Intent(mContext.get(),
									OrderPublicActivity.class);
							intent.putExtra("order_id", order_id);
							setResult(RESULT_OK, intent);
							finish();
						} else if (status.equals("6")) {
							ShowToast("余额付款成功", 0);
							Intent intent = new Intent(mContext.get(),
									CargoPublishActivity.class);
							intent.putExtra("order_id", order_id);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}
			} else if (PANYMENT_CODE_SUCCED == resultCode) {
				Rechaurl rechaurl = (Rechaurl) msg.obj;
				String link = rechaurl.getLink();
				Bundle bundle = new Bundle();
				bundle.putString("link", link);
				bundle.putString("title", "付款");
				Intent intent = new Intent();
				intent.setClass(MarginPaymentActivity.this, linkActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);

			} else if (PANYMENT_CODE_FAID == resultCode) {
				Send_Failed();
			} else if (2 == resultCode) {
				// 获取优惠券信息成功时不做处理
			} else if (3 == resultCode) {// 优惠券信息获取失败
				Get_PublicCoupons_Failed();
			} else if (111 == resultCode) {
				// Keeps payment_no for the quick-pay confirm. The guard stops a second code dialog
				// from opening while one is already on screen, though payment_no is still
				// refreshed.
				senddsmfund = (Senddsmfund) msg.obj;
				payment_no = senddsmfund.getPayment_no();
				if (ed_digiong == null || !ed_digiong.isShown()) inputdigonig();
			} else if (110 == resultCode) {

				// Shows the dialog for a failed verification-code request.
				Publish_bank_Failed();
			} else if (113 == resultCode) {

				// Quick-pay success returns the order id to the caller and closes the screen.
				ShowToast("快捷支付成功", 0);
				Intent intent = new Intent(mContext.get(),
						CargoPublishActivity.class);
				intent.putExtra("order_id", order_id);
				setResult(RESULT_OK, intent);
				finish();
			} else if (112 == resultCode) {
				// Re-enables pay, which the code dialog's confirm disabled before sending the
				// quick-pay request.
				btn_pay.setClickable(true);
				Publish_quickpay_Failed();
			} else if (99999 == resultCode) {
				hideDialog();
				ShowMsgDialog((String) msg.obj);
				btn_pay.setClickable(true);
			} else if (WECHAT_PAY_CODE_SUCCESS == resultCode) {
				hideDialog();
				// Keeps the server's prepay data and hands it to the WeChat client only if one is
				// found.
				weChatPayInfo = (WeChatPayInfo) msg.obj;
				// 判断手机是否安装微信
				if (isWeChatAppInstalled(MarginPaymentActivity.this)) {
					wechatPay(weChatPayInfo);
				} else {
					ShowMsgDialog("未安装微信客户端");
				}

			} else if (WECHAT_PAY_CODE_FAIL == resultCode) {
				hideDialog();
			} else if (QUERY_WECHAT_PAY_RESULT_SUCCESS == resultCode) {
				// The server confirmed the WeChat payment after the broadcast; this takes the same
				// success exit as quick pay.
				hideDialog();
				ShowToast("微信支付成功", 0);
				Intent intent = new Intent(mContext.get(), CargoPublishActivity.class);
				intent.putExtra("order_id", order_id);
				setResult(RESULT_OK, intent);
				finish();
			} else if (QUERY_WECHAT_PAY_RESULT_FAIL == resultCode) {
				hideDialog();
			}
		}
	};
	private int copsonid;//优惠券id
	private String coupons_code;

	/**
	 * Modal notice for a failed quick pay; back and outside touches cannot close it, only its
	 * button.
	 */
	private void Publish_quickpay_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();

		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("快捷支付失败");
		msgDialog.setButton(R.string.commit_sure,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, 0, null);

	}

	/**
	 * Same modal pattern, used when requesting the SMS verification code fails.
	 */
	private void Publish_bank_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();

		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("获取验证码失败");
		msgDialog.setButton(R.string.commit_sure,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, 0, null);
	}

	/**
	 * Opens the SMS-code dialog for quick pay and starts a 120-second countdown with one-second
	 * ticks on its resend button. Resend reuses the quicksendsms built in inputPassword and
	 * restarts the countdown. Confirm sends the order, amount, password, payment_no, code and
	 * coupon data as a Fundquickpay, and the reply comes back as 113 or 112.
	 */
	public void inputdigonig() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("请输入验证码");
		LayoutInflater getLayout1 = LayoutInflater.from(this);
		View addView1 = getLayout1.inflate(R.layout.activity_digiong, null);
		builder1.setView(addView1);
		btn_loging = (Button) addView1.findViewById(R.id.btn_comit);
		ed_digiong = (EditText) addView1.findViewById(R.id.ed_digiong);
		// Each call replaces timeCount; onDestroy cancels whichever one is stored here.
		timeCount = new TimeCount(120000, 1000, btn_loging);
		timeCount.start();
		btn_loging.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new FundsendsmsThread(quicksendsms, handler, MarginPaymentActivity.this).start();
				timeCount.start();

			}
		});
		// 确定监听按钮，为dialog布置监听器
		builder1.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showMyDialog(R.string.submiting);
				timecode = ed_digiong.getText().toString();
				fundquickpay = new Fundquickpay();
				fundquickpay.setOrder_id(order_id);
				fundquickpay.setAmount(amount);
				fundquickpay.setPay_password(pwd);
				fundquickpay.setOrder_no(order_no);
				fundquickpay.setPayment_no(payment_no);
				fundquickpay.setSms_code(timecode);
				fundquickpay.setCoupons_id(couid);
				fundquickpay.setDeduction_money(deduction_money);
				fundquickpay.setDeduct_fee(deduct_fee);

				// Pay stays disabled until a 112 or 99999 reply re-enables it.
				btn_pay.setClickable(false);

				new FundwalletsendThread(fundquickpay, handler,
						MarginPaymentActivity.this).start();

            }
        });
        // 取消监听按钮，为dialog布置监听器
        builder1.setPositiveButton("取消", null);
        // Back cannot close the dialog, so the user must press one of its two buttons.
        builder1.setCancelable(false);
        AlertDialog dialog = builder1.create();
        dialog.show();
    }

	/**
	 * Coupon-load failure. Retry shows progress and starts SelecousponThread again, and a further
	 * failure returns here through code 3.
	 */
	private void Get_PublicCoupons_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();

		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						showMyDialog();
						new SelecousponThread(user_id, handler,
								MarginPaymentActivity.this).start();

					}
				});
	}

	/**
	 * Reads order data from the launch extras, which must be present. order_id arrives as a
	 * string, and Integer.parseInt throws on anything non-numeric. amount and amouchon both start
	 * as the price, and carriage_type defaults to -1. The progress dialog shown here stays up
	 * until the wallet reply reaches the handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_margin_payment);
		id = this.getIntent().getExtras().getString("order_id");
		amount = this.getIntent().getExtras().getString("price");
		amouchon = this.getIntent().getExtras().getString("price");
		unloadingFee = getIntent().getExtras().getDouble("unloading_fee");
		contrastprice = amouchon;
		status = this.getIntent().getExtras().getString("status");
		order_no = this.getIntent().getExtras().getString("order_no");
		orderType = this.getIntent().getExtras().getInt("order_type");
		orderPayType = this.getIntent().getExtras().getInt("order_pay_type");
		carriageType = this.getIntent().getExtras().getInt("carriage_type", -1);
		iscuo = this.getIntent().getExtras().getInt("iscuo");
		Log.e("111111111111111", "status=" + status);
		order_id = Integer.parseInt(id);

		showMyDialog();
		initView();
	}

	/**
	 * Binds views and wires WeChat Pay only when WeChatPaySetting allows it for this order type
	 * and pay type. It then sets listeners and the starting freight, and requests wallet data last
	 * so the handler finds every view bound.
	 */
	private void initView() {
		initActionBar(true, R.string.usercenter_my_panymentzhifu, 0, null);
		edt_final_freight = (EditText) findViewById(R.id.edt_final_freight);
		tv_acount_balance = (TextView) findViewById(R.id.tv_acount_balance);
		tv_no_balance = (TextView) findViewById(R.id.tv_no_balance);
		tv_selset_sponse = (TextView) findViewById(R.id.tv_selset_sponse);
		tv_real_pay = (TextView) findViewById(R.id.tv_real_pay);
		cb_balance = (CheckBox) findViewById(R.id.cb_balance);
		cb_bank = (CheckBox) findViewById(R.id.cb_bank);
		img_selse_true = (ImageView) findViewById(R.id.img_selse_true);
		img_selse_notrue = (ImageView) findViewById(R.id.img_selse_notrue);
		rbtn_bank_type = (RadioGroup) findViewById(R.id.rbtn_bank_type);
		rbtn_bank_ccb = (RadioButton) findViewById(R.id.rbtn_bank_ccb);
		rbtn_bank_other = (RadioButton) findViewById(R.id.rbtn_bank_other);
		btn_pay = (RelativeLayout) findViewById(R.id.btn_pay);
		//选择银行卡
		tv_payment_card_mo = (TextView) findViewById(R.id.tv_payment_card_mo);
		cb_passbank = (CheckBox) findViewById(R.id.cb_passbank);
		ll_pament_pass_bank = (LinearLayout) findViewById(R.id.ll_pament_pass_bank);
		ll_select_coupons = (LinearLayout) findViewById(R.id.ll_select_coupons);
		ll_select_coupons.setOnClickListener(this);
		tvUnloadingFee = (TextView) findViewById(R.id.tv_unloading_fee);
		llWeChatPay = findViewById(R.id.ll_wechat_pay);
		cbWeChatPay = (CheckBox) findViewById(R.id.cb_wechat);
		// 判断是否开启微信支付功能
		if (new WeChatPaySetting(this).isWeChatPayEnable(orderType, orderPayType)) {
			// 微信支付
			llWeChatPay.setVisibility(View.VISIBLE);
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// 微信支付广播通知
			wechatPayBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing error_code reads as -3, which matches no branch and is ignored. 0
					// asks the server to confirm before declaring success, -1 shows the failure
					// with any message, and -2 shows a cancel notice.
					int errorCode = intent.getIntExtra("error_code", -3);
					String errorMsg = intent.getStringExtra("error_msg");
					if (errorCode == 0) {
						// 微信支付成功后
						showMyDialog();
						new QueryWeChatPayResultThread(order_no, handler, MarginPaymentActivity.this).start();
					} else if (errorCode == -1) {
						StringBuffer sb = new StringBuffer();
						sb.append("微信支付失败");
						if (!TextUtils.isEmpty(errorMsg)) {
							sb.append(",");
							sb.append(errorMsg);
						}
						ShowMsgDialog(sb.toString());

					} else if (errorCode == -2) {
						ShowMsgDialog("取消支付");
					}
				}
			};
			// wechatPay sets the same action string as extData on each PayReq.
			registerReceiver(wechatPayBroadcast, new IntentFilter("com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY"));

		} else {
			llWeChatPay.setVisibility(View.GONE);
		}


		setupView();
		new UseCouponSetting(this);

		if (iscuo == 3) {
			// 大客户不能修改运费
			edt_final_freight.setFocusable(false);
		}

		new MywalletThread(handler, MarginPaymentActivity.this).start();
	}

	/**
	 * Dialog for a failed payment-link request; both of its buttons only dismiss it.
	 */
	private void Send_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();

		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_zhifu_failed);
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				});
	}

	/**
	 * Installs click listeners, makes the four payment checkboxes mutually exclusive, fills in the
	 * freight and unloading fee, and adds the watchers. The freight text is set before its watcher
	 * exists, so the starting value does not recompute the payable amount; the wallet reply does
	 * that.
	 */
	private void setupView() {
		btn_pay.setOnClickListener(this);
		img_selse_true.setOnClickListener(this);
		ll_pament_pass_bank.setOnClickListener(this);
		cb_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking a method unticks the rest. Their listeners then see isChecked false with
				// lastCheckedPay already moved, so they stay off. Unticking the current method
				// makes it tick itself again.
				if (isChecked) {
					lastCheckedPay = R.id.cb_balance;
					cb_bank.setChecked(false);
					cb_passbank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else {
					if (lastCheckedPay == R.id.cb_balance) {
						cb_balance.setChecked(true);
					}
				}
			}
		});
		cb_passbank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_passbank;
					cb_balance.setChecked(false);
					cb_bank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else {
					if (lastCheckedPay == R.id.cb_passbank) {
						cb_passbank.setChecked(true);
					}
				}
			}
		});
		cb_bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_bank;
					cb_balance.setChecked(false);
					cb_passbank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else {
					if (lastCheckedPay == R.id.cb_bank) {
						cb_bank.setChecked(true);
					}
				}
			}
		});
		cbWeChatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_wechat;
					cb_balance.setChecked(false);
					cb_bank.setChecked(false);
					cb_passbank.setChecked(false);
				} else {
					if (lastCheckedPay == R.id.cb_wechat) {
						cbWeChatPay.setChecked(true);
					}
				}
			}
		});
		tv_no_balance.setOnClickListener(this);
		edt_final_freight.setText(amount + "");
		tvUnloadingFee.setText(unloadingFee + "");
		tv_real_pay.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the shortfall whenever the payable amount changes. Before the wallet
				// reply the balance is 0, so the whole payable amount counts as shortfall.
				double real_pay = Double.parseDouble(tv_real_pay.getText()
						.toString().trim());
				double paymemt_mount = real_pay - balance;
				BigDecimal b = new BigDecimal(paymemt_mount);
				// 差额
				poorMoney = b.setScale(2, 4).doubleValue();
				if (poorMoney > 0) {
					tv_no_balance.setVisibility(View.VISIBLE);
				} else {
					tv_no_balance.setVisibility(View.INVISIBLE);
				}
			}
		});
		edt_final_freight.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {



				// Any edit drops the chosen coupon and resets face_money, so the payable amount is
				// recomputed below without a deduction.
				if (coupons_code != null) {
					coupons_code = null;
					face_money = 0;
					tv_selset_sponse.setText("选择使用优惠券");
					img_selse_notrue.setVisibility(View.VISIBLE);
					img_selse_true.setVisibility(View.INVISIBLE);
				}

				// limit to two decimal place and after "." is 0, not allowed 0 input
				if (s.toString().contains(".")) {
					//如果带有点
					if (s.length() - 1 - s.toString().indexOf(".") > DECIMAL_DIGITS) {
						//限制输入点的位数
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + DECIMAL_DIGITS + 1);
						// Example: "12.345" has three digits after the dot at index 2, so it is
						// cut to "12.34"; setText re-enters this watcher with the shorter text.
						edt_final_freight.setText(s);
						edt_final_freight.setSelection(s.length());
					}
				}

				//如果第一个字符是点
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					//将0加入字符串拼在最前面
					edt_final_freight.setText(s);
					//提示设置拼接后的字符串
					edt_final_freight.setSelection(2);
					//设置光标
				}

				// 第一个数字是零，第二个不是.的时候，删除
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					//移除0后面是点
					if (!s.toString().substring(1, 2).equals(".")) {
						// Example: "05" collapses to "0", while "0.5" passes because its second
						// character is the dot.
						edt_final_freight.setText(s.subSequence(0, 1));
						//设置提示设置的字符串为s从0到1的
						edt_final_freight.setSelection(1);
						//设置提示光标在1
						return;
					}
				}

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text or a lone dot counts as freight 0. Example: freight 50, coupon 20 and
				// unloading fee 5 give 35; a coupon of 60 leaves only the 5 fee.
				if (s.toString().trim() != null
						&& !s.toString().trim().equals("")
						&& !s.toString().trim().equals(".")) {
					double xuanzhong = 0;
					contrastprice = edt_final_freight.getText().toString()
							.trim();
					xuanzhong = Double.parseDouble(contrastprice)
							- face_money;
					BigDecimal b = new BigDecimal(xuanzhong);
					double walletface = b.setScale(2, 4).doubleValue();
					if (walletface > 0) {
						tv_real_pay.setText((walletface + unloadingFee) + "");
					} else if (walletface <= 0) {
						tv_real_pay.setText(unloadingFee + "");
					}
				} else if (s.toString().trim() != null
						&& !s.toString().trim().equals("")
						&& !s.toString().trim().equals(".")) {
					double xuanzhong = 0;
					contrastprice = edt_final_freight.getText().toString()
							.trim();
					xuanzhong = Double.parseDouble(contrastprice)
							- face_money;
					BigDecimal b = new BigDecimal(xuanzhong);
					double walletface = b.setScale(2, 4).doubleValue();
					if (walletface > 0) {
						tv_real_pay.setText((walletface + unloadingFee) + "");
					} else if (walletface <= 0) {
						tv_real_pay.setText(unloadingFee + "");
					}
				} else {
					double xuanzhong = 0;
					contrastprice = "0";
					xuanzhong = Double.parseDouble(contrastprice)
							- face_money;
					BigDecimal b = new BigDecimal(xuanzhong);
					double walletface = b.setScale(2, 4).doubleValue();
					if (walletface > 0) {
						tv_real_pay.setText((walletface + unloadingFee) + "");
					} else if (walletface <= 0) {
						tv_real_pay.setText(unloadingFee + "");
					}
				}
			}

		});
	}

	private Mywalletcount mywalletcount;
	private Fundquickpay fundquickpay;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pay:

				// Freight must be present and nonzero before anything else is read.
				String freightStr = edt_final_freight.getText().toString();
				if (TextUtils.isEmpty(freightStr)) {
					ShowToast("请输入运费", 0);
					return;
				} else if (Float.valueOf(freightStr) == 0) {
					ShowToast("运费不能为0", 0);
					return;
				}
				// 实际支付金额
				amount = tv_real_pay.getText().toString().trim();
				totalPay = Double.parseDouble(tv_real_pay.getText().toString()
						.trim());
				// Without a coupon the requests get id 0 and deduction "0"; with one, they get the
				// picked id and the capped deduction.
				if (coupons_code == null) {// 优惠券
					couid = 0;
					deduction_money = "0";
				} else {
					couid = copsonid;
					deduction_money = Double.toString(userface_money);
				}

				// source is read from the radios now, and the listener installed below keeps it
				// current for later changes.
				source = rbtn_bank_other.isChecked() ? 2 : 1;
				rbtn_bank_type
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								if (rbtn_bank_ccb.getId() == checkedId) {
									source = 1;
								} else if (rbtn_bank_other.getId() == checkedId) {
									source = 2;
								}
							}
						});
				// Checks the network first, then checkdata; only a passing check opens the
				// password dialog.
				if (CommonUtil.isNetworkAvailable(MarginPaymentActivity.this)) {
					if (checkdata()) {
						inputPassword();
					} else {
						hideDialog();
					}
				} else {
					Toast.makeText(getApplicationContext(), "当前没有可用网络！",
							Toast.LENGTH_LONG).show();
				}
				break;
			// Removing the coupon restores freight plus unloading fee. Example: freight 80.5 and
			// fee 5 give 85.5.
			case R.id.img_selse_true:
				coupons_code = null;
				face_money = 0;
				tv_selset_sponse.setText("选择使用优惠券");
				img_selse_notrue.setVisibility(View.VISIBLE);
				img_selse_true.setVisibility(View.INVISIBLE);


				double xuanzhong = Double.parseDouble(edt_final_freight.getText().toString().trim());
				BigDecimal b = new BigDecimal(xuanzhong);
				double walletface = b.setScale(2, 4).doubleValue();
				tv_real_pay.setText((walletface + unloadingFee) + "");
				break;


			// Card picker; its result arrives in onActivityResult under Select_Card_bank.
			case R.id.ll_pament_pass_bank:
				Intent intent = new Intent(MarginPaymentActivity.this,
						BankcardActivity.class);
				intent.putExtra("from", 1);
				startActivityForResult(intent, Select_Card_bank);
				break;
			case R.id.ll_select_coupons:
				String cont = edt_final_freight.getText().toString();
				if (TextUtils.isEmpty(cont)) {
					ShowToast("请输入运费", 0);
					return;
				} else if (Float.valueOf(cont) == 0) {
					ShowToast("运费为0不能使用优惠券", 0);
					return;
				}
				// The coupon screen receives the current payable amount as "comprice".
				double onlytotalPay = Double.parseDouble(tv_real_pay.getText()
						.toString().trim());
				Intent intentCoupons = new Intent(MarginPaymentActivity.this,
						SelectPayCouponsActivity.class);
				intentCoupons.putExtra("comprice", onlytotalPay);
				startActivityForResult(intentCoupons, Select_pay_coupose);
				break;
			case R.id.tv_no_balance:
				//跳入充值界面
				openActivity(RechargewalletActivity.class);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the server for WeChat prepay data using the payable amount, password and coupon data;
	 * the reply arrives as WECHAT_PAY_CODE_SUCCESS or WECHAT_PAY_CODE_FAIL.
	 */
	private void getWeChatPayInfo(String pay_password) {
		RequestWeChatPay requestWeChatPay = new RequestWeChatPay();
		requestWeChatPay.amount = Double.parseDouble(amount);
		requestWeChatPay.order_no = order_no;
		requestWeChatPay.pay_password = pay_password;
		requestWeChatPay.coupons_id = couid;
		requestWeChatPay.deduction_money = deduction_money;
		showMyDialog();
		new WeChatPayThread(requestWeChatPay, handler, MarginPaymentActivity.this).start();
	}

	/**
	 * Copies the server's signed prepay fields into a PayReq and passes it to the WeChat client
	 * through wxApi. extData carries the action string that the receiver in initView listens for.
	 */
	private void wechatPay(WeChatPayInfo weChatPayInfo) {
		PayReq req = new PayReq();
		req.appId = weChatPayInfo.appid;
		req.partnerId = weChatPayInfo.partnerid;
		req.prepayId = weChatPayInfo.prepayid;
		req.packageValue = weChatPayInfo.package1;
		req.nonceStr = weChatPayInfo.noncestr;
		req.timeStamp = weChatPayInfo.timestamp;
		req.sign = weChatPayInfo.sign;
		req.extData = "com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY";
		wxApi.sendReq(req);
	}

	/**
	 * Handles the card picker and coupon picker results; other request codes and results that are
	 * not RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		if (arg0 == Select_Card_bank && arg1 == RESULT_OK) {
			String card_no = arg2.getExtras().getString("card_no");
			String name = arg2.getExtras().getString("name");
			binding_sn = arg2.getExtras().getString("binding_sn");
			// Uses the same masking as the wallet reply: 16 or more characters hide index 4 to 14.
			if (card_no.length() < 16) {
				tv_payment_card_mo.setText(name + "   " + card_no);

			} else {
				tv_payment_card_mo.setText(name + "   " + card_no.replace(card_no.subSequence(4, 15), "*** ***"));

			}
		} else if (arg0 == Select_pay_coupose && arg1 == RESULT_OK) {
			copsonid = arg2.getExtras().getInt("copons_id");
			face_money = arg2.getExtras().getDouble("face_money");
			coupons_code = arg2.getExtras().getString("coupons_code");

			// An empty coupon code means none could be used: the label says so, and the payable
			// amount is left as it was.
			if (coupons_code.equals("")) {
				tv_selset_sponse.setText("没有可使用的优惠券");
				img_selse_notrue.setVisibility(View.VISIBLE);
				img_selse_true.setVisibility(View.INVISIBLE);
			} else {
				img_selse_notrue.setVisibility(View.INVISIBLE);
				img_selse_true.setVisibility(View.VISIBLE);

				double xuanzhong = 0;
				// 获得运费
				double freight = Double.parseDouble(edt_final_freight.getText().toString().trim());
				// Example: freight 50, coupon 20 and fee 5 give a deduction of 20 and a payable of
				// 35. Freight 50 with a 60 coupon caps the deduction at 50 and leaves a payable of
				// 5.
				xuanzhong = freight - face_money;
				BigDecimal b = new BigDecimal(xuanzhong);
				double walletface = b.setScale(2, 4).doubleValue();
				if (walletface > 0) {
					userface_money = face_money;
					tv_real_pay.setText((walletface + unloadingFee) + "");
				} else if (walletface <= 0) {
					userface_money = freight;
					tv_real_pay.setText(unloadingFee + "");
				}

				tv_selset_sponse.setText(face_money + "元（" + coupons_code + " ）");
				//计算总价
				if (tv_real_pay.getText().toString().trim() == null) {
					number = 1;
				} else {
					number = Double.parseDouble(tv_real_pay.getText().toString().trim());
				}

				// 应支付金额减去余额
				double paymemt_mount = number - balance;
				BigDecimal b1 = new BigDecimal(paymemt_mount);

				// 差额
				poorMoney = b1.setScale(2, 4).doubleValue();
				if (poorMoney > 0) {
					// 立即充值可见
					tv_no_balance.setVisibility(View.VISIBLE);
				} else {
					// 立即充值不可见
					tv_no_balance.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Collects the pay password in a grid view and, on confirm, starts the request that matches
	 * the ticked method. Balance and bank requests pick their thread by status "6" or "5"; balance
	 * threads reply with RECHARGE_CODE, and bank threads get source instead. WeChat goes through
	 * getWeChatPayInfo. Quick pay first requests an SMS code, whose reply opens inputdigonig. The
	 * reset link opens ResetPayPwdActivity without closing the dialog.
	 */
	public void inputPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入支付密码");
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View dialogView = layoutInflater.inflate(R.layout.dialog_layout, null);
		builder.setView(dialogView);
		final GridPasswordView gv = (GridPasswordView) dialogView.findViewById(R.id.gv);
		tv_setPassword = (TextView) dialogView.findViewById(R.id.tv_setPassword);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(ResetPayPwdActivity.class);
			}
		};
		tv_setPassword.setOnClickListener(l);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pwd = gv.getPassWord();
                if (cb_balance.isChecked()) {
                    if (status.equals("6")) {
                        new PanymentReleaThread(handler, RECHARGE_CODE,
                                order_id, amount, pwd, couid, deduction_money,
                                deduct_fee, mContext.get()).start();
                    } else if (status.equals("5")) {
                        new PanymentThread(handler, RECHARGE_CODE,
                                order_id, amount, pwd, couid, deduction_money,
                                deduct_fee, mContext.get()).start();
                    }
                } else if (cb_bank.isChecked()) {
                    if (status.equals("6")) {
                        new RechargreleastThread(handler, source, order_id,
                                amount, pwd, couid, deduction_money, deduct_fee,
                                MarginPaymentActivity.this).start();
                    } else if (status.equals("5")) {
                        new RechargThread(handler, source, order_id, amount,
                                pwd, couid, deduction_money, deduct_fee,
                                MarginPaymentActivity.this).start();
                    }
                } else if (cbWeChatPay.isChecked()) {
                    getWeChatPayInfo(pwd);
                } else if (cb_passbank.isChecked()) {
                    quicksendsms = new Quicksendsms();
                    quicksendsms = new Quicksendsms();
                    quicksendsms.setAmount(amount);
                    quicksendsms.setPay_password(pwd);
                    quicksendsms.setOrder_no(order_no);
                    quicksendsms.setBinding_sn(binding_sn);

                    // Pay is disabled while the code request goes out, and the delayed runnable
                    // below re-enables it after 3000 ms.
                    btn_pay.setClickable(false);
                    new FundsendsmsThread(quicksendsms, handler,
                            MarginPaymentActivity.this).start();
                    // 3秒后恢复支付按钮
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            btn_pay.setClickable(true);
                        }
                    }, 3000);
                }
            }

        });
        // 取消监听按钮，为dialog布置监听器
        builder.setPositiveButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();

    }

	/**
	 * Validates before the password dialog: amount present, no zero payment by bank or WeChat,
	 * exactly one method ticked, amount parses as a number, and quick pay has a bound card.
	 * Balance may pay 0, for example when a coupon covers the whole freight and the unloading fee
	 * is 0. Each failure shows a toast and returns false.
	 */
	public boolean checkdata() {
		if (TextUtils.isEmpty(amount)) {
			ShowToast("输入金额不允许为空!", 0);
			return false;
		} else if (totalPay == 0 && cb_bank.isChecked()) {
			ShowToast("网银支付不能为0元，请选择余额付款!", 0);
			return false;
		} else if (totalPay == 0 && cbWeChatPay.isChecked()) {
			ShowToast("微信支付不能为0元，请选择余额付款!", 0);
			return false;
		} else if (cb_balance.isChecked() && cb_bank.isChecked()
				&& cb_passbank.isChecked() && cbWeChatPay.isChecked()) {
			ShowToast("只能选一种支付方式", 0);
			return false;
		} else if (!cb_balance.isChecked() && !cb_bank.isChecked()
				&& !cb_passbank.isChecked() && !cbWeChatPay.isChecked()) {
			ShowToast("请选择选一种支付方式", 0);
			return false;
		} else {
			// Counts ticked methods; more than one is rejected.
			int flag = 0;
			if (cb_balance.isChecked()) {
				flag += 1;
			}
			if (cb_bank.isChecked()) {
				flag += 1;
			}
			if (cb_passbank.isChecked()) {
				flag += 1;
			}
			if (cbWeChatPay.isChecked()) {
				flag += 1;
			}
			if (flag > 1) {
				ShowToast("请选择选一种支付方式", 0);
				return false;
			}

			try {
				// Besides validating, this stores the parsed amount in number.
				number = Float.parseFloat(amount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ShowToast("输入类型不规范!", 0);
				return false;
			}
			// binding_sn comes from the wallet reply's bound card or from the card picker.
			if (cb_passbank.isChecked() && TextUtils.isEmpty(binding_sn)) {
				ShowToast("请选择快捷支付银行卡", 0);
				return false;
			}
			return true;
		}
	}

	/**
	 * Unregisters the WeChat receiver only if initView created it, and stops the SMS countdown if
	 * one was started.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wechatPayBroadcast != null)
			unregisterReceiver(wechatPayBroadcast);
		if (timeCount != null)
			timeCount.cancel();
	}

	/**
	 * First asks the WeChat SDK whether the client is installed and supports the API. Failing
	 * that, it scans installed packages for "com.tencent.mm", ignoring case. It needs wxApi, which
	 * initView creates only when WeChat Pay is enabled.
	 */
	public boolean isWeChatAppInstalled(Context context) {
		if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
			return true;
		}
		final PackageManager packageManager = context.getPackageManager();				// 获取packagemanager
		final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);		// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equalsIgnoreCase("com.tencent.mm"))
					return true;
			}
		}
		return false;
	}

	/**
	 * Opens the coupon rules page at CommonUtil.URL_COUPONSE_URL in linkActivity.
	 */
	class AddOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("link", CommonUtil.URL_COUPONSE_URL);
			bundle.putString("title", "优惠劵规则");
			Intent intent = new Intent();
			intent.setClass(MarginPaymentActivity.this, linkActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

}
