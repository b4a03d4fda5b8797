/*
 * Shows a paged, searchable list of messages with pull-to-refresh and load-more on reaching the
 * last row. Each load runs on a MsgCenThread, which is given the search text, a page number and
 * mHandler. mHandler routes the reply to the success path, which fills the shared row list, or to
 * the failure path, which offers a retry dialog. msgListBean holds the paging state of the last
 * page received, and IsLoadingMore stops a second next-page request from starting while one is
 * pending.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MsgQuequeAdapter;
import cn.pelveza.csps.activity.adapter.MsgQuequeAdapter.MsgQuequesListener;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.MsgListBean;
import cn.pelveza.csps.entity.MsgQuequeItem;
import cn.pelveza.csps.model.thread.MsgCenThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup.RadioItemChangeListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MsgCenActivity extends BaseActivity implements OnEditorActionListener, RadioItemChangeListener,
		OnRefreshListener<ListView>, OnLastItemVisibleListener, OnItemClickListener, MsgQuequesListener {

	/**
	 * Message.what values that mHandler dispatches on: 0 carries a MsgListBean page in obj, and 1
	 * signals a failed load.
	 */
	public static final int Get_MsgCen_Success = 0;
	public static final int Get_MsgCen_Failed = 1;

	private PullToRefreshListView mListView;

	private EditText searchText;
	/**
	 * Paging state of the last page received; its current_page and page_count decide which page
	 * comes next and whether any remain.
	 */
	private MsgListBean msgListBean;
	private MsgQuequeAdapter mAdapter;
	/**
	 * True while a next-page request is outstanding, so repeated last-item callbacks start no
	 * duplicate requests; both the success and failure paths clear it.
	 */
	private Boolean IsLoadingMore;
	/**
	 * Backing list shared with mAdapter; it is changed in place and followed by
	 * notifyDataSetChanged, so it must not be replaced by a new list.
	 */
	private List<MsgQuequeItem> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_cen);

		// InitData must run before initView because the adapter is built over mDataList, and
		// StartNewSearch runs last because it reads searchText.
		InitData();
		initView();
		StartNewSearch();

	}

	private void InitData() {
		msgListBean = new MsgListBean();
		mDataList = new ArrayList<MsgQuequeItem>();
		IsLoadingMore = false;
	}

	private void initView() {
		initActionBar(true, R.string.my_message, 0, null);
		
		searchText = (EditText) findViewById(R.id.searchText);
		CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
		searchText.setOnEditorActionListener(this);

		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);

		mAdapter = new MsgQuequeAdapter(mContext.get() , mDataList);
		mAdapter.setMsgQuequesListener(this);
		mListView.setAdapter(mAdapter);
	}

	private void StartNewSearch() {
		showMyDialog();
		// A fresh bean resets paging, so the request asks for the bean's starting page rather than
		// the page reached by scrolling.
		msgListBean = new MsgListBean();
		new MsgCenThread(searchText.getText().toString().trim(), msgListBean.getCurrent_page(), mHandler , MsgCenActivity.this).start();
	}

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case Get_MsgCen_Success:
					Get_PublicCoupons_Success((MsgListBean) msg.obj);
					break;

				case Get_MsgCen_Failed:
					Get_PublicCoupons_Failed();
					break;

				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * When the result answers a pull-to-refresh, the old rows are cleared first so they are
	 * replaced rather than duplicated; the first load is not a refresh, so it appends into the
	 * empty list.
	 */
	private void Get_PublicCoupons_Success(MsgListBean _listBean) {
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		IsLoadingMore = false;
		
		msgListBean = _listBean;
		mDataList.addAll(msgListBean.getDatas());
		mAdapter.notifyDataSetChanged();
		hideDialog();
	}

	
	private void Get_PublicCoupons_Failed() {
		// The flag is captured before it is cleared so the retry button can still tell whether the
		// failure came from a next-page load.
		final boolean wasLoadingMore = IsLoadingMore;
		IsLoadingMore = false;
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(MsgCenActivity.this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel, new OnClickListener() {
			public void onClick(View v) {
				// Cancelling must end a pending pull-to-refresh, or the refresh header stays on
				// screen.
				if (mListView.isRefreshing())
					mListView.onRefreshComplete();
				msgDialog.dismiss();
			}

		}, R.string.retry_again, new OnClickListener() {

			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				// Requests the page that failed: current_page + 1 after a next-page load, else the
				// bean's current page.
				new MsgCenThread(searchText.getText().toString().trim(),
						wasLoadingMore ? msgListBean.getCurrent_page() + 1 : msgListBean.getCurrent_page(),
						mHandler , MsgCenActivity.this).start();
				// Restored after the retry starts, so last-item callbacks stay blocked while it
				// runs.
				IsLoadingMore = wasLoadingMore;
				
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		

		// Returning false leaves the editor action unconsumed, so pressing the keyboard action
		// does not start a search here.
		return false;
	}

	@Override
	public void OnChange(int RadioID, View v) {

	}

	@Override
	public void onLastItemVisible() {
		if (!IsLoadingMore) {
			// Requests only when the last page received is not the final one: current 2 with
			// page_count 3 asks for page 3, while 3 of 3 does nothing.
			if (msgListBean.getCurrent_page() != msgListBean.getPage_count()) {
				showMyDialog();
				new MsgCenThread(searchText.getText().toString().trim(),
						msgListBean.getCurrent_page() + 1, mHandler , MsgCenActivity.this).start();
				IsLoadingMore = true;
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A refresh restarts from a fresh bean; the success path sees isRefreshing() and replaces
		// the rows.
		StartNewSearch();
	}


}
