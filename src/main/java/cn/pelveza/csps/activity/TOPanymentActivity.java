/*
 * Lets the user pay an order's freight together with its collected-goods amount, transfer fee and
 * unloading fee, using one of four methods: wallet balance, online bank, a bound quick-pay card,
 * or WeChat Pay. onCreate reads the amounts from the intent extras, and initView wires the views
 * and starts a wallet request whose result, handled by the shared handler, fills in the balance,
 * the bound card and the payable total. Freight edits, choosing a coupon and removing it all
 * rewrite tv_real_payto, and a watcher on that text recomputes the shortfall against the balance.
 * Pressing pay validates the input, asks for the payment password, then starts a background thread
 * picked by payment method and order status; each thread is given the shared handler, whose
 * message codes show errors or finish with a result intent. Quick pay adds an SMS code dialog, and
 * WeChat Pay hands off to the WeChat app and waits for a broadcast before it queries the result.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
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

/**
 * 运费支付页面
 */
public class TOPanymentActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * tv_real_payto (declared below) holds the payable total as text, and several methods parse it
	 * back with Double.parseDouble, so it must always hold a plain number.
	 */
	private TextView tv_acount_balanceto, tv_no_balanceto , tvUnloadingFee;
	private ImageView img_selse_trueto, img_selse_notrueto;
	/**
	 * The four payment checkboxes act as one radio group through the listeners in setupView, with
	 * lastCheckedPay recording the current choice.
	 */
	private CheckBox cb_balanceto, cb_bankto, cb_cousponseto, cb_passbankto;
	private View btn_payto;
	private LinearLayout ll_pament_pass_bankto;
	private View llWeChatPay;
	private CheckBox cbWeChatPay;
	private TextView tv_real_payto;
	private TextView tv_selset_sponseto;
	private TextView tv_setPasswordto;
	private RadioGroup rbtn_bank_typeto;
	/** 建行 */
	private RadioButton rbtn_bank_ccb;
	/** 其他银行 */
	private RadioButton rbtn_bank_other;
	/**
	 * Shows the bound quick-pay card as its name plus a masked number; it is filled from the
	 * wallet result or from the card picker.
	 */
	private TextView tv_payment_card_moto;
	/**
	 * Shows codmoney + kouchu, which the coupon and cancel-coupon paths parse back as the
	 * non-freight part of the total.
	 */
	private TextView tv_topay_daishou;
	private LinearLayout ll_select_tocoupons;
	/**
	 * Created only when WeChat Pay is enabled in initView; until then it stays null.
	 */
	private IWXAPI wxApi;
	/**
	 * Receives the WeChat Pay outcome; it is registered in initView and unregistered in onDestroy
	 * only if it was created.
	 */
	private BroadcastReceiver wechatPayBroadcast;
	/** 跳转银行卡列表页面请求码 */
	private static final int Select_Card_bank = 12;
	/** 跳转选择优惠券页面请求码 */
	private static final int Select_pay_coupose = 14;
	/** 账户余额 */
	private double balance;
	private int iscoupose;
	private int resultCode;
	private EditText ed_digiong;
	/** 实际支付价格 */
	private double number;
	/** 钱包不足的值 */
	private double poorMoney;

	/**
	 * id is the order id string from the extras and is parsed into order_id; amount starts as the
	 * freight price and is overwritten with the full payable total when pay is pressed.
	 */
	private String id, amount, status, order_no;
	/** 短信验证码 */
	private String timecode;
	private String amouchon;
	private int idcoupose;
	/**
	 * Payment number taken from the Senddsmfund result and sent with the SMS code to finish a
	 * quick payment.
	 */
	private String payment_no;
	/** 支付密码 */
	private String pwd;
	/** 订单id */
	private int order_id;
	/**
	 * Message code passed to the balance-payment threads and handled by the handler's
	 * RECHARGE_CODE branch.
	 */
	private final int RECHARGE_CODE = 101;
	private final int RECHzhuanxioan_CODE = 103;
	private Button btn_loging;
	/**
	 * Last wallet result; the balance, bound card number and binding serial are read from it.
	 */
	private Mywalletcount mywalletcount;
	private int user_id;
	/** 优惠券id */
	private int couid;
	/**
	 * null means no coupon is in use, and the pay click then sends coupon id 0 and deduction 0.
	 */
	private String coupons_code;
	private EditText edt_final_freightto, edt_final_zhongzhuanto,
			edt_final_daishouhuokuan;
	/** 中转 */
	private String deduct_fee;
	/** 优惠券 */
	private String deduction_money;
	/**
	 * Kept as a field so the resend button in the code dialog can send the same request again.
	 */
	private Quicksendsms quicksendsms;
	/** 绑定标识 */
	private String binding_sn;
	/** 1建行其他2为其他行 */
	private int source = 1;
	private Fundquickpay fundquickpay;
	private Senddsmfund senddsmfund;
	/**
	 * Coupon amount actually deducted: the face value, or the whole freight when the face value is
	 * larger.
	 */
	private double userface_money = 0;
	/**
	 * Coupon id from the coupon picker, copied into couid when pay is pressed.
	 */
	private int copsonid;
	/**
	 * Face value of the chosen coupon, taken off the freight in the freight watcher and the coupon
	 * result; reset to 0 when the coupon is removed.
	 */
	private double face_money;
	/** 代收货款金额 */
	private double codmoney;
	/** 中转手续费*/
	private double kouchu;
	/** 运费 */
	private double yunfeePrice;
	/** 不含运费的应付金额 */
	private double payAmtOutYunfee;
	/** 实付金额 */
	private double payAmount;
	public static final int Get_selsecoup_Success = 2;
	public static final int Get_selsecoup_Failed = 3;
	public static final int PANYMENT_CODE_SUCCED = 102;
	public static final int PANYMENT_CODE_FAID = 104;
	/**
	 * Two-minute countdown on the code dialog's resend button; it is cancelled in onDestroy.
	 */
	private TimeCount timeCount;

	private int orderType;

	/**
	 * Balance rounded half-up to two decimals, used only for display.
	 */
	private double roundedBalance;
	private int orderPayType;
	private int carriageType;
	private double unloadingFee;
	/** 记录最新的选择方式 */
	private int lastCheckedPay = R.id.cb_balanceto;

	/**
	 * Precondition: the extras must hold "order_id" as an integer string and "price" as a decimal
	 * string, or the parse calls below throw and the activity fails to start.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topayment);
		Bundle bundle = this.getIntent().getExtras();
		id = bundle.getString("order_id");

		amount = bundle.getString("price");
		yunfeePrice = Double.parseDouble(amount);
		amouchon = getIntent().getExtras().getString("price");

		status = getIntent().getExtras().getString("status");
		order_no = getIntent().getExtras().getString("order_no");
		codmoney = getIntent().getExtras().getDouble("collection");
		orderType = getIntent().getExtras().getInt("order_type");
		orderPayType = getIntent().getExtras().getInt("order_pay_type");
		carriageType = getIntent().getExtras().getInt("carriage_type");
		unloadingFee = getIntent().getExtras().getDouble("unloading_fee");
		kouchu = getIntent().getExtras().getDouble("kouchu");
		Log.e("111111111111111", "status=" + status);
		order_id = Integer.parseInt(id);
		// The progress dialog stays up until the wallet result reaches the handler, which hides
		// it.
		showMyDialog();
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		// The action bar's extra button opens the coupon rules page through AddOnClick.
		initActionBar(true, R.string.usercenter_my_panymentzhifu,
				R.string.panynebf_cjhjajf, new AddOnClick());
		// 运单细节

		edt_final_freightto = (EditText) findViewById(R.id.edt_final_freightto);
		edt_final_zhongzhuanto = (EditText) findViewById(R.id.edt_final_zhongzhuanto);
		edt_final_daishouhuokuan = (EditText) findViewById(R.id.edt_final_daishouhuokuan);
		tv_acount_balanceto = (TextView) findViewById(R.id.tv_acount_balanceto);
		tv_no_balanceto = (TextView) findViewById(R.id.tv_no_balanceto);
		// 优惠券
		tv_selset_sponseto = (TextView) findViewById(R.id.tv_selset_sponseto);
		// 实际付款
		tv_real_payto = (TextView) findViewById(R.id.tv_real_payto);

		// 支付方式
		cb_balanceto = (CheckBox) findViewById(R.id.cb_balanceto);
		cb_bankto = (CheckBox) findViewById(R.id.cb_bankto);
		tv_payment_card_moto = (TextView) findViewById(R.id.tv_payment_card_moto);
		cb_passbankto = (CheckBox) findViewById(R.id.cb_passbankto);

		ll_pament_pass_bankto = (LinearLayout) findViewById(R.id.ll_pament_pass_bankto);

		ll_select_tocoupons = (LinearLayout) findViewById(R.id.ll_select_tocoupons);
		ll_select_tocoupons.setOnClickListener(this);

		UseCouponSetting useCouponSetting = new UseCouponSetting(this);
		// The coupon row is shown only when UseCouponSetting allows coupons for this order type
		// and carriage type.
		ll_select_tocoupons.setVisibility(useCouponSetting.isUseCouponEnable(orderType, carriageType) ? View.VISIBLE : View.GONE);

		img_selse_trueto = (ImageView) findViewById(R.id.img_selse_trueto);
		img_selse_notrueto = (ImageView) findViewById(R.id.img_selse_notrueto);

		rbtn_bank_typeto = (RadioGroup) findViewById(R.id.rbtn_bank_typeto);
		rbtn_bank_ccb = (RadioButton) findViewById(R.id.rbtn_bank_ccb);
		rbtn_bank_other = (RadioButton) findViewById(R.id.rbtn_bank_other);

		tv_topay_daishou = (TextView) findViewById(R.id.tv_topay_daishou);
		// 确认付款
		btn_payto = findViewById(R.id.btn_payto);
		tvUnloadingFee = (TextView)findViewById(R.id.tv_unloading_fee);

		llWeChatPay = findViewById(R.id.ll_wechat_pay);
		cbWeChatPay = (CheckBox) findViewById(R.id.cb_wechat);

		WeChatPaySetting setting = new WeChatPaySetting(this);
		// wxApi and the receiver are set up only in this branch, so the WeChat calls below depend
		// on WeChat Pay being enabled here; otherwise the WeChat row is hidden.
		if(setting.isWeChatPayEnable(orderType, orderPayType)) {
			llWeChatPay.setVisibility(View.VISIBLE);
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			wechatPayBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing "error_code" defaults to -3, which matches none of the branches,
					// so that broadcast is ignored.
					int errorCode = intent.getIntExtra("error_code", -3);
					String errorMsg = intent.getStringExtra("error_msg");

					// 0 means the WeChat app reported success; the order is still confirmed with
					// the server by querying the result, which the handler finishes as code 1004.
					if(errorCode == 0) {
						showMyDialog();
						new QueryWeChatPayResultThread(order_no, handler, TOPanymentActivity.this).start();
					} else if(errorCode == -1) {
						StringBuffer buffer = new StringBuffer("微信支付失败");
						if(!TextUtils.isEmpty(errorMsg)) {
							buffer.append(",");
							buffer.append(errorMsg);
						}
						ShowMsgDialog(buffer.toString());
					} else if(errorCode == -2) {
						ShowMsgDialog("取消支付");
					}
				}
			};
			// This action string is also set as extData on the PayReq in wechatPay, so the result
			// broadcast can be routed back to this screen.
			registerReceiver(wechatPayBroadcast, new IntentFilter("com.wltg.csps.WECHAT_PAY_ACTION_TOPANYMENTACTIVITY"));
		} else {
			llWeChatPay.setVisibility(View.GONE);
		}

		// Listeners and initial field values are set before the wallet request starts, so the
		// tv_real_payto watcher is already in place when the wallet result fills in the total.
		setupView();
		// Its result comes back to the handler as what 100.
		new MywalletThread(handler, this).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			hideDialog();
			if (what == 100) {
				// Wallet result: fills the balance, bound card and totals, then decides whether
				// the balance is enough.
				mywalletcount = (Mywalletcount) msg.obj;
				// 获钱包总额
				balance = mywalletcount.getAmount();
				BigDecimal bg = new BigDecimal(balance);
				roundedBalance = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				tv_acount_balanceto.setText("(余额:" + roundedBalance + "元)");

				// binding_sn is set only when a quick-pay card is bound; otherwise quick pay stays
				// blocked in checkdata until a card is picked.
				if (mywalletcount.getQuickpay_bank_card_count() > 0) {
					binding_sn = mywalletcount.getQuickpay_bind_sn();
					String bankcard = mywalletcount.getQuickpay_bank_card_no();
					// Numbers of 16 or more characters have characters 4 to 14 replaced, e.g.
					// "1234567890123456" becomes "1234*** ***6"; shorter numbers are shown as they
					// are.
					if (bankcard.length() < 16) {
						tv_payment_card_moto.setText(mywalletcount
								.getQuickpay_bank_card_name()
								+ "  "
								+ bankcard);
					} else {
						tv_payment_card_moto
								.setText(mywalletcount
										.getQuickpay_bank_card_name()
										+ "  "
										+ bankcard
												.replace(bankcard.subSequence(4,
														15), "*** ***"));
					}
				}		
				edt_final_daishouhuokuan.setText(codmoney + "");
				edt_final_zhongzhuanto.setText(kouchu + "");
				// Example: codmoney 200 and kouchu 5 show 205.0 here; with freight 30 and
				// unloading fee 10 the payable total below is 245.0.
				tv_topay_daishou.setText((codmoney + kouchu) + "");
				tv_real_payto.setText((codmoney + kouchu + yunfeePrice + unloadingFee)
						+ "");
				String aString = tv_real_payto.getText().toString().trim();
				// 不足金额
				double ds = (Double.parseDouble(aString) - balance);
				BigDecimal big = new BigDecimal(ds);
				poorMoney = big.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balanceto.setVisibility(View.VISIBLE);
					// When the balance cannot cover the total, online bank is preselected, and its
					// listener unchecks the balance box.
					cb_bankto.setChecked(true);
				} else {
					tv_no_balanceto.setVisibility(View.INVISIBLE);
				}

			} else if (RECHARGE_CODE == what) {
				String str = (String) msg.obj;
				if (str != null) {
					String msgString;
					try {
						JSONObject object = new JSONObject(str);
						msgString = object.getString("message");
						ShowToast(msgString, 0);
					} catch (JSONException e) {// 返回结果不为json就为成功
						if (status.equals("5")) {
							ShowToast("余额付款成功", 0);
							Intent intent = new Intent(
									TOPanymentActivity.this.mContext.get(),
									OrderReceiveActivity.class);
							intent.putExtra("order_id", order_id);
							TOPanymentActivity.this.setResult(RESULT_OK,
									intent);
							finish();
						} else if (status.equals("6")) {
							ShowToast("余额付款成功", 0);
							Intent intent = new Intent(
									TOPanymentActivity.this.mContext.get(),
									CargoReceiveActivity.class);
							intent.putExtra("order_id", order_id);
							TOPanymentActivity.this.setResult(RESULT_OK,
									intent);
							finish();
						}
					}
				}
			} else if (PANYMENT_CODE_SUCCED == what) {
				Rechaurl rechaurl = (Rechaurl) msg.obj;
				// Opens the returned payment link in linkActivity; this screen stays open
				// underneath.
				String link = rechaurl.getLink();
				Bundle bundle = new Bundle();
				bundle.putString("link", link);

				bundle.putString("title", "付款");
				Intent intent = new Intent();
				intent.setClass(TOPanymentActivity.this, linkActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (PANYMENT_CODE_FAID == what) {
				Send_Failed();
			} else if (Get_selsecoup_Success == what) {
				// 无需处理
			} else if (Get_selsecoup_Failed == what) {
				Get_PublicCoupons_Failed();
			} else if (111 == what) {

				// The payment number is kept for the code dialog's confirm step.
				senddsmfund = (Senddsmfund) msg.obj;
				payment_no = senddsmfund.getPayment_no();

				// Opens the code dialog only if it is not already on screen, so a repeat of this
				// message while the dialog is up does not stack a second one.
				if (ed_digiong == null || !ed_digiong.isShown()) inputdigonig();
			} else if (110 == what) {
				Publish_bank_Failed();
			} else if (113 == what) {

				// Returns to OrderReceiveActivity whatever the order status is.
				ShowToast("快捷支付成功", 0);
				Intent intent = new Intent(
						TOPanymentActivity.this.mContext.get(),
						OrderReceiveActivity.class);
				intent.putExtra("order_id", order_id);
				TOPanymentActivity.this.setResult(RESULT_OK, intent);
				finish();

			} else if (112 == what) {
				Publish_quickpay_Failed();
				// Re-enables pay, which the code dialog's confirm step disabled.
				btn_payto.setClickable(true);
			} else if (99999 == what) {
				hideDialog();
				String msgString = (String) msg.obj;
				ShowMsgDialog(msgString);
				// Shows the server message and makes pay clickable again.
				btn_payto.setClickable(true);
			} else if (what == 1001) {
				// 1001 and 1003 only close the progress dialog, with no message shown.
				hideDialog();
			} else if (what == 1002) {
				hideDialog();
				WeChatPayInfo info = (WeChatPayInfo) msg.obj;
				// WeChat payment parameters arrived; they are handed to the WeChat app only if it
				// is found on the device.
				if(isWeChatAppInstalled(TOPanymentActivity.this)) {
					wechatPay(info);
				} else {
					ShowMsgDialog("未安装微信客户端");
				}
			} else if (what == 1003) {
				hideDialog();
			} else if (what == 1004) {
				hideDialog();
				ShowToast("微信支付成功", 0);
				Intent intent = new Intent(
						TOPanymentActivity.this.mContext.get(),
						OrderReceiveActivity.class);
				intent.putExtra("order_id", order_id);
				TOPanymentActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		}

	};

	/**
	 * Modal notice that the quick payment failed, closable only with its one button.
	 */
	private void Publish_quickpay_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("快捷支付失败");
		msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, 0, null);
	}

	/**
	 * Modal notice that requesting the SMS code failed.
	 */
	private void Publish_bank_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("获取验证码失败");
		msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, 0, null);
	}

	/**
	 * 验证码弹框
	 */
	public void inputdigonig() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入验证码");
		final View view = LayoutInflater.from(this).inflate(
				R.layout.activity_digiong, null);
		builder.setView(view);

		btn_loging = (Button) view.findViewById(R.id.btn_comit);
		ed_digiong = (EditText) view.findViewById(R.id.ed_digiong);

		// 发送验证码倒计时
		timeCount = new TimeCount(1000 * 60 * 2, 1000, btn_loging);
		timeCount.start();// 开始计时
		btn_loging.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Resends the code with the same quicksendsms request built in inputPassword, then
				// restarts the countdown.
				new FundsendsmsThread(quicksendsms, handler, TOPanymentActivity.this).start();
				// 发送验证码倒计时
				timeCount.start();// 开始计时
			}
		});
		// The confirm action is attached to the negative button slot, and "取消" to the positive
		// slot.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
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
				// Pay stays disabled until the handler receives code 112 or 99999.
				btn_payto.setClickable(false);
				new FundwalletsendThread(fundquickpay, handler,
						TOPanymentActivity.this).start();

			}

		});
		builder.setPositiveButton("取消", null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * Error dialog for loading coupons; its retry button reloads coupons with user_id.
	 */
	private void Get_PublicCoupons_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			// - 取消
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			// 重试
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				new SelecousponThread(user_id, handler,
						TOPanymentActivity.this).start();
			}
		});
	}

	/**
	 * Error dialog for a failed payment; both buttons only close it.
	 */
	private void Send_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_zhifu_failed);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			// - 取消
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			public void onClick(View v) {
				msgDialog.dismiss();

			}
		});
	}

	/**
	 * 事件处理
	 */
	private void setupView() {
		btn_payto.setOnClickListener(this);
		img_selse_trueto.setOnClickListener(this);
		ll_pament_pass_bankto.setOnClickListener(this);
		cb_balanceto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// lastCheckedPay is set before the other boxes are cleared, because clearing them
				// runs their listeners, and they must see another box as the current choice so
				// they do not re-check themselves.
				if (isChecked) {
					lastCheckedPay = R.id.cb_balanceto;
					cb_bankto.setChecked(false);
					cb_passbankto.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else {
					if(lastCheckedPay == R.id.cb_balanceto) {
						cb_balanceto.setChecked(true);
					}
				}
			}
		});

		cb_passbankto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_passbankto;
					cb_balanceto.setChecked(false);
					cb_bankto.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else {
					if(lastCheckedPay == R.id.cb_passbankto) {
						cb_passbankto.setChecked(true);
					}
				}
			}
		});
		cb_bankto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_bankto;
					cb_balanceto.setChecked(false);
					cb_passbankto.setChecked(false);
					cbWeChatPay.setChecked(false);
				} else  {
					if(lastCheckedPay == R.id.cb_bankto) {
						cb_bankto.setChecked(true);
					}
				}
			}
		});

		cbWeChatPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					lastCheckedPay = R.id.cb_wechat;
					cb_balanceto.setChecked(false);
					cb_bankto.setChecked(false);
					cb_passbankto.setChecked(false);
				} else {
					if(lastCheckedPay == R.id.cb_wechat) {
						cbWeChatPay.setChecked(true);
					}
				}
			}
		});

		tv_no_balanceto.setOnClickListener(this);
		// Set before the freight watcher is added below, so this first value does not pass through
		// it.
		edt_final_freightto.setText(amount + "");
		edt_final_zhongzhuanto.setText(kouchu + "");
		tvUnloadingFee.setText(unloadingFee + "");
		tv_real_payto.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			// Each time the total text changes, the shortfall is recomputed and the top-up hint
			// shown or hidden; unlike the wallet result, this does not change the selected method.
			@Override
			public void afterTextChanged(Editable s) {
				String aString = tv_real_payto.getText().toString().trim();
				double dd = Double.parseDouble(aString) - balance;

				BigDecimal t = new BigDecimal(dd);
				poorMoney = t
						.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balanceto.setVisibility(View.VISIBLE);
				} else {
					tv_no_balanceto.setVisibility(View.INVISIBLE);
				}

			}
		});
		edt_final_freightto.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			// Before the freight text changes, the part of the total that is not freight is saved:
			// total minus max(0, old freight - face_money). With a total of 130, freight 100 and a
			// coupon of 20, this gives 130 - 80 = 50.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				String realPayCharSequence = tv_real_payto.getText().toString().trim();
				// Before the wallet result fills the total, this returns early and payAmtOutYunfee
				// keeps its previous value.
				if (TextUtils.isEmpty(realPayCharSequence)) {
					return;
				}
				double realPay = Double.parseDouble(realPayCharSequence);
				String carriageCharSequence = s.toString().trim();
				double carriage = 0;
				if (TextUtils.isEmpty(carriageCharSequence)
						|| ".".equals(carriageCharSequence)) {
					carriage = 0;
				} else {
					try {
						carriage = Double.parseDouble(carriageCharSequence);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				double realCarriage = carriage - face_money;
				if (realCarriage < 0) {
					realCarriage = 0;
				}
				payAmtOutYunfee = realPay - realCarriage;


			}

			// The new freight minus the coupon, floored at 0, is added back to the saved part;
			// continuing the example, freight 120 gives 50 + 100 = 150. An empty or "." field
			// counts as 0, and unparseable text leaves yunfeePrice unchanged.
			@Override
			public void afterTextChanged(Editable s) {
				String carriageCharSequence = s.toString().trim();
				if (TextUtils.isEmpty(carriageCharSequence)
						|| ".".equals(carriageCharSequence)) {
					double carriage = 0;
					yunfeePrice = carriage;
				} else {
					try {
						double carriage = Double.parseDouble(carriageCharSequence);
						yunfeePrice = carriage - face_money;
						yunfeePrice = yunfeePrice >= 0 ? yunfeePrice : 0;

					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Setting the total fires the tv_real_payto watcher, which updates the shortfall
				// hint.
				tv_real_payto.setText(payAmtOutYunfee + yunfeePrice + "");
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Checks the freight, records the total and coupon data, then asks for the password; the
		// payment itself starts from the password dialog.
		case R.id.btn_payto:
			String freight = edt_final_freightto.getText().toString();
			if(TextUtils.isEmpty(freight)) {
				ShowToast("请输入运费", 0);
				break;
			}

			float hold;
			try {
				hold = Float.valueOf(freight);
			} catch (NumberFormatException e) {
				ShowToast("输入类型不规范!", Toast.LENGTH_SHORT);
				break;
			}
			// A freight of 0 is rejected, so a typed "0" or "0.0" never reaches payment.
			if (hold == 0) {
				ShowToast("运费不能为0", 0);
				break;
			}
			// From here amount means the full payable total, and it is what every payment thread
			// is sent.
			amount = tv_real_payto.getText().toString().trim();
			payAmount = Double.parseDouble(tv_real_payto.getText().toString()
					.trim());
			// With no coupon, id 0 and deduction 0 are sent; otherwise the picked id and the
			// capped deduction from the coupon result are sent.
			if (coupons_code == null) {
				couid = 0;
				deduction_money = "" + 0;
			} else {
				couid = copsonid;
				deduction_money = "" + userface_money;
			}

			// source is taken from the radio buttons as they are at this click (2 for other bank,
			// 1 otherwise), and the listener keeps it updated if the bank type changes before the
			// password is confirmed.
			source = rbtn_bank_other.isChecked() ? 2 : 1;
			rbtn_bank_typeto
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

			if (edt_final_zhongzhuanto.getText().toString().trim().equals("")) {
				deduct_fee = "" + 0;
			} else {
				deduct_fee = edt_final_zhongzhuanto.getText().toString().trim();
			}
			if (CommonUtil.isNetworkAvailable(this)) {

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
		// 取消优惠券
		case R.id.img_selse_trueto:
			// Removing the coupon rebuilds the total from the current freight with nothing
			// deducted: collected goods plus transfer fee, freight, and unloading fee.
			coupons_code = null;
			face_money = 0;
			tv_selset_sponseto.setText("选择使用优惠券");
			img_selse_notrueto.setVisibility(View.VISIBLE);
			img_selse_trueto.setVisibility(View.INVISIBLE);
			try {
				// Unparseable freight counts as 0 here.
				yunfeePrice = Double.parseDouble(edt_final_freightto.getText().toString().trim());
			} catch (NumberFormatException e) {
				yunfeePrice = 0;
			}
			freight = tv_topay_daishou.getText().toString().trim();
			double freight1 = Double.parseDouble(freight);
			tv_real_payto.setText((freight1 + yunfeePrice + unloadingFee) + "");
			break;
		case R.id.ll_pament_pass_bankto:
			intent = new Intent(this, BankcardActivity.class);
			intent.putExtra("from", 1);
			startActivityForResult(intent, Select_Card_bank);
			break;
		// 跳转优惠券
		case R.id.ll_select_tocoupons:
			String carriage1 = edt_final_freightto.getText().toString();

			if( TextUtils.isEmpty(carriage1)) {
				ShowToast("请输入运费", 0);
				break;
			}

			float carriage2;
			try {
				carriage2 = Float.valueOf(carriage1);
			} catch (NumberFormatException e) {
				ShowToast("输入类型不规范!", Toast.LENGTH_SHORT);
				break;
			}
			if (carriage2 == 0) {
				ShowToast("运费为0不能使用优惠券", 0);
				break;
			}
			String conprice = tv_topay_daishou.getText().toString().trim();
			double comprice1 = Double.parseDouble(conprice);
			intent = new Intent(this, SelectPayCouponsActivity.class);
			intent.putExtra("comprice", comprice1);
			startActivityForResult(intent, Select_pay_coupose);
			break;
		case R.id.tv_no_balanceto:
			// The top-up hint opens the recharge screen.
			openActivity(RechargewalletActivity.class);
			break;
		}
	};

	/**
	 * Asks for the payment password, then starts the payment for the selected method; the balance
	 * and online-bank methods send a request only for status "5" or "6".
	 */
	public void inputPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入支付密码");
		final View view = LayoutInflater.from(this)
				.inflate(R.layout.dialog_layout, null);
		builder.setView(view);

		final GridPasswordView gv = (GridPasswordView) view.findViewById(R.id.gv);
		view.findViewById(R.id.tv_setPassword).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ResetPayPwdActivity.class);
			}
		});

		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				pwd = gv.getPassWord();
				if (cb_balanceto.isChecked()) {
					// Status "6" and status "5" use different threads; both report back with
					// RECHARGE_CODE.
					if (status.equals("6")) {
						new PanymentReleaThread(handler, RECHARGE_CODE,
								order_id, amount, pwd, couid,
								deduction_money, "0", mContext.get()).start();
					} else if (status.equals("5")) {
						new PanymentThread(handler, RECHARGE_CODE, order_id,
								amount, pwd, couid, deduction_money, "0", mContext
										.get()).start();
					}

				} else if (cb_bankto.isChecked()) {
					// Online bank passes source, so the bank-type choice reaches the request.
					if (status.equals("6")) {

						new RechargreleastThread(handler, source, order_id,
								amount, pwd, couid, deduction_money, "0",
								TOPanymentActivity.this).start();

					} else if (status.equals("5")) {

						new RechargThread(handler, source, order_id, amount,
								pwd, couid, deduction_money, "0",
								TOPanymentActivity.this).start();
					}
				} else if (cbWeChatPay.isChecked()) {
					getWeChatPayInfo(pwd);
				} else if (cb_passbankto.isChecked()) {
					quicksendsms = new Quicksendsms();
					quicksendsms = new Quicksendsms();

					// Quick pay first asks for an SMS code for the bound card; the code dialog
					// opens when the handler receives the Senddsmfund result.
					quicksendsms.setAmount(amount);
					quicksendsms.setPay_password(pwd);
					quicksendsms.setOrder_no(order_no);
					quicksendsms.setBinding_sn(binding_sn);
					btn_payto.setClickable(false);
					new FundsendsmsThread(quicksendsms, handler,
							TOPanymentActivity.this).start();
					Runnable runnable = new Runnable() {

						@Override
						public void run() {
							btn_payto.setClickable(true);
						}
					};
					// Pay is disabled while the code is being requested and re-enabled after 3 000
					// ms, whether or not the request has finished.
					handler.postDelayed(runnable, 3000);

				}

			}
		});
		builder.setPositiveButton("取消", null);
		builder.create().show();

	}

	/**
	 * 验证数据
	 */
	public boolean checkdata() {
		if (!TextUtils.isEmpty(amount)) {
		} else {
			ShowToast("输入金额不允许为空!", 0);

			return false;

		}

		// A zero total, for example when the coupon covers all the freight and there are no other
		// fees, is allowed only for balance or quick pay.
		if (payAmount == 0 && cb_bankto.isChecked()) {
			ShowToast("网银支付不能为0元，请选择余额付款!", 0);
			return false;
		}

		if (payAmount == 0 && cbWeChatPay.isChecked()) {
			ShowToast("微信支付不能为0元，请选择余额付款!", 0);
			return false;
		}

		if (cb_balanceto.isChecked() && cb_bankto.isChecked()
				&& cb_passbankto.isChecked() && cbWeChatPay.isChecked()) {
			ShowToast("只能选一种支付方式", 0);
			return false;
		}
		if (!cb_balanceto.isChecked() && !cb_bankto.isChecked()
				&& !cb_passbankto.isChecked() && !cbWeChatPay.isChecked()) {
			ShowToast("请选择选一种支付方式", 0);
			return false;
		}
		// Counts the checked boxes; more than one fails, so the combined four-box check above is
		// covered by this count as well.
		int tag = 0;
		if (cb_balanceto.isChecked()) tag = tag + 1;
		if (cb_bankto.isChecked()) tag = tag + 1;
		if (cb_passbankto.isChecked()) tag = tag + 1;
		if (cbWeChatPay.isChecked()) tag = tag + 1;

		if (tag > 1) {
			ShowToast("请选择选一种支付方式", 0);
			return false;
		}

		try {
			// Parsed as a float and stored in the double field number.
			number = Float.parseFloat(amount);

		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowToast("输入类型不规范!", 0);

			return false;

		}
		if (cb_passbankto.isChecked()) {
			if (TextUtils.isEmpty(binding_sn)) {
				ShowToast("请选择快捷支付银行卡", 0);
				return false;
			}
		}

		return true;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Card picker result: replaces the quick-pay binding and shows the card masked as in the
		// wallet branch, with three spaces after the name.
		if (requestCode == Select_Card_bank
				&& resultCode == RESULT_OK) {
			String card_no = data.getExtras().getString("card_no");
			String name = data.getExtras().getString("name");
			binding_sn = data.getExtras().getString("binding_sn");
			if (card_no.length() < 16) {
				tv_payment_card_moto.setText(name + "   " + card_no);
			} else {
				tv_payment_card_moto.setText(name
						+ "   "
						+ card_no.replace(card_no.subSequence(4, 15),
								"*** ***"));
			}

		} else if (requestCode == Select_pay_coupose
				&& resultCode == RESULT_OK) {

			copsonid = data.getExtras().getInt("copons_id");
			face_money = data.getExtras().getDouble("face_money");
			coupons_code = data.getExtras().getString("coupons_code");
			// An empty code means the picker found no usable coupon; only the label and icons
			// change here, and the total is left as it is.
			if (coupons_code.equals("")) {
				tv_selset_sponseto.setText("没有可使用的优惠券");
				img_selse_notrueto.setVisibility(View.VISIBLE);
				img_selse_trueto.setVisibility(View.INVISIBLE);
			} else {
				img_selse_notrueto.setVisibility(View.INVISIBLE);
				img_selse_trueto.setVisibility(View.VISIBLE);
				String app = edt_final_freightto.getText().toString().trim();
				double float1 = Double.parseDouble(app);
				// Freight minus face value decides the deduction; for example, freight 10 with a
				// face value of 15 gives -5, so the deduction is capped at 10 and the total
				// becomes collected goods plus transfer fee plus unloading fee.
				double o = (float1 - face_money);
				BigDecimal b = new BigDecimal(o);
				double realYunfeiMoney = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				String daishou = tv_topay_daishou.getText().toString().trim();
				double dt = Double.parseDouble(daishou);
				if (realYunfeiMoney >= 0) {
					userface_money = face_money;
					tv_real_payto.setText((o + dt + unloadingFee) + "");
				} else {
					userface_money = float1;
					tv_real_payto.setText((dt + 0 + unloadingFee) + "");
				}
				tv_selset_sponseto.setText(face_money + "元（" + coupons_code + " ）");

				if (tv_real_payto.getText().toString().trim() == null) {
					number = 1;
				} else {
					number = Double.parseDouble(tv_real_payto.getText()
							.toString().trim());
				}
				// Recomputes the shortfall against the balance in the same way as the wallet
				// branch.
				double ds = number - balance;
				BigDecimal big = new BigDecimal(ds);
				poorMoney = big.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
				if (poorMoney > 0) {
					tv_no_balanceto.setVisibility(View.VISIBLE);
				} else {
					tv_no_balanceto.setVisibility(View.INVISIBLE);
				}

			}
		}

	}

	/**
	 * Action bar button handler: opens the coupon rules page from CommonUtil.URL_COUPONSE_URL in
	 * linkActivity.
	 */
	class AddOnClick implements View.OnClickListener {
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("link", CommonUtil.URL_COUPONSE_URL);
			bundle.putString("title", "优惠劵规则");

			Intent intent = new Intent();
			intent.setClass(TOPanymentActivity.this, linkActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * Sends the total, order number, password and coupon data to get WeChat payment parameters;
	 * the handler receives them as code 1002.
	 */
	private void getWeChatPayInfo(String pay_password) {
		RequestWeChatPay requestWeChatPay = new RequestWeChatPay();
		requestWeChatPay.amount = Double.parseDouble(amount);
		requestWeChatPay.order_no = order_no;
		requestWeChatPay.pay_password = pay_password;
		requestWeChatPay.coupons_id = couid;
		requestWeChatPay.deduction_money = deduction_money;
		showMyDialog();
		new WeChatPayThread(requestWeChatPay, handler, this).start();
	}

	/**
	 * Copies the server-signed parameters into a PayReq and sends it to the WeChat app; the
	 * outcome returns through the broadcast registered in initView.
	 */
	private void wechatPay(WeChatPayInfo info) {
		PayReq req = new PayReq();
		req.appId = info.appid;
		req.partnerId = info.partnerid;
		req.prepayId = info.prepayid;
		req.packageValue = info.package1;
		req.nonceStr = info.noncestr;
		req.timeStamp = info.timestamp;
		req.sign = info.sign;
		req.extData = "com.wltg.csps.WECHAT_PAY_ACTION_TOPANYMENTACTIVITY";
		wxApi.sendReq(req);
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if the receiver was registered, which happens only when WeChat Pay is
		// enabled, and stops the code countdown if the code dialog was ever shown.
		super.onDestroy();
		if(wechatPayBroadcast != null) {
			unregisterReceiver(wechatPayBroadcast);
		}
		if(timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * Trusts the SDK check first; if that says no, it falls back to scanning installed packages
	 * for the WeChat package name, ignoring case.
	 */
	public boolean isWeChatAppInstalled(Context context) {
		if(wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
			return true;
		} else {
			final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName;
					if (pn.equalsIgnoreCase("com.tencent.mm")) {
						return true;
					}
				}
			}
			return false;
		}
	}

}
