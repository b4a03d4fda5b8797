/*
 * Resets a forgotten password in two steps. The get-code button checks the phone number, starts a
 * 60-second countdown on that button through TimeCount, and asks UserManager.checkmobile to send a
 * code; findResponseHandler reports the outcome. The confirm button validates the phone, code and
 * new password through check. If they pass, it starts FindPassThread with handler and code 0, and
 * handler shows the returned text. Each request shows a progress dialog first, and its callback
 * hides it. The eye icon switches the new-password field between masked and visible.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.bizz.UserManager;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.model.thread.FindPassThread;
import cn.pelveza.csps.model.thread.TimeCount;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 忘记密码
 */
public class FindpasswordActivity extends BaseActivity{
	
	private EditText fp_phone_edit,fp_code_edit,fp_new_pwd_edit;
	private ImageView fp_show_nopassword;
	private Button btn_sure_next,fp_getcode;
	private TimeCount timeCount;
	private UserManager userManager;
	/**
	 * Flipped by the eye icon; true means the new password is shown as plain text.
	 */
	private Boolean showPassword = false;
	/**
	 * The message code that handler treats as the reset result; it is passed to FindPassThread as
	 * its second argument.
	 */
	private final int FIND_RESULT_CODE=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);	
		initUI();
		setListener();
    }

	@Override
	protected void initUI() {
		//初始化标题
		initActionBar(true, R.string.usercenter_login_forget_pwd_textview_text,0,null);
		
		
		btn_sure_next = (Button)findViewById(R.id.btn_sure_next);
		fp_phone_edit = (EditText)findViewById(R.id.fp_phone_edit);
		fp_code_edit = (EditText)findViewById(R.id.fp_code_edit);
		fp_new_pwd_edit = (EditText)findViewById(R.id.fp_new_pwd_edit);
		fp_getcode = (Button)findViewById(R.id.fp_getcode);
		fp_show_nopassword = (ImageView)findViewById(R.id.fp_show_nopassword);
		
		
		// Counts down 60000 ms in 1000 ms ticks and is bound to the get-code button; onDestroy
		// cancels it.
		timeCount = new TimeCount(60000, 1000, fp_getcode);
		
		/**
		 *点击是否显示密码按钮调用的方法 
		 */
		fp_show_nopassword.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showPassword = !showPassword;
				if (showPassword) {
					fp_new_pwd_edit.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					fp_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordnovisible));
				} else {
					fp_new_pwd_edit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					fp_show_nopassword.setImageDrawable(getResources().getDrawable(R.drawable.pwordvisible));
				}
				// Changing the input type moves the cursor, so it is put back at the end of the
				// text.
				fp_new_pwd_edit.setSelection(fp_new_pwd_edit.getText().length());			
			}			
		});		
	}
	

	@Override
	protected void onDestroy() {
		// Stops the countdown, which holds a reference to the get-code button, before the activity
		// goes away.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		//点击获取验证码调用的方法
		fp_getcode.setOnClickListener(new BtnOnClick());
		//点击确认按钮调用的方法,提交重置密码的表单
		btn_sure_next.setOnClickListener(new BtnOnClick());
	}
	/**
	 * One listener type serves both buttons; any view other than fp_getcode is handled as the
	 * confirm button.
	 */
	class BtnOnClick implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fp_getcode:
				String mobile = fp_phone_edit.getText().toString().trim();
				if(mobile.isEmpty()){
					ShowToast(R.string.input_phone_num, Toast.LENGTH_SHORT);
					return;
				}else if(!CommonUtil.isMobile(mobile)){
					ShowToast(R.string.phone_error, Toast.LENGTH_SHORT);
					return;
				}
				if (fp_getcode.isClickable()) {
					timeCount.start();
				}
				showMyDialog(R.string.submiting);
				// UserManager is fetched on the first code request and reused after that.
				if (userManager == null) {
					userManager = UserManager.getInstance(mContext.get());
				}
				// The reply arrives in findResponseHandler, whose callbacks hide the dialog shown
				// above.
				userManager.checkmobile(findResponseHandler, mobile, "reset.password");
				break;
			default:
				// The dialog is shown before validation; it is hidden again on a validation
				// failure or when handler receives the result.
				showMyDialog(R.string.submiting);
				String identify = fp_code_edit.getText().toString();
				String mobileNumber = fp_phone_edit.getText().toString();
				String password = fp_new_pwd_edit.getText().toString();		
				// check returns "" for valid input, so an empty notice means the reset request can
				// be sent.
				String notice = check(identify,mobileNumber,password);
				if(notice.isEmpty()){
					new FindPassThread(handler, 0, mContext.get(), mobileNumber,identify,password).start();
				}else{
					ShowToast(notice, Toast.LENGTH_SHORT);
					hideDialog();
				}
				break;
			}

		}
	}
	/**
	 * Verifies the input and returns the message to show, or "" when the input is valid
	 */
	private String check(String identify,String mobileNumber,String password){	
		// Checks run in order and only the first failure is reported; for example, a valid phone
		// with an empty code yields input_valid_code without the password being looked at.
		if (mobileNumber.isEmpty()) {
			return getString(R.string.input_phone_num);
		} else if (!CommonUtil.isMobile(mobileNumber)) {
			return getString(R.string.phone_error);
		}else if (identify.isEmpty()) {
			return getString(R.string.input_valid_code);
		} else if (!CommonUtil.verifyPassword(password)) {
			return getString(R.string.hint_pwd)+getString(R.string.new_pwd);
		}else{
			return "";
		}
	}
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			hideDialog();
			if(msg.what == FIND_RESULT_CODE){
				String txt = (String)msg.obj;
				ShowToast(txt, Toast.LENGTH_SHORT);
				// Only a result text equal to the reset_pwd_suss string closes the screen; any
				// other text is just shown, and the user can try again.
				if(txt.equals(getString(R.string.reset_pwd_suss))){
					finish();
				}
			}	
		}
	};
	private ResponseHandlerInterface findResponseHandler=new TextHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			hideDialog();
			// Inside the success callback, any status other than 200 is still reported as a failed
			// code send.
			if (statusCode == 200) {
				ShowToast(R.string.valid_code_suss, Toast.LENGTH_SHORT);
			} else {
				ShowToast(R.string.valid_code_fail, Toast.LENGTH_SHORT);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
			hideDialog();
			// On failure, the response body text itself becomes the toast.
			ShowToast(responseString, Toast.LENGTH_SHORT);
		}
	};
}
