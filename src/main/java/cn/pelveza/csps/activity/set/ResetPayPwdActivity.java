/*
 * Resets the payment password after checking an SMS code sent to the user's phone. The phone field
 * is filled from the logged-in user and locked. The code button sends a request through
 * GetCodeThread. The submit button checks phone, code and new password, and then ResetThread posts
 * them as JSON. Both threads report to one main-thread handler, told apart by GET_CODE and
 * RESET_CODE. The handler hides the progress dialog, starts the code-button countdown once a code
 * is sent, and closes the screen after a successful reset.
 */
package cn.pelveza.csps.activity.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.model.thread.GetCodeThread;
import cn.pelveza.csps.model.thread.TimeCount;

import com.google.gson.Gson;

public class ResetPayPwdActivity extends BaseActivity implements OnClickListener {
	
	private Button resettebnc_pay_pwd_btn,arpp_code_btn;
	private EditText arpp_num_edit,arpp_code_eidt,arpp_pwd_edit;
	private ImageView reset_pay_payment_show_nopassword2;
	/**
	 * Countdown bound to the code button; it is created in initUI and started only by the handler
	 * after a successful code request.
	 */
	private TimeCount timeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pay_pwd);
		
		initUI();
	}
	

	@Override
	protected void onDestroy() {
		// timeCount is assigned in initUI during onCreate, so it is non-null here.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void initUI() {
		initActionBar(true, R.string.set_pay_pwd, R.string.sure, null);
		
		arpp_num_edit = (EditText) findViewById(R.id.arpp_num_edit);
		// The number cannot be edited. It stays empty when there is no logged-in user or no stored
		// telephone, and check then rejects it.
		arpp_num_edit.setEnabled(false);
		User user = MyApplication.user;
		if (user !=null){
			String phone = user.getUserMsg().getTelephone();
			if (!TextUtils.isEmpty(phone)){
				arpp_num_edit.setText(phone);
			}
		}
		arpp_code_eidt = (EditText) findViewById(R.id.arpp_code_text);
		arpp_code_btn = (Button) findViewById(R.id.arpp_code_btn);
		
		resettebnc_pay_pwd_btn = (Button) findViewById(R.id.resettebnc_pay_pwd_btn);
		resettebnc_pay_pwd_btn.setOnClickListener(onClickListener);
		reset_pay_payment_show_nopassword2 = (ImageView)findViewById(R.id.reset_pay_payment_show_nopassword2);
		reset_pay_payment_show_nopassword2.setOnClickListener(onClickListener);
		arpp_pwd_edit = (EditText)findViewById(R.id.arpp_pwd_edit);
		// The pay password is numeric and masked by default, which matches showPassword starting
		// as false.
		arpp_pwd_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		
		timeCount = new TimeCount(60000, 1000, arpp_code_btn);
		// The code button goes to the activity's own onClick, while submit and the eye icon share
		// the anonymous listener.
		arpp_code_btn.setOnClickListener(this);
	}
	
	/**
	 * Request body; Gson writes these private fields under their own names: telephone, valid_code
	 * and pay_password.
	 */
	class Reset{
		private String telephone;
		private String valid_code;
		private String pay_password;
	}
	
	/**
	 * Returns the first failed rule as a message, or an empty string when all three pass; a blank
	 * code fails even when the number is valid.
	 */
	private String check(String num,String code,String pay){
		if (!CommonUtil.isMobile(num)){
			return mContext.get().getString(R.string.phone_error);
		} else if (code.isEmpty()){
			return mContext.get().getString(R.string.input_valid_code);
		} else if (!CommonUtil.verifyPayPassword(pay)){
			return mContext.get().getString(R.string.hint_pay_pwd);
		}
		
		return "";
	}
	private Boolean showPassword = false;
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			
			String num;
			String code;
			String pay ;
			String check;
			switch (v.getId()) {
			case R.id.reset_pay_payment_show_nopassword2:
				showPassword = !showPassword ? true : false;
				if (showPassword) {
					// Both branches keep TYPE_CLASS_NUMBER, so only masking changes and the
					// keyboard stays numeric.
					arpp_pwd_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_NORMAL);
					reset_pay_payment_show_nopassword2.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordnovisible));
				} else {
					arpp_pwd_edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
					reset_pay_payment_show_nopassword2.setImageDrawable(getResources().getDrawable(
							R.drawable.pwordvisible));
				}
				arpp_pwd_edit.setSelection(arpp_pwd_edit.getText().length());
				break;
			case R.id.resettebnc_pay_pwd_btn:
				// The dialog opens before validation, so a failed check must hide it.
				showMyDialog(R.string.submiting);
				num = arpp_num_edit.getText().toString();
				code = arpp_code_eidt.getText().toString();
				pay = arpp_pwd_edit.getText().toString();

				check = check(num, code, pay);
				if (check.isEmpty()){
					Reset r = new Reset();
					r.telephone = num;
					r.valid_code = code;
					r.pay_password = pay;
					
					new ResetThread(r).start();
				} else {
					hideDialog();
					ShowToast(check, 0);
				}
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		// The number is checked before any dialog is shown, so the early return needs no
		// hideDialog.
		String num = arpp_num_edit.getText().toString();
		
		if (!CommonUtil.isMobile(num)){
			ShowToast(R.string.phone_error, 0);
			return;
		}
		showMyDialog(R.string.submiting);
		
		// GetCodeThread reports back through handler with what set to GET_CODE and a message
		// string in obj.
		new GetCodeThread(handler, GET_CODE, num, "set.pay.password", mContext.get()).start();
	}
	
	/**
	 * Message codes that let the handler tell a code reply from a reset reply.
	 */
	private final int GET_CODE = 0;
	private final int RESET_CODE = 1;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			
			hideDialog();
			if (what == GET_CODE){
				String result = (String) msg.obj;
				// The countdown starts only when the returned text equals the success string; any
				// other text, such as an error, leaves it idle.
				if (result.equals(getString(R.string.valid_code_suss))){
					timeCount.start();
				}
				ShowToast(result, 0);
			} else {
				Object obj = msg.obj;
				Context ctx = mContext.get();
				String suss = ctx.getString(R.string.valid_code_suss);
				// Order matters. An error message wins; a null object means no reply or a parse
				// failure; anything else, such as a ResponseError with no message or the raw reply
				// string, counts as success.
				if (obj instanceof ResponseError && ((ResponseError) obj).getMessage() != null){
					ResponseError re = (ResponseError) obj;
					ShowToast(re.getMessage(), 0);
				} else if (obj == null){
					ShowToast(ctx.getString(R.string.connection_fail), 0);
				} else {
					ShowToast(ctx.getString(R.string.reset_pay_pwd_suss), 0);
					finish();
				}
			}
			
		}
	};
	
	class ResetThread extends Thread{
		private Reset reset;
		public ResetThread(Reset r){
			reset = r;
		}
		
		public void run(){
			//提交
			String url = CommonUtil.URL_RESET_PPWD;
			String data = new Gson().toJson(reset);
			
			String result = HttpUtil.connectSer(data, url);
			ResponseError re = null;
			// Any parse exception sets result to null, so the handler reports a connection
			// failure.
			try{
				re = new Gson().fromJson(result, ResponseError.class);
			}catch(Exception e){
				result = null;
			}
			
			// A parsed object is sent when present; otherwise the raw result is sent, and the
			// handler treats it as success only when it is non-null.
			if (re != null){
				handler.obtainMessage(RESET_CODE, re).sendToTarget();
			} else {
				handler.obtainMessage(RESET_CODE, result).sendToTarget();
			}
		}
	}
}
