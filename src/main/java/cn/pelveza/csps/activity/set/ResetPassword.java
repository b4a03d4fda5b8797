/*
 * Lets a signed-in user change the login password. The title comes from the launching intent, and
 * each of the two password fields can be switched between hidden and visible. Submit checks both
 * values locally, then a worker thread posts them as JSON and passes the outcome by message to a
 * main-thread handler. The handler reports a connection failure or the server's error text, or it
 * saves the new password to preferences and closes the screen.
 */
package cn.pelveza.csps.activity.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * 重置登陆密码
 */
public class ResetPassword extends BaseActivity {
	/**
	 * String resource id for the action bar title, read from the intent extra "titleRes"; it must
	 * be set before initUI passes it on.
	 */
	private int titleRes;
	private Button resettebnc_pwd_btn;
	private EditText arp_old_edit,arp_new_edit;
	private ImageView pwd_show_nopassword1,pwd_show_nopassword2;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		
		// initData must run first because initUI hands titleRes to the action bar.
		initData();
		initUI();
	}
	
	protected void initData() {
		// getExtras() must return a bundle, so the starting intent has to carry extras; a missing
		// "titleRes" key yields 0.
		titleRes = getIntent().getExtras().getInt("titleRes");
	}

	@Override
	protected void initUI() {
		initActionBar( true, titleRes,R.string.sure,null);
		arp_old_edit=(EditText)findViewById(R.id.arp_old_edit);
		arp_new_edit=(EditText)findViewById(R.id.arp_new_edit);
		resettebnc_pwd_btn=(Button) findViewById(R.id.resettebnc_pwd_btn);
		resettebnc_pwd_btn.setOnClickListener(onClickListener);
		pwd_show_nopassword1=(ImageView)findViewById(R.id.pwd_show_nopassword1);
		pwd_show_nopassword1.setOnClickListener(onClickListener);
		pwd_show_nopassword2=(ImageView)findViewById(R.id.pwd_show_nopassword2);
		pwd_show_nopassword2.setOnClickListener(onClickListener);
	}

	
	/**
	 * Visibility state of the old and new password fields, flipped by their eye icons; false means
	 * the text is masked.
	 */
	private Boolean showPassword = false, showPassword2 = false;
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.resettebnc_pwd_btn:
				// The dialog opens before validation, so the failure branch below must hide it
				// again.
				showMyDialog(R.string.submiting);
				String old = arp_old_edit.getText().toString();
				String newPwd = arp_new_edit.getText().toString();
				String ch = check(old, newPwd);
				// An empty string from check means every rule passed; otherwise it holds the
				// message to toast.
				if (ch.isEmpty()){
					Password p = new Password();
					p.new_password = newPwd;
					p.old_password = old;
					
					new Reset(p).start();
				} else {
					hideDialog();
					ShowToast(ch, 0);
				}
				break;
			case R.id.pwd_show_nopassword1:
				// Flip the state, then match input type and icon to it: visible text shows the
				// pwordnovisible icon, masked text shows pwordvisible.
				showPassword = !showPassword ? true : false;
				if (showPassword) {
					arp_old_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwd_show_nopassword1.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordnovisible));
				} else {
					arp_old_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwd_show_nopassword1.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordvisible));
				}
				// Keeps the cursor at the end of the text after the input type changes.
				arp_old_edit.setSelection(arp_old_edit.getText().length());
				break;
			case R.id.pwd_show_nopassword2:
				showPassword2 = !showPassword2 ? true : false;
				if (showPassword2) {
					arp_new_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					pwd_show_nopassword2.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordnovisible));
				} else {
					arp_new_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					pwd_show_nopassword2.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordvisible));
				}
				arp_new_edit.setSelection(arp_new_edit.getText().length());
				break;
			}
		}
	};
	
	//核查密码合法/新旧密码相同
	private String check(final String oldPwd,final String newPwd){
		// Rules run in order and the first failure wins: old password format, then new password
		// format, then old equal to new. For example, a valid old password with an invalid new one
		// returns hint_pwd followed by the bracketed new_pwd label.
		String pwd = getString(R.string.hint_pwd);
		if (!CommonUtil.verifyPassword(oldPwd)){
			return pwd + 
				"[" + getString(R.string.old_pwd) + "]";
		} else if (!CommonUtil.verifyPassword(newPwd)){
			return pwd + 
				"[" + getString(R.string.new_pwd) + "]";
		} else if (oldPwd.equals(newPwd)){
			return getString(R.string.old_new_equals);
		}

		
		return "";
	}
	
	/**
	 * Request body; Gson writes these fields under their own names, new_password and old_password,
	 * as the JSON keys.
	 */
	class Password{
		String new_password;
		String old_password;
	}
	
	/**
	 * Runs the blocking HTTP call off the main thread and reports only through handler, touching
	 * no views.
	 */
	class Reset extends Thread {
		private Password password;
		public Reset(Password password){
			this.password = password;
		}
		public void run(){
			
			String url = CommonUtil.URL_RESET_LPWD;
			String data = new Gson().toJson(password);
			String result = HttpUtil.connectSer(data, url);

			ResponseError re = null;
			// A null or empty reply skips parsing and leaves re null; JSON that fails to parse
			// sets result to null so it is reported as a failure.
			if (result != null && !result.isEmpty()){
				try {
					re = new Gson().fromJson(result, ResponseError.class);
				} catch (JsonParseException e) {
					result = null;
				}
			}
			
			// what is 1 for no reply or a bad reply and 0 otherwise; e.g. an empty reply gives
			// what 0 with re null, which the handler treats as success.
			handler.obtainMessage(result == null ? 1 : 0, re).sendToTarget();
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			ResponseError re = (ResponseError) msg.obj;
			hideDialog();
			if (msg.what == 1) {
				ShowToast(R.string.connection_fail, 0);
			} else if (re == null || re.getMessage() == null){
				new SharePreferenceUtil(mContext.get()).setPassword(arp_new_edit.getText().toString());
				finish();
				ShowToast(R.string.reset_pwd_suss, 0);
			} else {
				ShowToast(re.getMessage(), 0);
			}
		}
	};
	
}
