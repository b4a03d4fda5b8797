/*
 * Shows the points-mall screen: a horizontal row of goods categories, a pull-to-refresh grid of
 * goods, and the signed-in user's points balance. Worker threads receive mHandler, and results
 * come back as messages it switches on: what 100 sets the balance, Get_Mall_Success fills the
 * goods grid, Get_CommoditytypeList_Success fills the categories, and 99999 shows an error. Goods
 * are paged: a new search starts from a fresh MallgoodsPage, and reaching the last item asks for
 * the next page, which is appended. Picking a category stores its type_id and starts a new search
 * with it.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.DesignatedComAdapter;
import cn.pelveza.csps.activity.adapter.MallgoodsAdaoter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.CommoditytypeList;
import cn.pelveza.csps.entity.Mallgoods;
import cn.pelveza.csps.entity.MallgoodsPage;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.model.thread.CommoditytypeListThread;
import cn.pelveza.csps.model.thread.MallgoodsThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 **/
public class MallActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<GridView>, android.widget.AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener,MallgoodsAdaoter.MallgoodsListener,DesignatedComAdapter.DesignatedComListener {
	/**
	 * Category strip; its width and column count are set only when the category list arrives.
	 */
	private GridView gridView;
	private LinearLayout ll_jifen_comefrom, ll_mallreceiving_address,ll_mallreceiving_cashexchange,
			ll_mallquick_coin,ll_nologin_come,ll_mall_tvcom_back_lin;
	private TextView tv_mall_userfengkuaibi,tv_nologin_come,tv_mall_title_jifentext,mall_tv_title_text;
	private MallgoodsAdaoter mAdapter;
	private DesignatedComAdapter designatedComAdapter;
	/** 商品列表数据 */
	private List<Mallgoods> mDataList;
	private List<CommoditytypeList> proList;
	/**
	 * Last page received (or a fresh page before any arrives); onLastItemVisible compares its
	 * current page with its page count to decide whether more pages exist.
	 */
	private MallgoodsPage orderPage;
	/**
	 * Category id sent with every goods request; it stays 0 until Select sets it.
	 */
	private int type_id;
	private int fengkuai;
	/**
	 * Read from the "lujingjin" extra, -1 when absent; -1 hides the back row and turns the back
	 * key into an exit prompt.
	 */
	private int lujinglaizi;
	/** 列表 */
	private PullToRefreshGridView mall_gridview;
	/** 正在加载更多标识 */
	private Boolean IsLoadingMore;
	private Button mall_no_data_btn;
	private Mywalletcount  mywalletcount;
	/**
	 * The handler runs on the thread that builds the activity, so these cases may touch views; any
	 * exception in a case is printed and otherwise ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 100://获取钱包积分
					mywalletcount = (Mywalletcount) msg.obj;
					fengkuai=mywalletcount.getIntegral_num();
					tv_mall_userfengkuaibi.setText(mywalletcount.getIntegral_num()+"");
					break;
				case Get_Mall_Success://获取商品列表
					MallgoodsPage mallgoodsPage = (MallgoodsPage) msg.obj;
					// An empty page swaps the grid for the no-data button; the page is still
					// passed on so refresh state and the loading flag are reset.
					if (mallgoodsPage.getDatas().size()==0) {
						mall_no_data_btn.setVisibility(View.VISIBLE);
						mall_gridview.setVisibility(View.GONE);
					}else{
						mall_no_data_btn.setVisibility(View.GONE);
						mall_gridview.setVisibility(View.VISIBLE);
					}
					Get_PublicOrder_Success((MallgoodsPage) msg.obj);
					break;
				case Get_CommoditytypeList_Success://获取分类列表数据成功
					List<CommoditytypeList> commoditytypeList = (List<CommoditytypeList>) msg.obj;
					int size = commoditytypeList.size();
					// 获取nWidth参数
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					float density = dm.density;
					int nWidth=dm.widthPixels;
					
					// Each category takes a quarter of the screen width and the grid is made as
					// wide as all of them together. For example, 1080 px and 6 categories give 270
					// px columns and a 1620 px grid, with one row.
					int itemWidth = (int) ((nWidth)/4);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (itemWidth * size),
							LinearLayout.LayoutParams.MATCH_PARENT);
					gridView.setLayoutParams(params);
					gridView.setColumnWidth((int) itemWidth);
					gridView.setHorizontalSpacing(0);
					gridView.setStretchMode(GridView.NO_STRETCH);
					gridView.setNumColumns(size);
					// Categories are appended, so a second delivery would add them again.
					proList.addAll(commoditytypeList);
					designatedComAdapter.notifyDataSetChanged();
					break;
				// Clearing IsLoadingMore here lets a failed page load be tried again the next time
				// the last item shows.
				case 99999://错误提示
					hideDialog();
					IsLoadingMore = false;
					String message = (String) msg.obj;
					ShowMsgDialog(message);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	/** 获取分类列表成功 */
	public static final int Get_CommoditytypeList_Success = 4;
	/** 获取分类列表失败 */
	public static final int Get_CommoditytypeList_Failed = 5;
	/** 获商品列表成功 */
	public static final int Get_Mall_Success = 2;
	/** 获商品列表失败 */
	public static final int Get_Mall_Failed = 3;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall);
		 // Read before initview, which uses it to set the title row.
		 lujinglaizi=getIntent().getIntExtra("lujingjin", -1);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The lists and the first page must exist before initview hands the lists to the adapters.
		InitData();
		// 设定标题栏
		initview();
		ISVISIBLE();
		// With no network neither the categories nor the goods are requested, and the screens stay
		// empty until a pull-to-refresh.
		if(CommonUtil.isNetworkAvailable(this)){
		StartlistSearch();
		StartNewSearch();
		}
	}
	/**
	 * Runs in onCreate and again in onResume, so the balance is requested on first display and on
	 * every return to this screen. Only a signed-in user gets a wallet request; otherwise the
	 * balance row is hidden.
	 */
	private void ISVISIBLE() {
		if (MyApplication.user==null) {
			ll_nologin_come.setVisibility(View.GONE);
			tv_nologin_come.setText("未登录");
		}else if (MyApplication.user!=null) {
			ll_nologin_come.setVisibility(View.VISIBLE);
			tv_nologin_come.setText("风快积分");
			MywalletThread mywalletThread=new MywalletThread(mHandler,this);
			mywalletThread.start();
		}
	}
	private void InitData() {

		proList = new ArrayList<CommoditytypeList>();
		orderPage = new MallgoodsPage();
		mDataList = new ArrayList<Mallgoods>();
		IsLoadingMore = false;
	}
	private void initview() {
		ll_mall_tvcom_back_lin=(LinearLayout)findViewById(R.id.ll_mall_tvcom_back_lin);
		mall_tv_title_text=(TextView)findViewById(R.id.mall_tv_title_text);
		tv_mall_title_jifentext=(TextView)findViewById(R.id.tv_mall_title_jifentext);
		// Values other than -1 and 1 keep the layout's own visibility for the back row.
		if (lujinglaizi == -1) {
			mall_tv_title_text.setText(R.string.fist_tv_malltitle);
			ll_mall_tvcom_back_lin.setVisibility(View.GONE);
		}else if (lujinglaizi==1) {
			mall_tv_title_text.setText(R.string.fist_tv_malltitle);
			ll_mall_tvcom_back_lin.setVisibility(View.VISIBLE);
		}
		tv_nologin_come=(TextView)findViewById(R.id.tv_nologin_come);
		tv_mall_userfengkuaibi=(TextView)findViewById(R.id.tv_mall_userfengkuaibi);
		ll_jifen_comefrom = (LinearLayout) findViewById(R.id.ll_jifen_comefrom);
		ll_mallreceiving_address=(LinearLayout)findViewById(R.id.ll_mallreceiving_address);
		ll_mallquick_coin=(LinearLayout)findViewById(R.id.ll_mallquick_coin);
		ll_nologin_come=(LinearLayout)findViewById(R.id.ll_nologin_come);
		ll_mallreceiving_cashexchange=(LinearLayout)findViewById(R.id.ll_mallreceiving_cashexchange);
		mall_no_data_btn=(Button)findViewById(R.id.mall_no_data_btn);
		ll_jifen_comefrom.setOnClickListener(clickListener);
		ll_mallreceiving_address.setOnClickListener(clickListener);
		ll_mallquick_coin.setOnClickListener(clickListener);
		ll_mall_tvcom_back_lin.setOnClickListener(clickListener);
		tv_mall_title_jifentext.setOnClickListener(clickListener);
		ll_mallreceiving_cashexchange.setOnClickListener(clickListener);
		// 处理列表
		mall_gridview = (PullToRefreshGridView) findViewById(R.id.mall_gridview);
		// Only pulling down from the top refreshes; more pages load through onLastItemVisible
		// instead.
		mall_gridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mall_gridview.setOnItemClickListener(this);
		mall_gridview.setOnRefreshListener(this);
		mall_gridview.setOnLastItemVisibleListener(this);
		// mDataList is changed in place and then notifyDataSetChanged is called, so it has to stay
		// the same list object.
		mAdapter = new MallgoodsAdaoter(mContext.get(), mDataList);
		mAdapter.setMallgoodsListener(this);
		mall_gridview.setAdapter(mAdapter);
		
		gridView = (GridView) findViewById(R.id.grid_mall_commodiylist);
		gridView.setOnItemClickListener(this);
		designatedComAdapter=new DesignatedComAdapter(mContext.get(), proList);
		designatedComAdapter.setDesignatedComListener(this);
		gridView.setAdapter(designatedComAdapter);
	}
	
	/**
	 * 开始查询
	 * */
	private void StartNewSearch() {
		// Replacing orderPage restarts paging, so the request asks for whatever first page a new
		// MallgoodsPage reports.
		showMyDialog();
		orderPage = new MallgoodsPage();
		MallgoodsThread mallgoodsThread = new MallgoodsThread(type_id, orderPage.getCurrent_page(), mHandler, this);
		mallgoodsThread.start();
	}
	/**
	 * 开始查询
	 * */
	private void StartlistSearch() {
		// Categories are loaded once per creation; nothing else calls this.
		CommoditytypeListThread commoditytypeListThread = new CommoditytypeListThread(mHandler);
		commoditytypeListThread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ISVISIBLE();
	}

	/** 积分商城提示对话框 */
	private void shangcheng() {
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.fist_tv_shangchengtishiyu);
		msgDialog.setButton(R.string.cancel, new android.view.View.OnClickListener() {
							public void onClick(View view) {
								msgDialog.dismiss();
							}
						}, R.string.fist_tv_quren,
						new android.view.View.OnClickListener() {
							public void onClick(View view) {
								msgDialog.dismiss();
							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press counts; held-key repeats are consumed without action.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0)// 判断是否是按下BACK键
		{
			if (lujinglaizi==-1) {
				dialog();
			}else {
				finish();
			}
		}
		// Returns true for every back key, so the default back handling never runs.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.ll_jifen_comefrom://积分来源
				// The first four entries need a signed-in user; without one they open the login
				// screen instead.
				if (MyApplication.user == null) {
					Intent intent = new Intent(mContext.get(),MemberloginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext.get(),PleasepayattentionActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("title", "积分来源");
					startActivity(intent);
				}
				break;
			case R.id.ll_mallreceiving_address://收货地址
				if (MyApplication.user == null) {
					Intent intent = new Intent(mContext.get(),MemberloginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext.get(),ExpressrecaddressActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("select",0);
					intent.putExtras(bundle);
	   				startActivity(intent);
				}
				
				break;
			case R.id.ll_mallreceiving_cashexchange://现金兑换
				if (MyApplication.user == null) {
					Intent intent = new Intent(mContext.get(),MemberloginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext.get(),CashexchangeActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.ll_mallquick_coin://兑换记录
				if (MyApplication.user == null) {
					Intent intent = new Intent(mContext.get(),MemberloginActivity.class);
					startActivity(intent);
				}else {
					Intent intent = new Intent(mContext.get(),PleasepayattentionActivity.class);
					intent.putExtra("type", 2);
					intent.putExtra("title", "兑换记录");
					startActivity(intent);
				}
				
				break;
			case R.id.ll_mall_tvcom_back_lin://返回回退
				finish();
				break;
			// The rules page opens without a sign-in check and receives its URL and title through
			// the bundle.
			case R.id.tv_mall_title_jifentext://积分规则
				Bundle bundle = new Bundle();
				bundle.putString("link", CommonUtil.URL_JFEN_GUIZE);
				bundle.putString("title", "积分规则");
				Intent intent = new Intent();
				intent.setClass(MallActivity.this, linkActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};


	/**
	 * A pull-to-refresh that is still running means this is a new first page, so the old items are
	 * dropped. Otherwise, as after a category change or a next-page load, items are appended.
	 */
	private void Get_PublicOrder_Success(MallgoodsPage orderPage) {
		if (mall_gridview.isRefreshing()) {
			mDataList.clear();
			mall_gridview.onRefreshComplete();
		}
		this.orderPage = orderPage;
		IsLoadingMore = false;
		// If page 2 arrives while 10 items are shown, the grid ends with those 10 plus page 2's
		// items.
		mDataList.addAll(this.orderPage.getDatas());
		mAdapter.notifyDataSetChanged();
		hideDialog();
	}

	private void dialog() {
		final MessageDialog msgDialog = new MessageDialog.Builder(this) .create();
		msgDialog.show(); // 调用show函数
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(true);
		msgDialog.Init(R.string.main_tuichu_chengxu); // 对话框内容
		msgDialog.setButton(R.string.sure, new android.view.View.OnClickListener() {
							public void onClick(View view) {
								msgDialog.dismiss();
								// Confirming ends the whole process, not just this activity.
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}, R.string.cancel,new View.OnClickListener() {
									public void onClick(View v) {
										msgDialog.dismiss();
									}
								});
	}
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		StartNewSearch();
	}

	@Override
	public void onLastItemVisible() {
		// Loads only when no page load is pending and this is not the last page: current page 2 of
		// 5 asks for page 3, and current page 5 of 5 does nothing.
		if (!IsLoadingMore&& orderPage.getCurrent_page() != orderPage.getPage_count()) {
			showMyDialog();
			MallgoodsThread mallgoodsThread = new MallgoodsThread(type_id, orderPage.getCurrent_page() + 1, mHandler,this);
			mallgoodsThread.start();
			// Set after starting the thread; the success case or the error case clears it.
			IsLoadingMore = true;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext.get(),
				MalldetailsActivity.class);
		// The position indexes mDataList, the goods list behind the main grid.
		intent.putExtra("goods_code", mDataList.get(position).getGoods_code());
		startActivity(intent);
	}
	@Override
	public void Send(String goods_name) {
		
		
	}
	/**
	 * Called by the category adapter: it highlights the chosen position, drops the shown goods so
	 * the new category's first page is not appended to them, and searches again with the new
	 * type_id.
	 */
	@Override
	public void Select(int type_id,int position) {
		designatedComAdapter.setSeclection(position);
		designatedComAdapter.notifyDataSetChanged();
		mDataList.clear();
		this.type_id=type_id;
		StartNewSearch();
	}
}
