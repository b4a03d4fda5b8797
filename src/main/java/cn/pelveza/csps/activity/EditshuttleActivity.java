/*
 * A screen for editing or creating a freight route between a shipping area and a receiving area,
 * with phones, addresses, a start price, transit days and two cargo prices. It fills its fields
 * from a passed-in Relasts record, or from the logged-in user's defaults when none is passed. Area
 * fields are picked through InitiallocationActivity, or through a three-column
 * province/city/district popup that a shared Handler drives. The Handler also receives
 * worker-thread replies for the route check and the submit. Post validates every field, then
 * starts EnditshuttThread; a good reply returns the record and its list position to the caller and
 * closes the screen.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Editshutpage;
import cn.pelveza.csps.entity.Relasts;
import cn.pelveza.csps.entity.Shutiscon;
import cn.pelveza.csps.entity.Shutiscongfu;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.EditsshutiscongfuThread;
import cn.pelveza.csps.model.thread.EnditshuttThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;

import java.util.ArrayList;
import java.util.List;

public class EditshuttleActivity extends BaseActivity {
	private View view1;
	/**
	 * Backing lists for the popup's three columns; each adapter built in initPopWindowForCitys
	 * wraps one of these same list objects, so they are cleared and refilled in place and must
	 * never be reassigned.
	 */
	private List<Area> proList = new ArrayList();
	private List<Area> cityaList = new ArrayList();
	private List<Area> subareaList = new ArrayList();
	private View selectView;
	private ListView proListView;
	private ListView cityListView;
	private ListView subareaListView;
	private PopupWindow citypopupWindow;
	private SelectAreaAdapter proAdaper;
	private SelectAreaAdapter cityAdapter;
	private SelectAreaAdapter subareaAdapter;
	/**
	 * Area ids that are submitted. They start at 0 and stay 0 until InitData, onActivityResult or
	 * a popup click sets them; the popup's confirm only checks the route once both are non-zero.
	 */
	private int from_area;
	private int to_area;
	/**
	 * Chooses which side the popup writes: false means the shipper area and from_area, true means
	 * the receiving area and to_area. Being static, it is shared by every instance of this screen.
	 */
	private static boolean isReceiver = false;
	/**
	 * Popup step state: 1 means province stage or district picked, 2 means province picked, 3
	 * means city picked, and 0 is the initial value. The Handler uses it to decide which list a
	 * reply with what 2 fills. It is static, so it outlives a single screen instance.
	 */
	private static int whichListView = 0;
	/**
	 * Names of the current popup selection, joined into the area label. When province and city are
	 * equal, the province is left out, e.g. "X","X","Y" gives "XY".
	 */
	private String provience = "";
	private String city = "";
	private String subarea = "";
	private String provience1 = "";
	private String city1 = "";
	private String subarea1 = "";
	private TextView editshuttle_shipper_area;// 发货地区
	private EditText editshuttle_shipper_address;// 发货地址
	private EditText editshuttle_shipper_phone;// 联系电话
	private TextView editshuttle_receiving_area;// 收货地区
	private EditText editshuttle_receiving_address;// 收货地址
	private EditText editshuttle_receiving_phone;// 收货电话
	private EditText editshuttle_startat;// 起步价
	private EditText editshuttle_times;// 时效
	private EditText editshuttle_vollers;// 抛货
	private EditText editshuttle_weight;// 重货
	private Button editshuttle_publick;// 修改
	/**
	 * Record being edited; null means a new route, which leaves id at 0 and sends no id with the
	 * submit.
	 */
	private Relasts carE;
	/**
	 * Read from the "request" extra and passed back to setResult on a good submit, so the caller
	 * chooses the result code it receives.
	 */
	private int resultCode;
	private int position;
	/**
	 * Route id sent with the route check so the server can tell this record apart; 0 when no
	 * record was passed.
	 */
	private int id=0;
	private int companyId;
	private Shutiscongfu shutiscongfu;
	
	/** 验证是否存在固定专线 **/
	public static final int SHUT_IS_COMFOR_FIAD = 0x001d;// 问题
	/**
	 * Message codes used for the route-check reply and the submit reply in mHandler.
	 */
	public static final int SHUT_IS_COMFOR_SUCCED = 0x002b;// 成功
	public static final int SUB_SuccessENT = 0x0006;
	/**
	 * Runs on the main thread and routes every worker reply by msg.what. The whole switch sits in
	 * one try/catch, so a bad cast or a null only prints a stack trace and leaves the screen as it
	 * is.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// An area list arrived. whichListView says whether it holds provinces, cities or
				// districts; with whichListView 0 the reply instead starts the default-contact
				// lookup.
				case 2:
					 hideDialog();
					if (msg.obj instanceof List) {
						if (whichListView == 1) {
							// Provinces load once: later replies are dropped while proList is
							// non-empty. Opening the popup here means it first appears only after
							// province data exists.
							if (proList.size() == 0)
								proList.addAll((List) msg.obj);
							citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
							citypopupWindow.showAtLocation(view1, 80, 0, 0);
							citypopupWindow.setFocusable(true);
							citypopupWindow.update();
							proAdaper.notifyDataSetChanged();
						} else if (whichListView == 2) {
							cityaList.clear();
							cityaList.addAll((List) msg.obj);
							cityAdapter.notifyDataSetChanged();
						} else if (whichListView == 3) {
							subareaList.clear();
							subareaList.addAll((List) msg.obj);
							subareaAdapter.notifyDataSetChanged();
						} else {
							showMyDialog(R.string.select_default_contact);
							new twoGetDefaultCantactThread(mHandler,
									EditshuttleActivity.this).start();
						}
					}
					break;
				// Reply from EditsshutiscongfuThread. Result 0 means the area label may be
				// written; result 1 only shows a toast and leaves the label unchanged; any other
				// result does nothing.
				case SHUT_IS_COMFOR_SUCCED:
					Shutiscon s=(Shutiscon) msg.obj;
					if(s.getResults()==0){
						if(whichListView==1){
							if (!isReceiver) {
								// Same label rule as the popup confirm: the province is dropped
								// when it equals the city name.
								if(provience.equals(city)){
									editshuttle_shipper_area.setText(city+subarea);
								}else{
									editshuttle_shipper_area.setText(provience+city+subarea);
								}
							} else {
								if(provience.equals(city)){
									editshuttle_receiving_area.setText(city+subarea);
								}else{
									editshuttle_receiving_area.setText(provience+city+subarea);
								}
							}
					}else if(whichListView==3){
						if (!isReceiver) {
							if(provience.equals(city)){
								editshuttle_shipper_area.setText(city+subarea);
							}else{
								editshuttle_shipper_area.setText(provience+city+subarea);
							}
						} else {
							if(provience.equals(city)){
								editshuttle_receiving_area.setText(city+subarea);
							}else{
								editshuttle_receiving_area.setText(provience+city+subarea);
							}
						}
				}
			}else if(s.getResults()==1){
				ShowToast(R.string.jianyan_ischengg, 0);
			}
				break;
			// Plain error text from a worker; it is shown as a dialog.
			case 99999:
				String msgString = (String) msg.obj;
				ShowMsgDialog(msgString);
				break;
			case SUB_SuccessENT:
				String ss = (String) msg.obj;
				// A null reply or an error reply ({code,message}) means the submit failed. Otherwise
				// the caller gets back carE and position under the request code it passed in, and
				// the screen closes.
				if (ss == null || ss.contains("\"code\"")) {
					ShowToast(R.string.sub_fail, 0);
				} else {
					ShowToast(R.string.sub_suss, 0);
					Intent intent = new Intent((Context) mContext.get(), MyCarListActivity.class);
					if(null!=carE){
						intent.putExtra("carE", carE);
					}
					// position goes back unchanged, so the caller can replace the item at that
					// same index.
					intent.putExtra("position", position);
					setResult(resultCode, intent);
					finish();
				}
				break;
				
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Both area fields open InitiallocationActivity. areid_type 3 or 4 tells it which
			// side, and request codes 0x009d or 0x009e let onActivityResult send the answer to the
			// right field.
			case R.id.editshuttle_shipper_area:// 发布地区
			{
				Intent intent = new Intent(EditshuttleActivity.this,
						InitiallocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("areid_type", 3);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0x009d);
			}
				
				break;
			case R.id.editshuttle_receiving_area:// 收货地区
				Intent intent = new Intent(EditshuttleActivity.this,
						InitiallocationActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("areid_type", 4);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0x009e);
				break;
			// The layout button and the action-bar submit (AddOnClick) both end in Post.
			case R.id.editshuttle_publick:// 提交发布行情
				Post();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: InitData writes into views that InitUI finds, and the popup is built
		// last, before any Handler reply can need its adapters.
		InitUI();
		InitData();
		SetListener();
		initPopWindowForCitys();
	}

	/**
	 * 初始化UI
	 */
	@SuppressWarnings("static-access")
	private void InitUI() {
		// The inflated root is kept in view1 because the popup is later shown relative to it.
		if (view1 == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.activity_editshuttle, null);
		}
		setContentView(view1);
		// The action bar's right button submits through AddOnClick, the same as the layout button.
		initActionBar(true, R.string.my_zhuanxian_carebianji, R.string.submit,
				new AddOnClick());

		editshuttle_shipper_area = ((TextView) findViewById(R.id.editshuttle_shipper_area));// 发货地区
		editshuttle_shipper_address = ((EditText) findViewById(R.id.editshuttle_shipper_address));// 发货地址
		editshuttle_shipper_phone = ((EditText) findViewById(R.id.editshuttle_shipper_phone));// 联系电话

		editshuttle_receiving_area = ((TextView) findViewById(R.id.editshuttle_receiving_area));// 收货地区
		editshuttle_receiving_address = ((EditText) findViewById(R.id.editshuttle_receiving_address));// 收货地址
		editshuttle_receiving_phone = ((EditText) findViewById(R.id.editshuttle_receiving_phone));// 收货电话

		editshuttle_startat = ((EditText) findViewById(R.id.editshuttle_startat));// 起步价
		editshuttle_times = ((EditText) findViewById(R.id.editshuttle_times));// 时效
		editshuttle_vollers = ((EditText) findViewById(R.id.editshuttle_vollers));// 抛货
		editshuttle_weight = ((EditText) findViewById(R.id.editshuttle_weight));// 重货

		editshuttle_publick = (Button) findViewById(R.id.editshuttle_publick);// 提交发布

		editshuttle_shipper_area.setOnClickListener(clickListener);
		editshuttle_receiving_area.setOnClickListener(clickListener);
		editshuttle_publick.setOnClickListener(clickListener);
	}

	/**
	 * 数据加载
	 */
	@SuppressWarnings("static-access")
	private void InitData() {
		Intent intent = getIntent();
		// getIntent().getExtras() must be non-null. A caller that starts this screen without
		// extras gets a NullPointerException here.
		carE = (Relasts) intent.getExtras().getSerializable("carE");
		resultCode = intent.getExtras().getInt("request");
		position = intent.getExtras().getInt("position");
		if (null != carE) {
			editshuttle_shipper_area.setText(carE.getFromArea());
			from_area=carE.getFromAreaId();
			editshuttle_shipper_address.setText(carE.getFromAddress());
			editshuttle_shipper_phone.setText(carE.getFromPhone());

			editshuttle_receiving_area.setText(carE.getToArea());
			to_area=carE.getToAreaId();
			editshuttle_receiving_address.setText(carE.getToAddress());
			editshuttle_receiving_phone.setText(carE.getToPhone());

			// Prices are cast to int before display, so 12.8 shows as 12. Post's integer checks
			// then accept the shown value.
			editshuttle_startat.setText((int) carE.getStepPrice() + "");
			editshuttle_times.setText(carE.getAging() + "");
			editshuttle_vollers.setText((int) carE.getJettisonPrice() + "");
			editshuttle_weight.setText((int) carE.getWeightCargoPrice() + "");
			id=carE.getId();
		} else {
			// New route: the user's saved address is prefilled. The start area is used only when
			// its id is non-zero, so 0 means "no default".
			if(null!=MyApplication.user){
				editshuttle_shipper_address.setText(MyApplication.user.getUserMsg().getAddress());
				if(MyApplication.user.getUserMsg().getStart_area_id()!=0){
					from_area=MyApplication.user.getUserMsg().getStart_area_id();
					editshuttle_shipper_area.setText(MyApplication.user.getUserMsg().getStart_address_name());
				}
				
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as back, leaves the field unchanged. A missing id
		// extra sets the area id to -1 while the name is still shown.
		if (requestCode == 0x009d && resultCode == Activity.RESULT_OK) {
			String from_arename = data.getStringExtra("from_arename");
			from_area = data.getIntExtra("from_areid", -1);
			editshuttle_shipper_area.setText(from_arename);
		} else if (requestCode == 0x009e && resultCode == Activity.RESULT_OK) {
			String to_arename = data.getStringExtra("to_arename");
			to_area = data.getIntExtra("to_areid", -1);
			editshuttle_receiving_area.setText(to_arename);
		}
	}

	class AddOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Post();

		}

	}

	/**
	 * 提交
	 */
	@SuppressLint("NewApi")
	private void Post() {
		// Required fields are checked first. An area label still showing the placeholder "地区"
		// counts as empty. The receiving and shipping addresses are not required.
		if (TextUtils.isEmpty(editshuttle_shipper_area.getText())) {
			ShowMsgDialog("始发地区不能为空");
			return;
		}
		if(editshuttle_shipper_area.getText().equals("地区")){
			ShowMsgDialog("始发地区不能为空");
			return;
		}
		
		
		if (TextUtils.isEmpty(editshuttle_shipper_phone.getText())) {
			ShowMsgDialog("联系电话不能为空");
			return;
		}
		if (TextUtils.isEmpty(editshuttle_receiving_area.getText())) {
			ShowMsgDialog("所属地区不能为空");
			return;
		}
		if (editshuttle_receiving_area.getText().equals("地区")) {
			ShowMsgDialog("所属地区不能为空");
			return;
		}
		if (TextUtils.isEmpty(editshuttle_receiving_phone.getText())) {
			ShowMsgDialog("联系电话不能为空");
			return;
		}
		// The page is filled before the numeric checks; if any check returns, it is discarded
		// unsent.
		Editshutpage page = new Editshutpage();
		page.setFrom_area_id(from_area);
		page.setFrom_address(editshuttle_shipper_address.getText().toString());
		page.setFrom_phone(editshuttle_shipper_phone.getText().toString());
		page.setTo_area_id(to_area);
		page.setTo_address(editshuttle_receiving_address.getText().toString());
		page.setTo_phone(editshuttle_receiving_phone.getText().toString());
		if(null!=carE){
			page.setId(carE.getId());
		}
		
		if (TextUtils.isEmpty(editshuttle_startat.getText())) {
			ShowMsgDialog("起步价不能为空");
			return;
		}else{
			String string=editshuttle_startat.getText().toString();
			try {
				Integer.parseInt(string);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ShowMsgDialog("起步价输入错误");
				return;
			}
			// Start price must parse as an int and lie in 1..50, so "0" and "51" are rejected and
			// "2.5" fails the parse. The stored value is the Float of the same text.
			if(Integer.parseInt(string)<1||Integer.parseInt(string)>50){
				ShowMsgDialog("起步价范围在“1到50”");
				return;
			}
		}
		try {
			page.setStep_price(TextUtils.isEmpty(editshuttle_startat.getText()) ? 0 : Float
					.valueOf(editshuttle_startat.getText().toString()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowMsgDialog("起步价输入错误");
			return;
		}
		
		if (TextUtils.isEmpty(editshuttle_times.getText())) {
			ShowMsgDialog("天数不能为空");
			return;
		}else{
			String string=editshuttle_times.getText().toString();
			try {
				Integer.parseInt(string);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ShowMsgDialog("天数输入错误");
				return;
			}
			// Transit days must be a whole number from 1 to 10; "0" and "11" are refused.
			if(Integer.parseInt(string)<=0||Integer.parseInt(string)>10){
				ShowMsgDialog("时效不得超过10天且大于0天");
				return;
			}
		}
		try {
			page.setAging(TextUtils.isEmpty(editshuttle_times.getText()) ? 0
					: Integer.parseInt(editshuttle_times.getText().toString()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowMsgDialog("天数输入错误");
			return;
		}
		if (TextUtils.isEmpty(editshuttle_vollers.getText())) {
			ShowMsgDialog("泡货不能为空");
			return;
		}
		// Jettison price is first stored as a Float. A decimal such as "3.5" passes here but is
		// refused below, because the ratio check parses it with Integer.parseInt.
		try {
			page.setJettison_price(TextUtils.isEmpty(editshuttle_vollers.getText()) ? 0
					: Float.valueOf(editshuttle_vollers.getText().toString()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowMsgDialog("泡货输入错误");
			return;
		}
		if (TextUtils.isEmpty(editshuttle_weight.getText())) {
			ShowMsgDialog("重货不能为空");
			return;
		}else{
			String stringe=editshuttle_vollers.getText().toString();
			String stringt=editshuttle_weight.getText().toString();
			int paope;
			int weight;
			try {
				paope=Integer.parseInt(stringe);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ShowMsgDialog("泡货输入错误");
				return;
			}
			try {
				weight=Integer.parseInt(stringt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ShowMsgDialog("重货输入错误");
				return;
			}
			// Weight price must be 2 to 7 times the jettison price, inclusive. With jettison 10,
			// weight 20..70 passes, while 19 or 71 are refused.
			if(weight<2*paope||weight>7*paope){
				ShowMsgDialog("重货价格只能在泡货价格的2-7倍间");
				return;
			}
			
		}
		try {
			page.setWeight_cargo_price(TextUtils.isEmpty(editshuttle_weight.getText()) ? 0
					: Float.valueOf(editshuttle_weight.getText().toString()));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ShowMsgDialog("重货输入错误");
			return;
		}
		// The submit reply comes back to mHandler under SUB_SuccessENT, which closes the screen on
		// success.
		new EnditshuttThread(mHandler, SUB_SuccessENT, page).start();
	}

	// 初始化弹出窗
	private void initPopWindowForCitys() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		selectView = layoutInflater.inflate(R.layout.pop_select_area_layout,
				null);
		proListView = (ListView) selectView.findViewById(R.id.lv_pro);
		cityListView = (ListView) selectView.findViewById(R.id.lv_city);
		subareaListView = (ListView) selectView.findViewById(R.id.lv_subarea);

		// 创建一个PopupWindow
		// 参数1： viewe视图（父窗体）
		// 参数2：width 窗口的宽
		// 参数3：height 窗口的高
		// 参数4： 窗口是否具有获取焦点的权限
		citypopupWindow = new PopupWindow(selectView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		Button cancle = (Button) selectView.findViewById(R.id.pickcitycancle);
		Button ok = (Button) selectView.findViewById(R.id.pickcityconfirm);
		cancle.getPaint().setFakeBoldText(true);// 加粗
		// Cancel only dismisses. whichListView returns to 1, but the chosen names and area ids
		// stay as they were.
		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				whichListView = 1;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}

		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirm requires a city (state 3) or a district (state 1). When both area ids
				// are set, the label is written only after the route-check reply; otherwise it is
				// written at once.
				if (whichListView == 1) {
					if(from_area!=0&&to_area!=0){
						StarlistSearch();
					}else{
						if (!isReceiver) {
							if(provience.equals(city)){
								editshuttle_shipper_area.setText(city+subarea);
							}else{
								editshuttle_shipper_area.setText(provience+city+subarea);
							}
						} else {
							if(provience.equals(city)){
								editshuttle_receiving_area.setText(city+subarea);
							}else{
								editshuttle_receiving_area.setText(provience+city+subarea);
							}
						}
					}
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				} else if (whichListView == 3) {
					if(from_area!=0&&to_area!=0){
						StarlistSearch();
					}else{
						if (!isReceiver) {
							if(provience.equals(city)){
								editshuttle_shipper_area.setText(city+subarea);
							}else{
								editshuttle_shipper_area.setText(provience+city+subarea);
							}
						} else {
							if(provience.equals(city)){
								editshuttle_receiving_area.setText(city+subarea);
							}else{
								editshuttle_receiving_area.setText(provience+city+subarea);
								
							}
						}
					}
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				} else {
					ShowToast("必须选择市或区", 0);
				}
			}

		});
		// 透明度
		selectView.getBackground().setAlpha(130);
		// Background alpha 130 of 255 leaves the popup partly see-through over the form.
		selectView.invalidate();// 用于刷新视图

		proAdaper = new SelectAreaAdapter(EditshuttleActivity.this, proList);
		cityAdapter = new SelectAreaAdapter(EditshuttleActivity.this, cityaList);
		subareaAdapter = new SelectAreaAdapter(EditshuttleActivity.this,
				subareaList);
		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);
		proListView.setOnItemClickListener(new OnItemClickListener() {

			/**
			 * 下拉选择实时地区
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// whichListView is set before the thread starts, so the Handler puts the reply
				// into cityaList. Old districts are cleared so they don't stay beside a new
				// province's cities.
				whichListView = 2;
				if (subareaList.size() != 0) {
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}
					 new AreaCountryThread(mHandler, proList.get(position).getArea_id()+"", 0).start();
				provience = proList.get(position).getName();

				// Replaced on every province tap. Any key on the province list dismisses the
				// popup, and returning false lets the key event carry on.
				proListView.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});

		cityListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// Picking a city already sets the side's area id, so confirm can submit a
				// city-level area with no district. subarea becomes a single space when the city
				// changes, so the label never keeps a district from another city.
				whichListView = 3;
				if (!city.equals(cityaList.get(position).getName())) {
					subarea = " ";
				}
				if (isReceiver) {
					to_area= cityaList.get(position).getArea_id();
					Log.e("id11111", "to_area="+to_area);
					city = cityaList.get(position).getName();
					
				} else {
					from_area= cityaList.get(position).getArea_id();
					Log.e("id22222", "from_area="+from_area);
					city = cityaList.get(position).getName();
				}

				 // The reply goes into subareaList because whichListView is now 3. The final
				 // argument, 1, differs from the province call's 0.
				 new AreaCountryThread(mHandler, cityaList.get(position).getArea_id()+"", 1).start();
				city = cityaList.get(position).getName();
			}
		});

		subareaListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view2,
					int position, long id) {
				// State 1 lets confirm take the first branch. The district id overwrites the city
				// id set before for the same side.
				whichListView = 1;
				if (isReceiver) {
					to_area= subareaList.get(position).getArea_id();
					Log.e("id11111", "to_area="+to_area);
					subarea = subareaList.get(position).getName();
				} else {
					from_area= subareaList.get(position).getArea_id();
					Log.e("id22222", "from_area="+from_area);
					subarea = subareaList.get(position).getName();
				}
			}
		});
	}

	/** 
	* @Title: StarlistSearch 
	* @Description: 判断否存在固定专线
	* @return void    返回类型
	*/
	private void StarlistSearch() {
		// The route check sends both ids plus this record's id. When both ends are the same area,
		// only a toast is shown and no request is made, so the label is not updated.
		shutiscongfu = new Shutiscongfu();
		shutiscongfu.setFrom_area_id(from_area);
		shutiscongfu.setTo_area_id(to_area);
		shutiscongfu.setId(id);
		if(from_area==to_area){
			ShowToast(R.string.jian_ischenggz, 0);
		}else{
			new EditsshutiscongfuThread(shutiscongfu, mHandler, this).start();
		}
		

	}

	/** 
	* @Title: SetListener 
	* @Description: 初始化监听器
	* @return void    返回类型
	*/
	private void SetListener() {

	}

	/** 
	* @Title: clearData 
	* @Description: 清空地区列表数据
	* @return void    返回类型 
	*/
	private void clearData() {
		// Lists are cleared in place and each adapter is told, so the three columns show empty.
		proList.clear();
		cityaList.clear();
		subareaList.clear();
		proAdaper.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();
	}

}
