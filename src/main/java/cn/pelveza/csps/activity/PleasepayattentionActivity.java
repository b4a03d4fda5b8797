/*
 * Shows a paged, pull-to-refresh list of records for one of two tabs (type 1 or 2), fetched by
 * PleasepayattentionThread and delivered back to the UI thread through mHandler. StartNewSearch
 * begins again from a fresh page object, and onLastItemVisible asks for the next page.
 * Get_PublicCoupons_Success either replaces the list (during a pull refresh) or appends to it,
 * then keeps the returned page as the paging state. In tab 2, tapping an entry whose convert way
 * and status are both 1 opens a full-screen popup showing its logistics company and number, with a
 * button that copies the number.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.PleasepayattentionAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Pleasepayattention;
import cn.pelveza.csps.entity.PleasepayattentionPage;
import cn.pelveza.csps.model.thread.PleasepayattentionThread;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PleasepayattentionActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener,
		PleasepayattentionAdapter.PleasepayattentionItemListener {
	/**
	 * Message codes for mHandler. Only the success code has its own case; the failed code goes to
	 * default and then to the cleanup step after the switch.
	 */
	public static final int Get_Pleasepayattention_Success = 0;
	public static final int Get_Pleasepayattention_Failed = 1;
	private int type;
	private String kuaidiname;
	private String kuaidino;
	private TextView tv_express_courier_company;
	private TextView tv_express_courier_num;
	private Button btn_express_Copy_Single;
	private Button btn_express_yes;
	private PopupWindow lvpopupWindow;
	private Button tv_pleaseatt_into;
	private Button tv_pleaseatt_outto;

	private View rootView;
	private PullToRefreshListView mListView;
	private PleasepayattentionAdapter mAdapter;
	private List<Pleasepayattention> mDataList;
	private String title;
	private PleasepayattentionPage pleasepayattentionPage;
	/**
	 * Boxed flag, set to false in InitData before any paging callback can read it. While true,
	 * onLastItemVisible starts no new request.
	 */
	private Boolean IsLoadingMore;

	/**
	 * Runs on the main thread, so replies from PleasepayattentionThread can touch the list and
	 * adapter. Code 99999 hides the progress dialog and shows msg.obj as message text.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Get_Pleasepayattention_Success:
					Get_PublicCoupons_Success((PleasepayattentionPage) msg.obj);
					break;
				case 99999:
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;

				default:
					break;
				}
				// A success clears the refresh spinner and the loading flag inside
				// Get_PublicCoupons_Success. Any other reply does it here, so a failed request
				// doesn't leave the spinner running or block later paging.
				if (msg.what != Get_Pleasepayattention_Success) {
					if (mListView.isRefreshing()) {
						mListView.onRefreshComplete();
					}
					IsLoadingMore = false;
				}
				hideDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a field because initPopWindow later uses it as the popup's
		// anchor view.
		if (rootView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			rootView = inflater.inflate(R.layout.activity_please_pay_attention,
					null);
		}
		setContentView(rootView);
		// The launching intent must carry extras with "type" and "title". Without them getExtras
		// returns null and this line throws.
		type = getIntent().getExtras().getInt("type");
		title = getIntent().getExtras().getString("title");
		// Order matters: the adapter built in InitView wraps the list created in InitData, and the
		// first reply from StartNewSearch needs mListView and mAdapter to exist already.
		InitData();
		InitView();
		StartNewSearch();

	}

	private void InitData() {
		pleasepayattentionPage = new PleasepayattentionPage();
		mDataList = new ArrayList<>();
		IsLoadingMore = false;
	}

	/**
	 * Replaces the page object so the request uses a new page's current_page, not the last page
	 * that was loaded. Callers that switch tabs clear mDataList first, while a pull refresh relies
	 * on the reply clearing it.
	 */
	private void StartNewSearch() {
		showMyDialog();
		pleasepayattentionPage = new PleasepayattentionPage();
		new PleasepayattentionThread(type, pleasepayattentionPage
				.getCurrent_page(), mHandler, this).start();
	}

	private void InitView() {
		// Types 1 and 2 both show the action bar with the title from the intent. Any other type
		// leaves it unset.
		if (type == 1) {
			initActionBar(true, title, 0, null);
		} else if (type == 2) {
			initActionBar(true, title, 0, null);
		}
		tv_pleaseatt_into = (Button) findViewById(R.id.tv_pleaseatt_into);
		tv_pleaseatt_outto = (Button) findViewById(R.id.tv_pleaseatt_outto);
		tv_pleaseatt_into.setOnClickListener(clickListener);
		tv_pleaseatt_outto.setOnClickListener(clickListener);
		mListView = (PullToRefreshListView) findViewById(R.id.listview_please_pay_attention);
		// Only pull-down refresh is enabled. Further pages come from onLastItemVisible.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// The adapter holds the same list object, so every clear or addAll on mDataList must be
		// followed by notifyDataSetChanged.
		mAdapter = new PleasepayattentionAdapter(mContext.get(), mDataList);
		mAdapter.setPleasepayattentionItemListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onLastItemVisible() {
		// IsLoadingMore stops repeat requests while one is in flight. It is cleared when a
		// reply arrives. Paging stops once current_page equals page_count.
		if (!IsLoadingMore) {
			if (pleasepayattentionPage.getCurrent_page() != pleasepayattentionPage
					.getPage_count()) {
				showMyDialog();
				// For example, with current_page 2 and page_count 5 this requests page 3. The
				// reply is appended, because the list is not refreshing.
				new PleasepayattentionThread(type, pleasepayattentionPage
						.getCurrent_page() + 1, mHandler, this).start();
				IsLoadingMore = true;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type == 2) {
			// The clicked entry is read at position - 1, so a click at position 1 maps to
			// mDataList index 0. The popup opens only when both getConvert_way() and getStatus()
			// equal 1.
			if (mDataList.get(position - 1).getConvert_way().intValue() == 1
					&& mDataList.get(position - 1).getStatus().intValue() == 1) {
				kuaidiname = mDataList.get(position - 1).getLogistics_company();
				kuaidino = mDataList.get(position - 1).getLogistics_no();
				initPopWindow();
			}

		}

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_pleaseatt_into:
				tv_pleaseatt_outto.setTextColor(getResources().getColor(
						R.color.red));
				tv_pleaseatt_into.setTextColor(getResources().getColor(
						R.color.white));
				tv_pleaseatt_into.setBackgroundResource(R.color.red_dan);
				tv_pleaseatt_outto.setBackgroundResource(R.color.white);
				// Switching tabs changes which type every later request and item click uses,
				// empties the shown rows and reloads from the first page.
				type = 1;
				mDataList.clear();
				StartNewSearch();
				break;
			case R.id.tv_pleaseatt_outto:
				tv_pleaseatt_outto.setTextColor(getResources().getColor(
						R.color.white));
				tv_pleaseatt_into.setTextColor(getResources().getColor(
						R.color.red));
				tv_pleaseatt_outto.setBackgroundResource(R.color.red_dan);
				tv_pleaseatt_into.setBackgroundResource(R.color.white);
				type = 2;
				mDataList.clear();
				StartNewSearch();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The list is cleared only when the reply arrives, because Get_PublicCoupons_Success checks
	 * isRefreshing().
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();

	}

	/**
	 * Adapter item callback; left with no action here.
	 */
	@Override
	public void accept(int curPosition) {

	}

	/**
	 * Builds a new focusable full-screen popup on each call and fills it from kuaidiname and
	 * kuaidino, which onItemClick sets just before calling this. Both buttons dismiss it.
	 */
	private void initPopWindow() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View menuView = inflater.inflate(R.layout.activity_express_message,
				null);
		lvpopupWindow = new PopupWindow(menuView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		tv_express_courier_company = (TextView) menuView
				.findViewById(R.id.tv_express_courier_company);
		tv_express_courier_num = (TextView) menuView
				.findViewById(R.id.tv_express_courier_num);
		btn_express_Copy_Single = (Button) menuView
				.findViewById(R.id.btn_express_Copy_Single);
		btn_express_yes = (Button) menuView.findViewById(R.id.btn_express_yes);
		tv_express_courier_company.setText("快递公司：" + kuaidiname);
		tv_express_courier_num.setText("快递单号：" + kuaidino);
		btn_express_Copy_Single.getPaint().setFakeBoldText(true);
		btn_express_Copy_Single.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Puts the logistics number on the system clipboard, then closes the
						// popup.
						ClipboardManager cmb = (ClipboardManager) PleasepayattentionActivity.this.getSystemService(Activity.CLIPBOARD_SERVICE);
						cmb.setText(kuaidino);
						lvpopupWindow.dismiss();
						lvpopupWindow.setFocusable(false);
					}
				});
		btn_express_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lvpopupWindow.dismiss();
				lvpopupWindow.setFocusable(false);

			}
		});
		// 设置动画效果
		lvpopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Translucent backdrop drawn behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x30000000);
		lvpopupWindow.setBackgroundDrawable(dw);
		// The popup is centred over rootView. Focus is set after showing, so update() is called to
		// apply it.
		lvpopupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		lvpopupWindow.setFocusable(true);
		lvpopupWindow.update();
	}

	/**
	 * The parameter hides the field of the same name; the field is assigned explicitly below.
	 */
	private void Get_PublicCoupons_Success(
			PleasepayattentionPage pleasepayattentionPage) {
		// During a pull refresh the old rows are dropped before the new page is added. Otherwise
		// the page is appended, which is how onLastItemVisible grows the list.
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		IsLoadingMore = false;
		// The received page becomes the paging state, so its current_page and page_count decide
		// the next load-more request.
		this.pleasepayattentionPage = pleasepayattentionPage;
		mDataList.addAll(this.pleasepayattentionPage.getDatas());
		mAdapter.notifyDataSetChanged();

		hideDialog();

	}

}
