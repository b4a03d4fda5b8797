/*
 * Shows the details of one cargo order and lets a logged-in user grab it. onCreate reads the
 * cargo_id extra, keeps the content invisible behind a cancelable loading dialog, and starts a
 * TransctionThread. The background threads report back only through mHandler, whose message codes
 * lead to InitData, to the grab success or failure dialogs, or to a reload-failure dialog. Both
 * retry buttons start a new thread with the same id and the same handler, so every result comes
 * back through one switch. Cancelling a loading dialog opened for the detail request closes the
 * screen.
 */
package cn.pelveza.csps.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.model.thread.CargoCarriageThread;
import cn.pelveza.csps.model.thread.TransctionThread;
import cn.pelveza.csps.view.MessageDialog;

public class TranDetailAcivity extends BaseActivity implements OnClickListener {
	/**
	 * Message codes that the worker threads put in msg.what. The detail codes (201, 202) and the
	 * grab codes (4, 5) differ, so one handler can serve both requests.
	 */
	public static final int	Get_OrderDetail_Success = 201;
	public static final int	Get_OrderDetail_Failed = 202;
	public static final int	Carriage_Success = 4;
	public static final int	Carriage_Failed = 5;
	private View MainView;
	private TextView detail_getAddress;//取货地址
	private TextView detail_postAddress;//派货地址
	private TextView detail_name;//货物名称
	private TextView detail_release_time;//发布时间
	private ImageView detail_postPhone;
	private TextView detail_vol;//货物体积
	private TextView detail_weight;//货物重量
	private TextView detail_carrequest;//车辆要求
	private TextView detail_price;//出价
	private TextView detail_use_cartime;//用车时间
	private TextView detail_postperson;//派货人
	private TextView detail_remark;//备注
	private Button trandetai_release_grab;
	/**
	 * Holds the same number as cargo_id, as a string. With no extra, these are -1 and "-1".
	 */
	private String order_id;
	private int cargo_id;
	/**
	 * Created while the activity is constructed, so it runs on the main thread and may touch
	 * views. Any exception thrown by a callback is printed and dropped.
	 */
	private Handler mHandler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Get_OrderDetail_Success:
					OrderDetail orderDetail = (OrderDetail)msg.obj;
					InitData(orderDetail);
					hideDialog();
					break;
				case Get_OrderDetail_Failed:
					Get_CargoDetail_Failed();
					break;
				case Carriage_Success:
					Carriage_Success();
					break;
				case Carriage_Failed:
					Carriage_Failed();
					break;	
				// Code 99999 carries a ready-made text in msg.obj. It closes the progress dialog
				// and shows that text.
				case 99999:
					hideDialog();
					ShowMsgDialog((String)msg.obj);
				
				default:
					break;
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		}
	};
	
	/**
	 * Shown after a successful grab. Its only button closes this screen, and the second button
	 * slot is left empty (0, null).
	 */
	private void Carriage_Success() {// 抢货成功显示信息
		hideDialog();
		MessageDialog messageDialog = new MessageDialog.Builder(mContext.get())
				.create();
		messageDialog.show();
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.Init(R.string.tran_carrgocarriage_success);
		messageDialog.setButton(R.string.commit_sure, new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, 0, null);
	}
	/**
	 * Cancel only closes the dialog. Retry shows progress again and sends the same cargo_id, so
	 * the answer arrives again as code 4 or 5.
	 */
	protected void Carriage_Failed() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("抢单失败");
		msgDialog.setButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				new CargoCarriageThread(cargo_id,mHandler,TranDetailAcivity.this).start();
			}
		});
	}
	/**
	 * The dialog cannot be dismissed by touch or back, so the user must choose between leaving the
	 * screen and reloading.
	 */
	private void Get_CargoDetail_Failed() {
		final MessageDialog msgDialog = new MessageDialog.Builder(
				mContext.get()).create();
		msgDialog.show();
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.setButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				finish();
			}
		}, R.string.retry_again, new OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog(R.string.loading_data);
				// Made cancelable so that backing out of the reload ends the activity rather than
				// leaving the page invisible.
				loadingDialog.setCancelable(true);
				loadingDialog.setOnCancelListener(new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				loadingDialog.show();
				new TransctionThread(order_id, mHandler,TranDetailAcivity.this).start();
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		InitView();
		showMyDialog(R.string.loading_data);
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		loadingDialog.show();
		// A status extra of 1 hides the grab button. Any other value, including a missing extra
		// (read as 0), shows it.
		if(getIntent().getIntExtra("status", 0)==1){
			trandetai_release_grab.setVisibility(View.GONE);
		}else{
			trandetai_release_grab.setVisibility(View.VISIBLE);
		}
		// A missing extra gives -1, and that value is still sent to both threads.
		cargo_id = getIntent().getIntExtra("cargo_id", -1);
		order_id = String.valueOf(cargo_id);
		new TransctionThread(order_id, mHandler,this).start();
	}
	private void InitView() {
		MainView=LayoutInflater.from(this).inflate(R.layout.activity_trandetai, null);
		setContentView(MainView);
		// Stays invisible until InitData has filled the fields, so the user does not see empty
		// labels.
		MainView.setVisibility(View.INVISIBLE);
		initActionBar(true, R.string.transction_detail_title, 0, null);
		detail_postPhone = (ImageView) findViewById(R.id.trandetai_postPhone);//派货人电话
		trandetai_release_grab = (Button) findViewById(R.id.trandetai_release_grab);//抢单
		detail_getAddress = (TextView) findViewById(R.id.trandetai_getAddress);//取货地址
		detail_postAddress = (TextView) findViewById(R.id.trandetai_postAddress);//派货地址
		detail_name = (TextView) findViewById(R.id.trandetai_name);//货物名称
		detail_release_time = (TextView) findViewById(R.id.trandetai_release_time);//发布时间
		detail_vol = (TextView) findViewById(R.id.trandetai_vol);//货物体积
		detail_weight = (TextView) findViewById(R.id.trandetai_weight);//货物重量
		detail_carrequest = (TextView) findViewById(R.id.trandetai_carrequest);//车辆要求
		detail_price = (TextView) findViewById(R.id.trandetai_price);//出价
		detail_use_cartime = (TextView) findViewById(R.id.trandetai_use_cartime);//用车时间
		detail_postperson = (TextView) findViewById(R.id.trandetai_postperson);//派货人
		detail_remark = (TextView) findViewById(R.id.trandetai_remark);//备注
		trandetai_release_grab.setOnClickListener(this);
		detail_postPhone.setOnClickListener(this);
	}
	private void InitData(OrderDetail orderDetail) {
		// Stores the sender's phone number in the icon's tag, where onClick reads it back when
		// dialing.
		detail_postPhone.setTag(orderDetail.getFrom_telephone());
		// The area text is followed directly by the street address, with no separator.
		detail_getAddress.setText(orderDetail.getTo_area()+orderDetail.getTo_address());//取货地址
		detail_postAddress.setText(orderDetail.getFrom_area()+orderDetail.getFrom_address());//派货地址
		detail_name.setText(orderDetail.getName());//货物名称
		detail_release_time.setText(CommonUtil.DateString(orderDetail.getCreate_time()));//发布时间
		detail_use_cartime.setText(CommonUtil.DateString(orderDetail.getDelivery_time()));//用车时间
		detail_vol.setText(CommonUtil.FloatToString(orderDetail.getVolume(),"方"));//货物体积
		detail_weight.setText(CommonUtil.FloatToString(orderDetail.getWeight(),"吨"));//货物重量
		detail_carrequest.setText(CommonUtil.caretype(orderDetail.getCar_type_id()));//车辆要求
		// If FloatToString returns an empty string for the price, the fixed text 电议 is shown
		// instead of an amount.
		detail_price.setText(CommonUtil.FloatToString(orderDetail.getPrice(),"元").equals("") ? "电议" : CommonUtil.FloatToString(orderDetail.getPrice(),"元"));//出价
		// Without a logged-in user, the sender name becomes a login prompt and the phone icon is
		// hidden, so the dial branch of onClick cannot be tapped.
		if(MyApplication.user==null){
			detail_postperson.setText("登录后可见");//派货人
			detail_postPhone.setVisibility(View.GONE);
		}else{
			detail_postperson.setText(orderDetail.getFrom_name());//派货人
			detail_postPhone.setVisibility(View.VISIBLE);
		}
		detail_remark.setText(orderDetail.getRemark());//备注
		MainView.setVisibility(View.VISIBLE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trandetai_release_grab:
			// Grabbing needs a login. Without one, the login screen opens and no request is sent.
			// Otherwise the result comes back as Carriage_Success or Carriage_Failed.
			if(MyApplication.user==null){
				startActivity(new Intent(this,MemberloginActivity.class));
			}else{
				showMyDialog();
				new CargoCarriageThread(cargo_id, mHandler,this).start();
			}
			break;
		case R.id.trandetai_postPhone:
			// Passes the sender name currently shown and the phone number that InitData stored in
			// the tag.
			CommonUtil.CallPhone(this, detail_postperson.getText().toString(), (String)v.getTag());
			break;
		default:
			break;
		}
	}
}
