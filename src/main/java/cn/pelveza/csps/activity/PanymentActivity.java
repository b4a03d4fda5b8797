/*
 * Activity that collects payment for one order. onCreate reads the order extras and initView
 * starts a wallet thread whose reply fills the balance and bound card. Text watchers keep the
 * real-pay total (freight minus coupon plus unloading fee) and the balance shortfall current as
 * the user edits freight or picks a coupon. Tapping pay checks the inputs and asks for the pay
 * password, then starts the thread that matches the one checked method: balance, online bank,
 * quick-pay card (with an SMS step) or WeChat. Every thread reports back through the one Handler
 * by message code, which shows an error or finishes with RESULT_OK.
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

public class PanymentActivity extends BaseActivity implements View.OnClickListener {



	/**
	 * Message code the balance-payment threads report with; the handler expects its obj to be the
	 * raw reply string.
	 */
	private final int RECHARGE_CODE = 101;
	/**
	 * Message code whose obj is a Rechaurl; the handler opens its link in linkActivity.
	 */
	public static final int PANYMENT_CODE_SUCCED = 102;
	public static final int PANYMENT_CODE_FAID = 104;
	private final int RECHzhuanxioan_CODE = 103;
	/**
	 * Countdown bound to the resend button of the SMS-code dialog; onDestroy cancels it.
	 */
	private TimeCount timeCount;
	public static final int Get_selsecoup_Success = 2;
	public static final int Get_selsecoup_Failed = 3;
	/**
	 * Order id as passed in the extras; onCreate parses it into order_id, so it must be numeric.
	 */
	private String id;
	private int order_id;
	/**
	 * Starts as the price extra, but each pay tap overwrites it with the real-pay text, so every
	 * payment request sends the total after coupon and unloading fee.
	 */
	private String amount;
	private String amouchon;
	private Button btn_loging;
	private int user_id;
	private String pwd;
	/**
	 * "5" or "6"; picks which balance or bank thread runs and which activity the result intent
	 * names. Any other value starts no balance or bank thread.
	 */
	private String status;

	private String order_no;
	private int orderType;
	private int orderPayType;
	private int carriageType;
	private String timecode;
	/**
	 * Coupon amount sent to the server as a string; "0" when no coupon is applied.
	 */
	private String deduction_money;

	private static final int DECIMAL_DIGITS = 2;
	private LinearLayout ll_pament_pass_bank;
	private CheckBox cb_passbank;
	/**
	 * Face value of the chosen coupon, subtracted from the freight; 0 when no coupon is selected.
	 */
	private double face_money = 0;
	/**
	 * Amount the coupon really deducts, capped at the freight: freight 20 with a 30 coupon gives
	 * 20.
	 */
	private double userface_money = 0;
	private CheckBox cb_cousponse;
	private View llWeChatPay;

	private EditText edt_final_freight;// 运费
	private TextView tvUnloadingFee;
	private TextView tv_acount_balance;// 可用余额
	private TextView tv_no_balance;// 不支持可用余额
	private TextView tv_real_pay;// 实付金额
	private TextView tv_selset_sponse;// 优惠卷
	private CheckBox cb_balance;// 余额付款
	private CheckBox cb_bank;// 银行卡
	private ImageView img_selse_true;
	private ImageView img_selse_notrue;
	private RadioGroup rbtn_bank_type;
	private RadioButton rbtn_bank_ccb;
	private RadioButton rbtn_bank_other;
	private RelativeLayout btn_pay;
	private TextView tv_payment_card_mo;
	private Quicksendsms quicksendsms;
	private String binding_sn;
	private Fundquickpay fundquickpay;
	private String payment_no;
	private String contrastprice;
	private Senddsmfund senddsmfund;
	private Mywalletcount mywalletcount;
	private int iscuo;
	/**
	 * Real pay minus balance, rounded to 2 decimals; above 0 it shows the recharge link
	 * tv_no_balance.
	 */
	private double poorMoney;
	private double balance;
	private double number;
	/**
	 * Bank channel for the online-bank threads: 1 for the rbtn_bank_ccb choice, 2 for
	 * rbtn_bank_other.
	 */
	private int source = 1;
	/**
	 * Built during field setup on the main thread, so it runs there and may touch views. Each
	 * message hides the progress dialog before its code is handled.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			int type = msg.what;
			hideDialog();
			// Wallet reply (0X64 is 100). It sets the balance, shows the bound quick-pay card and
			// computes the first shortfall.
			if (type == 0X64) {
				mywalletcount = (Mywalletcount) msg.obj;
				balance = mywalletcount.getAmount();
				BigDecimal bb1 = new BigDecimal(balance);
				roundedBalance = bb1.setScale(2,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_acount_balance.setText("(余额:" + roundedBalance
						+ "元)");
				if (mywalletcount.getQuickpay_bank_card_count() > 0) {
					binding_sn = mywalletcount.getQuickpay_bind_sn();
					String bankNo = mywalletcount.getQuickpay_bank_card_no();
					// Shorter numbers are shown as they are. Longer ones have chars 4 to 14 (11
					// chars) replaced, e.g. a 16-digit number keeps its first 4 and last 1 digit
					// around "*** ***".
					if (bankNo.length() < 16) {
						tv_payment_card_mo.setText(mywalletcount
								.getQuickpay_bank_card_name() + "  " + bankNo);
					} else {
						CharSequence s = bankNo.subSequence(4, 15);
						String bnak = bankNo.replace(s, "*** ***");
						tv_payment_card_mo.setText(mywalletcount
								.getQuickpay_bank_card_name() + "  " + bnak);
					}

				}
				String str = edt_final_freight.getText().toString().trim();
				// Freight 100 plus unloading fee 20 shows 120.0; the freight text must parse as a
				// number here.
				double ymount = Double.parseDouble(str) + unloadingFee;
				tv_real_pay.setText("" + ymount);
				// E.g. 120 - balance 80.456 = 39.544, rounded to 39.54 > 0, so the balance is too
				// small.
				double aaa = Double.parseDouble(tv_real_pay.getText().toString()
						.trim()) - balance;
				BigDecimal b = new BigDecimal(aaa);
				poorMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balance.setVisibility(View.VISIBLE);
					// Checking the bank box makes its listener uncheck balance, so a short balance
					// switches the default method to online bank.
					cb_bank.setChecked(true);
				} else {
					tv_no_balance.setVisibility(View.INVISIBLE);
				}
			} else if (RECHARGE_CODE == type) {
				// A reply that parses as JSON is shown by its "message" field. A reply that is not
				// JSON lands in the catch, which counts as success and finishes according to
				// status.
				String result = (String) msg.obj;
				if (result != null) {
					try {
						JSONObject jb = new JSONObject(result);
						String message = jb.getString("message");
						ShowToast(message, 0);
					} catch (JSONException e) {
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

			} else if (PANYMENT_CODE_SUCCED == type) {
				Rechaurl rechaurl = (Rechaurl) msg.obj;
				String urlpay = rechaurl.getLink();
				Bundle bd = new Bundle();
				bd.putString("link", urlpay);
				bd.putString("title", "付款");
				Intent intent = new Intent();
				intent.setClass(PanymentActivity.this, linkActivity.class);
				intent.putExtras(bd);
				startActivity(intent);
			} else if (PANYMENT_CODE_FAID == type) {
				Send_Failed();
			} else if (Get_selsecoup_Success == type) {

			} else if (Get_selsecoup_Failed == type) {
				Get_PublicCoupons_Failed();
			} else if (111 == type) {

				// SMS sent: keep payment_no for the confirm step. The code dialog opens only if it
				// is not already showing, so a resend that yields another 111 does not stack
				// dialogs.
				senddsmfund = (Senddsmfund) msg.obj;
				payment_no = senddsmfund.getPayment_no();
				if (ed_digiong == null || !ed_digiong.isShown()) inputdigonig();

			} else if (110 == type) {// 发送验证码交易失败
				Publish_bank_Failed();
			} else if (113 == type) {// 快捷支付交易成
				ShowToast("快捷支付成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent(mContext.get(),
						CargoPublishActivity.class);
				intent.putExtra("order_id", order_id);
				setResult(RESULT_OK, intent);
				finish();
			} else if (112 == type) {// 快捷支付交易失败

				btn_pay.setClickable(true);
				Publish_quickpay_Failed();
			} else if (99999 == type) {
				hideDialog();
				ShowMsgDialog((String) msg.obj);
				btn_pay.setClickable(true);
			} else if (WECHAT_PAY_CODE_SUCCESS == type) {

				hideDialog();
				// Prepay data from WeChatPayThread; the client app is launched only if it is
				// found.
				weChatPayInfo = (WeChatPayInfo) msg.obj;

				if (isWeChatAppInstalled(PanymentActivity.this)) {

					wechatPay(weChatPayInfo);

				} else {
					ShowMsgDialog("未安装微信客户端");

				}

			} else if (WECHAT_PAY_CODE_FAIL == type) {
				hideDialog();

			} else if (QUERY_WECHAT_PAY_RESULT_SUCCESS == type) {
				// Reached only after the server query started by the broadcast receiver confirms
				// payment.
				hideDialog();
				ShowToast("微信支付成功", 0);

				Intent intent = new Intent(mContext.get(),
						CargoPublishActivity.class);
				intent.putExtra("order_id", order_id);
				setResult(RESULT_OK, intent);
				finish();

			} else if (QUERY_WECHAT_PAY_RESULT_FAIL == type) {
				hideDialog();
			}
		};
	};
	/**
	 * Id of the method box checked last. Each box listener re-checks its own box if the user
	 * unchecks it while it is this value, so at least one method stays selected.
	 */
	private int lastCheckedPay = R.id.cb_balance;
	private TextView tv_setPassword;
	private String deduct_fee = "0";
	private int resultCode;
	private WeChatPayInfo weChatPayInfo;

	public static final int WECHAT_PAY_CODE_SUCCESS = 1002;
	public static final int WECHAT_PAY_CODE_FAIL = 1001;
	public static final int QUERY_WECHAT_PAY_RESULT_SUCCESS = 1004;
	public static final int QUERY_WECHAT_PAY_RESULT_FAIL = 1003;

	/**
	 * Non-cancelable notice with a single confirm button that only dismisses it.
	 */
	private void Publish_quickpay_Failed() {

		hideDialog();

		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("快捷支付失败");
		msgDialog.setButton(R.string.commit_sure, new android.view.View.OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, 0, null);
	}

	/**
	 * Same one-button notice, shown when sending the quick-pay SMS code fails (code 110).
	 */
	private void Publish_bank_Failed() {
		hideDialog();

		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("获取验证码失败");
		msgDialog.setButton(R.string.commit_sure, new android.view.View.OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, 0, null);
	}

	/**
	 * Null until the first SMS dialog is built; message 111 reads it to avoid opening a second
	 * dialog.
	 */
	private EditText ed_digiong;

	/**
	 * SMS-code dialog for quick pay. It starts the resend countdown, and resend repeats the send
	 * with the same quicksendsms. Confirm builds a Fundquickpay from payment_no (set by message
	 * 111), the typed code, pwd and the coupon fields, then starts FundwalletsendThread, which
	 * answers with 113 or 112.
	 */
	public void inputdigonig() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入验证码");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_digiong, null);
		builder.setView(view);
		btn_loging = (Button) view.findViewById(R.id.btn_comit);
		ed_digiong = (EditText) view.findViewById(R.id.ed_digiong);

		// 120000 ms total with 1000 ms ticks, i.e. a two-minute countdown shown on btn_loging.
		timeCount = new TimeCount(120000, 1000, btn_loging);
		timeCount.start();
		btn_loging.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new FundsendsmsThread(quicksendsms, handler, PanymentActivity.this).start();
				timeCount.start();
			}
		});
		// The negative slot carries the confirm label and runs the payment; the positive slot
		// carries the cancel label.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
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
						fundquickpay.setDeduct_fee("0");
						// Blocks another pay tap until 112 re-enables it or 113 finishes the
						// activity.
						btn_pay.setClickable(false);
						new FundwalletsendThread(fundquickpay, handler,
								PanymentActivity.this).start();
					}
				});

		builder.setPositiveButton("取消", null);
		// 点击对话框以外的区域按返回键对话框不会消失
		builder.setCancelable(false);
		builder.create().show();
	}

	// 获取优惠券信息失败
	private void Get_PublicCoupons_Failed() {
		// The retry button reruns SelecousponThread for user_id, which reports back with code 2 or
		// 3.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new android.view.View.OnClickListener() {
					public void onClick(View v) {
						msgDialog.dismiss();
						showMyDialog();
						new SelecousponThread(user_id, handler,
								PanymentActivity.this).start();
					}
				});
	}

	/**
	 * Set only when WeChat pay is enabled; onDestroy unregisters it only when non-null.
	 */
	private BroadcastReceiver wechatPayBroadcast;
	/**
	 * Coupon id sent with payments; 0 means no coupon.
	 */
	private int couid;
	private double roundedBalance;
	/**
	 * Fixed fee from the extras, added after the coupon so a coupon never reduces it.
	 */
	private double unloadingFee;

	/**
	 * getExtras must be non-null and carry a numeric "order_id". The progress dialog shown here
	 * stays until the wallet reply reaches the handler.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("order_id");
		amount = bundle.getString("price");
		amouchon = bundle.getString("price");
		unloadingFee = bundle.getDouble("unloading_fee");

		contrastprice = amouchon;
		status = bundle.getString("status");
		order_no = bundle.getString("order_no");
		orderType = bundle.getInt("order_type");
		orderPayType = bundle.getInt("order_pay_type");
		// -1 when the caller passes no carriage type.
		carriageType = bundle.getInt("carriage_type", -1);

		iscuo = bundle.getInt("iscuo");
		Log.e("111111111111111", "status=" + status);
		order_id = Integer.parseInt(id);
		showMyDialog();
		initView();
	}

	/**
	 * initView must assign cbWeChatPay before setupView, because the checkbox listeners set up
	 * there refer to it.
	 */
	private void initView() {

		initActionBar(true, R.string.usercenter_my_panymentzhifu,
				R.string.panynebf_cjhjajf, new AddOnClick());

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
		tv_payment_card_mo = (TextView) findViewById(R.id.tv_payment_card_mo);
		cb_passbank = (CheckBox) findViewById(R.id.cb_passbank);
		ll_pament_pass_bank = (LinearLayout) findViewById(R.id.ll_pament_pass_bank);
		ll_select_coupons = (LinearLayout) findViewById(R.id.ll_select_coupons);
		ll_select_coupons.setOnClickListener(this);

		tvUnloadingFee = (TextView) findViewById(R.id.tv_unloading_fee);

		llWeChatPay = findViewById(R.id.ll_wechat_pay);
		cbWeChatPay = (CheckBox) findViewById(R.id.cb_wechat);

		// Whether WeChat pay is offered depends on the order type and pay type passed in.
		WeChatPaySetting weChatPaySetting = new WeChatPaySetting(
				PanymentActivity.this);
		boolean isWeChatPayEnable = weChatPaySetting.isWeChatPayEnable(
				orderType, orderPayType);

		if (isWeChatPayEnable) {
			llWeChatPay.setVisibility(View.VISIBLE);

			wxApi = WXAPIFactory.createWXAPI(PanymentActivity.this,
					"YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// Receives the WeChat result. A missing error_code reads as -3 and matches no branch.
			// 0 does not finish at once but asks the server through QueryWeChatPayResultThread
			// (1004/1003). -1 shows failure with any message, and -2 shows cancel.
			wechatPayBroadcast = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					int code = intent.getIntExtra("error_code", -3);
					String msg = intent.getStringExtra("error_msg");
					if (code == 0) {
						showMyDialog();
						new QueryWeChatPayResultThread(order_no,
								PanymentActivity.this.handler,
								PanymentActivity.this).start();
					} else if (code == -1) {
						StringBuffer m = new StringBuffer();
						m.append("微信支付失败");
						if (!TextUtils.isEmpty(msg)) {
							m.append(",").append(msg);
						}
						ShowMsgDialog(m.toString());
					} else if (code == -2) {
						ShowMsgDialog("取消支付");
					}
				}

			};
			// The action must equal the extData string that wechatPay puts on the PayReq.
			registerReceiver(
					wechatPayBroadcast,
					new IntentFilter(
							"com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY"));
		} else {
			llWeChatPay.setVisibility(View.GONE);
		}

		setupView();

		UseCouponSetting useCouponSetting = new UseCouponSetting(
				PanymentActivity.this);
		boolean isUseCouponEnable = useCouponSetting.isUseCouponEnable(
				orderType, carriageType);

		ll_select_coupons.setVisibility(isUseCouponEnable ? View.VISIBLE
				: View.GONE);

		// iscuo 3 makes the freight field unfocusable, so the passed price cannot be edited.
		if (iscuo == 3) {
			edt_final_freight.setFocusable(false);
		}
		// Started last, after the views exist; its 0X64 reply fills the balance and hides the
		// progress dialog.
		new MywalletThread(handler, this).start();
	}

	private void Send_Failed() {

		hideDialog();

		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_zhifu_failed);
		// Both buttons only dismiss the dialog.
		msgDialog.setButton(R.string.cancel, new android.view.View.OnClickListener() {

			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new android.view.View.OnClickListener() {

			public void onClick(View v) {

				msgDialog.dismiss();
			}
		});
	}

	/**
	 * Coupon id returned by the coupon picker; copied into couid only at pay time, and only when a
	 * coupon code is set.
	 */
	private int copsonid;
	private LinearLayout ll_select_coupons;
	private int iscoupose;
	private int idcoupose;
	IWXAPI wxApi;
	private CheckBox cbWeChatPay;

	private void setupView() {

		btn_pay.setOnClickListener(this);
		img_selse_true.setOnClickListener(this);
		ll_pament_pass_bank.setOnClickListener(this);
		// The checked box records itself in lastCheckedPay before unchecking the others. Because
		// of that order, the other listeners see a different id and let their boxes go unchecked.
		cb_balance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_balance;
					cb_bank.setChecked(false);
					cb_passbank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else if (lastCheckedPay == R.id.cb_balance) {
					cb_balance.setChecked(true);
				}
			}
		});

		cb_passbank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_passbank;
					cb_balance.setChecked(false);
					cb_bank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else if (lastCheckedPay == R.id.cb_passbank) {
					cb_passbank.setChecked(true);
				}
			}
		});
		cb_bank.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_bank;
					cb_balance.setChecked(false);
					cb_passbank.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else if (lastCheckedPay == R.id.cb_bank) {
					cb_bank.setChecked(true);
				}
			}
		});

		cbWeChatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked) {
					lastCheckedPay = R.id.cb_wechat;
					cb_balance.setChecked(false);
					cb_bank.setChecked(false);
					cb_passbank.setChecked(false);
				} else if (lastCheckedPay == R.id.cb_wechat) {
					cbWeChatPay.setChecked(true);
				}
			}
		});

		tv_no_balance.setOnClickListener(this);
		// This text fires the freight watcher, which fills tv_real_pay. balance is still 0 then,
		// so until the wallet reply the shortfall equals the whole real pay.
		edt_final_freight.setText("" + amount);
		tvUnloadingFee.setText("" + unloadingFee);

		// Recomputes the shortfall whenever the real pay changes; the text must parse as a number.
		tv_real_pay.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				double aaa = Double.parseDouble(tv_real_pay.getText()
						.toString().trim()) - balance;
				BigDecimal b = new BigDecimal(aaa);
				poorMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balance.setVisibility(View.VISIBLE);
				} else {
					tv_no_balance.setVisibility(View.INVISIBLE);
				}
			}
		});

		edt_final_freight.addTextChangedListener(new TextWatcher() {

			/**
			 * 删除优惠卷
			 */

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Editing the freight drops any chosen coupon, since its deduction was worked out
				// for the old freight.
				if (coupons_code != null) {
					coupons_code = null;
					face_money = 0;
					tv_selset_sponse.setText("选择使用优惠券");
					img_selse_notrue.setVisibility(View.VISIBLE);
					img_selse_true.setVisibility(View.INVISIBLE);
				}

				// Keeps at most two decimals: "12.345" has 3 digits after the point at index 2, so
				// it is cut to "12.34". setText re-enters this watcher with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2 + 1);
						edt_final_freight.setText(s);
						edt_final_freight.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					edt_final_freight.setText(s);
					edt_final_freight.setSelection(2);
				}

				// A leading zero not followed by "." is cut back to "0", e.g. "05" becomes "0";
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						edt_final_freight.setText(s.subSequence(0, 1));
						edt_final_freight.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Real pay = freight - coupon, rounded to 2 decimals, plus unloading fee. Freight
				// 100, coupon 30, fee 20 shows 90.0. Freight 20, coupon 30 gives -10, so only the
				// fee 20 is shown.
				if ((s.toString().trim() != null)
						&& (!s.toString().trim().equals(""))
						&& (!s.toString().trim().equals("."))) {
					String str = edt_final_freight.getText().toString().trim();

					contrastprice = str;
					double res = Double.parseDouble(str) - face_money;
					BigDecimal b = new BigDecimal(res);
					double yuans = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (yuans > 0) {
						double tongji = yuans + unloadingFee;
						tv_real_pay.setText("" + tongji);

					} else if (yuans <= 0) {
						tv_real_pay.setText("" + unloadingFee);
					}
				} else if ((s.toString().trim() != null)
						&& (!s.toString().trim().equals(""))
						&& (!s.toString().trim().equals("."))) {
					String str = edt_final_freight.getText().toString().trim();

					contrastprice = str;
					double res = Double.parseDouble(str) - face_money;
					BigDecimal b = new BigDecimal(res);
					double yuans = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (yuans > 0) {
						double tongji = yuans + unloadingFee;
						tv_real_pay.setText("" + tongji);

					} else if (yuans <= 0) {
						tv_real_pay.setText("" + unloadingFee);
					}
				} else {
					contrastprice = "0";
					double res = Double.parseDouble("0") - face_money;
					BigDecimal b = new BigDecimal(res);
					double yuans = b.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					if (yuans > 0) {
						double tongji = yuans + unloadingFee;
						tv_real_pay.setText("" + tongji);

					} else if (yuans <= 0) {
						tv_real_pay.setText("" + unloadingFee);
					}
				}

			}
		});
	}

	/**
	 * Code of the chosen coupon; null means none. It is set by the coupon picker and cleared by
	 * editing the freight or tapping img_selse_true.
	 */
	private String coupons_code;

	public void onClick(View v) {
		switch (v.getId()) {
		// Pay tap: check freight, fix amount, payAmount and the coupon fields, read the bank
		// channel, then check data and ask for the password. A zero freight is refused even when a
		// coupon would cover it.
		case R.id.btn_pay:

			String freight = edt_final_freight.getText().toString();
			if (TextUtils.isEmpty(freight)) {
				ShowToast("请输入运费", 0);
				return;
			} else {
				if (Float.valueOf(freight) == 0) {
					ShowToast("运费不能为0", 0);
					return;
				}
			}

			// The real-pay text becomes the amount every payment thread sends.
			amount = tv_real_pay.getText().toString().trim();
			payAmount = Double.parseDouble(tv_real_pay.getText().toString()
					.trim());
			if (coupons_code == null) {
				couid = 0;
				deduction_money = "0";
			} else {

				couid = copsonid;
				deduction_money = Double.toString(userface_money);
			}
			// Reads the bank choice now. The listener set below only updates source for later
			// changes and is replaced on every tap.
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
			// Without a network nothing is checked or sent.
			if (!CommonUtil.isNetworkAvailable(PanymentActivity.this)) {
				Toast.makeText(getApplicationContext(), "当前没有可用网络！",
						Toast.LENGTH_LONG).show();
			} else {
				if (checkdata()) {

					inputPassword();
				} else {
					hideDialog();
				}
			}

			break;

		// Removes the coupon and shows freight (rounded to 2 decimals) plus unloading fee as the
		// real pay.
		case R.id.img_selse_true:
			coupons_code = null;
			face_money = 0;
			tv_selset_sponse.setText("选择使用优惠券");
			img_selse_notrue.setVisibility(View.VISIBLE);
			img_selse_true.setVisibility(View.INVISIBLE);
			String strresss = edt_final_freight.getText().toString().trim();

			double ress = Double.parseDouble(strresss);
			BigDecimal bss = new BigDecimal(ress);
			double yuansss = bss.setScale(2, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			tv_real_pay.setText("" + (yuansss + unloadingFee));
			break;
		case R.id.ll_pament_pass_bank:

			Intent intent = new Intent(this, BankcardActivity.class);
			intent.putExtra("from", 1);
			// The picker's reply arrives in onActivityResult as card_no, name and binding_sn.
			startActivityForResult(intent, Select_Card_bank);
			break;
		case R.id.ll_select_coupons:

			String freights = edt_final_freight.getText().toString();
			if (TextUtils.isEmpty(freights)) {
				ShowToast("请输入运费", 0);
				return;
			} else {
				if (Float.valueOf(freights) == 0) {
					ShowToast("运费为0不能使用优惠券", 0);
					return;
				}
			}
			String strres = tv_real_pay.getText().toString().trim();

			// The picker gets the current real pay, which already includes the unloading fee and
			// any coupon.
			double pricecomm = Double.parseDouble(strres);

			Intent intentcousponse = new Intent(this,
					SelectPayCouponsActivity.class);
			intentcousponse.putExtra("comprice", pricecomm);
			startActivityForResult(intentcousponse, Select_pay_coupose);

			break;

		case R.id.tv_no_balance:
			// Opens wallet recharge when the balance is short.
			openActivity(RechargewalletActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Numeric real pay taken on each pay tap; checkdata uses it to refuse a zero total for bank
	 * and WeChat.
	 */
	private double payAmount;

	/**
	 * Asks the server for WeChat prepay data with the current amount and coupon fields; the reply
	 * comes back as 1002 or 1001.
	 */
	private void getWeChatPayInfo(String pwd) {

		RequestWeChatPay weChatPay = new RequestWeChatPay();
		weChatPay.amount = Double.parseDouble(amount);
		weChatPay.order_no = order_no;
		weChatPay.pay_password = pwd;
		weChatPay.coupons_id = couid;
		weChatPay.deduction_money = deduction_money;

		showMyDialog();
		new WeChatPayThread(weChatPay, handler, PanymentActivity.this).start();
	}

	/**
	 * Copies the server-signed prepay fields into a PayReq for the WeChat client. extData is set
	 * to the action string the receiver in initView filters on.
	 */
	private void wechatPay(WeChatPayInfo weberbroadcast) {
		PayReq req = new PayReq();
		req.appId = weberbroadcast.appid;
		req.partnerId = weberbroadcast.partnerid;
		req.prepayId = weberbroadcast.prepayid;
		req.packageValue = weberbroadcast.package1;
		req.nonceStr = weberbroadcast.noncestr;
		req.timeStamp = weberbroadcast.timestamp;
		req.sign = weberbroadcast.sign;
		req.extData = "com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY";

		wxApi.sendReq(req);

	}

	/**
	 * Card picker: store binding_sn for quick pay and show the card masked as in the wallet reply.
	 * Coupon picker: apply the coupon and recompute real pay and shortfall.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == Select_Card_bank && resultCode == RESULT_OK) {
			String bank_code = data.getExtras().getString("card_no");
			String bank_name = data.getExtras().getString("name");
			binding_sn = data.getExtras().getString("binding_sn");
			if (bank_code.length() < 16) {
				tv_payment_card_mo.setText(bank_name + "   " + bank_code);
			} else {
				CharSequence s = bank_code.subSequence(4, 15);
				String bnak = bank_code.replace(s, "*** ***");
				tv_payment_card_mo.setText(bank_name + "   " + bnak);
			}
		} else if (requestCode == Select_pay_coupose && resultCode == RESULT_OK) {
			copsonid = data.getExtras().getInt("copons_id");
			face_money = data.getExtras().getDouble("face_money");
			coupons_code = data.getExtras().getString("coupons_code");

			// An empty code means no usable coupon; the images return to the unselected state.
			if (coupons_code.equals("")) {
				tv_selset_sponse.setText("没有可使用的优惠券");
				img_selse_notrue.setVisibility(View.VISIBLE);
				img_selse_true.setVisibility(View.INVISIBLE);
			} else {
				img_selse_notrue.setVisibility(View.INVISIBLE);
				img_selse_true.setVisibility(View.VISIBLE);
				String str = edt_final_freight.getText().toString().trim();
				double res = Double.parseDouble(str);
				double yuan = res - face_money;
				BigDecimal b = new BigDecimal(yuan);
				double yuans = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				// Freight 100, coupon 30: deduction 30, real pay 70 + fee. Freight 20, coupon 30:
				// deduction is capped at 20 and only the fee is payable.
				if (yuans > 0) {
					userface_money = face_money;
					tv_real_pay.setText("" + (yuans + unloadingFee));
				} else if (yuans <= 0) {
					userface_money = res;
					tv_real_pay.setText("" + unloadingFee);
				}
				tv_selset_sponse.setText(face_money + "元（" + coupons_code
						+ " ）");
				if (tv_real_pay.getText().toString().trim() == null) {
					number = 1;
				} else {
					number = Double.parseDouble(tv_real_pay.getText()
							.toString().trim());
				}
				// The shortfall is recomputed here as well, since the real pay has just changed.
				double ss = number - balance;
				BigDecimal b1 = new BigDecimal(ss);
				poorMoney = b1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balance.setVisibility(View.VISIBLE);
				} else {
					tv_no_balance.setVisibility(View.INVISIBLE);
				}

			}
		}
	};

	/**
	 * Request codes that tell onActivityResult the card picker apart from the coupon picker.
	 */
	private static final int Select_Card_bank = 12;
	private static final int Select_pay_coupose = 14;

	/* 密码输入框 */
	public void inputPassword() {

		// Password dialog. Confirm reads the password and starts the thread for the checked
		// method: balance and bank threads are chosen by status, WeChat first fetches prepay data,
		// and quick pay sends an SMS code that leads to message 111.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入支付密码");
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_layout, null);
		builder.setView(view);
		GridPasswordView gv = (GridPasswordView) view.findViewById(R.id.gv);
		// Opens the reset screen for a user who has no pay password or has forgotten it.
		view.findViewById(R.id.tv_setPassword).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				openActivity(ResetPayPwdActivity.class);

			}
		});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						pwd = gv.getPassWord();
						if (cb_balance.isChecked() == true) {
							if (status.equals("6")) {

								new PanymentReleaThread(handler, RECHARGE_CODE,
										order_id, amount, pwd, couid,
										deduction_money, "0",
										PanymentActivity.this.mContext.get())
										.start();
							} else if (status.equals("5")) {
								new PanymentThread(handler, RECHARGE_CODE,
										order_id, amount, pwd, couid,
										deduction_money, "0",
										PanymentActivity.this.mContext.get())
										.start();
							}
						} else if (cb_bank.isChecked() == true) {
							if (status.equals("6")) {
								new RechargreleastThread(handler, source,
										order_id, amount, pwd, couid,
										deduction_money, "0",
										PanymentActivity.this).start();
							} else if (status.equals("5")) {
								new RechargThread(handler, source, order_id,
										amount, pwd, couid, deduction_money,
										"0", PanymentActivity.this).start();
							}

						} else if (cbWeChatPay.isChecked()) {
							getWeChatPayInfo(pwd);

						} else if (cb_passbank.isChecked() == true) {
							quicksendsms = new Quicksendsms();

							quicksendsms = new Quicksendsms();
							quicksendsms.setAmount(amount);
							quicksendsms.setPay_password(pwd);
							quicksendsms.setOrder_no(order_no);
							quicksendsms.setBinding_sn(binding_sn);
							// The pay button is disabled during the SMS send and re-enabled by the
							// delayed runnable below.
							btn_pay.setClickable(false);
							new FundsendsmsThread(quicksendsms, handler,
									PanymentActivity.this).start();
							Runnable runnable = new Runnable() {

								@Override
								public void run() {
									btn_pay.setClickable(true);
								}
							};
							// Re-enables pay after 3000 ms even if the SMS reply has not arrived.
							handler.postDelayed(runnable, 3000);
						}
					}
				});

		builder.setPositiveButton("取消", null);
		builder.create().show();
	}

	/**
	 * Runs in order, showing a toast and returning false at the first failure: empty amount, zero
	 * total with bank or WeChat, no method or more than one, an amount that does not parse, quick
	 * pay with no bound card. Only when all pass does the password dialog open.
	 */
	public boolean checkdata() {
		if (TextUtils.isEmpty(amount)) {
			ShowToast("输入金额不允许为空!", 0);
			return false;
		}
		if (payAmount == 0 && cb_bank.isChecked() == true) {
			ShowToast("网银支付不能为0元，请选择余额付款!", 0);
			return false;
		}
		if (payAmount == 0 && cbWeChatPay.isChecked()) {
			ShowToast("微信支付不能为0元，请选择余额付款!", 0);
			return false;
		}

		if (cb_balance.isChecked() == true && cb_bank.isChecked() == true
				&& cb_passbank.isChecked() == true
				&& cbWeChatPay.isChecked() == true) {
			ShowToast("只能选一种支付方式", 0);
			return false;
		}
		if ((cb_balance.isChecked() == false)
				&& (cb_bank.isChecked() == false)
				&& (cb_passbank.isChecked() == false)
				&& (cbWeChatPay.isChecked() == false)) {
			ShowToast("请选择选一种支付方式", 0);
			return false;
		}

		// Counts the checked methods, so any two checked at once are refused.
		int count = 0;
		if (cb_balance.isChecked()) {
			count++;
		}
		if (cb_bank.isChecked()) {
			count++;
		}
		if (cb_passbank.isChecked()) {
			count++;
		}
		if (cbWeChatPay.isChecked()) {
			count++;
		}

		if (count > 1) {
			ShowToast("请选择选一种支付方式", 0);
			return false;
		}

		try {
			number = Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowToast("输入类型不规范!", 0);
			return false;
		}

		// binding_sn comes from the wallet reply when a card is bound, or from the card picker.
		if (cb_passbank.isChecked() && TextUtils.isEmpty(binding_sn)) {
			ShowToast("请选择快捷支付银行卡", 0);
			return false;
		}

		return true;
	}

	/**
	 * Action bar button that opens the coupon rules page in linkActivity.
	 */
	class AddOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Bundle bd = new Bundle();
			bd.putString("link", CommonUtil.URL_COUPONSE_URL);
			bd.putString("title", "优惠劵规则");
			Intent intent = new Intent();
			intent.setClass(PanymentActivity.this, linkActivity.class);
			intent.putExtras(bd);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only when WeChat pay was enabled in initView.
		if (wechatPayBroadcast != null) {
			unregisterReceiver(wechatPayBroadcast);
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * Trusts the SDK check first. If that fails, it scans the installed packages for the WeChat
	 * package name, ignoring case, so a client the SDK does not accept can still count as
	 * installed.
	 */
	public boolean isWeChatAppInstalled(Context context) {

		if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
			return true;
		} else {
			PackageManager pm = context.getPackageManager();
			List<PackageInfo> installedPackages = pm
					.getInstalledPackages(0);
			if (installedPackages != null) {
				for (int i = 0; i < installedPackages.size(); i++) {
					if (installedPackages.get(i).packageName
							.equalsIgnoreCase("com.tencent.mm")) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
