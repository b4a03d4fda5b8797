/*
 * Runs the member login screen, which offers two modes: username plus password (logintype 6), or
 * phone number plus an SMS code (logintype 5). Tapping the login button checks the visible fields,
 * then starts a background login thread that is given the shared handler. Every reply from the
 * background threads arrives in handleMessage, which routes on msg.what. The user object is stored
 * in MyApplication.user and SharePreferenceUtil, detail and token threads are started, and
 * MainActivity is opened. The same handler also receives config entries, which it writes into
 * preferences, and the result of an SMS code request, which starts the resend countdown.
 */
package cn.pelveza.csps.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.base.MessageEvent;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.LoginUser;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.GETbizuserdetailThread;
import cn.pelveza.csps.model.thread.GetCodeThread;
import cn.pelveza.csps.model.thread.LOGINPASSThread;
import cn.pelveza.csps.model.thread.LoginteleThread;
import cn.pelveza.csps.model.thread.QrcodehuidiaoThread;
import cn.pelveza.csps.model.thread.RongTokenThread;
import cn.pelveza.csps.model.thread.TimeCount;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tencent.android.tpush.XGPushConfig;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员登录页面
 * 
 */
public class MemberloginActivity extends BaseActivity {
	private LinearLayout login_back_lin;
	private Button login_btn;
	private TextView updatepassbtn, registbtn, tv_login_username, tv_login_phonetype;
	EditText login_name, login_password, layout_phone_login_phone, layout_phone_login_code;
	private FinishSelfBroad finishSelfBroad;
	LinearLayout layout_usename_login, layout_phone_login;
	Button layout_phone_login_getcode;// 获取验证码按钮
	/**
	 * checkdata and checkdataphone fill these from the input fields just before a login request.
	 * The login threads read them from the LoginUser built right after.
	 */
	private String name, password, valid_code;
	private String source = "android";
	private ImageView show_btn;
	// 显示密码 默认false
	private Boolean showPassword = false;
	private int logintype = 6;// 登陆方式 default 6 密码登录，5
	// 免密登录
	User user = null;
	/**
	 * Countdown of 60 000 ms that ticks every 1000 ms, bound to the get-code button. It is started
	 * only after a successful code request and cancelled in onDestroy.
	 */
	private TimeCount timeCount;
	private String device_token;// 设备号
	//手机号码
	private String telephone;
	/**
	 * Passed to GetCodeThread as the reply what value, and matched by handler case 1.
	 */
	public static final int GET_CODE = 1;	
	private String biz_name;	
	private final int LOGIN_CODE = 0;

	@Override
	protected void onDestroy() {
		// The null check and reset make sure the receiver is unregistered at most once.
		if (finishSelfBroad != null) {
			unregisterReceiver(finishSelfBroad);
			finishSelfBroad = null;
		}
		// Stops the countdown so it no longer updates the button after the screen is gone.
		timeCount.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login1xml);
		// 登出的时候清空用户数据
		new SharePreferenceUtil(MemberloginActivity.this).clearUser();
		this.initview();
		this.setBroad();
		// This thread gets the shared handler, so whatever it posts is processed in handleMessage
		// like the login replies.
		new QrcodehuidiaoThread(handler, this).start();
	}

	@Override
	protected void setBroad() {
		// Any broadcast with this action reaches FinishSelfBroad, which closes this activity.
		IntentFilter finishSelf_filter = new IntentFilter(
				"cn.pelveza.csps.finish_self");
		finishSelfBroad = new FinishSelfBroad();
		registerReceiver(finishSelfBroad, finishSelf_filter);
	}

	private void initview() {
		login_back_lin = (LinearLayout) findViewById(R.id.login_back_lin);
		login_btn = (Button) findViewById(R.id.login_btn);
		login_btn.setOnClickListener(onClickListener);
		updatepassbtn = (TextView) findViewById(R.id.updatepassbtn);
		updatepassbtn.setOnClickListener(onClickListener);
		registbtn = (TextView) findViewById(R.id.registbtn);
		registbtn.setOnClickListener(onClickListener);
		login_name = (EditText) findViewById(R.id.login_phone);
		login_password = (EditText) findViewById(R.id.login_password);
		// 密码的「显示／隐藏」按钮
		show_btn = (ImageView) findViewById(R.id.login_show_nopassword);
		//用户名登陆按钮
		tv_login_username = (TextView)findViewById(R.id.tv_login_username);	
		// 手机号码登陆按钮
		tv_login_phonetype = (TextView)findViewById(R.id.tv_login_phonetype);
		
		// 用户名登陆栏
		layout_usename_login = (LinearLayout) findViewById(R.id.layout_usename_login);
		// 手机号码登陆栏
		layout_phone_login = (LinearLayout)findViewById(R.id.layout_phone_login);
		// 手机号码编辑栏
		layout_phone_login_phone = (EditText)findViewById(R.id.layout_phone_login_phone);
		// 验证码编辑栏
		layout_phone_login_code = (EditText)findViewById(R.id.layout_phone_login_code);
		// 获取验证码按钮
		layout_phone_login_getcode = (Button)findViewById(R.id.layout_phone_login_getcode);

		// 验证码倒计时
		timeCount = new TimeCount(60 * 1000, 1000, layout_phone_login_getcode);
		// 获取设备号
		device_token = XGPushConfig.getToken(this);
		// One shared listener serves all clickable views and tells them apart by id in onClick.
		show_btn.setOnClickListener(onClickListener);
		login_back_lin.setOnClickListener(onClickListener);
		layout_phone_login_getcode.setOnClickListener(onClickListener);
		tv_login_username.setOnClickListener(onClickListener);
		tv_login_phonetype.setOnClickListener(onClickListener);
	}


	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_back_lin:
				// Back does not just pop this screen: it starts MainActivity and then finishes the
				// login screen.
				Intent intent = new Intent(MemberloginActivity.this, MainActivity.class);
				startActivity(intent);
				MemberloginActivity.this.finish();
				break;
			case R.id.login_btn:
				// The dialog is shown before validation, so each failed check must call hideDialog
				// itself. On success, the dialog stays until the handler hides it on the next
				// message.
				showMyDialog(R.string.logining);
				// 如果为密码登陆
				if (logintype == 6) {// 密码登陆
					// Password mode sends username, password, push token and the "android" source.
					if (checkdata()) {
						LoginUser user = new LoginUser();
						user.setDevice_token(device_token);
						user.setSource(source);
						user.setUsername(name);
						user.setPassword(password);
						new LOGINPASSThread(user, handler, MemberloginActivity.this).start();// 请求网络密码登入
					} else {
						hideDialog();
					}
				}else if (logintype == 5){//免密登陆
					// Code mode sends telephone and valid_code instead of username and password.
					if (checkdataphone()) {
						LoginUser user = new LoginUser();
						user.setDevice_token(device_token);
						user.setSource(source);
						user.setTelephone(telephone);
						user.setValid_code(valid_code);
						new LoginteleThread(user, handler, MemberloginActivity.this).start();// 请求网络验证码登入
					} else {
						hideDialog();
					}
				   }				
				break;
			case R.id.updatepassbtn:
				// updatepassbtn opens RegisterActivity and registbtn opens FindpasswordActivity.
				// This screen stays open under both.
				Intent intentpass = new Intent(MemberloginActivity.this, RegisterActivity.class);
				startActivity(intentpass);
				break;
			case R.id.registbtn:
				Intent intentzhuce = new Intent(MemberloginActivity.this, FindpasswordActivity.class);
				startActivity(intentzhuce);
				break;
			case R.id.login_show_nopassword:// 密码可视
				// Flips the flag, then picks the input type and icon to match the new state.
				showPassword = !showPassword;
				if (showPassword) {
					// 设置密码可视状态
					login_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					show_btn.setImageDrawable(getResources().getDrawable(R.drawable.pwordnovisible));
				} else {
					// 设置密码隐藏状态
					login_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					show_btn.setImageDrawable(getResources().getDrawable(R.drawable.pwordvisible));
				}
				// Changing the input type is followed by moving the cursor to the end. For
				// example, with 8 characters typed, the selection goes to position 8.
				login_password.setSelection(login_password.getText().length());
				break;
			// 获取验证码
			case R.id.layout_phone_login_getcode:
				// 手机号码
				telephone = layout_phone_login_phone.getText().toString().trim();
				// Tag sent along with the code request to mark it as a login code.
				biz_name = "login.telephone";
				// 判断手机号是否是有效的手机号
				if (!CommonUtil.isMobile(telephone)) {
					ShowToast(R.string.phone_error, Toast.LENGTH_SHORT);
					// An invalid number returns early, so no dialog is shown and no request is
					// sent.
					return;
				}
				showMyDialog(R.string.submiting);
				// The application context is passed, not the activity. The reply comes back as
				// what GET_CODE (1).
				new GetCodeThread(handler, GET_CODE, telephone, biz_name, getApplicationContext()).start();
				break;
				
			// 用户名登陆
			case R.id.tv_login_username:
				// The username tab sets code mode: the phone panel is shown and the tabs swap, so
				// only tv_login_phonetype stays visible.
				logintype = 5;
				// 显示手机号码登录页面
				layout_phone_login.setVisibility(View.VISIBLE);
				layout_usename_login.setVisibility(View.GONE);
				// 显示用户名登陆按钮
				tv_login_username.setVisibility(View.GONE);
				tv_login_phonetype.setVisibility(View.VISIBLE);
				break;	
				
			// 手机号码登陆
			case R.id.tv_login_phonetype:
				// The reverse switch back to password mode, which restores the username panel and
				// tab.
				logintype = 6;
				// 显示用户名登陆页面
				layout_usename_login.setVisibility(View.VISIBLE);
				layout_phone_login.setVisibility(View.GONE);
				// 显示手机登陆按钮
				tv_login_username.setVisibility(View.VISIBLE);
				tv_login_phonetype.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	// 登录时手机号或验证码检查
	private boolean checkdataphone() {
		// The number is read again here, so the login uses the current field contents and not the
		// value captured when the code was requested.
		telephone = layout_phone_login_phone.getText().toString().trim();
		valid_code = layout_phone_login_code.getText().toString().trim();
		// The checks run in order and the first failure shows its toast. A blank code (spaces
		// only, after trim) counts as empty.
		if (!CommonUtil.isMobile(telephone)) {
			ShowToast(R.string.not_phone, Toast.LENGTH_SHORT);
			return false;
		} else if (valid_code.equals("")) {
			ShowToast(R.string.input_valid_code, Toast.LENGTH_SHORT);
			return false;
		} else {
			return true;
		}
	}	
	// 登录时密码或用户名检查
	private boolean checkdata() {
		// Checks run in order: empty name, name format, empty password, then password format.
		// Trimming means a field of only spaces fails as empty.
		name = login_name.getText().toString().trim();
		password = login_password.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ShowToast(R.string.input_username, Toast.LENGTH_SHORT);
			return false;
		} else if (!CommonUtil.verifyloginname(name)) {
			ShowToast(R.string.input_register_fail_name, Toast.LENGTH_SHORT);
			return false;
		} else if (TextUtils.isEmpty(password)) {
			ShowToast(R.string.input_passwod, Toast.LENGTH_SHORT);
			return false;
		} else if (!CommonUtil.verifyPassword(password)) {
			ShowToast(R.string.input_register_fail_password,
					Toast.LENGTH_SHORT);
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Logs failures. On success it shows the wrong-credentials toast only when the status code is
	 * not 200.
	 */
	private ResponseHandlerInterface loginResponseHandler = new TextHttpResponseHandler() {

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString,
				Throwable throwable) {
			Log.e("onFailure请求网络", "            失败               ");
			Log.e("memberloginactivity", "onFailure" + responseString);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {

			Log.e("请求网络", "         成功                 ");

			if (statusCode != 200) {
				Toast.makeText(MemberloginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Inner receiver whose only action is to finish this activity.
	 */
	class FinishSelfBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	/**
	 * Created in a field initializer during construction on the UI thread, so it runs messages
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Every message hides the progress dialog first, whatever its outcome.
			hideDialog();
			try {
				switch (msg.what) {
				case 0:
					// Stores the received User both here and globally, then asks for the user
					// details with the same handler.
					user = (User) msg.obj;
					MyApplication.user = user;
					new GETbizuserdetailThread(handler, MemberloginActivity.this).start(); //查看用户详细信息
					break;
				case 5857:
					// Clears the global user, so a half-finished login does not remain.
					MyApplication.user = null;
					ShowToast("获取用户信息失败", Toast.LENGTH_SHORT);
					break;
				case 5858:
					UserMsg us = (UserMsg) msg.obj;
					// Attaches the details to both references, then saves the local user to
					// preferences.
					user.setUserMsg(us);
					MyApplication.user.setUserMsg(us);
					new SharePreferenceUtil(MemberloginActivity.this).saveUser(user);
					if (MyApplication.user != null) {
						// After saving, it notifies EventBus subscribers with event 2, starts the
						// token thread, broadcasts the two actions and opens MainActivity.
						EventBus.getDefault().post(new MessageEvent(2));// 个人中心登录状态改变
						new RongTokenThread(handler, MemberloginActivity.this).start();//融云登录
						ShowToast("登录成功", Toast.LENGTH_SHORT);
						Intent i = new Intent("cn.pelveza.csps.Change_pager");
						MemberloginActivity.this.sendBroadcast(i);
						Intent i2 = new Intent("cn.pelveza.csps.set_mine_v");
						MemberloginActivity.this.sendBroadcast(i2);
						Intent intent = new Intent(MemberloginActivity.this, cn.pelveza.csps.activity.MainActivity.class);
						MemberloginActivity.this.startActivity(intent);
					}
					break;
				case 2222:
					// Expects a JSON string with a "sys_config" array of {code, value} entries.
					// For example, {"code":" 02002 ","value":1} is trimmed to "02002", and
					// setIswangyin(1) is called. Codes not listed are skipped. A non-integer value
					// throws, the outer catch ends processing, and the later entries are not read.
					String basicdata1 = (String) msg.obj;
					JSONObject jsb = new JSONObject(basicdata1);
					JSONArray json_info = jsb.getJSONArray("sys_config");
					for (int j = 0; j < json_info.length(); j++) {
						JSONObject json2 = json_info.getJSONObject(j);
						String code = json2.getString("code"); //配置编码
						int value = json2.getInt("value");//配置值
						if (code.trim().equals("05001")) { //政务切换
							// A new SharePreferenceUtil is created for each matched entry. Each
							// one writes a single setting.
							new SharePreferenceUtil(MemberloginActivity.this).setZhengwuqiehuan(value);
						}else if (code.trim().equals("02001")) {
							new SharePreferenceUtil(MemberloginActivity.this).setZhongzhuaner(value);
						}else if (code.trim().equals("02002")) {//是否网银
							new SharePreferenceUtil(MemberloginActivity.this).setIswangyin(value);
						}else if (code.trim().equals("02003")) {//手势密码设置
							new SharePreferenceUtil(MemberloginActivity.this).setSzshoushimima(value);
						}else if (code.trim().equals("03006")){//配货功能开关
							new SharePreferenceUtil(MemberloginActivity.this).setMatchfunctionswitch(value);
						}else if (code.trim().equals("03009")) {//配货刷新频率
							new SharePreferenceUtil(MemberloginActivity.this).setMatchrefreshfrequency(value);
						}else if (code.trim().equals("03014")) {//服务费开关
							new SharePreferenceUtil(MemberloginActivity.this).setServicechargeswitch(value);
						}else if (code.trim().equals("03017")) {//商城开关
							new SharePreferenceUtil(MemberloginActivity.this).setismallswitch(value);
						}else if (code.trim().equals("03019")) {//发布货源最大运费
							new SharePreferenceUtil(MemberloginActivity.this).setPublishCargoMaxYunfei(value);
						}else if (code.trim().equals("02004")) {//微信支付设置
							new SharePreferenceUtil(MemberloginActivity.this).setWeChatPaySetting(value);
						}else if (code.trim().equals("02005")) {//优惠券设置
							new SharePreferenceUtil(MemberloginActivity.this).setCouponSetting(value);
						}else if (code.trim().equals("03023")) {//通知滚动时间
							new SharePreferenceUtil(MemberloginActivity.this).setNotifyScrollTime(value);
						}else if (code.trim().equals("03025")) {//最低充值金额设置
							new SharePreferenceUtil(MemberloginActivity.this).setMinRechargeMoney(value);
						}else if (code.trim().equals("03026")) {//回单图片上传设置
							new SharePreferenceUtil(MemberloginActivity.this).setOrderImageMax(value);
						}else if (code.trim().equals("03031")) {
							new SharePreferenceUtil(MemberloginActivity.this).setZXQrPay(value);
						}else if (code.trim().equals("03033")) {
							new SharePreferenceUtil(MemberloginActivity.this).setMarginAmt(value);
						}else if (code.trim().equals("02007")) {
							new SharePreferenceUtil(MemberloginActivity.this).setMarginToggle(value);
						}
					}
					break;
				case 2:
					// Shows a generic failure toast and changes no stored state.
					ShowToast("登入失败", Toast.LENGTH_SHORT);
					break;
				case 99999:
					// Shows the string carried in msg.obj in a message dialog.
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;
					//获取验证码的情况
				case 1:
					// The countdown starts only when the reply equals the valid_code_suss string.
					// The reply is shown as a toast either way.
					String result = (String) msg.obj;
					if (result.equals(getString(R.string.valid_code_suss))) {
						timeCount.start();
					}
					ShowToast(result, Toast.LENGTH_SHORT);
					break;		
					
				// Unknown what values are ignored, apart from the dialog already having been
				// hidden.
				default:
					break;
				}
			} catch (Exception e) {
			}
			
		}
	};
	
}
