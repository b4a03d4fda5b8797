/*
 * Screen for changing the pay password: the user types the old password, the new one and a
 * confirmation, and the action bar's confirm button checks them locally before anything is sent.
 * When the form is valid, Reset posts the old and new passwords as JSON on a worker thread and
 * reports through handler, which closes the loading dialog and shows one of three toasts. The
 * caller must supply the title resource in the titleRes extra.
 */
package cn.pelveza.csps.activity.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class UpdatePPassword extends BaseActivity {
	private int titleRes;
	private EditText arp_old_edit;
	private EditText arp_new_edit;
	private EditText arp_sure_edit;
	
	/**
	 * Gson uses these field names as the JSON keys, so renaming either field changes the request
	 * body; the confirmation value is never sent.
	 */
	class PPassword{
		String old_pay_password;
		String new_pay_password;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_ppwd);
		// initData must run before initUI because the action bar title comes from titleRes.
		initData();
		initUI();
	}
	
	@Override
	protected void initData() {
		Bundle extras = getIntent().getExtras();
		// Requires extras on the starting intent; without any, getExtras returns null and this
		// line throws, and a missing key yields 0.
		titleRes = extras.getInt("titleRes");
	}
	@Override
	protected void initUI(){
		initActionBar(true, titleRes, R.string.sure, new SureOnClick());
		arp_old_edit = (EditText) findViewById(R.id.arp_old_edit);
		arp_new_edit = (EditText) findViewById(R.id.arp_new_edit);
		arp_sure_edit = (EditText) findViewById(R.id.arp_sure_edit);
	}
	
	class SureOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog is shown before validation, so the failing branch below has to hide it
			// again.
			showMyDialog(R.string.submiting);
			String old_password = arp_old_edit.getText().toString();
			String new_password = arp_new_edit.getText().toString();
			String sure_password = arp_sure_edit.getText().toString();
			String check = check(old_password,new_password,sure_password);
			if (check.isEmpty()) {
				PPassword ppassword = new PPassword();
				ppassword.old_pay_password = old_password;
				ppassword.new_pay_password = new_password;
				new Reset(ppassword).start();
			}else {
				hideDialog();
				ShowToast(check, 0);
			}
		}
	}
	
	/**
	 * 检查原密码等三项格式是否正确，新密码与原密码是否相同，确认密码与新密码是否相同
	 * @return 出错提示，校验通过时为空字符串
	 */
	private  String check(String old_password, String new_password, String sure_password) {
		// Checks run in order and the first failure wins: the format of each of the three fields,
		// then old against new, then new against confirmation. For example, if all three pass the
		// format check and old equals new, the old_new_equals text is returned.
		String message = getString(R.string.hint_pay_pwd);
		if (!CommonUtil.verifyPayPassword(old_password)) {
			return message+"["+getString(R.string.old_pwd)+"]";
		}
		if (!CommonUtil.verifyPayPassword(new_password)) {
			return message+"["+getString(R.string.new_pwd)+"]";
		}
		if (!CommonUtil.verifyPayPassword(sure_password)) {
			return message+"["+getString(R.string.sure_pwd)+"]";
		}
		if (old_password.equals(new_password)) {
			return getString(R.string.old_new_equals);
		}
		if (!new_password.equals(sure_password)) {
			return getString(R.string.old_sure_un_equals);
		}
		return "";
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ResponseError responseError = (ResponseError) msg.obj;
			hideDialog();
			// An empty reply, or one without a message, is success; no reply at all (what 1) is a
			// connection failure; otherwise the server's message is shown.
			if (msg.what == 1) {
				ShowToast(R.string.connection_fail, 0);
			} else if (responseError == null || responseError.getMessage() == null) {
				ShowToast(R.string.reset_pay_pwd_suss, 0);
			}else {
				ShowToast(responseError.getMessage(), 0);
			}
		};
	};
	
	class Reset extends Thread{
		private PPassword password;
		public Reset(PPassword password) {
			this.password = password;
		}
		@Override
		public void run() {
			String json = new Gson().toJson(password);
			String connectSer = HttpUtil.connectSer(json, CommonUtil.URL_UPDATE_PPWD);
			ResponseError responseError =null;
			// A reply that is not valid JSON is set to null and so treated like no reply, giving
			// what 1; an empty reply leaves responseError null and counts as success.
			if (connectSer!=null&&!connectSer.isEmpty()) {
				try {
					responseError = new Gson().fromJson(connectSer, ResponseError.class);
				} catch (JsonParseException e) {
					connectSer = null;
				}
			}
			// This runs on the worker thread; the result goes back to the main thread through
			// handler with what 0, or 1 when no reply came.
			handler.obtainMessage(connectSer == null ? 1 : 0, responseError).sendToTarget();
		}
	}
}
