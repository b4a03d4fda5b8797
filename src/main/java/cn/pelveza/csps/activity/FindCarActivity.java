/*
 * Shows a pull-to-refresh list of cars fetched page by page by FindCarsThread, with a radio bar
 * that opens either a three-level area picker or a car-type popup to narrow the search. Worker
 * threads report back through mHandler by message code: Get_CARLIST_Success or Get_CARLIST_Failed
 * for a page, 2 for an area list, 99999 for a text to show. The area picker runs on shared state:
 * whichListView says which level the next area list fills, isReceiver says whether a pick sets the
 * destination or the origin, and areaSelected gates the confirm button. Each filter change clears
 * mDataList and restarts the search with a fresh FindCarBean.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.FindCarListAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.FindCarBean;
import cn.pelveza.csps.entity.FindCarItem;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.FindCarsThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class FindCarActivity extends BaseActivity implements TextView.OnEditorActionListener,
		RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnRefreshListener, XPopUpWindow.PouUpClickListener,
		AdapterView.OnItemClickListener, FindCarListAdapter.FindCarListListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	/**
	 * Used as Message.what codes in mHandler to tell a loaded page from a failed load.
	 */
	public static final int Get_CARLIST_Success = 0;
	public static final int Get_CARLIST_Failed = 1;


	private EditText searchText;
	private PullToRefreshListView mListView;
	private RadioViewGroup radioViewGroup;

	/**
	 * Paging state of the last page received; onLastItemVisible and the retry button read its
	 * current page to pick the next page to ask for.
	 */
	private FindCarBean findCarBean;

	private Boolean IsLoadingMore, IsUseSearchText;
	private FindCarListAdapter mAdapter;
	/**
	 * Shared with mAdapter, so it is only mutated in place (clear/addAll) and followed by
	 * notifyDataSetChanged, never reassigned.
	 */
	private List<FindCarItem> mDataList;

	private int status;
	// 货源ID:
	private int accept_cargo_id;
	private int from,to,car_type;
	private XPopUpWindow popupWindow;
	private PopupWindow citypopupWindow;
	/**
	 * These three lists back the picker adapters, so they too are filled and cleared in place
	 * rather than replaced.
	 */
	private List<Area> proList=new ArrayList<Area>();
	private List<Area> cityaList=new ArrayList<Area>();
	private List<Area> subareaList=new ArrayList<Area>();

	private  SelectAreaAdapter proAdaper,cityAdapter,subareaAdapter;
	/**
	 * Static, so the value is shared by every instance. 1 routes the next area list to provinces,
	 * 2 to cities, 3 to subareas; any other value makes a message 2 start the default-contact
	 * lookup.
	 */
	private static int whichListView;
	private String provience="",city="",subarea="",provience1="",city1="",subarea1="",fromname,toname;
	private int fromareid,toareid;
	/**
	 * True when the picker is choosing the destination (to/toareid), false for the origin
	 * (from/fromareid); also static.
	 */
	private  static boolean isReceiver;
	private boolean areaSelected;
	private ListView proListView,cityListView,subareaListView;
	private  View view1,selectView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view1 is kept because the area popup is anchored to it with showAtLocation.
		if(view1 == null) {
			view1 = LayoutInflater.from(this).inflate(R.layout.activity_find_cars, null);
		}
		setContentView(view1);

		// InitData must run before InitView, which hands mDataList to the list adapter.
		InitData();
		InitView();
		initPopWindowForCitys();
		// Loads the first page as soon as the screen and picker are built.
		StartNewSearch();

	}
	public void initPopWindowForCitys() {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);
		proListView = (ListView) view.findViewById(R.id.lv_pro);
		cityListView = (ListView) view.findViewById(R.id.lv_city);
		subareaListView = (ListView) view.findViewById(R.id.lv_subarea);
		citypopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		Button cancle = (Button) view.findViewById(R.id.pickcitycancle);
		Button finish = (Button) view.findViewById(R.id.pickcityconfirm);

		cancle.getPaint().setFakeBoldText(true);
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resetting to 1 lets a later province list land in the province column again.
				whichListView = 1;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Confirm is accepted only while whichListView is 1 and a subarea was tapped since
				// the picker opened. Picking a province or a city moves it to 2 or 3, and only a
				// subarea tap (or cancel) puts it back to 1.
				if (whichListView == 1 && areaSelected) {
					if(!isReceiver) {
						// Either branch stores the picked subarea id and a display name made of
						// the city and subarea names, then clears the list and searches again.
						if(provience.equals(city)){
							from=fromareid;
							fromname=city+subarea;
							mDataList.clear();
							StartNewSearch();

						}else{
							from=fromareid;
							fromname=city+subarea;
							mDataList.clear();
							StartNewSearch();
							Log.e("44444444","fromname="+fromname);
						}
					}else {
						if(provience.equals(city)){
							to=toareid;
							toname=city+subarea;
							mDataList.clear();
							StartNewSearch();

						}else{
							to=toareid;
							toname=city+subarea;
							mDataList.clear();
							StartNewSearch();
							Log.e("44444444","toname="+toname);
						}
					}
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);

				} else {
					ShowToast("必须选择区", Toast.LENGTH_SHORT);
				}
			}
		});

		// An alpha of 130 out of 255 leaves the popup background partly transparent.
		view.getBackground().setAlpha(130); //设置pupopwindow背景半透明
		view.invalidate();
		proAdaper = new SelectAreaAdapter(this, proList);
		cityAdapter = new SelectAreaAdapter(this, cityaList);
		subareaAdapter = new SelectAreaAdapter(this, subareaList);
		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
				// The reply to the request below is routed by mHandler to the city column because
				// whichListView is now 2.
				whichListView = 2;
				// Subareas of the previous province are cleared so they don't stay shown under a
				// new province.
				if(subareaList.size()!=0){
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}

				new AreaCountryThread(mHandler,""+proList.get(positon).getArea_id(),0).start();
				provience=proList.get(positon).getName();
				// Any key on the province list closes the whole picker; returning false lets the
				// key still be handled normally.
				proListView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View view, int i, KeyEvent keyEvent) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});

		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				whichListView = 3;
				// Picking a different city blanks the old subarea name so it can't be paired with
				// the new city.
				if (!city.equals(cityaList.get(position).getName())) {
					subarea = " ";
				}
				new AreaCountryThread(mHandler,""+cityaList.get(position).getArea_id(),0).start();
				city=cityaList.get(position).getName();
			}
		});

		subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A subarea is the last level, so the picker returns to state 1 and confirm is now
				// allowed.
				whichListView = 1;
				areaSelected = true;
				if (isReceiver) {
					toareid=subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				} else {
					fromareid=subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				}
			}
		});

	}
	/**
	 * Empties all three picker columns; OnChange calls it before opening the picker, so case 2 in
	 * mHandler refills provinces on every opening.
	 */
	private void clearData() {
		proList.clear();
		cityaList.clear();
		subareaList.clear();
		proAdaper.notifyDataSetChanged();
		cityAdapter.notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();
	}

	private void InitData() {
		// No load is in progress at start, and the typed search text is not used in queries while
		// IsUseSearchText is false.
		IsUseSearchText = IsLoadingMore = false;
		findCarBean = new FindCarBean();
		mDataList = new ArrayList<FindCarItem>();
	}

	private void InitView() {
		initActionBar(true, R.string.find_cars, 0, null);

		searchText = (EditText) findViewById(R.id.searchText);
		CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
		searchText.setOnEditorActionListener(this);

		radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
		RadioViewEntity mRadioViewEntity;
		List<RadioViewEntity> mList = new ArrayList<RadioViewEntity>();
		mRadioViewEntity = new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_origin), 1);
		mList.add(mRadioViewEntity);
		mRadioViewEntity = new RadioViewEntity(mContext.get().getResources().getString(R.string.publish_cargo_car_type), 2);
		mList.add(mRadioViewEntity);
		// The item values 1 and 2 are what RadioViewGroup is given; OnChange, not this list,
		// decides what each tapped position does.
		radioViewGroup.setViewData(mList, 1);
		radioViewGroup.setRadioItemChangeListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pull-down refresh is enabled; further pages come from onLastItemVisible.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		mAdapter = new FindCarListAdapter(mContext.get(), mDataList);
		mAdapter.setFindCarListListener(this);
		mListView.setAdapter(mAdapter);
	}

	private void Get_PublicOrder_Success(FindCarBean mFindCarBean) {
		// A reply during a pull refresh replaces the list; otherwise the page is appended as
		// load-more.
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		// Storing the new bean moves the paging cursor, so the next load-more asks for the
		// following page.
		findCarBean = mFindCarBean;
		mDataList.addAll(mFindCarBean.getDatas());
		mAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		hideDialog();
	}

	/**
	 * Clears the loading flag first so a later scroll to the end can try again even if the dialog
	 * is cancelled.
	 */
	private void Get_ReceiveOrder_Failed() {
		IsLoadingMore = false;
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				msgDialog.dismiss();
				showMyDialog();
				// findCarBean still holds the last page that arrived, so this repeats the request
				// that failed: after page 2 arrived and page 3 failed, it asks for 3 again.
				FindCarsThread thread = new FindCarsThread(IsUseSearchText ? searchText.getText().toString().trim() : "", to, car_type, findCarBean.getCurrent_page() + 1, mHandler, FindCarActivity.this);
				thread.start();
			}
		});
	}

	// OnEditorActionListener
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the IME action to the EditText's default handling.
		return false;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception while handling a message, such as a bad cast of msg.obj, is printed
			// and dropped instead of crashing the UI thread.
			try {
				switch (msg.what) {
					case Get_CARLIST_Success:
						Get_PublicOrder_Success((FindCarBean) msg.obj);
						break;
					case Get_CARLIST_Failed:
						Get_ReceiveOrder_Failed();
						break;
					case 2:
						hideDialog();
						if (msg.obj instanceof List<?>) {
							if (whichListView == 1) {
								// Provinces are kept if already loaded; the popup is shown in both
								// cases because this is the reply to opening the picker.
								if (proList.size() == 0) {
									proList.addAll((List<Area>) msg.obj);
								}
								citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
								citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
								citypopupWindow.setFocusable(true);
								citypopupWindow.update();
								proAdaper.notifyDataSetChanged();
							} else if (whichListView == 2) {
								cityaList.clear();
								cityaList.addAll((List<Area>) msg.obj);
								cityAdapter.notifyDataSetChanged();
							} else if (whichListView == 3) {
								subareaList.clear();
								subareaList.addAll((List<Area>) msg.obj);
								subareaAdapter.notifyDataSetChanged();
							} else {
								// Reached when whichListView is none of 1 to 3, for example its
								// initial value 0.
								showMyDialog(R.string.select_default_contact);
								twoGetDefaultCantactThread thread = new twoGetDefaultCantactThread(mHandler, FindCarActivity.this);
								thread.start();
							}
						}

						break;
					case 99999:
						hideDialog();
						String msg_str = (String) msg.obj;
						ShowMsgDialog(msg_str);

						break;
					default:
						break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// // 开始查询
	private void StartNewSearch() {
		// A fresh FindCarBean resets paging, so the request asks for the page after that bean's
		// starting page.
		showMyDialog();
		findCarBean = new FindCarBean();
		FindCarsThread thread = new FindCarsThread(IsUseSearchText ? searchText.getText().toString().trim() : "", to, car_type, findCarBean.getCurrent_page() + 1, mHandler, FindCarActivity.this);
		thread.start();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();
		return;
	}

	@Override
	public void onLastItemVisible() {
		// Skips when a load is already running or the last page is reached; with current page 2 of
		// 5 it asks for page 3. IsLoadingMore is set before the thread starts so repeated
		// callbacks don't fire duplicate requests.
		if (!IsLoadingMore && findCarBean.getCurrent_page() != findCarBean.getPage_count()) {
			IsLoadingMore = true;
			showMyDialog();
			FindCarsThread thread = new FindCarsThread(IsUseSearchText ? searchText.getText().toString().trim() : "", this.to, this.car_type, findCarBean.getCurrent_page() + 1, mHandler, this);
			thread.start();
		}
	}


	@Override
	public void OnChange(int selectItem, View view) {
		if (selectItem == 2) {
			List<Area> carlist = new ArrayList<Area>();
			// Keeps keys 13, 14, 15 and 22 through 25 from ConstantUtil.Cartypestutt, seven car
			// types in all.
			for(int i =13;i<26;i++){
				if(i!=16&&i!=17&&i!=18&&i!=19&&i!=20&&i!=21){
					carlist.add(new Area(i, ConstantUtil.Cartypestutt.get(i)));

				}

			}
			popupWindow = new XPopUpWindow(this, carlist,view);
			popupWindow.setPouUpClickListener(this);
			popupWindow.showAsDropDown(view, 0, 0);
		}
		// Positions 0 and 1 both open the area picker, for the origin and the destination;
		// clearing first forces a fresh province load.
		if(selectItem==0||selectItem==1){
			clearData();
		}
		// whichListView=1 routes the province list to the first column and the showing of the
		// popup; areaSelected=false forces a new subarea pick before confirm.
		if (selectItem == 0) {
			isReceiver = false;
			whichListView=1;
			areaSelected = false;
			this.selectView=view;
			new AreaCountryThread(mHandler,"",0).start();

		}else if(selectItem==1){
			isReceiver=true;
			whichListView=1;
			areaSelected = false;
			this.selectView=view;
			new AreaCountryThread(mHandler,"",0).start();
			}

	}

	@Override
	public void OnAreaSelect(View view, Area Area) {
		// The tapped view's tag holds the radio position as text, so it is parsed back to an int;
		// only 2 (car type) is handled.
		int selectItem = Integer.parseInt(String.valueOf(view.getTag()));
		switch (selectItem) {

			case 2:

				// Picking the car type already in use changes nothing and starts no new search.
				if (car_type!= Area.getArea_id()) {
					car_type = Area.getArea_id();
					((TextView) view).setText(Area.getName());
					mDataList.clear();
					StartNewSearch();
				}
				break;

		}
		// The popup is closed whatever was picked.
		popupWindow.dismiss();
	}

	@Override
	public void Phone(String mobile, String name) {
		// Hands the number and name to CommonUtil.CallPhone.
		CommonUtil.CallPhone(mContext.get(), mobile, name);
	}

	@Override
	public void sengd(int carid, int status, String searchkeyname) {
		// Opens PublishCargotwoActivity with the car id, status and name passed under the extras
		// userid, usertype and username.
		Intent manageVehiclenew = new Intent(this, PublishCargotwoActivity.class);
		manageVehiclenew.putExtra("userid", carid);
		manageVehiclenew.putExtra("usertype", status);
		manageVehiclenew.putExtra("username",searchkeyname);
		startActivity(manageVehiclenew);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
