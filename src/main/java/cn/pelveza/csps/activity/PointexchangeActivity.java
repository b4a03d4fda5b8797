/*
 * Confirmation screen for exchanging points for goods. It reads the item's details from intent
 * extras, shows them, and loads the default shipping address on a background thread. Address
 * results and the exchange result come back through mHandler, and getHandler lets other components
 * post to the same handler. Tapping the address row opens the address list in select mode. The
 * submit button needs an address id, asks for confirmation, and then posts a Pointexchange built
 * from the address id, goods code and quantity.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.broadcastreceiver.ExpresddressReceiver;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Expressrecaddress;
import cn.pelveza.csps.entity.Pointexchange;
import cn.pelveza.csps.entity.Shipaddressdefault;
import cn.pelveza.csps.model.thread.GETshippingaddressdefaultThread;
import cn.pelveza.csps.model.thread.POSTintegralconvertecordThread;
import cn.pelveza.csps.view.MessageDialog;

public class PointexchangeActivity extends BaseActivity {
	/**
	 * Message codes handled by mHandler. The two failed codes have no case and are ignored by the
	 * default branch.
	 */
	public static final int Get_receviename_Success = 11;
	public static final int GET_morendizhi_Success = 17;
	public static final int GET_morendizhi_Failed = 18;
	 public static final int Publish_Pointexchange_Success = 7;
	 public static final int Publish_Pointexchange_Failed=8;

		/**
		 * Both address cases fill the same three views and store the address id. Whichever address
		 * message arrives last decides where the goods ship.
		 */
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {

					switch (msg.what) {
					case Get_receviename_Success:
						Expressrecaddress expressrecaddressitems = (Expressrecaddress) msg.obj;
						tv_pointexchange_recrve_name.setText("收货人："
								+ expressrecaddressitems.getName());
						tv_pointexchange_recrve_phone
								.setText(expressrecaddressitems
										.getContact_telephone());
						tv_pointexchange_recrve_address
								.setText("收货地址："
										+ expressrecaddressitems.getAddress());
						// Records the chosen address id, which the submit button checks and sends.
						ReceiviaddreID = expressrecaddressitems.getId();
						break;
					case GET_morendizhi_Success:
						Shipaddressdefault shipaddressdefault = (Shipaddressdefault) msg.obj;
						tv_pointexchange_recrve_name.setText("收货人："
								+ shipaddressdefault.getName());
						tv_pointexchange_recrve_phone
								.setText(shipaddressdefault.getContact_telephone());
						tv_pointexchange_recrve_address
								.setText("收货地址："
										+ shipaddressdefault.getAddress());
						ReceiviaddreID = shipaddressdefault.getId();
						break;
					// After a successful exchange the app opens MainActivity and finishes this
					// screen, so back navigation doesn't return to the confirmed order.
					case Publish_Pointexchange_Success:
						ShowToast("兑换成功,您可以在积分明细支出中查看", 1);
						Intent intent = new Intent((Context) mContext.get(),MainActivity.class);
						startActivity(intent);
						finish();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		/**
		 * Exposes mHandler so code outside this activity can deliver address messages, such as
		 * Get_receviename_Success carrying an Expressrecaddress, to the UI thread.
		 */
		public Handler getHandler() {
			return mHandler;
		}
    private TextView tv_pointexchange_recrve_shopbinum;
	private String img_url;
	private String shangname;
	private double price;
	private int fkbi;
	private int jianshu;
	private int zongfkbi;
	private String goods_code;
	private TextView tv_pointexchange_recrve_name;
	private TextView tv_pointexchange_recrve_phone;
	private TextView tv_pointexchange_recrve_address;
	private TextView tv_pointexchange_recrve_shopname;
	private TextView tv_pointexchange_recrve_shopbi;
	private TextView tv_pointexchange_recrve_shopnum;
	private TextView tv_pointexchange_recrve_shopshuoming;
	private Button tv_pointexchange_recrve_shopnext;
	/**
	 * Zero until an address message arrives. The submit button refuses to continue while it is
	 * zero.
	 */
	private int ReceiviaddreID;
	private int address_id;
	private Pointexchange pointexchange;

	private LinearLayout ll_pointexchange_recrve_infor;
	private ImageView img_pointexchange_recrve_url;
	ExpresddressReceiver expresddressReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is created and registered here and unregistered in onDestroy, so it lives
		// exactly as long as this activity.
		expresddressReceiver = new ExpresddressReceiver(this);
		expresddressReceiver.registerReceiver();
		setContentView(R.layout.activity_pointexchange);
		// All item values come from the launching intent. The total points are passed in as
		// "zongfengkuaib" and only displayed, not computed from points times quantity here.
		img_url=getIntent().getExtras().getString("url");
		shangname=getIntent().getExtras().getString("name");
		goods_code=getIntent().getExtras().getString("goods_code");
		price=getIntent().getExtras().getDouble("price");
		fkbi=getIntent().getExtras().getInt("fengkuaib");
		jianshu=getIntent().getExtras().getInt("jian");
		zongfkbi=getIntent().getExtras().getInt("zongfengkuaib");
		initview();
		// Starts fetching the default address after initview has bound the text views that the
		// GET_morendizhi_Success case writes to.
		new GETshippingaddressdefaultThread(mHandler, this).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(expresddressReceiver);
	}

	private void initview() {
		initActionBar(true, R.string.Pointex_change_title, 0, null);
		tv_pointexchange_recrve_name = (TextView) findViewById(R.id.tv_pointexchange_recrve_name);
		tv_pointexchange_recrve_phone = (TextView) findViewById(R.id.tv_pointexchange_recrve_phone);
		tv_pointexchange_recrve_address = (TextView) findViewById(R.id.tv_pointexchange_recrve_address);
		img_pointexchange_recrve_url = (ImageView) findViewById(R.id.img_pointexchange_recrve_url);
		tv_pointexchange_recrve_shopname = (TextView) findViewById(R.id.tv_pointexchange_recrve_shopname);
		tv_pointexchange_recrve_shopbi = (TextView) findViewById(R.id.tv_pointexchange_recrve_shopbi);
		tv_pointexchange_recrve_shopnum = (TextView) findViewById(R.id.tv_pointexchange_recrve_shopnum);
		tv_pointexchange_recrve_shopshuoming = (TextView) findViewById(R.id.tv_pointexchange_recrve_shopshuoming);
		tv_pointexchange_recrve_shopbinum = (TextView) findViewById(R.id.tv_pointexchange_recrve_shopbinum);
		tv_pointexchange_recrve_shopnext = (Button) findViewById(R.id.tv_pointexchange_recrve_shopnext);
		ll_pointexchange_recrve_infor=(LinearLayout) findViewById(R.id.ll_pointexchange_recrve_infor);
		tv_pointexchange_recrve_shopnext.setOnClickListener(clickListener);
		ll_pointexchange_recrve_infor.setOnClickListener(clickListener);
		// Loads the item image from img_url into the image view.
		new LoadImage(this).geBitmap(img_url, img_pointexchange_recrve_url);
		tv_pointexchange_recrve_shopname
				.setText(shangname);
		tv_pointexchange_recrve_shopbi.setText("风快积分："+fkbi+"个");
		// For example, jianshu = 3 shows "x 3", and the summary line below repeats the count
		// before the total.
		tv_pointexchange_recrve_shopnum.setText("x " + jianshu);
		tv_pointexchange_recrve_shopshuoming.setText("共"
				+ jianshu
				+ "件商品     风快积分合计：");
		tv_pointexchange_recrve_shopbinum.setText(zongfkbi+"个");
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Opens the address list with select = 1; the chosen address is expected back as a
			// message to this screen's handler.
			case R.id.ll_pointexchange_recrve_infor:
				Intent intent = new Intent((Context) mContext.get(),
						ExpressrecaddressActivity.class);
				Bundle bundle = new Bundle();
		    	bundle.putInt("select", 1);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.tv_pointexchange_recrve_shopnext:
				// Blocks submission until a default or chosen address has set a non-zero id.
				if(ReceiviaddreID==0)
				{
					ShowMsgDialog("收货地址不能为空!");
				}
				else
				{
					// The confirmation dialog can't be cancelled by touching outside it or
					// pressing back, so the user must choose either cancel or confirm.
					final MessageDialog msgDialog = new MessageDialog.Builder(
							PointexchangeActivity.this).create();
					msgDialog.show();
					msgDialog.setCanceledOnTouchOutside(false);
					msgDialog.setCancelable(false);
					msgDialog.Init(R.string.malldatil_tile_duihuantishi);
					msgDialog.setButton(R.string.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									msgDialog.dismiss();
								}
							}, R.string.fist_tv_quren,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									msgDialog.dismiss();
									// A new Pointexchange is built on each confirm with the
									// current address id, goods code and quantity. The result
									// arrives as Publish_Pointexchange_Success on mHandler.
									pointexchange=new Pointexchange();
									pointexchange.setAddress_id(ReceiviaddreID);
									pointexchange.setGoods_code(goods_code);
									pointexchange.setQuantity(jianshu);
									new POSTintegralconvertecordThread(pointexchange,mHandler, PointexchangeActivity.this).start();
								}

							});
				}

				break;
			default:
				break;
			}
		}
	};

}
