/*
 * Runs the wallet recharge screen, which tops up the balance by quick bank payment (an SMS code),
 * by online banking through a web page, or by WeChat Pay. onCreate wires the views, turns the
 * WeChat option on or off, and starts MywalletThread. The worker threads report back only through
 * the shared handler, keyed by message code. For a quick payment the order is: the password dialog
 * starts the SMS request, code 111 stores payment_no and opens the code dialog, and that dialog
 * submits the payment, which ends with 113 or 112. Fields such as amount, pay_password, binding_sn
 * and payment_no carry state between these steps.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.bean.WeChatPayInfo;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.common.WeChatPaySetting;
import cn.pelveza.csps.entity.Fundquickpay;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.entity.Quicksendsms;
import cn.pelveza.csps.entity.Rechaurl;
import cn.pelveza.csps.entity.Senddsmfund;
import cn.pelveza.csps.entity.Switchoverify;
import cn.pelveza.csps.entity.Switchoverifybean;
import cn.pelveza.csps.model.request.RequestWeChatPay;
import cn.pelveza.csps.model.thread.FundsendsmsThread;
import cn.pelveza.csps.model.thread.FundwalletsendThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.model.thread.RechaThread;
import cn.pelveza.csps.model.thread.TimeCount;
import cn.pelveza.csps.model.thread.WeChatPayThread;
import cn.pelveza.csps.view.DialogWidget;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.List;

/**
 * 充值界面
 */
public class RechargewalletActivity extends BaseActivity {
	
	/**
	 * The handler compares message codes as literal numbers, so these constants and the handler
	 * must be kept in step by hand.
	 */
	public static final int POSTCONTACT_SUCESS = 0;
	public static final int POSTCONTACT_FAILURE = 1;
	/**
	 * 快捷充值验证码发送失败
	 */
	public static final int SUB_Fundsendsms_Failed = 110;
	/**
	 * 快捷充值验证码发送成功
	 */
	public static final int SUB_Fundsendsms_succed = 111;
	/**
	 * 快捷充值失败
	 */
	public static final int SUB_cpcn_quickpay_Failed = 112;
	/**
	 * 快捷充值成功
	 */
	public static final int SUB_Cpcn_quickpay_succed = 113;

	
	/**
	 * 选择银行卡跳转页面
	 */
	private static final int Select_Card_bank = 12;
	
	//银行信息布局
	private LinearLayout la_recharge_pass_pay,la_recharge_bank;
	// 1支付密码充值	，2、网银充值
	private RadioGroup ra_recharge_bank_type,rechange_paybank_type;
	/**
	 * recharge_wechat is shown only when WeChat recharge is enabled; otherwise it stays hidden.
	 */
	private RadioButton recharge_bank_pass,recharge_bank_wangyin,recharge_wechat;
	//充值按钮
	private Button recharge_registerbtn;
	//移动支付协议
	private TextView rechage_panyment_recharg;
	private TextView tv_rechage_pass; //手机快捷支付说明

	private TextView tvWeChat;

	/**  显示银行卡号 */
	private TextView tv_card_no;
	private TextView recharge_account;  //用户名
	private TextView account_balance;	//账户余额
	private TextView tv_recharge_tishi;	//兽兽未升级，请用网银充值

	/** 充值金额 */
	private EditText recharge_amount_of_money;
	/**
	 * Set on each click from ra_recharge_bank_type: 1 when recharge_bank_build is checked,
	 * otherwise 2. Only the online-banking request uses it.
	 */
	private int source; //充值的方式
	private String amount,pay_password; //输入的金额、支付密码
	private DialogWidget mDialogWidget;
	/**
	 * Filled by checkdata and again in the click handler; only checkdata reads it, for the zero
	 * and minimum checks.
	 */
	double  number;
	String num ;
	private Quicksendsms quicksendsms;	//短信发送
	private Senddsmfund senddsmfund;			//短信返回实体

	/**
	 * Comes from the wallet response (code 100) or from the card picker; checkdata refuses a quick
	 * payment while this is empty.
	 */
	private String binding_sn;  //绑定的银行卡序列号
	
	private TimeCount timeCount; 	//倒计时
	private Fundquickpay fundquickpay;  //快捷充值实体
	/**
	 * Set when the SMS request succeeds (code 111) and sent with the SMS code, so the
	 * quick-payment submit must come after a successful SMS request.
	 */
	private String payment_no;  //平台签发的订单号
	
	/** 验证码 */
	private String timecode;
	private EditText ed_digiong;		//弹出框内容
	private Button btn_loging;  		//确定按钮

	/**
	 * Drives every branch that depends on the payment method: checkdata's card check, the request
	 * chosen in the password dialog, and which layout is visible.
	 */
	private int tongsourse = 3; //充值的方式，默认3快捷支付，4网银充值，5微信支付
	/**
	 * Never reassigned in this class, so both the online-banking and the quick-payment requests
	 * send 0.
	 */
	private int order_id = 0;//充值订单id

	/**我的钱包数据*/
	private Mywalletcount mywalletcount;
	private WeChatPayInfo weChatPayInfo;

	/**
	 * The username is shown from preferences at once, while the balance and card arrive later
	 * through handler code 100 or 101.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initview();
		SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
		recharge_account.setText(sharePreferenceUtil.getUsername());
		initWeChatRecharge();
		// Started after initWeChatRecharge, so wxApi and the receiver already exist by the time
		// any handler reply arrives.
		new MywalletThread(handler,this).start();
	}

	/**
	 * 控件初始化
	 */
    private void initview(){
		initActionBar(true,R.string.title_activity_recharge_wallet,0,null);
		ra_recharge_bank_type=(RadioGroup) findViewById(R.id.ra_recharge_bank_type);
		rechange_paybank_type = (RadioGroup) findViewById(R.id.rechange_paybank_type);
		recharge_bank_pass=(RadioButton) findViewById(R.id.recharge_bank_pass);
		recharge_bank_wangyin=(RadioButton) findViewById(R.id.recharge_bank_wangyin);
		recharge_wechat = (RadioButton) findViewById(R.id.recharge_wechat);
		tvWeChat = (TextView) findViewById(R.id.tv_wechat);
		la_recharge_pass_pay=(LinearLayout) findViewById(R.id.la_recharge_pass_pay);
		la_recharge_bank=(LinearLayout) findViewById(R.id.la_recharge_bank);
		tv_rechage_pass=(TextView) findViewById(R.id.tv_rechage_pass);
		tv_card_no=(TextView) findViewById(R.id.tv_card_no);
		recharge_account=(TextView) findViewById(R.id.recharge_account);
		account_balance=(TextView) findViewById(R.id.account_balance);
		tv_recharge_tishi=(TextView) findViewById(R.id.tv_recharge_tishi);
		recharge_amount_of_money=(EditText) findViewById(R.id.recharge_amount_of_money);
		recharge_registerbtn=(Button) findViewById(R.id.recharge_registerbtn);
		rechage_panyment_recharg=(TextView) findViewById(R.id.rechage_panyment_recharg);
		rechage_panyment_recharg.setOnClickListener(clickListener);
		recharge_registerbtn.setOnClickListener(clickListener);
		la_recharge_pass_pay.setOnClickListener(clickListener);
		//选择支付方式
		rechange_paybank_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				//选择支付密码充值
				if (recharge_bank_pass.getId() == checkedId) {
					tongsourse = 3;
					la_recharge_pass_pay.setVisibility(View.VISIBLE);
					la_recharge_bank.setVisibility(View.GONE);
					//选择网银充值
				} else if (recharge_bank_wangyin.getId() == checkedId) {
					tongsourse = 4;
					la_recharge_pass_pay.setVisibility(View.GONE);
					la_recharge_bank.setVisibility(View.VISIBLE);
				} else if (recharge_wechat.getId() == checkedId) {
					tongsourse = 5;
					la_recharge_pass_pay.setVisibility(View.GONE);
					la_recharge_bank.setVisibility(View.GONE);
				}
			}
		});
	}

	IWXAPI wxApi;
	private BroadcastReceiver wechatPayBroadcast;

	/**
	 * Both wxApi and wechatPayBroadcast stay null when WeChat recharge is disabled; onDestroy and
	 * the WeChat pay path depend on this.
	 */
	private void initWeChatRecharge() {
		if (new WeChatPaySetting(this).isWechatRecharge()) {
			recharge_wechat.setVisibility(View.VISIBLE);
			tvWeChat.setVisibility(View.VISIBLE);
			// The same id string goes to createWXAPI and registerApp, and they must match for the
			// SDK to route requests.
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
			wxApi.registerApp("YOUR_WECHAT_APP_ID");
			// Turns the result broadcast into a dialog: 0 shows success and closes the screen on
			// confirm, -1 shows failure plus any message, and -2 shows the cancel notice.
			wechatPayBroadcast = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// The default of -3 applies when no code is sent; it matches no branch, so
					// such a broadcast is ignored.
					int errorCode = intent.getIntExtra("error_code", -3);
					String errorMsg = intent.getStringExtra("error_msg");
					if (errorCode == 0) {
						Publish_quickpay_succed();
					} else if (errorCode == -1) {
						StringBuffer sb = new StringBuffer("微信支付失败");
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
			// This action string must equal the extData that wechatPay attaches, or results would
			// never reach this receiver.
			registerReceiver(wechatPayBroadcast, new IntentFilter("com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY"));
		} else {
			recharge_wechat.setVisibility(View.GONE);
			tvWeChat.setVisibility(View.GONE);
		}
	}

	/**
	 * 控件点击事件
	 */
	public View.OnClickListener clickListener=new View.OnClickListener() {
		@SuppressLint("InflateParams")
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.recharge_registerbtn:
				amount=recharge_amount_of_money.getText().toString().trim();
				
				// The source value is worked out before validation, so it reflects the bank radio
				// at the moment of the click.
				source=ra_recharge_bank_type.getCheckedRadioButtonId()== R.id.recharge_bank_build?1:2;
				
				// checkdata runs before the network check, so a bad amount still shows its toast
				// while offline; but when the network is up and the check fails, the only result
				// is hideDialog.
				boolean setPayPwd = checkdata();
				if(CommonUtil.isNetworkAvailable(RechargewalletActivity.this)){
					if(setPayPwd){
						// amount has already passed the parse in checkdata, so this parse cannot
						// throw here.
						number=Float.parseFloat(amount);

						final AlertDialog.Builder builder = new AlertDialog.Builder(
								RechargewalletActivity.this);
						builder.setTitle("请输入支付密码");
						final View dialogView = LayoutInflater.from(RechargewalletActivity.this).inflate(R.layout.dialog_layout, null);
						builder.setView(dialogView);
						final GridPasswordView gv=(GridPasswordView) dialogView.findViewById(R.id.gv);
						dialogView.findViewById(R.id.tv_setPassword).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								openActivity(ResetPayPwdActivity.class);
							}
						});
						// The dialog's negative slot carries the confirm label and holds the
						// request logic; the positive slot, labelled cancel, only dismisses.
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										pay_password = gv.getPassWord();
										/**
										 * 快捷支付
										 */
										if (tongsourse == 3) {
											quicksendsms = new Quicksendsms();
											quicksendsms.setAmount(amount);
											quicksendsms.setPay_password(pay_password);
											quicksendsms.setBinding_sn(binding_sn);
											// Locks the recharge button for 3000 ms so a second
											// tap cannot send a second SMS request right away.
											recharge_registerbtn.setClickable(false);
											new FundsendsmsThread(quicksendsms,
													handler, RechargewalletActivity.this).start();
											// The lock ends on this timer whatever the request
											// result is.
											handler.postDelayed(new Runnable() {
												@Override
												public void run() {
													recharge_registerbtn.setClickable(true);
												}
											}, 3000);
											//网银充值
										} else if(tongsourse == 4){
											// Online banking sends order_id (0), a fixed 0 and "0"
											// alongside the amount; the reply (code 102) carries
											// the payment page link.
											new RechaThread(
													handler,
													source, order_id, amount, pay_password, 0,"0", RechargewalletActivity.this).start();
										}else if (tongsourse == 5) {
											//微信支付
											RequestWeChatPay parames = new RequestWeChatPay();
											// WeChat takes the amount as a double, while the other
											// paths send the raw trimmed string.
											parames.amount = Double.parseDouble(amount);
											parames.pay_password = pay_password;
											new WeChatPayThread(parames, handler, RechargewalletActivity.this).start();
										}
									}
								});
						builder.setPositiveButton("取消", null);
						builder.create().show();
						
					}else{
						// Reached only when validation fails; checkdata has already shown the
						// reason as a toast.
						hideDialog();
					}
				}else{
					Toast toast=Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG);
					toast.show();
				}

				break;
				//移动支付协议
			case R.id.rechage_panyment_recharg:
				Bundle bundlelink_mobile_uis = new Bundle();
				// Opens the mobile payment agreement in linkActivity, passing the URL and the
				// title as extras.
				bundlelink_mobile_uis.putString("link",CommonUtil.URL_MOBIE_UIS);
				bundlelink_mobile_uis.putString("title", "移动支付协议");
				Intent intentlink_mobile_uis = new Intent();
				intentlink_mobile_uis.setClass(RechargewalletActivity.this, linkActivity.class);
				intentlink_mobile_uis.putExtras(bundlelink_mobile_uis);
				startActivity(intentlink_mobile_uis);
				break;
				//选择快捷充值银行卡
			case R.id.la_recharge_pass_pay:
				Intent intent;
				intent=new Intent(RechargewalletActivity.this, BankcardActivity.class);
				// The "from" value of 1 asks BankcardActivity to act as a picker; the chosen card
				// comes back in onActivityResult under Select_Card_bank.
				intent.putExtra("from", 1);
				startActivityForResult(intent, Select_Card_bank);
				break;
			}
		}
	};
	
	/**
	 * 获取账户信息失败
	 */
	private void Get_seltmonth_Failed() {
		// Both buttons only dismiss the dialog, so after a wallet load failure the balance and
		// card stay empty until the screen is reopened.
		hideDialog();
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
				},
				R.string.isSure_canccel_OK,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				});
	}

	/**
	 * 快捷支付充值成功提示
	 */
	private void Publish_quickpay_succed() {
		// Confirming closes the activity; the handler (code 113) and the WeChat receiver (code 0)
		// both lead here.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get())
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("充值成功");
		msgDialog.setButton(
				R.string.commit_sure,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						finish();
					}
				}, 0, null);
	}
	/**
	 * 快捷支付充值失败提示
	 */
	private void Publish_quickpay_Failed() {
		// Closes only the dialog; the handler re-enables the recharge button after calling this.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get())
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("充值失败");
		msgDialog.setButton(
				R.string.commit_sure,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, 0, null);
	}
	/**
	 * 获取验证码失败
	 */
	private void Publish_bank_Failed() {
		// Shown for handler code 110, which means the SMS code could not be sent.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get())
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("获取验证码失败");
		msgDialog.setButton(
				R.string.commit_sure,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, 0, null);
	}


	/**
	 * 弹出输入验证码
	 */
	@SuppressLint("InflateParams")
	public void inputdigonig() {
		// The shared handler reaches this only from code 111, and only when no code dialog is
		// already showing.
		final AlertDialog.Builder builder = new AlertDialog.Builder(RechargewalletActivity.this);
		builder.setTitle("请输入验证码");
		final View view = LayoutInflater
				.from(RechargewalletActivity.this)
				.inflate(
						R.layout.activity_digiong,
						null);
		builder.setView(view);
		btn_loging = (Button) view.findViewById(R.id.btn_comit);
		ed_digiong = (EditText) view.findViewById(R.id.ed_digiong);
		// The countdown is 120 s with 1 s ticks, updating btn_loging (the resend button); on
		// dialog open it starts at once because an SMS was just sent.
		timeCount=new TimeCount(120000, 1000, btn_loging);
		timeCount.start();
		btn_loging.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A resend reuses the stored quicksendsms, so it repeats the same amount, password
				// and card; its success (code 111) refreshes payment_no without opening a second
				// dialog.
				new FundsendsmsThread(quicksendsms, handler, RechargewalletActivity.this).start();
				timeCount.start();
			}
		});
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The loading dialog shown here is closed by hideDialog at the top of
						// handleMessage when the reply arrives.
						showMyDialog(R.string.submiting);
						timecode = ed_digiong
								.getText().toString();
						// The coupon and deduction fields are fixed at zero, so the quick payment
						// always charges the full entered amount.
						fundquickpay=new Fundquickpay();
						fundquickpay.setOrder_id(order_id);
						fundquickpay.setAmount(amount);
						fundquickpay.setPay_password(pay_password);
						fundquickpay.setPayment_no(payment_no);
						fundquickpay.setSms_code(timecode);
						fundquickpay.setCoupons_id(0);
						fundquickpay.setDeduction_money("0");
						fundquickpay.setDeduct_fee("0");
						// The button stays locked until a failure reply (112 or 99999) unlocks it;
						// on success (113) the screen closes instead.
						recharge_registerbtn.setClickable(false);
						new FundwalletsendThread(fundquickpay,
								handler, RechargewalletActivity.this).start();
					}
				});
		builder.setPositiveButton("取消", null);
		builder.setCancelable(false);
		builder.create().show();
	}
	///充值失败
	private void Send_Failed() {
		// Both buttons only dismiss, despite the retry label; the user must tap recharge again to
		// retry.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_chongzhi_failed);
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
	 * Runs on the main thread and receives every worker reply, keyed by msg.what: 100/101 for the
	 * wallet, 2222 for the config switches, 102/104 for online banking, 110/111 for SMS, 112/113
	 * for the quick payment, 1001/1002 for WeChat, and 99999 for a server message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int handlerwhat=msg.what;
			// A loading dialog is closed for every message code, including unknown ones.
			hideDialog();
			//我的钱包请求成功
			if (100 == handlerwhat) {
				mywalletcount = (Mywalletcount) msg.obj;
				// Rounds the balance half-up to two decimals for display; for example, 10.5 shows
				// as "10.50".
				String s=new BigDecimal(mywalletcount.getAmount()).setScale(2,BigDecimal.ROUND_HALF_UP).toPlainString();
				account_balance.setText(s);
				if (MyApplication.user!=null) {
					// When the online-banking flag is 0, online banking is forced and quick
					// payment is greyed out, with a hint shown; otherwise quick payment is
					// preselected. Either way the check fires the radio listener, which sets
					// tongsourse.
					if (new SharePreferenceUtil(mContext.get()).getIswangyin()==0) {
						recharge_bank_wangyin.setChecked(true);
						tv_rechage_pass.setTextColor(Color.parseColor("#A9A9A9"));
						recharge_bank_pass.setEnabled(false);
						tv_recharge_tishi.setVisibility(View.VISIBLE);
					}else{
						recharge_bank_pass.setChecked(true);
					}
                }

				// A card is filled in only when the wallet reports at least one bound
				// quick-payment card; otherwise binding_sn stays null until one is picked.
				if (mywalletcount.getQuickpay_bank_card_count()>0) {
					binding_sn = mywalletcount.getQuickpay_bind_sn();
					String quickpay_bank_card_no = mywalletcount.getQuickpay_bank_card_no();
					// Numbers of 16 characters or more have indexes 4 to 14 masked; for example,
					// "1234567890123456" becomes "1234*** ***6". Shorter numbers are shown in
					// full.
					if (quickpay_bank_card_no.length()<16) {
						tv_card_no.setText(mywalletcount.getQuickpay_bank_card_name() +
								"  " + quickpay_bank_card_no);
					}else{
						tv_card_no.setText(mywalletcount.getQuickpay_bank_card_name() +
								"  " + quickpay_bank_card_no.replace(quickpay_bank_card_no.subSequence(4,15),"*** ***"));
					}

				}

			//开关认证请求成功
			}else if(2222==handlerwhat){
				Switchoverifybean switchoverifybean = (Switchoverifybean) msg.obj;
				
				// Looks at config entry index 4: code "02002" with value "0" disables quick
				// payment just as code 100 does; any other value selects quick payment.
				if (((Switchoverify) switchoverifybean.getSys_config().get(4)).getCode().equals("02002")
						&&((Switchoverify) switchoverifybean.getSys_config().get(4)).getValue().equals("0")) {
					recharge_bank_wangyin.setChecked(true);
					tv_rechage_pass.setTextColor(Color.parseColor("#A9A9A9"));
					recharge_bank_pass.setEnabled(false);
					tv_recharge_tishi.setVisibility(View.VISIBLE);
				}else{
					recharge_bank_pass.setChecked(true);
				}

			}else if (101 == handlerwhat) {
				// 获取钱包信息失败
				Get_seltmonth_Failed();
			}else if (102==handlerwhat) {
				// Online banking finishes in linkActivity on the page the server returned; this
				// screen gets no result back from it.
				Rechaurl rechaurl=(Rechaurl) msg.obj;
				Bundle bundlewangyin = new Bundle();
				bundlewangyin.putString("link",rechaurl.getLink());
				bundlewangyin.putString("title", "付款");
				Intent intentwangyin = new Intent();
				intentwangyin.setClass(RechargewalletActivity.this, linkActivity.class);
				intentwangyin.putExtras(bundlewangyin);
				startActivity(intentwangyin);
			}
			///充值失败
			else if (104==handlerwhat) {
				Send_Failed();
			}
			//获取验证码成功
			else if (111==handlerwhat) {
				senddsmfund=(Senddsmfund) msg.obj;
				payment_no=senddsmfund.getPayment_no();
				// Because of this check, a resend that succeeds while the code dialog is open only
				// updates payment_no.
				if (ed_digiong == null || !ed_digiong.isShown()) inputdigonig();
			}
			else if (110==handlerwhat) {
				Publish_bank_Failed();
			}
			//快捷支付充值成功
			else if (113==handlerwhat) {
				Publish_quickpay_succed();
			}//快捷支付充值失败
			else if (112==handlerwhat) {
				Publish_quickpay_Failed();
				// Unlocks the button that the quick-payment submit locked.
				recharge_registerbtn.setClickable(true);
			}else if (99999==handlerwhat) {
				hideDialog();
				// Shows the server's text from msg.obj and unlocks the recharge button.
				ShowMsgDialog((String) msg.obj);
				recharge_registerbtn.setClickable(true);
			} else if (1002 == handlerwhat){
				hideDialog();
				weChatPayInfo = (WeChatPayInfo) msg.obj;
				// If neither the SDK check nor the package scan finds the WeChat app, no pay
				// request is sent.
				if (isWeChatAppInstalled(RechargewalletActivity.this)) {
					wechatPay(weChatPayInfo);
				} else {
					ShowMsgDialog("未安装微信客户端");
				}
			} else if (1001 == handlerwhat){
				hideDialog();
			}
		}
	};
	/**
	 * Any request code other than Select_Card_bank, and any result other than RESULT_OK, leaves
	 * the current card unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode==Select_Card_bank) {
			if (resultCode==RESULT_OK) {
				// The picker is expected to return card_no, name and binding_sn; binding_sn
				// replaces the card used for later quick payments.
				String bankno = data.getExtras().getString("card_no");
				String bankname = data.getExtras().getString("name");
				binding_sn = data.getExtras().getString("binding_sn");
				Log.e("111111","111111111111="+bankno.toString());
				// Uses the same masking rule as the wallet response (code 100).
				if (bankno.length()<16) {
					tv_card_no.setText(bankname + "  " + bankno);
				}else{
					tv_card_no.setText(bankname + "  " + bankno.replace(bankno.subSequence(4,15),"*** ***"));
				}

			}
		}
		
	}

	/**
	 * 检查充值金额
	 */
	public boolean checkdata() {
		
		// Order of checks: empty, then not a number, then zero, then the minimum (quick payment
		// only), then a missing card (tongsourse 3). The first failure shows a toast and returns
		// false.
		if (TextUtils.isEmpty(amount)) {
			ShowToast("输入金额不允许为空!",Toast.LENGTH_SHORT);
			return false;
		}

		try {
			// Parsed as a float, so text like "abc" fails here, while "1e2" is accepted as 100.
			number=Float.parseFloat(amount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowToast("输入金额不规范!",Toast.LENGTH_SHORT);
			return false;
		} 
		if(number==0){
			ShowToast("输入金额不允许为0!",Toast.LENGTH_SHORT);
			return false;
		}


		// The minimum applies only when the quick-payment radio is checked; for example, with a
		// minimum of 100, entering 50 is refused and the toast shows the minimum.
		if (recharge_bank_pass.isChecked()) {
			float minRechargeMoney = new SharePreferenceUtil(this).getMinRechargeMoney();
			if (number < minRechargeMoney) {
				ShowToast("充值金额最低" + minRechargeMoney + "元!",Toast.LENGTH_SHORT);
				return false;
			}
		}

		// Online banking and WeChat do not need a bound card.
		if (tongsourse == 3) {
			if (TextUtils.isEmpty(binding_sn)) {
				ShowToast("请选择快捷支付银行卡",Toast.LENGTH_SHORT);
				return false;
			}
		}

		return true;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only when WeChat recharge was enabled, so the null check avoids
		// unregistering one that was never registered.
		if (wechatPayBroadcast != null) {
			unregisterReceiver(wechatPayBroadcast);
		}
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

	/**
	 * Copies the server-signed order fields into a PayReq unchanged; because the server computed
	 * the signature, no field may be changed here.
	 */
	private void wechatPay(WeChatPayInfo sign) {
		PayReq request = new PayReq();
		request.appId = sign.appid;
		request.partnerId = sign.partnerid;
		request.prepayId= sign.prepayid;
		request.packageValue = sign.package1;
		request.nonceStr= sign.noncestr;
		request.timeStamp= sign.timestamp;
		request.sign= sign.sign;
		// extData is set to the action the receiver listens for, so the result can be broadcast
		// back to this screen.
		request.extData = "com.wltg.csps.WECHAT_PAY_ACTION_PANYMENTACTIVITY";
		wxApi.sendReq(request);
	}

	/**
	 * The SDK check comes first; if it fails, the code falls back to scanning installed packages
	 * for "com.tencent.mm", compared without regard to case.
	 */
	public boolean isWeChatAppInstalled(Context context) {
		if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {
			return true;
		}
		// An empty or null package list falls through to false.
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
