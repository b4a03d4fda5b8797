/*
 * Settings screen that sends taps on its rows to other screens, checks for an app update, logs the
 * user out and turns the gesture lock on or off. onCreate builds the views in initUI and then
 * wires every clickable view to the single onClick switch. Network work runs on worker threads
 * (GetNewAppThread, MywalletThread, SzgesturecipherThread), which report back through two
 * main-thread handlers: handler for the update check and mHandler for wallet and gesture replies.
 * Turning the lock on goes through GestureEditActivity under request code 234, and its OK result
 * flips the icons in onActivityResult. The download-complete receiver is registered in initUI and
 * removed in onDestroy.
 */
package cn.pelveza.csps.activity.set;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.GestureEditActivity;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.linkActivity;
import cn.pelveza.csps.broadcastreceiver.DownloadCompleteReceiver;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.AppVersion;
import cn.pelveza.csps.entity.Gesturecipher;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GetNewAppThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.model.thread.SzgesturecipherThread;
import cn.pelveza.csps.service.CheckServer;
import cn.pelveza.csps.service.LocationServer;
import cn.pelveza.csps.view.ComPopUpWindow;
import cn.pelveza.csps.view.LoadingDialog;

public class SetActivity extends BaseActivity implements OnClickListener{
	
	private LinearLayout lin_reset_lpwd;
	private LinearLayout lin_set_ppwd;
	private LinearLayout lin_reset_ppwd;
	private LinearLayout lin_reset_pnum;
	private LinearLayout lin_update;
	private LinearLayout lin_about;
	private LinearLayout ll_Password_control_switch;
	private Button btn_logout;
	private ComPopUpWindow comPopUpWindow;
	/**
	 * Icons for the gesture lock state; the code always sets them as a pair, one VISIBLE and one
	 * GONE, geon meaning on and geof meaning off, and tapping either one triggers the opposite
	 * action in onClick.
	 */
	private ImageView img_sz_geof;
	private ImageView img_sz_geon;
	// 关闭手势密码时提交的空手势密码
	private String inputCode1 = "";
	/**
	 * Built anew on each tap of the on icon and handed to SzgesturecipherThread.
	 */
	private Gesturecipher gesturecipher;
	/**
	 * Listens for DownloadManager completion while this screen exists, covering downloads started
	 * through CheckServer from the update dialog.
	 */
	private DownloadCompleteReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		initUI();
		setListener();
	}

	@Override
	protected void initUI() {
		initActionBar(true, R.string.set, 0, null);
		lin_reset_lpwd = (LinearLayout) findViewById(R.id.lin_reset_lpwd);
		lin_set_ppwd = (LinearLayout) findViewById(R.id.lin_set_ppwd);
		lin_reset_ppwd = (LinearLayout) findViewById(R.id.lin_reset_ppwd);
		lin_reset_pnum = (LinearLayout) findViewById(R.id.lin_reset_pnum);
		lin_update = (LinearLayout) findViewById(R.id.lin_update);
		lin_about = (LinearLayout) findViewById(R.id.lin_about);
		ll_Password_control_switch = (LinearLayout)findViewById(R.id.ll_Password_control_switch);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		img_sz_geof= (ImageView)findViewById(R.id.img_sz_geof);
		img_sz_geon=  (ImageView)findViewById(R.id.img_sz_geon);
		// Without a logged-in user, the gesture row and both icons keep the visibility set in the
		// layout; with one, the row shows only when the saved preference flag equals exactly 1.
		if (MyApplication.user!=null) {
			if (new SharePreferenceUtil(mContext.get()).getSzshoushimima() == 1) {
				this.ll_Password_control_switch.setVisibility(View.VISIBLE);
			}else{
				this.ll_Password_control_switch.setVisibility(View.GONE);
			}

			// The icons follow the cipher in the cached user message: any non-null, non-empty
			// value counts as on.
			if (MyApplication.user.getUserMsg().getGesture_cipher()!=null
					&& !MyApplication.user.getUserMsg().getGesture_cipher().equals("")) {
				this.img_sz_geof.setVisibility(View.GONE);
				this.img_sz_geon.setVisibility(View.VISIBLE);
			}else {
				this.img_sz_geof.setVisibility(View.VISIBLE);
				this.img_sz_geon.setVisibility(View.GONE);
			}
		}


		// 创建广播接受者对象
		receiver = new DownloadCompleteReceiver();
		// Registered here and unregistered in onDestroy; the two must stay paired, since
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		registerReceiver(receiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		TextView tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		tv_app_version.setText("风快 "+CommonFun.getVersion(mContext.get())+"\n\n风快平台版权所有");
	}
	
	@Override
	protected void setListener() {
		lin_reset_lpwd.setOnClickListener(this);
		lin_set_ppwd.setOnClickListener(this);
		lin_reset_ppwd.setOnClickListener(this);
		lin_reset_pnum.setOnClickListener(this);
		lin_update.setOnClickListener(this);
		lin_about.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		img_sz_geof.setOnClickListener(this);
		img_sz_geon.setOnClickListener(this);
	}

	@Override
	protected  void  onActivityResult(int  requestCode,int  resultCode,Intent  data){
		// 234 matches the request code used when mHandler starts GestureEditActivity; only an OK
		// result switches the icons to on, so backing out of that screen leaves them unchanged.
		if(requestCode==234 && resultCode== Activity.RESULT_OK){
			// 使用手势密码
			img_sz_geof.setVisibility(View.GONE);
			img_sz_geon.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Only the about-us case uses this intent; the other cases go through openActivity.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.lin_reset_lpwd://重置登录密码
			Bundle bundle=new Bundle();
			bundle.putInt("titleRes", R.string.reset_login_pwd);
			// The titleRes extra sets the title shown by the opened screen.
			openActivity(ResetPassword.class,bundle);
			break;
		case R.id.lin_set_ppwd:
			openActivity(ResetPayPwdActivity.class);
			break;
		case R.id.lin_reset_ppwd://分享
			openActivity(shareActivity.class);
			break;
		case R.id.lin_reset_pnum://重置手机号码
			openActivity(ResetPhoneActivity.class);
			break;
		case R.id.lin_update://检查更新
			// The dialog stays up until handler receives a message, since handleMessage calls
			// hideDialog first for every message.
			loadingDialog = new LoadingDialog(mContext.get(), R.style.dialog, false);
			loadingDialog.show();
			new  GetNewAppThread(handler,UPDATE_CODE,mContext.get()).start();
			break;
		case R.id.lin_about://关于我们
			Bundle bundle2 = new Bundle(); 
			bundle2.putString("link", CommonUtil.URL_ABOUT_US); 
			bundle2.putString("title", "关于我们"); 
			intent.setClass(this, linkActivity.class); 
			intent.putExtras(bundle2);
			startActivity(intent);
			break;
		case R.id.btn_logout://退出登录
			// A fresh popup is built on each tap; the positive slot is labelled cancel and only
			// dismisses, while the negative slot, labelled sure, performs the logout.
			comPopUpWindow = new ComPopUpWindow(SetActivity.this);
			TextView midView=new TextView(this);
			midView.setTextSize(18);
			midView.setTextColor(getResources().getColor(R.color.main_text_color));
			midView.setText("确定要退出登录?");
			midView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			midView.setGravity(Gravity.CENTER);
			midView.setPadding(10, 10, 10, 10);
			comPopUpWindow.setTitle(getString(R.string.logout)).setPositiveButtonStr(getString(R.string.cancel),new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (comPopUpWindow!=null) {
						if (comPopUpWindow.isShowing()) {
							comPopUpWindow.dismiss();
						}
					}
				}
			}).setNegativeButtonStr(getString(R.string.sure), new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logout stops the location service, drops the cached user, sends the
					// auto_click_first broadcast, clears the stored username, password and user
					// record, and then closes this screen.
					comPopUpWindow.dismiss();
					Intent intent = new Intent(mContext.get(), LocationServer.class);
					stopService(intent);
					MyApplication.user = null;
					Intent intent1 = new Intent("cn.pelveza.csps.auto_click_first");
					sendBroadcast(intent1);
					SharePreferenceUtil util = new SharePreferenceUtil(SetActivity.this);
					util.setUsername("");
					util.setPassword("");
					util.clearUser();
					SetActivity.this.finish();
				}
			}).setMidView(midView).InitView().showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
			case R.id.img_sz_geof:
				// Turning the lock on first fetches the wallet summary; mHandler case 100 opens
				// GestureEditActivity only when a pay password exists, and otherwise shows a
				// toast.
				new MywalletThread(mHandler,this).start();
				break;
			case R.id.img_sz_geon:
				// Turning the lock off flips the icons at once, before any server reply, and
				// submits a Gesturecipher that carries inputCode1.
				this.img_sz_geof.setVisibility(View.VISIBLE);
				this.img_sz_geon.setVisibility(View.GONE);
				gesturecipher=new Gesturecipher();
				gesturecipher.setGesture_cipher(inputCode1);
				new SzgesturecipherThread(gesturecipher,mHandler,this).start();
				break;
		default:
			break;
		}
	}
	
	/*************这里用来检查更新***********/
		private final int UPDATE_CODE =1;
		/**
		 * Kept in a field so the confirm button's listener can still read the download URL after
		 * handleMessage has returned.
		 */
		private AppVersion appVersion;
		/**
		 * Runs on the main thread. For UPDATE_CODE, a String object is an error text shown as a
		 * toast, and any other object is cast to AppVersion.
		 */
		private Handler handler= new Handler(){
			public void handleMessage(Message msg) {
				hideDialog();
				switch (msg.what) {
				case UPDATE_CODE:
					Object obj = msg.obj;
					if (obj instanceof String) {
						ShowToast((String)obj, 0);
					}else {
						String version = CommonFun.getVersion(mContext.get());
						appVersion = (AppVersion) obj;
						// An update is offered only when the server version is non-null and is
						// newer than the local one, comparing dot-separated parts numerically,
						// e.g. local "1.9" and server "1.10".
						if(appVersion.getVersion()!=null&&CommonUtil.compareVersion(version, appVersion.getVersion())<0){//请求到最新的版本比较之后，提示是否需要更新
							comPopUpWindow = new ComPopUpWindow((Context)mContext.get());
							TextView midView=new TextView(mContext.get());
							midView.setTextSize(18);
							midView.setTextColor(getResources().getColor(R.color.main_text_color));
							// The server's description is rendered as HTML in the dialog body and
							// aligned left, unlike the centred logout prompt.
							midView.setText(Html.fromHtml(appVersion.getDescription()));
							midView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
							midView.setGravity(Gravity.LEFT);
							midView.setPadding(10, 10, 10, 10);
							comPopUpWindow.setTitle(getString(R.string.update_version)).setPositiveButtonStr(getString(R.string.cancel),new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (comPopUpWindow!=null) {
										if (comPopUpWindow.isShowing()) {
											comPopUpWindow.dismiss();
										}
									}
								}
							}).setNegativeButtonStr(getString(R.string.sure), new OnClickListener() {
								@Override
								public void onClick(View v) {
									comPopUpWindow.dismiss();
									// Confirming hands the download URL to CheckServer under the
									// key down_url; the receiver registered in initUI hears when a
									// download completes.
									Intent intent = new Intent(mContext.get(), CheckServer.class);//开启服务下载最新的APP
									intent.putExtra("down_url", appVersion.getUrl());
									startService(intent);
								}
							}).setMidView(midView).InitView().showAtLocation(lin_update, Gravity.CENTER, 0, 0);
						}else {
							// Shown when the server version is null or not newer, with the local
							// version appended.
							ShowToast("当前为最新版本："+version, 0);
						}
					}
					break;

				default:
					break;
				}
			};
		};

	/**
	 * Handles the replies of the wallet and gesture threads. All cases run inside one try block,
	 * so a failing cast or a null object is printed and dropped instead of ending the main thread.
	 */
	private Handler mHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case 14://重新获取用户信息

						// The user info is fetched off the main thread and written into
						// MyApplication.user back on the main thread, if a user is still logged in.
						Thread thread1 = new Thread(new Runnable() {
							@Override
							public void run() {
								final UserMsg userMsg = CommonFun.getUserMsg();
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										if (MyApplication.user != null) {
											MyApplication.user.setUserMsg(userMsg);
										}
									}
								});
							}
						});
						thread1.start();
						break;
					// Message 15 is accepted and ignored.
					case 15:

						break;
					case 100://手势
						Object object = msg.obj;
						// The object must be a Mywalletcount; a null or different object ends in
						// the catch below.
						Mywalletcount walletcount = (Mywalletcount)object;
						if (!walletcount.isExistPayPassword()) {
							ShowToast("设置支付密码后进操作",0);
						}else{
							Intent intent=new Intent(SetActivity.this,GestureEditActivity.class);
							// Request code 234 is what onActivityResult checks before switching
							// the icons to on.
							startActivityForResult(intent,234);
						}
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
