/*
 * Lists special-line transport offers page by page and narrows them by search text, origin area id
 * `from`, destination area id `to` and `status`. Each search or page request runs on a
 * ReleaseshutThread, and results return through mHandler as Get_RELEASTSHUTT_SUCCED or
 * Get_RELEASTSHUTT_Failed, which update mDataList and its adapter. Origin and destination are set
 * in three ways: from InitiallocationActivity results, from a province, city and district popup
 * fed by AreaCountryThread, and from a single AMap location fix that starts the first search. The
 * static `whichListView` and `isReceiver` flags are shared by the handler and the popup listeners,
 * so they decide which list an area result fills and which end of the route a pick changes.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.FindapecialAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Findspecial;
import cn.pelveza.csps.entity.FindspecialPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.ReleaseshutThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找专车主页，需要显示筛选条件（显示条件选择的view）,然后将所有的限制条件保存在成员变量里。
 * 
 */
public class ReleaseshuttActivity extends BaseActivity implements TextView.OnEditorActionListener,
		RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener, 
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,FindapecialAdapter.FindapecialItemListener,
		AMapLocationListener {
	//定位
	public AMapLocationClient mLocationClient = null;// 定位客户端
	/**
	 * Set up in InitLoaction for a single high-accuracy fix that includes address data.
	 */
	public AMapLocationClientOption mLocationOption = null;// 定位客户端的地址信息
	private EditText searchText;// 搜索框
	private ImageView selsect_search_img;// 搜索按钮
	private Button btn_rela_from_areid;// 始发地按钮
	private Button btn_rela_to_areid;// 到达地按钮
	private ImageView img_rela_fromto_areid;// 交换始发地和到达地图像按钮
	private PullToRefreshListView mListView;
	private RadioViewGroup radioViewGroup;
	private FindapecialAdapter mAdapter;

	/**
	 * Last page the server returned; the next request asks for its current page plus one, and
	 * onLastItemVisible compares its current page with its page count.
	 */
	private FindspecialPage findspecialPage;
	/**
	 * The same list object is handed to mAdapter, so clearing or appending here and then calling
	 * notifyDataSetChanged is how the visible list changes.
	 */
	private List<Findspecial> mDataList;

	/**
	 * When IsUseSearchText is true, every later request sends the trimmed search box text,
	 * otherwise an empty string; IsLoadingMore stops onLastItemVisible from starting a second page
	 * load before the first one succeeds or fails.
	 */
	private Boolean IsUseSearchText, IsLoadingMore;

	private XPopUpWindow popupWindow;
	private int accept_cargo_id;
	/**
	 * False while the origin is being picked (radio index 0) and true for the destination (index
	 * 1); the popup listeners read it to choose between fromareid and toareid.
	 */
	private static boolean isReceiver;
	/**
	 * What codes the request thread uses; mHandler dispatches on these values.
	 */
	public static final int Get_RELEASTSHUTT_SUCCED = 6; // 数据加载成功
	public static final int Get_RELEASTSHUTT_Failed = 5; // 数据加载失败

	/**
	 * Area ids sent as the origin and destination filters; both start at 0 until a pick, an
	 * activity result or a location fix sets them.
	 */
	private int from;
	private int to;
	/**
	 * Read from the launching intent: 0 opens the detail screen on item click, 1 returns the
	 * clicked offer to the caller.
	 */
	private int isselect;
	private int status ;//状态
	/**
	 * Kept because the province popup is shown anchored to the bottom of this root view.
	 */
	private View view1;
	//地区
	private ListView cityListView;
	private ListView proListView;
	private PopupWindow citypopupWindow;
	private SelectAreaAdapter cityAdapter;
	private SelectAreaAdapter proAdaper;
	private List<Area> proList = new ArrayList<Area>();
	private List<Area> cityaList = new ArrayList<Area>();
	/**
	 * Popup stage: 1 while provinces are shown or after a district is picked, 2 after a province
	 * is picked, 3 after a city is picked; the handler uses it to route area lists, and the
	 * confirm button uses it to tell a city pick from a district pick.
	 */
	private static int whichListView;
	private View selectView;
	private String provience = "";
	private String city = "";
	private int fromareid;
	/**
	 * Id of the most specific level picked for each end; a district pick overwrites the city id
	 * that was stored before it.
	 */
	private int toareid;
	private String fromname;
	private String toname;
	private ListView subareaListView;
	private SelectAreaAdapter subareaAdapter;
	private List<Area> subareaList = new ArrayList<Area>();
	private String subarea = "";
	private String provience1 = "";
	private String city1 = "";
	private String subarea1 = "";

	/**
	 * Created on the thread that builds the activity, so the request, area and location threads
	 * report back through it and the list and popup code runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings({ "unchecked", "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Network error text from a worker thread; closes the progress dialog and shows
				// the message.
				case 99999:
					hideDialog();
					ShowMsgDialog((String) msg.obj);// 网络异常问题反馈
					break;

				case Get_RELEASTSHUTT_SUCCED:
					Get_CargoReceive_Success((FindspecialPage) msg.obj);
					break;

				case Get_RELEASTSHUTT_Failed:
					Get_CargoReceive_Failed();
					break;

				// Location result forwarded by onLocationChanged; Location_Finish starts a search,
				// so the dialog hide at the end is skipped for this code to keep the progress
				// dialog visible.
				case 99:
					AMapLocation location = (AMapLocation) msg.obj;
					Location_Finish(location);
			
					break;
				// Area list from AreaCountryThread; it is ignored unless msg.obj is a List, and
				// whichListView chooses which of the three popup lists receives it.
				case 2:
					hideDialog();
					if (msg.obj instanceof List) {
						if (whichListView == 1) {
							// Provinces are loaded only once per clearData, so a repeated
							// top-level result does not duplicate rows.
							if (proList.size() == 0) {
								proList.addAll((List<Area>) msg.obj);
							}
							
							citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
							citypopupWindow.showAtLocation(view1,
									Gravity.BOTTOM, 0, 0);
							citypopupWindow.setFocusable(true);           
							citypopupWindow.update();
							proAdaper.notifyDataSetChanged();
							
						} else if (whichListView == 2) {
							// Cities and districts are replaced rather than appended, so picking
							// another province or city shows only its children.
							cityaList.clear();
							cityaList.addAll((List<Area>) msg.obj);

							cityAdapter.notifyDataSetChanged();
							
						} else if (whichListView == 3) {
							subareaList.clear();
							subareaList.addAll((List<Area>) msg.obj);

							subareaAdapter.notifyDataSetChanged();
							
						} else {
							// For any whichListView value other than 1 to 3, the result starts the
							// default-contact lookup instead of filling a list.
							showMyDialog(R.string.select_default_contact);
							new twoGetDefaultCantactThread(mHandler,
									ReleaseshuttActivity.this).start();
						}
					}
					break;
				default:
					break;
				}
				// Every message except the location code closes the progress dialog. Any exception
				// in these branches is caught and only printed.
				if (msg.what != 99) {
					hideDialog();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The search button switches requests to use the search text. The two area buttons open
	 * InitiallocationActivity with areid_type 1 or 2 under request codes 155 and 156, which
	 * onActivityResult matches.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.selsect_search_imgreleaseshut:// 搜索按钮
				IsUseSearchText = true;
				mDataList.clear();
				StartNewSearch();
				break;
			case R.id.btn_rela_from_areid:// 始发地
				Intent intentfrom = new Intent(ReleaseshuttActivity.this,
						InitiallocationActivity.class);
				Bundle bundlefrom = new Bundle();
				bundlefrom.putInt("areid_type", 1);
				intentfrom.putExtras(bundlefrom);
				startActivityForResult(intentfrom, 155);
				break;
			case R.id.btn_rela_to_areid:// 到达地
				Intent intentto = new Intent(ReleaseshuttActivity.this,
						InitiallocationActivity.class);
				Bundle bundleto = new Bundle();
				bundleto.putInt("areid_type", 2);
				intentto.putExtras(bundleto);
				startActivityForResult(intentto, 156);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (view1 == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.activity_releaseshutt, null);
		}
		setContentView(view1);
		// The launching intent must carry extras, because getExtras is dereferenced directly; if
		// the isselect key is absent, Bundle.getInt returns 0, which means detail mode.
		isselect = this.getIntent().getExtras().getInt("isselect");
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// InitData must run before InitView because the adapter is built over mDataList.
		// initPopWindowForCitys builds the adapters that clearData notifies. InitLoaction comes
		// last because its callback starts the first search.
		InitData();
		InitView();
		initPopWindowForCitys();
		 InitLoaction();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the location client so no further location callbacks arrive after the
		// activity is gone.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * Starts with search text off, no page load running, an empty page object and an empty result
	 * list.
	 */
	private void InitData() {
		IsUseSearchText = IsLoadingMore = false;// 初始为非搜索关系，和非加载状态

		findspecialPage = new FindspecialPage();
		mDataList = new ArrayList<Findspecial>();
	}

	/**
	 * Connects the search box, buttons, origin/destination radio group and pull-to-refresh list.
	 * Only pulling from the top is enabled, and further pages load when the last row becomes
	 * visible.
	 */
	private void InitView() {
		initActionBar(true, R.string.relea_shutt_title, 0, null);

		searchText = (EditText) findViewById(R.id.searchText_releaseshut);

		searchText.setOnEditorActionListener(this);

		selsect_search_img = (ImageView) findViewById(R.id.selsect_search_imgreleaseshut);
		btn_rela_from_areid = (Button) findViewById(R.id.btn_rela_from_areid);
		btn_rela_to_areid = (Button) findViewById(R.id.btn_rela_to_areid);
		img_rela_fromto_areid = (ImageView) findViewById(R.id.img_rela_fromto_areid);

		radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
		List<RadioViewEntity> radioList = new ArrayList<RadioViewEntity>();
		radioList.add(new RadioViewEntity(getString(R.string.transction_origin), 0));
		radioList.add(new RadioViewEntity(getString(R.string.transction_destination), 1));
		radioViewGroup.setViewData(radioList, 1);
		radioViewGroup.setRadioItemChangeListener(this);

		selsect_search_img.setOnClickListener(clickListener);
		btn_rela_from_areid.setOnClickListener(clickListener);
		btn_rela_to_areid.setOnClickListener(clickListener);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_releaseshut);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(this);

		mAdapter = new FindapecialAdapter(mContext.get(), mDataList, isselect);
		mAdapter.setFindapecialItemListener(this);
		mListView.setAdapter(mAdapter);

	}

	// 启动搜索，那么清除所有数据
	private void StartNewSearch() {
		// Replaces the page object so the request asks for the fresh object's current page plus
		// one. It does not clear mDataList itself: callers clear it first, except onRefresh, where
		// Get_CargoReceive_Success clears it.
		showMyDialog();// 显示启动执行搜索的对话框
		findspecialPage = new FindspecialPage();// 创建新的数据操作对象
		ReleaseshutThread cthread = new ReleaseshutThread(
				IsUseSearchText ? searchText.getText().toString().trim() : "",
				from, to, status,
				findspecialPage.getCurrent_page() + 1, mHandler, this);
		cthread.start();
	}

	/**
	 * During a pull-to-refresh, the old rows are dropped before the new page is added. Otherwise
	 * the page is appended, so page 2 follows page 1 when scrolling. The stored page moves to the
	 * one just received.
	 */
	@SuppressWarnings("unused")
	private void Get_CargoReceive_Success(FindspecialPage page) {
		// 如果是下拉状态就清空数据
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		// 更新数据
		findspecialPage = page;
		mDataList.addAll(page.getDatas());
		mAdapter.notifyDataSetChanged();
		IsLoadingMore = false;

		hideDialog();
	}

	/**
	 * A result without the id extra gives -1 as the filter id; either way the shown list is
	 * cleared and a new search starts.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 155 && resultCode == RESULT_OK) {
			String from_arename = data.getStringExtra("from_arename");
			from = data.getIntExtra("from_areid", -1);
			btn_rela_from_areid.setText(from_arename);
			mDataList.clear();
			StartNewSearch();
		} else if (requestCode == 156 && resultCode == RESULT_OK) {
			String to_arename = data.getStringExtra("to_arename");
			to = data.getIntExtra("to_areid", -1);
			btn_rela_to_areid.setText(to_arename);
			mDataList.clear();
			StartNewSearch();
		}

	}
	

	/**
	 * Runs on the keyboard send action or an Enter key event; it hides the keyboard, switches to
	 * text search and restarts from a cleared list. Returning false leaves the event to the
	 * default handling as well.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null
				&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) mContext.get()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
			IsUseSearchText = true;
			mDataList.clear();
			StartNewSearch();
		}
		return false;

	}

	/**
	 * Both radio choices reset the popup lists and request the top-level area list (empty parent
	 * id, type 0); they differ only in isReceiver, which decides whether later picks set the
	 * origin or the destination.
	 */
	@Override
	public void OnChange(int checkIndex, View view) {
		if (checkIndex == 0) {
			clearData();
			isReceiver = false;
			whichListView = 1;
			selectView = view;
			new AreaCountryThread(mHandler, "", 0).start();
		} else if (checkIndex == 1) {
			clearData();
			isReceiver = true;
			whichListView = 1;
			selectView = view;
			new AreaCountryThread(mHandler, "", 0).start();
		}
	}

	/**
	 * The pull-to-refresh gesture restarts the search; the old rows are removed when the reply
	 * arrives, while isRefreshing is still true.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> ptr) {
		StartNewSearch();
	}

	/**
	 * The pull-to-refresh list counts one leading header row in position, so position 1 maps to
	 * mDataList index 0. In selection mode the clicked offer's areas, phone and id go back to the
	 * caller with RESULT_OK.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isselect == 0) {
			Intent intent = new Intent(this, ReleaseshuttDatailActivity.class);
			intent.putExtra("id", mDataList.get(position - 1).getId());

			startActivity(intent);
		} else if (isselect == 1) {
			Intent intent = new Intent();
			intent.putExtra("fromare", mDataList.get(position - 1)
					.getFromArea());
			intent.putExtra("toare", mDataList.get(position - 1).getToArea());
			intent.putExtra("phone", mDataList.get(position - 1)
					.getFromPhone());
			intent.putExtra("id", mDataList.get(position - 1)
					.getId());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Loads the next page only when no load is running and the stored page is not the last one;
	 * for example, current page 2 of 5 requests page 3, and page 5 of 5 does nothing.
	 */
	@Override
	public void onLastItemVisible() {
		// 如果不是加载状态，且未到达最后一页时
		if (!IsLoadingMore
				&& findspecialPage.getCurrent_page() != findspecialPage
						.getPage_count()) {
			IsLoadingMore = true;
			showMyDialog();// 显示启动执行搜索的对话框
			ReleaseshutThread cthread = new ReleaseshutThread(
					IsUseSearchText ? searchText.getText().toString().trim() : "",
					from, to, status,
					findspecialPage.getCurrent_page() + 1, mHandler, this);
			cthread.start();
		}
	}

	/**
	 * Clears IsLoadingMore so scrolling can try again, then shows a non-cancelable dialog. Cancel
	 * ends any pull-to-refresh animation. Retry requests the page after the last stored page with
	 * the current filters.
	 */
	private void Get_CargoReceive_Failed() {
		IsLoadingMore = false;
		final MessageDialog msgDialog = new cn.pelveza.csps.view.MessageDialog.Builder(
				this).create();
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
				msgDialog.dismiss();// 关闭对话框
			}
		}, R.string.retry_again, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();// 显示启动执行搜索的对话框
				ReleaseshutThread cthread = new ReleaseshutThread(
						IsUseSearchText ? searchText.getText().toString().trim() : "",
						from, to, status,
						findspecialPage.getCurrent_page() + 1, mHandler,
						ReleaseshuttActivity.this);
				cthread.start();
			}
		});
	}

	/**
	 * Adapter callback for the accept action; opens SpecialdeliverActivity for the given cargo id.
	 */
	@Override
	public void accept(int cargo_id) {
		Log.e("111", "cargo_id" + "=" + cargo_id);

		Intent intent = new Intent(this, SpecialdeliverActivity.class);
		intent.putExtra("id", cargo_id);
		startActivity(intent);

	}

	/**
	 * Adapter callback; opens the company info screen for the given company id, as intent2 does.
	 */
	@Override
	public void intent(int companyid) {
		Log.e("compayid", "compayid" + companyid);
		Intent intent = new Intent(this, RelecompanyinfoActivity.class);
		intent.putExtra("id", companyid);
		startActivity(intent);

	}
	@Override
	public void intent2(int companyid) {
		Log.e("compayid", "compayid" + companyid);
		Intent intent = new Intent(this, RelecompanyinfoActivity.class);
		intent.putExtra("id", companyid);
		startActivity(intent);

	}

	// 初始化省市区选择弹窗
	public void initPopWindowForCitys() {
		// Builds the full-screen focusable popup with province, city and district lists, each
		// backed by its own adapter over the matching area list, so handler updates to those lists
		// show up in the popup.
		View cview = LayoutInflater.from(this).inflate(
				R.layout.pop_select_area_layout, null);
		proListView = (ListView) cview.findViewById(R.id.lv_pro);
		cityListView = (ListView) cview.findViewById(R.id.lv_city);
		subareaListView = (ListView) cview.findViewById(R.id.lv_subarea);
		citypopupWindow = new PopupWindow(cview,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		final Button cancel = (Button) cview.findViewById(R.id.pickcitycancle);
		Button confirm = (Button) cview.findViewById(R.id.pickcityconfirm);
		cancel.getPaint().setFakeBoldText(true);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the stage to 1 so a later confirm without new picks does not take the
				// city branch.
				whichListView = 1;
				citypopupWindow.dismiss();
				citypopupWindow.setFocusable(false);
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {

				// Stage 1 with a city set means a district was picked, so the district name is
				// used. Stage 3 means only a city was picked, so the city name is used. Picking
				// just a province leaves stage 2, which shows the toast.
				if (whichListView == 1 && city.length() > 0) {
					if (isReceiver == false) {
						// When the picked city's name equals the province name, only the id and
						// name fields change before the search and the button text stays as it
						// was; otherwise the button shows the new name.
						if (provience.equals(city)) {
							from = fromareid;
							fromname = city + subarea;

							mDataList.clear();
							StartNewSearch();						
						} else {
							from =fromareid;
							fromname = subarea;
							// A district name of length 1 or less, such as the single space set
							// when the city changes, shows the origin placeholder instead.
							if (fromname.length() > 1) {
								btn_rela_from_areid.setText(fromname);
							} else {
								btn_rela_from_areid.setText("起始地");
							}
					 Log.e("11111111111","111111111111");
							mDataList.clear();
							StartNewSearch();	
						}

					} else {
						if (provience.equals(city)) {
							to = toareid;
							toname = city + subarea;

							mDataList.clear();
							StartNewSearch();
							
						} else {
											Log.e("333333333","33333333333");
							to = toareid;
							toname = subarea;
							if (toname.length() > 1) {
								btn_rela_to_areid.setText(toname);
							} else {
								btn_rela_to_areid.setText("目的地");
							}
						
						
							mDataList.clear();
							StartNewSearch();				
						}

					}
									
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);

				} else if (whichListView == 3) {
					// City-level confirm: the id stored by the city click is used, and the button
					// shows the city name unless the city name matches the province.
					if (isReceiver == false) {
						if (provience.equals(city)) {
							from = fromareid;
							fromname = city + subarea;
						
							mDataList.clear();
							StartNewSearch();
						} else {

								from = fromareid;
								fromname = city;
								btn_rela_from_areid.setText(fromname);
								Log.e("222222222222","2222222222");
								mDataList.clear();
								StartNewSearch();

						}																					

					} else {
						if (provience.equals(city)) {
							to = toareid;
							toname = city + subarea;//名字设置哦 		
							mDataList.clear();
							StartNewSearch();
						} else {
							Log.e("444444444","44444444444");
								to = toareid;
							toname = city;
							btn_rela_to_areid.setText(toname);	
							mDataList.clear();
							StartNewSearch();
						}

					}
					
					
					citypopupWindow.dismiss();
					citypopupWindow.setFocusable(false);

				} else {
					ShowToast("必须选择市或区",Toast.LENGTH_SHORT);
				}
				
			}
		});

		// An alpha of 130 out of 255 makes the popup backdrop partly transparent.
		cview.getBackground().setAlpha(130);
		cview.invalidate();



		proAdaper = new SelectAreaAdapter(this, proList);
		cityAdapter = new SelectAreaAdapter(this, cityaList);
		subareaAdapter = new SelectAreaAdapter(this, subareaList);

		proListView.setAdapter(proAdaper);
		cityListView.setAdapter(cityAdapter);
		subareaListView.setAdapter(subareaAdapter);
		proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A province pick clears any old districts and requests that province's cities
				// (type 0); the handler then refills cityaList because the stage is now 2.
				whichListView = 2;
				if (subareaList.size() != 0) {
					subareaList.clear();
					subareaAdapter.notifyDataSetChanged();
				}
				new AreaCountryThread(mHandler, "" + proList.get(position).getArea_id() + "", 0).start();

				// 相当于父系菜单
				provience = proList.get(position).getName();

				// After a province pick, any key event on the province list closes the popup.
				proListView.setOnKeyListener(new View.OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						citypopupWindow.dismiss();
						return false;
					}
				});
			}
		});
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A city pick moves to stage 3. If the city changed, the district name is reset to
				// a single space so the older district is not used. The city id goes to the origin
				// or the destination, and its districts are requested with type 1.
				whichListView = 3;
				if (!city.equals(cityaList.get(position).getName())) {
					subarea=" ";	
				}
				if (isReceiver == true) {
					toareid = cityaList.get(position).getArea_id();
					city = cityaList.get(position).getName();
				} else {
					fromareid=cityaList.get(position).getArea_id();
					city = cityaList.get(position).getName();
				}
			
				new AreaCountryThread(mHandler, "" + cityaList.get(position).getArea_id() + "", 1).start();
				city = cityaList.get(position).getName();
				
			}
		});

		subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A district pick returns to stage 1 and overwrites the stored area id with the
				// district id, so confirm filters at district level.
				whichListView=1;
				if (isReceiver == true) {
					toareid = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();   
				} else {
					fromareid = subareaList.get(position).getArea_id();
					subarea = subareaList.get(position).getName();
				}
			
			
			}
		});
	}
	/**
	 * Required by XPopUpWindow.PouUpClickListener; does nothing here.
	 */
	@Override
	public void OnAreaSelect(View view, Area area) {

	}

	/**
	 * Empties all three popup lists and the city name, then notifies the adapters, so these must
	 * already exist from initPopWindowForCitys; the province and district names are kept.
	 */
	private void clearData() {
		proList.clear();
		cityaList.clear();
		subareaList.clear();
		city = "";
		proAdaper.notifyDataSetChanged();
		cityAdapter .notifyDataSetChanged();
		subareaAdapter.notifyDataSetChanged();
	}
	// 初始化定位
	private void InitLoaction() {
		// Requests a single high-accuracy fix with address data and mock locations turned off,
		// then starts the client; the result arrives in onLocationChanged.
		mLocationClient = new AMapLocationClient(getApplicationContext());// 创建定位客户端
		mLocationClient.setLocationListener(this);// 设置监听的住处
		mLocationOption = new AMapLocationClientOption();// 创建定位的提供的内容

		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度定位
		mLocationOption.setNeedAddress(true);// 需要地址信息
		mLocationOption.setOnceLocation(true);// 设置单次定位。默认连续定位
		if (mLocationOption.isOnceLocation()) {
			mLocationOption.setOnceLocation(true);
		}
		mLocationOption.setWifiActiveScan(true);// 设置定位是否等待wifi模块刷新
		mLocationOption.setMockEnable(false);// 设置是否允许模拟位置
		mLocationOption.setInterval(2000);// 设置定位间隔
		mLocationClient.setLocationOption(mLocationOption); // 设置位置信息
		mLocationClient.startLocation(); // 定位开始
	}

	// 定位结果回调
	@Override
	public void onLocationChanged(AMapLocation location) {   
		// Passes the fix to mHandler under code 99, so Location_Finish runs on the handler's
		// thread.
		mHandler.obtainMessage(99, location).sendToTarget();
	}
	/**
	 * On a good fix, the origin button shows the city. The adcode's first four characters plus
	 * "00" become the origin id, so adcode 440305 gives 440300. An error code or null location
	 * still searches with the current filters. A short or non-numeric adcode throws, and the
	 * handler's catch block absorbs it, so no search starts.
	 */
	protected void Location_Finish(AMapLocation location) {
		if (null != location) {
			if (location.getErrorCode() == 0) {
				// 取出区域码
				String city = location.getCity();
				
				btn_rela_from_areid.setText(city);
				String myFromAreIdStr = location.getAdCode().substring(0, 4)
						+ "" + "00";
				from = Integer.parseInt(myFromAreIdStr);
				mDataList.clear();
				StartNewSearch();
			} else {
				mDataList.clear();
				StartNewSearch();
			
			}
		} else {
			mDataList.clear();
			StartNewSearch();
				
		}
	}

}
