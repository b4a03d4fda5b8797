/*
 * Shows a pull-to-refresh list of promotions loaded one page at a time. Background PromotionThread
 * workers report back through mHandler with Get_Promotions_Success or Get_Promotions_Failed. A new
 * search, run on create or on pull-down, asks for the current page of a fresh PromotionPage.
 * Reaching the last row asks for the next page. The handler replaces the rows during a pull
 * refresh and appends them otherwise. Tapping a row opens linkActivity on the promotion's web
 * page, and back opens an exit dialog.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.PromotionsAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Promotion;
import cn.pelveza.csps.entity.PromotionPage;
import cn.pelveza.csps.model.thread.PromotionThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动
 */
public class PromotionsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
		PullToRefreshBase.OnLastItemVisibleListener {
	public static final int Get_Promotions_Success = 0;
	public static final int Get_Promotions_Failed = 1;
	private PullToRefreshListView mListView;
	private List<Promotion> mDataList;
	/**
	 * True while a next-page request is outstanding. It blocks duplicate requests from repeated
	 * last-item events, and every handler outcome clears it.
	 */
	private boolean IsLoadingMore;
	private PromotionsAdapter mAdapter;
	/**
	 * Paging state from the last successful response. Its current page and page count decide
	 * whether another page may be requested.
	 */
	private PromotionPage promotionPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotions);
		initActionBar(false, "优惠活动", 0, null);
		mDataList = new ArrayList<Promotion>();
		IsLoadingMore = false;
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mAdapter = new PromotionsAdapter(mContext.get(), mDataList);
		mListView.setAdapter(mAdapter);
		StartNewSearch();
	}

	private void StartNewSearch() {
		// Shows the progress dialog here; the handler hides it whatever the result.
		showMyDialog();
		promotionPage = new PromotionPage();
		new PromotionThread(this, promotionPage.getCurrent_page(), mHandler)
				.start();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();
	}

	@Override
	public void onLastItemVisible() {
		if (IsLoadingMore == true) {
			return;
		}
		// 如果现在加载的页数已经是最大页数了就不再刷新
		if (promotionPage.getCurrent_page() == promotionPage.getPage_count()) {
			return;
		}
		// Set before the thread starts so that later last-item callbacks return early until the
		// handler answers.
		IsLoadingMore = true;
		new PromotionThread(this, promotionPage.getCurrent_page() + 1, mHandler)
				.start();
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				hideDialog();
				switch (msg.what) {
				case Get_Promotions_Success:
					// A pull refresh replaces the list, so the old rows are dropped before the new
					// page is added; otherwise rows are appended. For example, with 10 rows shown,
					// a next-page load leaves those 10 plus the new rows, while a pull refresh
					// leaves only the new rows.
					if (mListView.isRefreshing()) {
						mDataList.clear();
						mListView.onRefreshComplete();
					}
					IsLoadingMore = false;
					// Replacing the page object advances the current page, which onLastItemVisible
					// compares with the page count.
					promotionPage = (PromotionPage) msg.obj;
					mDataList.addAll(promotionPage.getDatas());
					mAdapter.notifyDataSetChanged();
					break;
				case Get_Promotions_Failed:
					// The page object is kept, so the next last-item event asks for the same next
					// page again.
					IsLoadingMore = false;
					mListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				// Even when handling fails, this clears the loading flag and ends the refresh
				// animation so paging and pull refresh keep working.
				e.printStackTrace();
				IsLoadingMore = false;
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The pull-to-refresh list puts its header at position 0, so data row n arrives as
		// position n + 1.
		final Promotion promotion = mDataList.get(position - 1);
		// When need_login is 1 the user must be signed in. The link then also carries the user id,
		// and the page is opened with the promotion's own title and the ad flag; other promotions
		// get a fixed title and no flag.
		if (promotion.getNeed_login() == 1) {
			if (MyApplication.user == null) {
				// 未登录
				ShowToast("请登录后在重试", Toast.LENGTH_SHORT);
			} else {
				Intent intent = new Intent(PromotionsActivity.this,
						linkActivity.class);
				// 传值到linkActivity
				Bundle bundle = new Bundle();
				bundle.putString("link", CommonUtil.IPic + "/biz/promotions/app/view?id="+promotion.getPromotions_id()+"&userId="
								+ MyApplication.user.getUser_id());
				bundle.putString("title", promotion.getTitle());
				bundle.putBoolean("ad", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(PromotionsActivity.this,
					linkActivity.class);
			// 传值到linkActivity
			Bundle bundle = new Bundle();
			bundle.putString("link", CommonUtil.IPic + "/biz/promotions/app/view?id=" + promotion.getPromotions_id());
			bundle.putString("title", "活动详情");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed. Only a first, non-repeated back press does anything, and it opens the
		// exit dialog. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			dialog();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Confirming kills the whole app process instead of only finishing this activity; cancel just
	 * closes the dialog.
	 */
	private void dialog() {
		SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext.get());
		spUtil.getUsername();
		final MessageDialog msgDialog = new MessageDialog.Builder(this)
				.create();
		{
			msgDialog.show();
			msgDialog.setCanceledOnTouchOutside(false); // 外部点击取消
		}
		// Outside touches do not close the dialog, but back still does because it stays
		// cancelable.
		msgDialog.setCancelable(true);
		msgDialog.Init(R.string.main_tuichu_chengxu);
		msgDialog.setButton(R.string.sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				SharePreferenceUtil spUtil = new SharePreferenceUtil(mContext.get());
				spUtil.getUsername();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
			}
		});
	}
}
