/*
 * Changes the account's phone number, requiring an SMS code for both the old and the new number.
 * Each code button requests a code for its own number through GetCodeThread. Each also stores its
 * own countdown in the shared timeCount field, which the handler starts once the code is sent.
 * Submit checks all four fields, then ResetThread posts them as JSON and turns the reply into a
 * ready-made message string. The handler closes the screen only when that string equals the
 * success text.
 */
package cn.pelveza.csps.activity.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.model.thread.GetCodeThread;
import cn.pelveza.csps.model.thread.TimeCount;

import com.google.gson.Gson;

public class ResetPhoneActivity extends BaseActivity {
	private EditText arp_old_num_edit,arp_old_code_edit,arp_new_num_edit,arp_new_code_edit;
	private Button arp_old_code_btn,arp_new_code_btn,resettebnc_phone_btn;
	/**
	 * newTimeCount and oldTimeCount belong to the two code buttons; timeCount points at whichever
	 * one the last code request chose.
	 */
	private TimeCount timeCount,newTimeCount,oldTimeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_phone);
		
		initUI();
		// initData comes after initUI because each counter is built on a button found there.
		initData();
		setListener();
	}
	
	@Override
	protected void initData() {
		newTimeCount = new TimeCount(60000, 1000, arp_new_code_btn);
		oldTimeCount = new TimeCount(60000, 1000, arp_old_code_btn);
	}

	@Override
	protected void initUI() {
		initActionBar(true, R.string.reset_phone_num, R.string.sure, null);
		
		arp_old_num_edit = (EditText) findViewById(R.id.arp_old_num_edit);
		arp_old_code_edit = (EditText) findViewById(R.id.arp_old_code_edit);
		arp_old_code_btn = (Button) findViewById(R.id.arp_old_code_btn);
		arp_new_num_edit = (EditText) findViewById(R.id.arp_new_num_edit);
		arp_new_code_edit = (EditText) findViewById(R.id.arp_new_code_edit);
		arp_new_code_btn = (Button) findViewById(R.id.arp_new_code_btn);
		resettebnc_phone_btn = (Button) findViewById(R.id.resettebnc_phone_btn);
		resettebnc_phone_btn.setOnClickListener(onClickListener);
	}

	/**
	 * Request body; Gson uses the field names old_telephone, old_code, new_telephone and new_code
	 * as the JSON keys.
	 */
	class PReset{
		private String old_telephone;
		private String old_code;
		private String new_telephone;
		private String new_code;
	}
	
	/**
	 * Checks run in field order and the first failure is returned. For example, a valid old number
	 * with an empty old code returns input_old_code without looking at the new fields; an empty
	 * string means all four pass.
	 */
	private String check(String oldNum,String oldCode,String newNum,String newCode){
		if (!CommonUtil.isMobile(oldNum)){
			return mContext.get().getString(R.string.old_p) + mContext.get().getString(R.string.phone_error);
		} else if (oldCode.isEmpty()){
			return mContext.get().getString(R.string.input_old_code);
		} else if (!CommonUtil.isMobile(newNum)){
			return mContext.get().getString(R.string.new_p) + mContext.get().getString(R.string.phone_error);
		} else if (newCode.isEmpty()){
			return mContext.get().getString(R.string.input_new_code);
		}
		
		return "";
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		public void onClick(View v) {
			String oldNum;
			String oldCode;
			String newNum ;
			String newCode;
			String check;
			switch (v.getId()) {
			case R.id.resettebnc_phone_btn:
				// Shown before validation, so the failure branch must hide it.
				showMyDialog(R.string.submiting);
				oldNum = arp_old_num_edit.getText().toString();
				oldCode = arp_old_code_edit.getText().toString();
				newNum = arp_new_num_edit.getText().toString();
				newCode = arp_new_code_edit.getText().toString();

				check = check(oldNum, oldCode, newNum, newCode);
				if (check.isEmpty()){
					PReset p = new PReset();
					p.old_telephone = oldNum;
					p.old_code = oldCode;
					p.new_telephone = newNum;
					p.new_code = newCode;
					new ResetThread(p).start();
				} else {
					hideDialog();
					ShowToast(check, 0);
				}
				break;
				}
			}
	};

	@Override
	protected void onDestroy() {
		newTimeCount.cancel();
		oldTimeCount.cancel();
		super.onDestroy();
	}

	@Override
	protected void setListener() {
		BtnOnClick ocl = new BtnOnClick();
		arp_old_code_btn.setOnClickListener(ocl);
		arp_new_code_btn.setOnClickListener(ocl);
	}
	
	class BtnOnClick implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Defaults to the old number, its counter and the "update.telephone.old" type; only
			// the new code button switches to the new number and counter.
			String num = arp_old_num_edit.getText().toString();
			String type ;
			if (v.getId() == R.id.arp_new_code_btn){
				num = arp_new_num_edit.getText().toString();
				timeCount = newTimeCount;
				type = "update.telephone.new";
			} else {
				timeCount = oldTimeCount;
				type = "update.telephone.old";
			}
			// timeCount is switched even when the number is rejected, and no dialog has been shown
			// yet.
			if (!CommonUtil.isMobile(num)){
				ShowToast(R.string.phone_error, 0);
				return;
			}
			showMyDialog(R.string.submiting);
			
			new GetCodeThread(handler, GET_CODE, num, type, mContext.get()).start();
		}
		
	}
	/**
	 * Message codes for code replies and the reset reply.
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
				// Starts the counter of the button last pressed, and only when the reply equals
				// the success text.
				if (result.equals(getString(R.string.valid_code_suss))){
					timeCount.start();
				}
				ShowToast(result, 0);
			} else {
				String result = (String) msg.obj;
				// Success is recognised by matching the same string ResetThread uses for a reply
				// without an error message.
				if (result.equals(getString(R.string.reset_phone_suss))){
					finish();
				}
				ShowToast(result, 0);
			}
			
		}
	};
	
	class ResetThread extends Thread{
		private PReset reset;
		public ResetThread(PReset r){
			reset = r;
		}
		
		public void run(){
			//提交
			String url = CommonUtil.URL_RESET_PHONE;
			String data = new Gson().toJson(reset);
			
			String result = HttpUtil.connectSer(data, url);
			String message = null;
			// A null reply or a parse exception becomes connection_fail. A reply with no error
			// message, including one that parses to no object, becomes reset_phone_suss.
			if (result != null){
				try{
					ResponseError re = new Gson().fromJson(result, ResponseError.class);
					message = re != null ? re.getMessage() : null;
				}catch(Exception e){
					message = getString(R.string.connection_fail);
				}
				if (message == null){
					message = getString(R.string.reset_phone_suss);
				}
			} else {
				message = getString(R.string.connection_fail);
			}
			
			// Every path above sets a non-null string, so the handler's equals call always has a
			// value to compare.
			handler.obtainMessage(RESET_CODE, message).sendToTarget();
		}
	}
	
}
