/*
 * Lists monthly-settlement orders page by page and lets the user filter them, tick them, re-price
 * one, and settle the ticked ones by paying with a payment password. Each network request runs on
 * a worker thread that is handed mHandler, and results come back as Message codes that
 * handleMessage routes to a success or failure method. mDataList holds the rows handed to the
 * adapter. montype holds the ticked orders and is rebuilt from the adapter's chosen flags by
 * calling clearMontype and then addMontype whenever rows or ticks change. Settling runs as a
 * chain: the button checks for ticked rows, the wallet balance reply is compared with fillprice,
 * then the password dialog starts the settlement request.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.DigitsKeyListener;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MonthlystatementAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.set.ResetPayPwdActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Monthorder;
import cn.pelveza.csps.entity.MonthorderPage;
import cn.pelveza.csps.entity.Montype;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Settlememonth;
import cn.pelveza.csps.entity.Settlementmonth;
import cn.pelveza.csps.model.thread.MonthlybargainingThread;
import cn.pelveza.csps.model.thread.MonthlyloginjiesuanThread;
import cn.pelveza.csps.model.thread.MonthlystatThread;
import cn.pelveza.csps.model.thread.MonthlytjiesuanThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;
import cn.pelveza.csps.view.gridpasswordview.GridPasswordView.GridPasswordView;
import cn.pelveza.csps.view.pickerview.TimePickerView;
import cn.pelveza.csps.view.pickerview.TimePickerView.OnTimeSelectListener;
import cn.pelveza.csps.view.pickerview.TimePickerView.Type;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthlystatementActivity extends BaseActivity implements
		RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener,
		OnRefreshListener<ListView>, OnItemClickListener, OnLastItemVisibleListener,MonthlystatementAdapter.MonthlystatemenListener{
	
	private SparseArray<Boolean> mSelectState = new SparseArray<Boolean>();
	private XPopUpWindow popupWindow;
	/**
	 * Ticked orders (order number and amount). addMontype rebuilds this list, and inputPassword
	 * sends it as the order list of the settlement.
	 */
	private List<Montype> montype = new ArrayList<Montype>();
	private View view1;
	private Button btn_monthstatment;// 结算
	private Settlememonth	settlememonth;
	private Settlementmonth settlementmonth;
	private PullToRefreshListView mListView;
	private MonthorderPage monthorderPage;
	private List<Monthorder> mDataList;
	private MonthlystatementAdapter mAdapter;
	private Button lv_no_monthstatment_btn;// 当没有数据时显示
	private RadioViewGroup radioViewGroup;
	/**
	 * Set by the two date-row clicks just before the picker is shown, so onTimeSelect knows which
	 * bound the chosen date fills.
	 */
	private int isselect;// 1：选择起始时间，2：选择结束时间
	private RelativeLayout month_fromdata, month_todata; // 起始和结束日期
	private TextView tv_ordernum_money, tv_fromdata, tv_todata;
	private ImageView month_search_imgretrans; // 搜索按钮
	private EditText searchText; // 载入输入框
	private EditText bargainedtext;// 载入讨价还价的输入框
	/**
	 * The picker's "yyyy-MM-dd HH:mm:01" text with spaces, colons and dashes removed, giving
	 * fourteen digits "yyyyMMddHHmm01". Both are null until a date is picked, and requests pass
	 * them as they are.
	 */
	private String fromselectTime, toselectTime; // 去掉分隔符后用于查询的起始和结束时间
	private String fromselectTime1, toselectTime1; // 用来显示起始和结束时间
	private String pwd;
	/**
	 * Order number and price of the last bargain request, kept so the retry button in
	 * OrderPublic_Cancel_Failed can resend the same request.
	 */
	private String order_no2;
	private String final_price;

	private boolean IsUseSearchText; // 是否启用搜索
	/**
	 * Blocks a second load-more request while one is pending. It is set in onLastItemVisible and
	 * cleared by both the list success and list failure paths.
	 */
	private Boolean IsLoadingMore;// 是否在加载更多
	/**
	 * Starts at 1 and is changed through the drop-down in OnAreaSelect. It picks which settlement
	 * thread inputPassword starts and which detail screen onItemClick opens.
	 */
	private int order_type = 1;
	private int from,to, destPage;
	private String selectTime;

	// 钱包数据
	private Mywalletcount mywalletcount;
	/**
	 * Sum of the ticked rows' prices, computed in addMontype and compared with the wallet balance
	 * before the password is asked for.
	 */
	private double fillprice;//所选账单的总价格



	/**
	 * Message codes for the single switch in mHandler, so each value must differ from every other
	 * code handled there, including the literal 99999.
	 */
	public static final int Get_ReceiveOrder_Success = 3;// 月结列表获取成功
	public static final int Get_ReceiveOrder_Failed = 2;// 月结列表获取失败
	public static final int Get_Mywallet_Success = 100;		// 返回我的钱包
	public static final int Get_Mywallet_Failed = 101;			// 获取我的钱包异常

	public static final int MONTH_BARGAING_Success = 4;
	public static final int MONTH_BARGAING_Failed = 5;
	public static final int Publish_loginin_jiesuan_Success = 9;
	public static final int Publish_loginin_jiesuan_Failed = 10;
	public static final int Publish_jiesuan_Success = 7;
	public static final int Publish_jiesuan_Failed = 8;
	// 时间选择器
	TimePickerView pvTime;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case Publish_jiesuan_Success:// 返回结算单数据
						settlementmonth = (Settlementmonth) msg.obj;
						Get_settlementmonth_Success(settlementmonth);
						break;
					case Get_ReceiveOrder_Success:// 返回数据
						Get_PublicOrder_Success((MonthorderPage) msg.obj);
						break;
					case Publish_jiesuan_Failed:
						Get_seltmonth_Failed();
						break;
					case Get_ReceiveOrder_Failed:// 返回错误数据
						Get_ReceiveOrder_Failed();
						break;
					case MONTH_BARGAING_Success:// 议价成功
						OrderPublic_Cancel_Success((String)msg.obj);

						break;
					case MONTH_BARGAING_Failed:// 议价失败
						OrderPublic_Cancel_Failed();

						break;

					// Code 99999 carries a plain text message: the progress dialog is closed and
					// the text is shown.
					case 99999:
						hideDialog();
						ShowMsgDialog((String) msg.obj);
						break;
					case Get_Mywallet_Success:// 返回我的钱包
						mywalletcount = (Mywalletcount) msg.obj;
						// Rounds the balance half-up to two decimals before comparing, e.g. 12.346
						// becomes 12.35.
						BigDecimal fetchBig= new BigDecimal(mywalletcount.getAmount());
						double value = fetchBig.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

						// Payment goes ahead only if the rounded balance covers the ticked total,
						// e.g. a balance of 50.00 covers 49.5 but 49.99 does not cover 50. The
						// ticked list is rebuilt and checked again before the password dialog
						// opens.
						if(value >= fillprice){
							if (CommonUtil.isNetworkAvailable(MonthlystatementActivity.this)) {
								clearMontype();
								addMontype();
								if(checkdata()) {
									inputPassword();
								}else{
									hideDialog();
								}
							}else{
								Toast.makeText(getApplicationContext(), "当前没有可用网络！",
										Toast.LENGTH_LONG).show();
							}

						}else{
							Toast.makeText(getApplicationContext(), "余额不够，请充值在付款！",
									Toast.LENGTH_LONG).show();
						}
						break;
					case Get_Mywallet_Failed:// 获取我的钱包异常

						Get_seltmonth_Failed();
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is inflated once and reused. InitData must run before InitView because the
		// adapter is built from mDataList. The first search runs with empty search text and null
		// date bounds.
		super.onCreate(savedInstanceState);
		if (view1 == null) {
			view1 = LayoutInflater.from(this).inflate(
					R.layout.activity_monthlystatement, null);
		}
		setContentView(view1);
		InitData();// 初始化一些值
		InitView();// 初始化页面
		initTimer();
		StartNewSearch();
	}

	private void InitData() {
		IsLoadingMore = IsUseSearchText = false;
		monthorderPage = new MonthorderPage();
		mDataList = new ArrayList<Monthorder>();
	}

	/*
	 * 用这个来初始化页面控件
	 */

	private void InitView() {
		initActionBar(true, R.string.monthiy_statment_title, 0, null);
		btn_monthstatment = (Button) findViewById(R.id.btn_monthstatment);
		btn_monthstatment.setOnClickListener(clickListener);

		month_fromdata = (RelativeLayout) findViewById(R.id.month_fromdata);
		month_todata = (RelativeLayout) findViewById(R.id.month_todata);
		month_fromdata.setOnClickListener(clickListener);
		month_todata.setOnClickListener(clickListener);

		tv_ordernum_money = (TextView) findViewById(R.id.tv_ordernum_money);
		tv_fromdata = (TextView) findViewById(R.id.tv_fromdata);
		tv_todata = (TextView) findViewById(R.id.tv_todata);

		searchText = (EditText) findViewById(R.id.searchText_monthstatment);
		// 月结/查询radioViewGroup
		radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
		List<RadioViewEntity> radioViewEntities = new ArrayList<RadioViewEntity>();
		// The radio group has a single entry with type 1; choosing it reaches OnChange, which
		// opens the order-type drop-down.
		radioViewEntities.add(new RadioViewEntity(mContext.get().getResources()
				.getString(R.string.month_selectpay), 1));

		radioViewGroup.setViewData(radioViewEntities, 1);
		radioViewGroup.setRadioItemChangeListener(this);

		month_search_imgretrans = (ImageView) findViewById(R.id.month_search_imgretrans);
		month_search_imgretrans.setOnClickListener(clickListener);

		lv_no_monthstatment_btn = (Button) findViewById(R.id.lv_no_monthstatment_btn);

		mListView = (PullToRefreshListView) findViewById(R.id.listview_monthstatment);
		// Only pull-down refresh is enabled; further pages are loaded through onLastItemVisible.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只能往下拉
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		// The adapter is given mDataList; the activity changes that list and then calls
		// notifyDataSetChanged.
		mAdapter = new MonthlystatementAdapter(mContext.get(), mDataList);
		mAdapter.setMonthlystatemenListener(this);
		mListView.setAdapter(mAdapter);
	}

	/*
	 * 重新搜索并加载
	 */
	private void StartNewSearch() {

		// A fresh MonthorderPage resets paging, so the request asks for the page after the fresh
		// object's current page. Rows are not cleared here: callers clear mDataList first, and a
		// pull-to-refresh is cleared in Get_PublicOrder_Success.
		showMyDialog();
		monthorderPage = new MonthorderPage();
		MonthlystatThread thread =new MonthlystatThread(
				IsUseSearchText ? searchText.getText().toString().trim()
						: "", fromselectTime, toselectTime,
				monthorderPage.getCurrent_page() + 1, order_type, mHandler, MonthlystatementActivity.this);
		thread.start();
	}

	/*
	 * 结算成功的到这里
	 */
	private void Get_settlementmonth_Success(Settlementmonth settlementmonth) {
		// Shows the counts from the settlement reply, e.g. "结算 3 笔，成功 2 笔，失败 1 笔". The dialog
		// cannot be dismissed without pressing a button.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init("结算 "+ settlementmonth.getTotal() +" 笔，"
				+"成功 "+ settlementmonth.getSuccess_count() +" 笔，"
				+"失败 "+ settlementmonth.getFailure_count() +" 笔");
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both buttons do the same thing: they empty the list and the ticked total
						// and load the list again, so settled orders disappear.
						mDataList.clear();
						StartNewSearch();
						clearMontype();//清空所有已经选的账单
						addMontype();//执行添加账单
						msgDialog.dismiss();
					}
				}, R.string.isSure_canccel_OK,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDataList.clear();
						StartNewSearch();
						clearMontype();//清空所有已经选的账单
						addMontype();//执行添加账单
						msgDialog.dismiss();
					}
				});
	}

	/*
	 * 获取成功
	 */
	private void Get_PublicOrder_Success(MonthorderPage monthorderPage) {
		// While a pull-to-refresh is in progress, the old rows and ticks are dropped only now that
		// new data has arrived. Otherwise the page is appended, which is how load-more grows the
		// list.
		if (mListView.isRefreshing()) {// 如果是刷新的，只要请求完数据，把原来的清空
			mDataList.clear();
			clearMontype();//清空所有已经选的账单
			addMontype();//执行添加账单
			mListView.onRefreshComplete();
		}

		this.monthorderPage = monthorderPage;
		mDataList.addAll(monthorderPage.getDatas());
		mAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		// The empty-state button depends on the size of the page just received, not on the whole
		// list.
		if (monthorderPage.getDatas().size() == 0) {
			lv_no_monthstatment_btn.setVisibility(View.VISIBLE);
		} else {
			lv_no_monthstatment_btn.setVisibility(View.GONE);
		}
		hideDialog();
	}

	/*
	 * 月结列表请求出错
	 */
	private void Get_ReceiveOrder_Failed() {
		// Clearing the flag lets a later scroll to the end try the page again.
		IsLoadingMore = false;
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListView.isRefreshing()) {
							mListView.onRefreshComplete();
						}
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						showMyDialog();
						// The retry reuses the stored monthorderPage. After a failed new search it
						// asks for the same first page again; after a failed load-more it asks for
						// the page that failed.
						MonthlystatThread thread = new MonthlystatThread(
								IsUseSearchText ? searchText.getText()
										.toString().trim() : "", fromselectTime, toselectTime,
								monthorderPage.getCurrent_page() + 1,
								order_type, mHandler,
								MonthlystatementActivity.this);
						thread.start();
					}
				});
	}
	/*
	 * 结算或获取钱包失败
	 */
	private void Get_seltmonth_Failed() {
		// Reached when a settlement fails or when the wallet request fails. Both buttons only
		// close the dialog.
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.Monthly_statement_fail);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		}, R.string.isSure_canccel_OK, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
	}
	/*
	 * 页面控件的点击监听器
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_monthstatment:// 结算
					// Settlement starts with a wallet query; the handler's Get_Mywallet_Success
					// branch continues with the balance check and the password dialog.
					if(checkdata()) {
						MywalletThread ef = new MywalletThread(mHandler, MonthlystatementActivity.this);
						ef.start();
					}else{
						hideDialog();
					}
					break;

				case R.id.month_fromdata:// 起始时间
					isselect=1;
					pvTime.show();
					break;
				case R.id.month_todata:// 结束时间
					isselect=2;
					pvTime.show();
					break;


				case R.id.month_search_imgretrans:// 搜索输入框的值
					// Once set, the flag stays on, so later refreshes, pages and retries also
					// filter by the current search-box text.
					IsUseSearchText = true;
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					StartNewSearch();
					clearMontype();//清空所有已经选的账单
					addMontype();//执行添加账单
					break;
			}
		}
	};

	public void initTimer() {
		// 时间选择器
		pvTime = new TimePickerView(this, Type.ALL);
		Calendar c = Calendar.getInstance();
		selectTime = getTime(new Date());
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// Each pick reloads at once with both bounds, even if the other bound is still
				// null.
				if(isselect==1){
					fromselectTime1 = getTime(date);
					fromselectTime = fromselectTime1.replace(" ", "").replace(":",
							"").replace("-", "");
					tv_fromdata.setText(fromselectTime1);
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					StartNewSearch();
					clearMontype();//清空所有已经选的账单
					addMontype();//执行添加账单
				}else if(isselect==2){
					toselectTime1 = getTime(date);
					toselectTime = toselectTime1.replace(" ", "").replace(":", "")
							.replace("-", "");
					tv_todata.setText(toselectTime1);
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
					StartNewSearch();
					clearMontype();//清空所有已经选的账单
					addMontype();//执行添加账单
				}
			}
		});

	}
	//生成yyyy-MM-dd HH:mm:01
	public static String getTime(Date date) {
		// The seconds field is the fixed literal "01", e.g. a pick of 09:05 formats as "...
		// 09:05:01".
		SimpleDateFormat format = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:01");

		return format.format(date);
	}

	/*
	 * 检查是否至少勾选了一个账单
	 */
	private boolean checkdata() {
		// Returns false and shows a toast when no row is ticked, so both the button and the wallet
		// reply stop before any payment request.
		if (montype.size() == 0) {
			ShowToast("至少勾选一个进行结算!", 0);
			return false;
		}
		return true;
	}


	/**
	 * 弹出输入交易密码
	 */
	public void inputPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this);
		builder.setTitle("请输入支付密码");
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout, null);
		builder.setView(view);
		final GridPasswordView gv = (GridPasswordView) view.findViewById(R.id.gv);

		view.findViewById(R.id.tv_setPassword).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						openActivity(ResetPayPwdActivity.class);
					}
				});
		// The button labelled "确定" is placed in the negative slot and sends the request; "取消" has
		// no listener and only closes the dialog.
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// The password is read from the grid view when the button is pressed, and
						// it is sent together with the ticked orders as one Settlememonth.
						pwd = gv.getPassWord();
						settlememonth = new Settlememonth();
						settlememonth.setPay_password(pwd);
						settlememonth.setOrder_list(montype);
						if(order_type==1){
							new MonthlyloginjiesuanThread(settlememonth, mHandler, MonthlystatementActivity.this).start();
						}else{
							new MonthlytjiesuanThread(settlememonth, mHandler, MonthlystatementActivity.this).start();

						}
					}
				});
		builder.setPositiveButton("取消", null);
		builder.create().show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if(order_type==1 ){
			Intent intent = new Intent(this, CargoDetailActivity.class);
			// The position is one ahead of the row index, e.g. the first order arrives as position
			// 1 and reads mDataList.get(0). Type 1 opens the cargo screen by order id; other types
			// open the detail screen with the order number as text.
			intent.putExtra("cargo_id", mDataList.get(position -1).getOrder_id());
			startActivity(intent);
		}else{
			Intent intent = new Intent(this,
					MonthlystateDetailActivity.class);
			intent.putExtra("order_id", String.valueOf(mDataList.get(position - 1).getOrder_no()));

			startActivity(intent);
		}


	}
	@Override
	public void OnAreaSelect(View anchorView, Area value) {

		// The anchor's tag must parse as an int. The list reloads only when the tag is 1 and the
		// picked id differs from the current type; the pop-up is dismissed in every case.
		if (Integer.parseInt(String.valueOf(anchorView.getTag())) == 1  // 月结和议价中
				&& order_type != value.getArea_id())
		{
			order_type = value.getArea_id();
			((TextView) anchorView).setText((value.getName()));

			mDataList.clear();
			StartNewSearch();
			clearMontype();//清空所有已经选的账单
			addMontype();//执行添加账单
		}
		popupWindow.dismiss();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The old rows stay on screen until the reply arrives, because isRefreshing makes
		// Get_PublicOrder_Success clear them.
		StartNewSearch();

	}

	@Override
	public void OnChange(int Type, View anchorView) {
		if (Type == 1)// 月结和议价中
		{
			List<Area> list = new ArrayList<Area>();
			// Builds entries for keys 1 to 3 of ConstantUtil.Monthpays. Each entry's id becomes
			// order_type in OnAreaSelect.
			for (int i = 1; i < 4; i++) {
				list.add(new Area(i, ConstantUtil.Monthpays.get(i)));
			}
			popupWindow = new XPopUpWindow(this, list, anchorView);
			popupWindow.setPouUpClickListener(MonthlystatementActivity.this);
			popupWindow.showAsDropDown(anchorView,0,0);

		}
	}

	@Override
	public void onLastItemVisible() {
		// Paging stops when the current page equals the page count, e.g. at page 2 of 3 it
		// requests page 3, and at page 3 of 3 it does nothing.
		if (!IsLoadingMore// 没有请求更多
				&& monthorderPage.getCurrent_page() != monthorderPage // 当前页数不等
				.getPage_count()) {

			showMyDialog();
			IsLoadingMore = true;
			MonthlystatThread thread = new MonthlystatThread(
					IsUseSearchText ? searchText.getText().toString().trim()
							: "", fromselectTime, toselectTime,
					monthorderPage.getCurrent_page() + 1, order_type, mHandler,
					MonthlystatementActivity.this);
			thread.start();
		}
	}

	/*
	 * 议价成功的到这里
	 */
	private void OrderPublic_Cancel_Success(String data) {
		// The reply text is not used; the list is reloaded, so the new price appears, and the
		// ticked totals are reset.
		mDataList.clear();
		StartNewSearch();
		clearMontype();//清空所有已经选的账单
		addMontype();//执行添加账单
		ShowMsgDialog(getResources().getString(R.string.opearton_success));
	}

	/*
	 * 议价失败
	 */
	private void OrderPublic_Cancel_Failed() {
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.monthlystatdateail_error_failed);
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, R.string.retry_again,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						showMyDialog();
						// Resends the stored order number and price from the last Bargain call.
						MonthlybargainingThread cThread = new MonthlybargainingThread(
								order_no2, final_price, mHandler, MonthlystatementActivity.this);
						cThread.start();// 请求
					}
				});
	}

	@Override
	public void Bargain(final String order_no) {
		bargainedtext = new EditText(MonthlystatementActivity.this);
		// DigitsKeyListener(false, true) accepts unsigned numbers with a decimal point.
		bargainedtext.setKeyListener(new DigitsKeyListener(false, true));//仅限输入数字和小数点
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MonthlystatementActivity.this);
		builder.setTitle("修改价格(单价:元)").setView(bargainedtext)
				.setNegativeButton(R.string.pickerview_cancel, null);

		builder.setPositiveButton(R.string.pickerview_submit,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both values are stored before the request so a failure can be retried
						// with the same input. The price is sent as typed text.
						order_no2=order_no;



						final_price=bargainedtext.getText().toString().trim();
						MonthlybargainingThread cThread = new MonthlybargainingThread(
								order_no, final_price, mHandler, MonthlystatementActivity.this);
						cThread.start();// 请求
					}
				}).create().show();

	}
	/*
	 * 清空已选的账单
	 */
	public void clearMontype(){

		// Must run before addMontype, which only appends, or ticked rows would be counted twice.
		montype.clear();
	}
	public void addMontype(){
		Montype montype1;
		BigDecimal money=BigDecimal.ZERO;
		int j=0;
		// Walks the adapter's rows and keeps those whose chosen flag is set, adding up their
		// prices in BigDecimal. e.g. rows priced 20 and 30 give fillprice 50.0 and the label
		// "共2笔,50.0元"; with no rows ticked the label shows 0 orders and 0.0.
		for (int i = 0; i < mAdapter.getData().size(); i++) {
			Monthorder monthorder;
			monthorder=mAdapter.getData().get(i);


			if (monthorder.getChoosed()){
				montype1 = new Montype();
				montype1.setOrder_no(monthorder.getOrder_no());
				montype1.setAmount(monthorder.getPrice());
				montype.add(montype1);
				j++;
				money=money.add(BigDecimal.valueOf(monthorder.getPrice()));
			}

		}
		fillprice=money.doubleValue();
		tv_ordernum_money.setText("共"+j+"笔,"+money.doubleValue()+"元");

	}
	@Override
	public void CheckBox(int position) {
		// Flips the row's chosen flag, redraws the list, then rebuilds montype and the total from
		// every row's flag.
		boolean checkstate = mAdapter.getItem(position).getChoosed();

		mAdapter.getItem(position).setChoosed(!checkstate);
		mAdapter.notifyDataSetChanged();
		clearMontype();//清空所有已经选的账单
		addMontype();//执行添加账单

	}
}
