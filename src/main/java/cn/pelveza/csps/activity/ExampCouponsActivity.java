/*
 * Runs the screen for giving a coupon to another user, identified by an 11-character phone number.
 * The coupon id and face value arrive as intent extras. Typing a phone number starts a lookup
 * thread whose success reply stores the recipient's user id in to_user_id. Post() sends that id
 * and the coupon id on a second thread. Both threads report to mHandler on the main thread, which
 * shows the result and, on success, returns RESULT_OK to the caller.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Exanbean;
import cn.pelveza.csps.entity.Givecoupon;
import cn.pelveza.csps.model.thread.ExamplesofvalidationThread;
import cn.pelveza.csps.model.thread.GivecouponThread;
import cn.pelveza.csps.view.MessageDialog;

public class ExampCouponsActivity  extends BaseActivity{
	private  static final  int  Select_pay_coupose = 14;
	//转赠用户查询结果
	public static final  int  Get_selsecoup_Success = 88;
	/**
	 * mHandler has no case for this code, so a failed lookup changes nothing and to_user_id stays
	 * 0.
	 */
	public static final  int  Get_selsecoup_Failed = 89;
	//转赠成功、失败
	public static final int Publish_Cargo_Success = 7;
	public static final int Publish_Cargo_Failed = 8;
	
	
	private String telephone;
	private Exanbean exanbean;
	private	int  to_user_id;
	/**
	 * Points to the handler of the latest lookup and is compared by reference; null means no
	 * lookup is current.
	 */
	private Handler lookupHandler;
	private Button btn_examcoupson_submit;
	private EditText  edit_couponse_telephone;
	private LinearLayout ll_exampcoup;
	private TextView tv_exampcoup;
	private Givecoupon givecoupon;
	private int copsonid;
	private double face_money;
	private int  zhang;
	private String  number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exampcoupons);
		// getExtras() must not be null. A missing coid reads as 0, which Post() rejects, and a
		// missing face_money reads as 0.0.
		copsonid = getIntent().getExtras().getInt("coid");
		face_money =	(double) getIntent().getExtras().getDouble("face_money");
		initview();
	}
	private void initview() {
		initActionBar(true,R.string.examp_coupons_title, 0, null);
		edit_couponse_telephone = (EditText) findViewById(R.id.edit_couponse_telephone);
		btn_examcoupson_submit = (Button) findViewById(R.id.btn_examcoupson_submit);
		ll_exampcoup = (LinearLayout) findViewById(R.id.ll_exampcoup);
		tv_exampcoup = (TextView)findViewById(R.id.tv_exampcoup);
		
		ll_exampcoup.setOnClickListener(clickListener);
		btn_examcoupson_submit.setOnClickListener(clickListener);
		setupview();
		// With face_money 12.5 the label reads "12.5   元".
		tv_exampcoup.setText(face_money+"   元");
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			//转赠按钮点击事件
			case R.id.btn_examcoupson_submit:
				Post();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 判断提交是否为空
	 * 提交信息
	 */
	private void Post() {
		// The check looks at the raw text, so text made only of spaces passes it.
		if(TextUtils.isEmpty(edit_couponse_telephone.getText())){
			ShowMsgDialog("电话号码不能为空");
			return;
		}
		if(copsonid == 0){
			ShowMsgDialog("请选择转赠的优惠劵");
			return;
		}
		
		givecoupon = new Givecoupon();
		// to_user_id is set only by a Get_selsecoup_Success reply to the latest lookup. Every
		// edit clears it back to 0, which the server refuses, until such a reply arrives.
		givecoupon.setTo_user_id(to_user_id);
		givecoupon.setCoupons_id(copsonid);

		// mHandler's Publish_Cargo_Success and Publish_Cargo_Failed cases show the outcome of this
		// send.
		new GivecouponThread(givecoupon, mHandler,ExampCouponsActivity.this).start();
	}
	
	private void setupview() {
		// 转赠电话号码是否合法
	edit_couponse_telephone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The lookup fires only when the raw text is exactly 11 characters, counted before
				// trim. Every edit that lands on 11 starts another thread, and only the reply to
				// the latest lookup sets to_user_id.
				to_user_id = 0;
				// The handler is cleared before the length test, so any earlier lookup becomes
				// stale even when the new text is not 11 characters long.
				lookupHandler = null;
				if(s.length() == 11){
					telephone = s.toString().trim();
					lookupHandler = new Handler(){
						public void handleMessage(Message msg) {
							// Only success replies are filtered; failures and other codes from any
							// lookup pass through. For example, lookup A starts at 11 digits, then
							// one digit is deleted and retyped, which starts lookup B: A's success
							// is dropped because lookupHandler is now B, and B's success is
							// forwarded.
							if (msg.what != Get_selsecoup_Success || this == lookupHandler) {
								// Calling handleMessage directly runs mHandler's logic at once on
								// this handler's thread, without queueing a second message.
								mHandler.handleMessage(msg);
							}
						}
					};
					new ExamplesofvalidationThread(ExampCouponsActivity.this,telephone, lookupHandler).start();
				}
			}
		});
	}
	
	private Handler mHandler =new Handler(){
		public void handleMessage(Message msg) {
			// Any exception, such as a msg.obj of the wrong type, is printed and the message is
			// dropped.
			try {
				switch (msg.what) {
				//查询用户合法性
				case Get_selsecoup_Success:
					exanbean = ( Exanbean) msg.obj;
					String info = exanbean.getInfo();
					// Stores the recipient id that Post() will send, then shows the reply's info
					// text as a toast.
					to_user_id = exanbean.getUser_id();
					ShowToast(info, Toast.LENGTH_SHORT);
					break;
				//转赠成功
				case Publish_Cargo_Success:
					Log.e("11111", "111111");
					Publish_Cargo_Success();
					break;
				case Publish_Cargo_Failed:
					Log.e("11111", "111111");
					Publish_Cargo_Failed();
					break;
				// Hides the progress dialog and shows msg.obj, which must be a String, in a
				// message dialog.
				case 99999:
					
					hideDialog();
					String message = (String) msg.obj;
					ShowMsgDialog(message);
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		};
			/**
			 * 转赠失败
			 */
			private void Publish_Cargo_Failed() {
				hideDialog();
				// Touch and back cannot cancel the dialog, so the confirm button is the only way
				// to close it. The screen stays open so the user can send again.
				final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
				msgDialog.show();
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setCancelable(false);
				msgDialog.Init("赠送失败");
				msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, 0, null);
			}
			/**
			 * 转赠成功
			 */
			private void Publish_Cargo_Success() {
				hideDialog();
				final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
				msgDialog.show();
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setCancelable(false);
				msgDialog.Init("赠送成功");
				msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// RESULT_OK tells the calling screen that the gift went through; the
						// intent carries no extras.
						msgDialog.dismiss();
						Intent intent = new Intent(mContext.get(),CouponsActivity.class);
						setResult(RESULT_OK, intent);
						finish();
					}
				}, 0, null);
			}
		};	
}
