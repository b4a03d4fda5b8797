/*
 * Shows a payment QR code for an order and checks whether it has been paid. onCreate reads the
 * order extras and works out the amount to charge. StartNewSearch sends that amount in a
 * Qrcodepost through QrcodeThread. The verify button runs QrhuidiaoyanThread. Both workers post
 * results to the shared handler, which draws the code, opens the next order screen after payment,
 * or shows a retry dialog that restarts the same worker. qrcodepost and order_no must be set
 * before any retry.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.QRCodeUtil;
import cn.pelveza.csps.entity.QrcodeBean;
import cn.pelveza.csps.entity.Qrcodepost;
import cn.pelveza.csps.entity.Syntony;
import cn.pelveza.csps.model.thread.QrcodeThread;
import cn.pelveza.csps.model.thread.QrhuidiaoyanThread;
import cn.pelveza.csps.view.MessageDialog;

import java.math.BigDecimal;

/**
 * 当面付 二维码界面
 * 
 */
public class QrcodeActivity extends BaseActivity {

	/** 二维码生成返回值成功 */
	public static final int Qr_code_Success = 7;
	/** 二维码生成返回值失败 */
	public static final int Q_rcode_Failed = 8;
	/** 二维码生成回调成功 */
	public static final int Qr_HUIDIAO_Success = 9;
	/** 二维码生成回调失败 */
	public static final int Qr_HUIDIAO_Failed = 10;
	/**
	 * Handler code that ends this screen with RESULT_CANCELED and hands the incoming cargoReceive
	 * extra back to the caller.
	 */
	public static final int Q_rcode_Failed2 = 11;

	private ImageView qrImgImageView;
	private Button btn_qrcodeyanzheng;
	private TextView tv_qrcode_paied, tv_qrcode_tishi1, tv_qrcode_money;
	/**
	 * When this is 1, the amount is the initial price plus the collection on delivery; any other
	 * value uses the money extra as given.
	 */
	private int mark;
	/**
	 * status holds the order state extra; after payment, "5" leads to OrderReceiveActivity and "6"
	 * to CargoReceiveActivity.
	 */
	private String order_no, Initial_price,money,status;
	private int order_id;
	private double Collection_on_delivery,unloadingFee;
	private Qrcodepost qrcodepost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qrcode);
		mark = this.getIntent().getIntExtra("mark", 0);
		order_no = this.getIntent().getExtras().getString("order_no");
		Initial_price = this.getIntent().getExtras().getString("Initial_price");
		Collection_on_delivery = this.getIntent().getExtras()
				.getDouble("Collection_on_delivery");
		String money1 = this.getIntent().getExtras().getString("money");
		order_id = this.getIntent().getExtras().getInt("order_id");
		status = this.getIntent().getExtras().getString("state");
		unloadingFee = this.getIntent().getExtras().getDouble("unloading_fee");
		Log.e("11111", "state="+status);
		initview();
		if (mark == 1) {
			tv_qrcode_tishi1.setText("扫一扫，直接向我付款");
			// 处理金额
			double tt = Double.valueOf(Initial_price);
			double tq = Double.valueOf(Collection_on_delivery);
			BigDecimal a = BigDecimal.valueOf(tt).add(BigDecimal.valueOf(tq));
			// Rounds half up to two decimals. For example, "12.345" plus 3.0 gives 15.345, which
			// becomes 15.35 and is stored as "15.35".
			double rr = a.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			money = String.valueOf(rr);
		} else {
			 money = money1;
		}
		try {
			// Adds the unloading fee on top of either amount, so 15.35 with a fee of 2.5 becomes
			// "17.85". If money is not a number, the exception is caught and money is left without
			// the fee.
			money = String.valueOf(BigDecimal.valueOf(Double.parseDouble(money))
					.add(BigDecimal.valueOf(unloadingFee)).doubleValue());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		tv_qrcode_money.setText("￥ " + money);
		
		StartNewSearch();
	}
	
	private void StartNewSearch() { 
		qrcodepost = new Qrcodepost();
		qrcodepost.setOrder_no(order_no);
		qrcodepost.setOrder_id(order_id);
		// The amount sent is the same text shown on screen, fee included.
		qrcodepost.setAmount(money);
		new QrcodeThread(qrcodepost, handler, QrcodeActivity.this).start();
	}

	private void initview() {
		initActionBar(true, R.string.my_Qr_code_title, MODE_PRIVATE, null);
		tv_qrcode_paied = (TextView) findViewById(R.id.tv_qrcode_paied);
		tv_qrcode_tishi1 = (TextView) findViewById(R.id.tv_qrcode_tishi1);
		qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
		tv_qrcode_money = (TextView) findViewById(R.id.tv_qrcode_money);
		btn_qrcodeyanzheng = (Button) findViewById(R.id.btn_qrcodeyanzheng);
		btn_qrcodeyanzheng.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_qrcodeyanzheng) {
				// Asks the payment callback for this order number; the handler gets
				// Qr_HUIDIAO_Success or Qr_HUIDIAO_Failed.
				new QrhuidiaoyanThread(order_no, handler, QrcodeActivity.this)
						.start();

			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {

				switch (msg.what) {
				case Qr_code_Success:
					QrcodeBean po = (QrcodeBean) msg.obj;
					String code = po.getPayUrl();
					int status = po.getStatus();
					// Status 0 means a code should be drawn. Any other status is treated as
					// already paid: the paid label is shown and the image and verify button are
					// hidden.
					if (status == 0) {
						// 二维码接口成功
						// 生成二维码
						// 二维码是否生成
						if (code == null || code.trim().length() <= 0) {
							Toast.makeText(QrcodeActivity.this, "二维码生成失败请重试",
									Toast.LENGTH_SHORT).show();
							// Returning here still counts as handled; no image is set and the page
							// stays as it is.
							return;
						}

						// 二维码图片大小
						int size = 500;
						// logo图片
						Bitmap logoBm = BitmapFactory.decodeResource(
								getResources(), R.drawable.ic_luncher);
						// Draws a 500 by 500 pixel code from the pay URL with the app launcher
						// icon as logo.
						Bitmap qrcodeBitmap = QRCodeUtil.createQRCode(code,
								size, size, logoBm);
						qrImgImageView.setImageBitmap(qrcodeBitmap);
					} else {
						tv_qrcode_paied.setVisibility(View.VISIBLE);
						qrImgImageView.setVisibility(View.GONE);
						btn_qrcodeyanzheng.setVisibility(View.GONE);
					}

					break;

				case Q_rcode_Failed: // 二维码接口失败
					Qrcode();

					break;

				case 99999:
					// Code 99999 carries a message text in msg.obj and also hides the progress
					// dialog.
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;

				case Qr_HUIDIAO_Success:
					Syntony yso = (Syntony) msg.obj;
					int status1 = yso.getStatus();
					// Status 2 means paid. If the order state is neither "5" nor "6", no screen
					// change happens.
					if (status1 == 2) {
						if(QrcodeActivity.this.status.equals("5")){
							ShowToast("扫码付款成功", Toast.LENGTH_SHORT);
							// 跳到订单接单页
							Intent intent = new Intent(mContext.get(),
									OrderReceiveActivity.class);
							intent.putExtra("statut", 0);
							intent.putExtra("order_id", order_id);
							// The result is set before finish so the caller receives RESULT_OK
							// along with the order id.
							setResult(RESULT_OK, intent);
							startActivity(intent);
							finish();
						}else if(QrcodeActivity.this.status.equals("6")){
							ShowToast("扫码付款成功", Toast.LENGTH_SHORT);
							// 跳到订单接单页
							Intent intent = new Intent(mContext.get(),
									CargoReceiveActivity.class);
							intent.putExtra("order_id", order_id);
							setResult(RESULT_OK, intent);
							startActivity(intent);
							finish();
						}
		
					} else if (status1 == 3) {
						// Status 3 offers a retry of the payment check; any other status only
						// reports that the bank is still processing.
						Qrcodesystony();
					} else {
						ShowToast("银行处理中请等待", Toast.LENGTH_SHORT);
					}
					break;

				case Qr_HUIDIAO_Failed:
					Qrcodesystony();

					break;

				case Q_rcode_Failed2:
					Intent intent = new Intent();
					intent.putExtra("cargoReceive", getIntent().getSerializableExtra("cargoReceive"));
					QrcodeActivity.this.setResult(RESULT_CANCELED, intent);
					QrcodeActivity.this.finish();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Retry dialog for building the code. Retry resends the Qrcodepost built in StartNewSearch,
	 * and giving up just closes the dialog.
	 */
	private void Qrcode() {
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		{
			msgDialog.show();
			msgDialog.setCanceledOnTouchOutside(false);// 外部点击取消
		}
		// Neither back nor outside touches close it, so the user must pick one of the two buttons.
		msgDialog.setCancelable(false);// 不能手动取消
		msgDialog.Init(R.string.sub_fail);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {// 放弃按钮

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}

				}, R.string.retry_again, new View.OnClickListener() {// 重试按钮
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						showMyDialog();
						new QrcodeThread(qrcodepost, handler,
								QrcodeActivity.this).start();
					}
				});
	}

	/**
	 * 回调二维码弹出框
	 * 
	 */
	private void Qrcodesystony() {
		// Same dialog layout as Qrcode, but retry reruns the payment check for order_no.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		{
			msgDialog.show();
			msgDialog.setCanceledOnTouchOutside(false);// 外部点击取消
		}
		msgDialog.setCancelable(false);// 不能手动取消
		msgDialog.Init(R.string.sub_fail);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {// 放弃按钮

					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}

				}, R.string.retry_again, new View.OnClickListener() {// 重试按钮
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				new QrhuidiaoyanThread(order_no, handler, QrcodeActivity.this)
						.start();
			}
		});
	}

}
