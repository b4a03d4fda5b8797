/*
 * Shows one company's profile header and a paged list of its entries. The company id comes from
 * the "id" extra. RelecompanyifoThread fetches the page after relecompanyinfoPage's current page
 * and posts the result to mHandler. On success mHandler appends the page's rows, refills the
 * header (logo, name, rounded amount, order count, telephone) and hides the loading dialog. A pull
 * refresh starts again from a fresh page object and clears the list on success, while reaching the
 * last row requests the next page until the current page equals the page count. Row clicks and the
 * adapter's accept callback open detail or delivery screens.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.RelecompanyinfoAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Relecompanyinfo;
import cn.pelveza.csps.entity.RelecompanyinfoPage;
import cn.pelveza.csps.model.thread.RelecompanyifoThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of its own pull-to-refresh list and of the adapter's
 * RelecompanyinfoItemListener, so list events and row actions all come back to this activity.
 */
public class RelecompanyinfoActivity extends BaseActivity implements TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener,
		XPopUpWindow.PouUpClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnLastItemVisibleListener, RelecompanyinfoAdapter.RelecompanyinfoItemListener {
	private RelecompanyinfoAdapter relecompanyinfoAdapter;
	/**
	 * IsLoadingMore is set only by onLastItemVisible and reset on both success and failure, so
	 * repeated last-item events don't start duplicate page requests.
	 */
	private Boolean IsUseSearchText, IsLoadingMore;
	/**
	 * Last page received; its current page and page count decide the next page number and when
	 * loading more stops. It is replaced only on success, so a retry after a failure asks for the
	 * same page again.
	 */
	private RelecompanyinfoPage relecompanyinfoPage;
	private List<Relecompanyinfo> mDataList;
	/**
	 * Company whose data is requested; -1 when the extra is missing, and passed unchanged to every
	 * request.
	 */
	private int company_id;

	private PullToRefreshListView mListView;
	private ImageView releascompany_mine_head,releascompany_callfrom_phone;
	private TextView releascompany_data_companyname,releascompany_data_orderamount,releascompany_data_ordercont,releascompany_data_content;
	/**
	 * Logo URL from the last successful response; the head image click opens it full size, or
	 * shows a toast when it is null or empty.
	 */
	private String header_url;

	/**
	 * Message codes the request thread posts to mHandler; with the success code, obj carries a
	 * RelecompanyinfoPage.
	 */
	public static final int Get_RELEASTSHUTT_Failed = 5;
	public static final int Get_RELEASTSHUTT_SUCCED = 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relecompanyinfo);
		InitData();
		inteview();
		// Read after the views are set up and before StartNewSearch, which sends it with the first
		// request.
		company_id = getIntent().getIntExtra("id", -1);
		Log.e("company_id", "company_id" + company_id);
		StartNewSearch();

	}

	private void InitData() {
		IsLoadingMore = IsUseSearchText = false;
		relecompanyinfoPage = new RelecompanyinfoPage();
		mDataList = new ArrayList<Relecompanyinfo>();
	}

	private void inteview() {
		initActionBar(true, R.string.relecompanyinfo_title, 0, null);
		releascompany_mine_head=(ImageView) findViewById(R.id.releascompany_mine_head);
		releascompany_callfrom_phone=(ImageView) findViewById(R.id.releascompany_callfrom_phone);
		releascompany_data_companyname=(TextView) findViewById(R.id.releascompany_data_companyname);
		releascompany_data_orderamount=(TextView) findViewById(R.id.releascompany_data_orderamount);
		releascompany_data_ordercont=(TextView) findViewById(R.id.releascompany_data_ordercont);
		releascompany_data_content=(TextView) findViewById(R.id.releascompany_data_content);
		releascompany_callfrom_phone.setOnClickListener(clickListener);
		releascompany_mine_head.setOnClickListener(clickListener);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(this);
		relecompanyinfoAdapter = new RelecompanyinfoAdapter(mContext.get(), mDataList);
		relecompanyinfoAdapter.setRelecompanyinfoItemListener(this);
		mListView.setAdapter(relecompanyinfoAdapter);

	}

	private void StartNewSearch() {
		showMyDialog();
		// A fresh page object makes the request start again from the page after a new page's
		// current page, not after the last loaded one.
		relecompanyinfoPage = new RelecompanyinfoPage();
		new RelecompanyifoThread(company_id, relecompanyinfoPage.getCurrent_page() + 1, mHandler, this).start();
	}



	private void Get_CargoReceive_Success(RelecompanyinfoPage relecompanyinfoPage) {
		// Only a pull refresh replaces the list; the first load and load-more pages are appended
		// to what is already there.
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		this.relecompanyinfoPage = relecompanyinfoPage;
		mDataList.addAll(relecompanyinfoPage.getDatas());
		relecompanyinfoAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		hideDialog();
	}

	private void Get_CargoReceive_Failed() {
		IsLoadingMore = false;
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(false);
		msgDialog.Init(R.string.error_loading_failed);
		// Cancel only ends a running pull-refresh animation; retry shows the loading dialog and
		// requests the same page again with the unchanged relecompanyinfoPage.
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
			public void onClick(View v) {

				msgDialog.dismiss();
				showMyDialog();
				new RelecompanyifoThread(company_id, relecompanyinfoPage.getCurrent_page() + 1, mHandler,
						RelecompanyinfoActivity.this).start();
			}
		});
	}


	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		StartNewSearch();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The number is the tag the success handler sets on this icon, so before any data
			// arrives the tag is still null.
			case R.id.releascompany_callfrom_phone://拨打公司电话
				CommonUtil.CallPhone(RelecompanyinfoActivity.this, "客服电话", (String) v.getTag());
				break;
			case R.id.releascompany_mine_head:{//大图显示
				if (header_url != null && !header_url.isEmpty()) {
					Intent intent = new Intent(RelecompanyinfoActivity.this, IMageviewpicActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("img_head", header_url);
					intent.putExtras(bundle);
					startActivity(intent);
				}else
					ShowToast("无大图显示", Toast.LENGTH_SHORT);
			}
		}
		}
	};
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	@Override
	public void OnChange(int index, View v) {

	}

	@Override
	public void OnAreaSelect(View v, Area area) {

	}

	@Override
	public void onLastItemVisible() {
		if (!IsLoadingMore) {
			// Stops at the last page: with page 2 of 2 nothing happens, with page 1 of 3 page 2 is
			// requested.
			if (relecompanyinfoPage.getCurrent_page() == relecompanyinfoPage.getPage_count()) {

			} else {
				IsLoadingMore = true;
				showMyDialog();
				new RelecompanyifoThread(company_id, relecompanyinfoPage.getCurrent_page() + 1, mHandler, this).start();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(RelecompanyinfoActivity.this, ReleaseshuttDatailActivity.class);
		// Positions are shifted by one for the header row PullToRefreshListView adds, so position
		// 1 maps to mDataList index 0.
		intent.putExtra("id", mDataList.get(position-1).getId());
		startActivity(intent);
	}

	/**
	 * Created on the main thread, so messages from the request thread are handled on the UI
	 * thread. The whole body sits in a try, so a wrong obj type or a view error only prints a
	 * stack trace.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Get_RELEASTSHUTT_SUCCED:
					// The list is updated first; the header is then refilled from the same page
					// after every successful request, load-more pages included.
					Get_CargoReceive_Success((RelecompanyinfoPage) msg.obj);
					RelecompanyinfoPage relecompanyinfoPage=(RelecompanyinfoPage) msg.obj;
					header_url=relecompanyinfoPage.getLogoImgUrl();
					new LoadImage(mContext.get()).geBitmap(relecompanyinfoPage.getLogoImgUrl(), releascompany_mine_head);
					releascompany_data_companyname.setText(relecompanyinfoPage.getName()+"");					
					String amount="";
					try {
						// Two decimals rounded half up, so an amount of 3 shows as "3.00". If the
						// conversion throws, the label shows an empty amount.
						amount=(new BigDecimal(relecompanyinfoPage.getAmount()).setScale(2, RoundingMode.HALF_UP)).toString();
					} catch (Exception e) {
						e.printStackTrace();
					}
					releascompany_data_orderamount.setText("成交金额:"+amount+"元");
					releascompany_data_ordercont.setText("已成交订单:"+relecompanyinfoPage.getCount()+"笔");
					releascompany_data_content.setText("客服电话：" + relecompanyinfoPage.getTelephone());
					// Kept as the view's tag so the phone icon's click handler can dial it.
					releascompany_callfrom_phone.setTag(relecompanyinfoPage.getTelephone());
					break;
				case Get_RELEASTSHUTT_Failed:
					Get_CargoReceive_Failed();
					break;
				// For this code obj is an error text, not a page.
				case 99999:// thread error, obj carries the message
					hideDialog();
					String error = (String) msg.obj;
					ShowMsgDialog(error);
					break;
				}
				// Runs after every message code, so the loading dialog is hidden even when the
				// failure dialog is shown.
				hideDialog();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	};

	@Override
	public void accept(int cargo_id, boolean recommended) {
		Log.e("111", "cargo_id=" +cargo_id);
		if(!recommended){
			showNotRecommendTipDialog(cargo_id);
		}else{
			Intent intent = new Intent(RelecompanyinfoActivity.this , SpecialdeliverActivity.class);
			intent.putExtra("id", cargo_id);
			startActivity(intent);
		}
	}

	/**
	 * 显示非推荐模板提示
	 */
	private void showNotRecommendTipDialog(final int id) {
		// Back can dismiss this dialog but touching outside cannot. Confirm opens
		// SpecialdeliverActivity with the given id; the other button closes the dialog and also
		// finishes this activity.
		final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.setCancelable(true);
		msgDialog.Init("该线路没有推荐标识，是否选择该线路？");
		msgDialog.setButton(R.string.sure, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RelecompanyinfoActivity.this,SpecialdeliverActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
				msgDialog.dismiss();
			}
		}, R.string.isno_panduan, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				finish();
			}
		});
	}

}
