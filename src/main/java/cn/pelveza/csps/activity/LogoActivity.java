/*
 * Shows the start-up screen, loads server configuration into preferences, then tries to log in
 * with saved credentials before moving on to either the main screen or gesture verification.
 * onCreate registers for push, prepares the image folder and calls getAppConfig. The handler
 * receives worker-thread results: configuration success triggers autoLogin, login success fetches
 * user details, and the details result picks the next screen. The configuration phase and the
 * login phase each share requestApiTotal as a retry counter, and every failure path ends by
 * opening MainActivity and finishing.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.OperationSDCard;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.LoginUser;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.GETbizuserdetailThread;
import cn.pelveza.csps.model.thread.LOGINPASSThread;
import cn.pelveza.csps.model.thread.QrcodehuidiaoThread;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.service.XGPushServiceV4;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogoActivity extends BaseActivity {
	/**
	 * The handler's detail cases match these values as the literals 5857 and 5858.
	 */
	public static final int GET_user_detail_FAID = 5857;
	public static final int GET_user_detail_SUCCED = 5858;
	public static final int RESULT_CODE = 0;
	public static final int RESULT_CODE_fail = 2;
	private String username;//户口名
	private String password;//密码
	private String source;//平台
	private String device_token;//设备码
	/**
	 * Each phase makes at most five requests. The counter is 1 after the first request, and a
	 * retry is scheduled only while it is below 5, so the fifth failure gives up.
	 */
	public final int REQUEST_API_MAX_TIMES = 5;
	/**
	 * Set when login succeeds, then given its UserMsg when the detail result arrives.
	 */
	User user = null;

	/**
	 * Created while the activity is constructed, so its messages run on the thread that built the
	 * activity. Worker threads receive this handler and report back through it. Any exception
	 * thrown here falls through to the outer catch, which opens MainActivity.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case RESULT_CODE://登录成功
						user=(User) msg.obj;
						MyApplication.user=user;
						// Login alone does not decide the next screen; the 5858 or 5857 detail
						// result does.
						new GETbizuserdetailThread(handler, LogoActivity.this).start();
						break;
					case RESULT_CODE_fail://登录失败，重试
						if (requestApiTotal < REQUEST_API_MAX_TIMES) {
							// The retry runs after 500 ms, and autoLogin increments the counter
							// again.
							Handler willHandler = new Handler();
							willHandler.postDelayed(new Runnable() {
								public void run() {
									autoLogin();
								}
							},  500);
						} else {
							try {
								String errMsg = (String) msg.obj;
								if (!TextUtils.isEmpty(errMsg)) {
									Toast.makeText(LogoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// When retries are used up, any error text is toasted and the user
							// continues without being logged in.
							openActivity(MainActivity.class);
							finish();
						}
						break;
					case  5858://获取个人详情接口 成功
						UserMsg userMsg = (UserMsg) msg.obj;
						user.setUserMsg(userMsg);
						MyApplication.user.setUserMsg(userMsg);
						// The user is saved with its details attached before the navigation choice
						// is made.
						new SharePreferenceUtil(LogoActivity.this).saveUser(user);
						if (MyApplication.user != null) {//user不为空
							//判断是否开启手势密码
							if (new SharePreferenceUtil(mContext.get()).getSzshoushimima() == 1) {//开启手势密码
								// A stored gesture cipher needs more than two characters to count
								// as set. Otherwise the gesture screen is skipped.
								if (MyApplication.user.getUserMsg().getGesture_cipher().length() > 2) {//手势密码不为空
									Intent intent = new Intent(mContext.get(),
											GestureVerifyActivity.class);
									startActivity(intent);
									finish();
								} else {
									openActivity(MainActivity.class);
									finish();
								}
							} else {
								openActivity(MainActivity.class);
								finish();
							}
						} else {
							openActivity(MainActivity.class);
							finish();
						}
						break;
					case  5857://获取个人详情接口 失败
						// Clears any user set by the login step, so the main screen opens logged
						// out.
						MyApplication.user = null;
						openActivity(MainActivity.class);
						finish();
						break;

					case 2222://获取后台配置信息
						String appconfig = (String) msg.obj;
						try {
							// Expects an object with a sys_config array of code/value entries.
							// Each value is read with getInt, and codes are compared after
							// trimming. Unknown codes are ignored. A parse error stops the loop,
							// keeps the entries already stored, and is swallowed, so login still
							// proceeds.
							JSONObject jboj = new JSONObject(appconfig);
							JSONArray ja = jboj.getJSONArray("sys_config");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject obj = ja.getJSONObject(i);
								String code = obj.getString("code");
								int configValue = obj.getInt("value");
								if(code.trim().equals("05001")){
									//政务切换
									new SharePreferenceUtil(LogoActivity.this).setZhengwuqiehuan(configValue);
								}else  if(code.trim().equals("02001")){//中转额
									new SharePreferenceUtil(LogoActivity.this).setZhongzhuaner(configValue);
								}
								else  if(code.trim().equals("02002")){//网银
									new SharePreferenceUtil(LogoActivity.this).setIswangyin(configValue);
								}
								else if(code.trim().equals("02003")){//是否开启手势密码
									new SharePreferenceUtil(LogoActivity.this).setSzshoushimima(configValue);
								}
								else if(code.trim().equals("03006")){ //成交开关
									new SharePreferenceUtil(LogoActivity.this).setMatchfunctionswitch(configValue);
								}
								else if(code.trim().equals("03009")){  //刷新频率
									new SharePreferenceUtil(LogoActivity.this).setMatchrefreshfrequency(configValue);
								}
								else if(code.trim().equals("03014")){//服务收费开关
									new SharePreferenceUtil(LogoActivity.this).setServicechargeswitch(configValue);
								}
								else if(code.trim().equals("03017")){//商城开关
									new SharePreferenceUtil(LogoActivity.this).setismallswitch(configValue);
								}
								else if(code.trim().equals("03019")){//发货最大运费
									new SharePreferenceUtil(LogoActivity.this).setPublishCargoMaxYunfei(configValue);
								}
								else if(code.trim().equals("02004")){//微信支付开关
									new SharePreferenceUtil(LogoActivity.this).setWeChatPaySetting(configValue);
								}
								else if(code.trim().equals("02005")){//优惠券开关
									new SharePreferenceUtil(LogoActivity.this).setCouponSetting(configValue);
								}
								else if(code.trim().equals("03023")){//消息滚动时间
									new SharePreferenceUtil(LogoActivity.this).setNotifyScrollTime(configValue);
								}
								else if(code.trim().equals("03025")){//最低充值金额
									new SharePreferenceUtil(LogoActivity.this).setMinRechargeMoney(configValue);
								}else if(code.trim().equals("03026")){//订单最大图片
									new SharePreferenceUtil(LogoActivity.this).setOrderImageMax(configValue);
								}
								else if(code.trim().equals("03031")){//二维码下单开关
									new SharePreferenceUtil(LogoActivity.this).setZXQrPay(configValue);
								}
								else if(code.trim().equals("03033")){//保证金
									new SharePreferenceUtil(LogoActivity.this).setMarginAmt(configValue);
								}
								else if(code.trim().equals("02007")){//保证金开关
									new SharePreferenceUtil(LogoActivity.this).setMarginToggle(configValue);
								}
							}
						} catch (Exception e) {
						}

						// Resets the counter so the login phase gets its own five attempts.
						requestApiTotal = 0;
						autoLogin();
						break;
					case 3333://获取配置失败，重试
						if (requestApiTotal < REQUEST_API_MAX_TIMES) {
							Handler willHandler = new Handler();
							willHandler.postDelayed(new Runnable() {
								public void run() {
									getAppConfig();
								}
							}, 500);
						} else {
							try {
								String errMsg = (String) msg.obj;
								if (!TextUtils.isEmpty(errMsg)) {
									Toast.makeText(LogoActivity.this, errMsg, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							openActivity(MainActivity.class);
							finish();
						}
						break;
					// Shows the message in a dialog, drops any logged-in user and continues to the
					// main screen.
					case 99999:
						hideDialog();
						ShowMsgDialog((String) msg.obj);
						MyApplication.user = null;
						openActivity(MainActivity.class);
						finish();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				openActivity(MainActivity.class);
				finish();
			}
		}
	};

	/**
	 * Shared by the configuration and login phases and incremented in getAppConfig and autoLogin,
	 * while the handler compares it against REQUEST_API_MAX_TIMES.
	 */
	private int requestApiTotal = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		Context context = getApplicationContext();
		// Both registration callbacks ignore the outcome, so start-up never waits on push
		// registration.
		XGPushManager.registerPush(context, XGPushConfig.getToken(context),
				new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int i) {
						data.toString();
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
					}
				});
		context.startService(new Intent(context, XGPushServiceV4.class));
		RelativeLayout rela = (RelativeLayout) findViewById(R.id.s_rela);
		MyApplication.SDPATH = OperationSDCard.getSDPath();
		// 判断所需要的文件夹是否存在，然后建立文件夹
		String[] paths = { CommonUtil.MyImg};
		// Folders are created only when an SD path was found. An existing folder is left as it is.
		if (MyApplication.SDPATH != null && !MyApplication.SDPATH.equals("")) {
			for (String p : paths) {
				File file = new File(MyApplication.SDPATH + p);
				if (!file.exists()) {
					file.mkdirs();
				}
			}
		}
		// Starts the chain: configuration, then login, then user details.
		getAppConfig();
	}

	// 获取后台配置信息
	private void getAppConfig() {
		Log.e("aaa", "getAppConfig:" + requestApiTotal);
		// Without a network there is no retry; the user goes straight to the main screen.
		if (CommonUtil.isNetworkAvailable(LogoActivity.this)) {
			new QrcodehuidiaoThread(handler, LogoActivity.this).start();
			// Incremented after the thread starts, so the first request brings the count to 1.
			requestApiTotal++;
		} else {
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
			openActivity(MainActivity.class);
			finish();
		}
	}

	/**
	 * Reads the four stored login fields each time, so a retry picks up the current stored values.
	 */
	private void autoLogin() {
		Log.e("aaa", "autoLogin:" + requestApiTotal);
		SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
		username = util.getUsername();
		password = util.getPassword();
		source = util.getSource();
		device_token=util.getDeviceToken();
		// If any field is null or empty, no login request is made and the main screen opens at
		// once.
		if(username==null||username.isEmpty()||password==null||password.isEmpty()||source==null||source.isEmpty()||device_token==null||device_token.isEmpty()){
			openActivity(MainActivity.class);
			finish();
		}else {
			LoginUser user = new LoginUser();
			user.setDevice_token(device_token);
			user.setSource(source);
			user.setUsername(username);
			user.setPassword(password);
			new LOGINPASSThread(user, handler,LogoActivity.this).start();
			// Counts this attempt toward the login limit that the RESULT_CODE_fail case checks.
			requestApiTotal++;
		}
	}
}
