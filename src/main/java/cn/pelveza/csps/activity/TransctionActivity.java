/*
 * Shows a paged list of cargo offers, filtered by an origin id (from) and a destination id (to)
 * that the user picks in a three-level area popup of province, city and county. Worker threads are
 * started with mHandler, and their results come back as messages whose what code decides how the
 * list, the area lists or the popups are updated. The static whichListView records which area list
 * the next Area_Success reply fills, and the confirm button reads it to decide whether a selection
 * is complete. Grabbing an order stores cargo_id first, because the confirmation popup, the retry
 * dialog and the success handler all read that field later.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CargoAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Cargo;
import cn.pelveza.csps.entity.CargoPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Receiptoforders;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.CargoCarriageThread;
import cn.pelveza.csps.model.thread.CargoThread;
import cn.pelveza.csps.model.thread.ReceiptofordersThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TransctionActivity extends BaseActivity implements TextView.OnEditorActionListener,
		RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,
		CargoAdapter.OnCargoListener
{
	/**
	 * Message codes that mHandler switches on; the worker threads started here reply through the
	 * same handler.
	 */
	public final static int Cargo_Success = 0;
	public final static int Cargo_Failed = 1;
	
	public final static int Area_Success = 2;
	public final static int Area_Failed = 10;
	
	public final static int Carriage_Success = 4;
	public final static int Carriage_Failed = 5;

	private RadioViewGroup radioViewGroup;

	private CargoPage cargoData;
	private List<Cargo> cargoList;
	private PullToRefreshListView listView;
	private CargoAdapter mAdapter;

	private View selectView;

	private PopupWindow citypopupWindow;
	private PopupWindow repopupWindow;

	/**
	 * Set while a next-page request is in flight, so that onLastItemVisible does not start a
	 * second request for the same page; it is cleared on success and on failure.
	 */
	private Boolean IsLoadingMore;
	/**
	 * Area ids sent to CargoThread as the origin and destination filters; both are the int default
	 * until the popup confirms a choice.
	 */
	private int	 from, to;
	private String fromname, toname;
	private int	 fromareid, toareid;			//所在地ID
	private Area fromarea, toarea;						//所在地
	private int cargo_id;

	private Button btn_tishiyu_scal;
	private TextView tv_request_for_order_tishiyu;
	private Button btn_tishiyu_yes;

	private SelectAreaAdapter cityAdapter;									//popwindow
	private ListView cityListView;
	private ListView proListView;
	private ListView subareaListView;
	private SelectAreaAdapter proAdaper;
	private SelectAreaAdapter subareaAdapter;
	private List<Area> proList = new ArrayList<Area>();
	private List<Area> cityaList = new ArrayList<Area>();
	private List<Area> subareaList = new ArrayList<Area>();
	/**
	 * Static, so the value is shared by all instances of this activity. True means the popup is
	 * choosing the destination, false the origin.
	 */
	private static boolean isReceiver;
	// 1: province list, 2: city list, 3: county list
	private static int whichListView;

	private String provience = "";
	private String city = "";
	private String subarea ="";
	private String provience1 = "";
	private String city1 = "";
	private String subarea1= "";
	/**
	 * Every branch runs on the main thread. Any exception is printed rather than thrown, and
	 * hideDialog runs after each handled message.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				switch (msg.what)
				{
					case Cargo_Success:
						Get_CargoReceive_Success((CargoPage) msg.obj);
						break;
					case Cargo_Failed:
						Cargo_Failed();
						break;
					case Area_Success:
						hideDialog();
						// A reply is only used when msg.obj is a List; any other Area_Success
						// payload falls through to hideDialog.
						if(msg.obj instanceof List){
							if(whichListView==1){
								// clearData empties proList each time the popup is opened, so the
								// province list is filled once per opening; later replies in state
								// 1 only show the popup again.
								if(proList.size()==0){
									proList.addAll((List<Area>) msg.obj);
								}
								//省份
								citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
								// view1 is the content view inflated in onCreate, used here as the
								// anchor for the popup.
								citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
								citypopupWindow.setFocusable(true);
								citypopupWindow.update();
								proAdaper.notifyDataSetChanged();
							}else if(whichListView==2){
								//市区县
								cityaList.clear();
								// Each city or county reply replaces the list rather than
								// appending, so picking another province or city shows only its
								// children.
								cityaList.addAll((List<Area>) msg.obj);
								cityAdapter.notifyDataSetChanged();
							}else if(whichListView==3){
								subareaList.clear();
								subareaList.addAll((List<Area>) msg.obj);
								subareaAdapter.notifyDataSetChanged();
							}else{
								showMyDialog(R.string.select_default_contact);
								new twoGetDefaultCantactThread(mHandler, TransctionActivity.this).start();
							}
						}
						break;
					case Carriage_Success:
						Carriage_Success();
						break;
					case Carriage_Failed:
						Carriage_Failed();
						break;
					// Reply from ReceiptofordersThread, which carGouser starts.
					case 30:
						Receiptoforders receiptoforders = (Receiptoforders) msg.obj;
						// A free_num of -1 grabs the order at once; any other value shows the
						// server message in the confirm popup, whose yes button starts the same
						// CargoCarriageThread.
						if (receiptoforders.getFree_num().intValue() == -1)
						{
							new CargoCarriageThread(cargo_id, mHandler, TransctionActivity.this).start();
						}
						else
						{
							//显示弹窗
							tv_request_for_order_tishiyu.setText(receiptoforders.getMessage());

							repopupWindow.setAnimationStyle(R.style.PopupAnimation);
							ColorDrawable dw = new ColorDrawable(0x30000000);
							repopupWindow.setBackgroundDrawable(dw);
							repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
							repopupWindow.setFocusable(true);
							repopupWindow.update();
						}
						break;
					case 99999:
						hideDialog();
						ShowMsgDialog((String) msg.obj);
						break;
				}
				hideDialog();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	private View view1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// view1 is kept in a field because the handler uses it as the anchor for both popups.
		if(view1 ==null) {
			view1 = LayoutInflater.from(this).inflate(R.layout.activity_transction, null);
		}
		setContentView(view1);
		//init view
		InitData();
		InitView();

		initPopWindowForCitys();
		RequestfororderPopWindow();

		StartNewSearch();
	}

	private void InitData()
	{
		IsLoadingMore = false;
		cargoData = new CargoPage();
		cargoList = new ArrayList<Cargo>();
	}

	private void InitView()
	{
		initActionBar(true, R.string.transt_huoyuan1, 0, null);
		radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup_transction);
		List<RadioViewEntity> list = new ArrayList<RadioViewEntity>();
		list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_origin), 0));
		list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_destination), 1));
		radioViewGroup.setViewData(list, 1);
		radioViewGroup.setRadioItemChangeListener(this);

		listView = (PullToRefreshListView) findViewById(R.id.listview_transtion);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnLastItemVisibleListener(this);
		mAdapter = new CargoAdapter(mContext.get(), cargoList);
		mAdapter.setOnCargoListener(this);
		listView.setAdapter(mAdapter);

	}

	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event)
	{
		// Reading the key code has no effect; returning false lets the editor's default handling
		// go on.
		if ((arg1 != 4) && (event != null)) { event.getKeyCode(); }
		return false;
	}

	@Override
	public void OnChange(int tag, final View v)
	{
		// Tag 0 is the origin item and tag 1 the destination item; both clear the area lists, set
		// state 1 and ask for the top-level areas with an empty parent id.
		if(tag==0){			//货源起点
			clearData();
			isReceiver = false;
			whichListView=1;
			selectView = v;
			new AreaCountryThread(mHandler,"",0).start();
		}else if(tag==1){	//货源目的地
			clearData();
			isReceiver = true;
			whichListView=1;
			selectView = v;
			new AreaCountryThread(mHandler,"",0).start();
		}
	}
	
	private void StartNewSearch()
	{
		showMyDialog();
		// A fresh CargoPage is used, so the request asks for the page after the one that a new
		// page object reports as current, not the next page of the previous results.
		cargoData = new CargoPage();
		new CargoThread(mHandler, from, to,  cargoData.getCurrent_page() + 1).start();
	}

	private void Get_CargoReceive_Success(CargoPage cargoData)
	{
		// Pull-to-refresh clears the old rows only once new data arrives. Other callers that want
		// a new list clear cargoList themselves before searching, as the confirm button does.
		if (listView.isRefreshing())
		{
			cargoList.clear();
			listView.onRefreshComplete();
		}
		this.cargoData = cargoData;
		// Rows are appended, so scrolling to the end adds each next page below the rows already
		// shown.
		cargoList.addAll(cargoData.getDatas());
		mAdapter.notifyDataSetChanged();

		IsLoadingMore = false;
		hideDialog();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		StartNewSearch();
	}


	private void RequestfororderPopWindow()
	{
		View view = LayoutInflater.from(this).inflate(R.layout.activity_requestfororder, null);
		// The popup is built once and reused; the text and visibility are set in mHandler's case
		// 30.
		repopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		btn_tishiyu_scal = (Button) view.findViewById(R.id.btn_request_for_order_quexiao);
		btn_tishiyu_yes = (Button) view.findViewById(R.id.btn_request_for_order_queren);
		tv_request_for_order_tishiyu = (TextView) view.findViewById(R.id.tv_request_for_order_tishiyu);
		btn_tishiyu_scal.getPaint().setFakeBoldText(true);
		btn_tishiyu_scal.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				repopupWindow.dismiss();
				repopupWindow.setFocusable(false);
			}
		});
		btn_tishiyu_yes.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// cargo_id was stored by carGouser before the receipt check started, so this grabs
				// the order the user tapped.
				new CargoCarriageThread(cargo_id, mHandler, TransctionActivity.this).start();
				repopupWindow.dismiss();
				repopupWindow.setFocusable(false);
			}
		});
	}

	//区域控件、选择项
	public void initPopWindowForCitys() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);
		proListView = (ListView)view.findViewById(R.id.lv_pro);
		cityListView = (ListView)view.findViewById(R.id.lv_city);
		subareaListView = (ListView) view.findViewById(R.id.lv_subarea);
		citypopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		final Button btn_cancle = (Button) view.findViewById(R.id.pickcitycancle);
		final Button btn_confirm = (Button) view.findViewById(R.id.pickcityconfirm);
		btn_cancle.getPaint().setFakeBoldText(true);
		//取消按钮
		btn_cancle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// Resets the state to 1 without clearing city; reopening the popup through
				// OnChange clears the area lists and city anyway.
				whichListView = 1;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});
		//确定按钮
		btn_confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// State 1 with a city picked since opening means a county was just picked. State 3
				// means a city was picked. Both copy the last chosen area id into from (origin) or
				// to (destination) and search again. State 2, or state 1 with nothing picked, asks
				// the user to pick a city or district.
				if(whichListView==1 && city.length() > 0){
					if(!isReceiver){
						if(provience.equals(city)){
							from = fromareid;
							// For example, city "X" with no county picked after it gives fromname
							// "X " (subarea is a single space), and from holds the city's id.
							fromname = city + subarea;
							cargoList.clear();
							StartNewSearch();
						}else{
							from = fromareid;
							fromname = city + subarea;
							Log.e("222222222222","2222222222");
							cargoList.clear();
							StartNewSearch();
						}
					}else{
						if(provience.equals(city)){
							to = toareid;
							toname = city+ subarea;
							cargoList.clear();
							StartNewSearch();
						}else{
							to = toareid;
							toname = city+ subarea;
							Log.e("4444444444","44444444444");
							cargoList.clear();
							StartNewSearch();
						}
					}
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				}else if(whichListView==3){
					if(!isReceiver){
						if(provience.equals(city)){
							from = fromareid;
							fromname = city + subarea;
							cargoList.clear();
							StartNewSearch();
						}else{
							from = fromareid;
							fromname = city + subarea;
							Log.e("222222222222","2222222222");
							cargoList.clear();
							StartNewSearch();
						}
					}else{
						if(provience.equals(city)){
							to = toareid;
							toname = city+ subarea;
							cargoList.clear();
							StartNewSearch();
						}else{
							Log.e("to","tototototto");
							to = toareid;
							toname = city+ subarea;
							cargoList.clear();
							StartNewSearch();
						}
					}
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);
				}else{
					ShowToast("必须选择市或区", 0);
				}
			}
		});

		// Alpha 130 of 255 makes the popup background partly see-through.
		view.getBackground().setAlpha(130);
		view.invalidate();

		// Each adapter wraps the same list object that the handler fills, so notifyDataSetChanged
		// is enough to show a reply.
		proAdaper = new SelectAreaAdapter(this,proList);
		cityAdapter = new SelectAreaAdapter(this,cityaList);
		subareaAdapter = new SelectAreaAdapter(this,subareaList);

		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);


		//点击省份
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// State 2 routes the next Area_Success reply into the city list; the old county
				// list is cleared so it cannot belong to a different province.
				whichListView = 2;
				if(subareaList.size()!=0){
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}
				new AreaCountryThread(mHandler,""+proList.get(position).getArea_id(),0).start();
				provience = proList.get(position).getName();
				// Installed again on each province click. Any key event on the province list
				// dismisses the popup, and returning false leaves the event to other handlers.
				proListView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int i, KeyEvent keyEvent) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});

		//点击市或区
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// State 3 routes the reply into the county list and lets confirm accept the city
				// itself as the selection.
				whichListView = 3;
				// Choosing a different city drops the county name; choosing the same city again
				// keeps it.
				if(!city.equals(cityaList.get(position).getName())) {
					subarea = " ";
				}
				if(isReceiver){
					toareid = cityaList.get(position).getArea_id();
					city = cityaList.get(position).getName();
				}else{
					fromareid = cityaList.get(position).getArea_id();
					city = cityaList.get(position).getName();
				}
				// The city id is stored above as the current choice, so confirming without a
				// county searches by the city; picking a county later overwrites it.
				new AreaCountryThread(mHandler,""+cityaList.get(position).getArea_id(),0).start();
				city = cityaList.get(position).getName();
			}
		});

		//点击县
		subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Back to state 1 with a non-empty city, which the confirm button treats as a
				// finished county choice. No request is sent, because counties are the last level.
				whichListView = 1;
				if(isReceiver){
					toareid = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				}else{
					fromareid = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				}
			}
		});
	}

	/**
	 * city is reset so that state 1 after opening counts as nothing picked on confirm; the
	 * province name and the stored area ids stay as they were.
	 */
	private void clearData(){
		proList.clear();
		cityaList.clear();
		subareaList.clear();
		city = "";
		proAdaper.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();
	}


	protected void Carriage_Failed()
	{
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("抢单失败");
		msgDialog.setButton(R.string.cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Retries with the cargo_id stored by the last carGouser call.
				msgDialog.dismiss();
				showMyDialog();
				new CargoCarriageThread(cargo_id, mHandler, TransctionActivity.this).start();
			}
		});
	}


	protected void Cargo_Failed()
	{
		// Cleared so that reaching the last row again can start a new page request.
		IsLoadingMore = false;
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("获取货源信息失败");
		msgDialog.setButton(R.string.cancel, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Ends the pull-to-refresh animation; otherwise the list would stay in its
				// refreshing state after a failed refresh.
				if(listView.isRefreshing())
				{
					listView.onRefreshComplete();
				}
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				msgDialog.dismiss();
				showMyDialog();
				// Asks again for the page after cargoData's current page. After a failed
				// StartNewSearch, cargoData is still the fresh page, so the first page is
				// requested again.
				new CargoThread(mHandler, from, to,cargoData.getCurrent_page() + 1).start();
			}
		});
		
	}

	private void Carriage_Success()
	{
		hideDialog();
		ShowMsgDialog(getResources().getString(R.string.tran_carrgocarriage_success));

		// Only the first cargo whose order id equals cargo_id gets its carriage count raised by
		// one, so the row updates without reloading the list.
		for (Cargo cargo : cargoList)
		{

			if (cargo.getOrder_id() == cargo_id)
			{
				cargo.setCarriage_count(cargo.getCarriage_count() + 1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
	}

	@Override
	public void callPhone(String mobile,String name){
		//打电话
	if (MyApplication.user == null)
		{
			startActivity(new Intent(this, MemberloginActivity.class));
		}
		else
		{
			CommonUtil.CallPhone(this, mobile,name);
		}

	}

	@Override
	public void OnAreaSelect(View view, Area area) {

	}

	@Override
	public void carGouser(int cargo_id, String mobile, int authentication)
	{
		// Stored before any request starts, because the popup buttons, the retry dialog and
		// Carriage_Success read it later.
		this.cargo_id = cargo_id;
		// When the service-charge switch is 1, a missing login opens the login screen and service
		// type 0 first checks the receipt through message 30; any other setting grabs the order
		// directly.
		if ( new SharePreferenceUtil(mContext.get()).getServicechargeswitch()==1){
			if (MyApplication.user == null)
			{
				startActivity(new Intent(this, MemberloginActivity.class));
			}
			else if(MyApplication.user.getUserMsg().getCar_service_type()==0){
				new ReceiptofordersThread(mobile, mHandler, this).start();
			}else{
				new CargoCarriageThread(this.cargo_id, mHandler, this).start();
			}
		}else{
			new CargoCarriageThread(this.cargo_id, mHandler, this).start();
		}
	}

	@Override
	public void onLastItemVisible() {
		// No request is made while one is loading, or when the current page equals page_count. For
		// example, with current page 2 of 5, page 3 is requested.
		if ((!IsLoadingMore)&&( cargoData.getCurrent_page() != cargoData.getPage_count()))
		{
			IsLoadingMore = true;
			showMyDialog();
			new CargoThread(mHandler,from, to, cargoData.getCurrent_page() + 1).start();
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent =new Intent(this,TranDetailAcivity.class);
		// Positions are taken one lower, so list row 1 maps to cargoList index 0 with the list's
		// header row ahead of the data.
		intent.putExtra("cargo_id", cargoList.get(position-1).getOrder_id());
		intent.putExtra("status", cargoList.get(position-1).getStatus());
		((BaseActivity) this) .startActivity(intent);
	}
}
