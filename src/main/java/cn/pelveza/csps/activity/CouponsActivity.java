/*
 * Shows the user's coupons in a pull-to-refresh list filtered by a status tab (statuses 1, 3 and
 * 4), loading them page by page on worker threads that report back through mHandler.
 * StartNewSearch resets paging and requests a fresh page, onLastItemVisible requests the next one,
 * and each successful page is added to mDataList, the list given to the adapter. After every
 * successful page, a count request refreshes the tab labels with per-status totals. IsLoadingMore
 * and orderPage are the shared paging state: the flag blocks overlapping load-more requests, and
 * orderPage holds the last page that loaded.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CouponsAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.CoupCount;
import cn.pelveza.csps.entity.CouponsBean;
import cn.pelveza.csps.entity.CouponsPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.CouponsThread;
import cn.pelveza.csps.model.thread.CouponscountThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseActivity implements TextView.OnEditorActionListener,
		RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, CouponsAdapter.CouponsListener {

	// 搜索框
	private EditText searchText;// 搜索框
	// 选项状态
	private RadioViewGroup radioViewGroup;

	// 分页数据
	private CouponsPage orderPage;
	/**
	 * Latest per-status totals, set when a message with what 10 arrives and used to relabel the
	 * tabs.
	 */
	private CoupCount coupCount;
	// 订单列表
	private PullToRefreshListView mListView;
	private List<CouponsBean> mDataList;
	private CouponsAdapter mAdapter;

    public static final int Get_PublicCoupons_Success = 0;
    public static final int Get_PublicCoupons_Failed = 1;
	/**
	 * True from the start of a load-more request until its result or failure is handled; only
	 * onLastItemVisible and a load-more retry set it to true.
	 */
	private Boolean IsLoadingMore;
	private int Order_id;
	private int orderStatus;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupons);
		InitData();
		InitView();
		StartNewSearch();
	}

	
	private void InitData() {
		orderStatus = 1;
		// 分页
		orderPage = new CouponsPage();
		// 列表数据
		mDataList = new ArrayList<>();

		IsLoadingMore = false;
	}

	private void InitView() {
		initActionBar(true,
				R.string.coupons_my_title, 0, null);
		// 搜索
		searchText = (EditText) findViewById(R.id.searchText);
		CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
		searchText.setOnEditorActionListener(this);

		// 选项（跳过状态 2）
		radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
		List<RadioViewEntity> menus = new ArrayList<>();
		for (int i = 1; i < 5; i++) {

			if (i!=2){
				RadioViewEntity entity = new RadioViewEntity();
				entity.setValue(i);
				entity.setName(ConstantUtil.Couponsstastutt.get(i));
				menus.add(entity);
			}

		}
		// Type 1 builds XTextView tabs; the first tab (status 1) starts selected.
		radioViewGroup.setViewData(menus, 1);
		radioViewGroup.setRadioItemChangeListener(this);

		// 列表
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the top is enabled; further pages come from onLastItemVisible, not
		// from a pull at the bottom.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mAdapter = new CouponsAdapter(mContext.get(), mDataList);
		mAdapter.setCouponsListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onLastItemVisible() {
		// Requests page current + 1 only while no load-more is pending and the last loaded page is
		// not the final one; for example, after page 2 of 3 it asks for page 3, and after page 3
		// of 3 nothing happens.
		if (!IsLoadingMore) {
			if (orderPage.getCurrent_page() != orderPage.getPage_count()) {
				showMyDialog();
				new CouponsThread(searchText.getText().toString().trim(), orderStatus,
						0, orderPage.getCurrent_page() + 1, mHandler,this).start();
				// The flag is set right after the thread starts; the result is handled through
				// mHandler on this same thread, so it cannot be read before this line runs.
				IsLoadingMore = true;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		StartNewSearch();
	}

	/**
	 * Does not clear mDataList: callers that change what is shown clear it first, and a
	 * pull-to-refresh clears it in Get_PublicCoupons_Success, so old rows stay visible until new
	 * data arrives.
	 */
	private void StartNewSearch() {
		showMyDialog();
		orderPage = new CouponsPage();
		new CouponsThread(searchText.getText().toString().trim(),
				orderStatus, 0, orderPage.getCurrent_page(), mHandler,this).start();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		return false;
	}

	@Override
	public void OnChange(int status, View view) {
		orderStatus = status;
		// Clearing before the request keeps rows of the previous status from mixing with the new
		// ones.
		mDataList.clear();
		StartNewSearch();
	}
	/**
	 * what 0 and 1 report a page load, 10 carries a CoupCount, and 99999 carries a message string;
	 * any exception, such as from an unexpected obj type, is printed and the message is dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case Get_PublicCoupons_Success:
						Get_PublicCoupons_Success((CouponsPage) msg.obj);
						break;
					case Get_PublicCoupons_Failed:
						Get_PublicCoupons_Failed();
						break;
					case 10:
						coupCount = (CoupCount)msg.obj;
						Get_OrderCount_Success(coupCount);
						break;
					case 99999:
						hideDialog();
						ShowMsgDialog((String) msg.obj);
						break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Rebuilds the labels for tabs 1, 3 and 4 in the order used by InitView, appending the count
	 * after a space unless it is zero; for example, not_used 5 gives the status-1 name plus " 5",
	 * while 0 leaves the bare name.
	 */
	private void  Get_OrderCount_Success(CoupCount data) {
		List<RadioViewEntity> menus = new ArrayList<>();
		RadioViewEntity notUsed = new RadioViewEntity();
		notUsed.setValue(1);
		notUsed.setName(ConstantUtil.Couponsstastutt.get(1)+
				(data.getNot_used() == 0 ? "" : " " +
						data.getNot_used()));
		menus.add(notUsed);
		RadioViewEntity expired = new RadioViewEntity();
		expired.setValue(3);
		expired.setName(ConstantUtil.Couponsstastutt.get(3)+
				(data.getExpired() == 0 ? "" : " " +
						data.getExpired()));
		menus.add(expired);
		RadioViewEntity donated = new RadioViewEntity();
		donated.setValue(4);
		donated.setName(ConstantUtil.Couponsstastutt.get(4)+
				(data.getDonation() == 0 ? "" : " " +
						data.getDonation()));
		menus.add(donated);

		radioViewGroup.updateValue(menus);
	}
	private void Get_PublicCoupons_Success(CouponsPage page) {
		// A refresh result replaces the rows; the first load and load-more results are appended.
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		IsLoadingMore = false;
		orderPage = page;
		mDataList.addAll(orderPage.getDatas());
		mAdapter.notifyDataSetChanged();
		hideDialog();

		// Tab totals are fetched again after each successful page, so the labels are refreshed
		// whenever the list loads.
		new CouponscountThread(mHandler,this,"bar").start();
	}

	private void Get_PublicCoupons_Failed() {
		// The flag is read before being cleared because the retry listener runs later and needs to
		// know whether a load-more failed.
		final boolean wasLoadingMore = IsLoadingMore;
		IsLoadingMore = false;
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(CouponsActivity.this)
				.create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel closes a pending pull-to-refresh indicator; rows already loaded
						// stay.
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
						// Retry asks again for the page that failed: the next page after a
						// load-more, otherwise the page orderPage currently holds.
						IsLoadingMore = wasLoadingMore;
						new CouponsThread(searchText.getText().toString()
								.trim(), orderStatus, 0, orderPage
								.getCurrent_page() + (wasLoadingMore ? 1 : 0), mHandler,CouponsActivity.this).start();
					}
				});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 188 is the request code used by Onemoreone and AddOnClick; a RESULT_OK from that screen
		// reloads the current status from a fresh CouponsPage.
		if(requestCode==188)
		{
			if (resultCode==Activity.RESULT_OK)
			{
				mDataList.clear();
				StartNewSearch();
			}
		}
	}

	/**
	 * Adapter callback for a coupon row; opens ExampCouponsActivity for a result, passing the face
	 * value and id, so the list reloads when it returns RESULT_OK.
	 */
	@Override
	public void Onemoreone(double faceMoney, int id) {
		//跳转到转让优惠券页面
		Intent intent = new Intent(CouponsActivity.this, ExampCouponsActivity.class);
		intent.putExtra("face_money",faceMoney);

		intent.putExtra("coid",id);
		CouponsActivity.this.startActivityForResult(intent, 188);
	}

	class AddOnClick implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CouponsActivity.this, ExampCouponsActivity.class);
			CouponsActivity.this.startActivityForResult(intent, 188);
		}
	}
}
