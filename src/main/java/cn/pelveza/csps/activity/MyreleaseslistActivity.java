/*
 * Shows the signed-in user's paged list of lines in a pull-to-refresh list and lets each row
 * switch its status between 0 and 1. Page loads run on zhaozhuanThread and status changes on
 * ChangestautThread; both threads get mHandler, and results come back as messages whose what code
 * picks the branch in handleMessage. cargoReceivePage holds the latest page's paging data, and
 * mDataList is the list the adapter shows, so every reload must clear it before new pages are
 * appended. IsLoadingMore keeps scroll-triggered loads from overlapping.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MyrelealistAdapter;
import cn.pelveza.csps.activity.adapter.MyrelealistAdapter.MyrelealistAdapterItemListener;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Chage;
import cn.pelveza.csps.entity.Relasts;
import cn.pelveza.csps.entity.RelastslistBean;
import cn.pelveza.csps.model.thread.ChangestautThread;
import cn.pelveza.csps.model.thread.zhaozhuanThread;
import cn.pelveza.csps.view.ComPopUpWindow;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyreleaseslistActivity extends BaseActivity implements OnRefreshListener<ListView>,
		OnItemClickListener, OnLastItemVisibleListener,MyrelealistAdapterItemListener {

	/**
	 * Used as the request code when opening EditshuttleActivity, and also as the result code that
	 * onActivityResult checks before reloading.
	 */
	public final static int REQUEST_CODE = 1;
	public final static int Get_CargoReceive_Success = 0; // 获取接单数据成功
	public final static int Get_CargoReceive_Failed = 2; // 获取接单数据失败
	public final static int CHAGE_Cargo = 10; // 修改专线状态
	private PullToRefreshListView mListView;
	/**
	 * Replaced by each page that arrives; onLastItemVisible reads its current and total page
	 * counts to decide whether another page exists.
	 */
	private RelastslistBean cargoReceivePage;// 接单记录
	private LinearLayout ll_radioViewgone;
	/**
	 * IsLoadingMore is true only while a scroll-triggered load is in flight. Both the success and
	 * failure handlers reset it.
	 */
	private Boolean IsUseSearchText, IsLoadingMore;
	private MyrelealistAdapter mAdapter;
	private List<Relasts> mDataList;
	private XPopUpWindow popupWindow;
	private View view1;
	private ComPopUpWindow comPopUpWindow;
	/**
	 * Copied from the adapter's callback so the confirm listeners, which run later, can read the
	 * row id.
	 */
	private int moid;
	private int mostatuta;

	// 处理返回数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Runs on the thread that created the Handler, so list and dialog updates here are
				// made on the UI thread.
				switch (msg.what) {
				case Get_CargoReceive_Success:
					Get_CargoReceive_Success((RelastslistBean) msg.obj);
					break;
				case Get_CargoReceive_Failed:
					Get_CargoReceive_Failed();
					break;
				case CHAGE_Cargo:// 修改专线状态
					hideDialog();
					String st = (String) msg.obj;
					// A null or error reply ({code,message}) counts as failure; any other reply
					// counts as success and reloads the list.
					int flag = R.string.change_fail;
					if (st != null && !st.contains("\"code\"")) {
						flag = R.string.change_success;
						mDataList.clear();
						StartNewSearch();
					}
					ShowToast(flag, Toast.LENGTH_SHORT);
					break;
				// 显示消息对话框
				case 99999:
					hideDialog();
					ShowMsgDialog((String) msg.obj);
					break;
				}
				// Closes the progress dialog after every case, including unknown what codes, so no
				// branch can leave it showing.
				hideDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// view1 is kept because accept() uses it as the anchor view for the confirmation popup.
		if (view1 == null) {
			view1 = LayoutInflater.from(this).inflate(R.layout.cargoreceive, null);
		}
		setContentView(view1);
		// InitData must come before InitView, because the adapter is built on mDataList. InitView
		// must run before the first search, because the reply touches mListView and mAdapter.
		InitData();
		InitView();
		StartNewSearch();
	}

	private void Get_CargoReceive_Success(final RelastslistBean page) {
		// A pull-to-refresh load does not clear the list up front; the old rows are dropped here,
		// once the replacement page has arrived.
		if (mListView.isRefreshing()) {
			mDataList.clear();
			mListView.onRefreshComplete();
		}
		this.cargoReceivePage = page;
		// Appends rather than replaces, so loading more pages grows the list. Paths that start
		// over clear mDataList first.
		mDataList.addAll(page.getDatas());
		mAdapter.notifyDataSetChanged();
		IsLoadingMore = false;
		hideDialog();
	}

	private void Get_CargoReceive_Failed() {
		IsLoadingMore = false;
		final MessageDialog dialog = new MessageDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.Init(R.string.error_loading_failed);
		// Cancel ends any pull-to-refresh spinner so the list does not stay stuck in the
		// refreshing state.
		dialog.setButton(R.string.cancel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListView.isRefreshing()) {
					mListView.onRefreshComplete();
				}
				dialog.dismiss();
			}
		}, R.string.retry_again, new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				showMyDialog();
				// While refreshing, the old rows are cleared by Get_CargoReceive_Success, so they
				// are only cleared here for a normal retry.
				if (!mListView.isRefreshing()) {
					mDataList.clear();
					mAdapter.notifyDataSetChanged();
				}
				StartNewSearch();
			}
		});

	}

	/**
	 * Does not clear mDataList itself. Callers clear it first, or rely on the refresh path in
	 * Get_CargoReceive_Success.
	 */
	private void StartNewSearch() {
		showMyDialog();
		// A fresh bean resets paging, so the request is for the page after the new bean's starting
		// current page rather than the next page of the old list.
		cargoReceivePage = new RelastslistBean();
		new zhaozhuanThread(this, cargoReceivePage.getCurrent_page() + 1, mHandler).start();
	}

	private void InitData() {
		IsUseSearchText = IsLoadingMore = false;
		cargoReceivePage = new RelastslistBean();
		mDataList = new ArrayList<Relasts>();
	}

	private void InitView() {
		initActionBar(true, R.string.my_zhuanxian_care, R.string.myadd_contact, new AddOnClick());
		ll_radioViewgone = (LinearLayout) findViewById(R.id.ll_radioViewgone);
		ll_radioViewgone.setVisibility(View.GONE);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnLastItemVisibleListener(this);
		mAdapter = new MyrelealistAdapter(mContext.get(), mDataList);
		mAdapter.setMyrelealistAdapterItemListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares the result code, not the request code, so any activity returning result 1
		// triggers a full reload.
		if (resultCode == REQUEST_CODE) {
			mDataList.clear();
			StartNewSearch();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	class AddOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent in = new Intent(MyreleaseslistActivity.this, EditshuttleActivity.class);
			in.putExtra("request", 1);
			startActivityForResult(in, REQUEST_CODE);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		StartNewSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onLastItemVisible() {
		// Example: with page 2 of 3 loaded, 2 != 3, so page 3 is requested. After page 3 arrives
		// the counts match and no more requests are made. The flag also blocks repeat triggers
		// while a page is still loading.
		if (IsLoadingMore == false
				&& cargoReceivePage.getCurrent_page() != cargoReceivePage.getPage_count()) {
			IsLoadingMore = true;
			showMyDialog();
			new zhaozhuanThread(this, cargoReceivePage.getCurrent_page() + 1, mHandler).start();
		}
	}

	/**
	 * The adapter calls this when a row's switch is tapped. Status 0 asks to confirm and then
	 * sends status 1; status 1 asks to confirm and then sends status 0. Any other value does
	 * nothing.
	 */
	@Override
	public void accept(int id,int stauta) {
		moid=id;
		mostatuta=stauta;
		Log.e("1111111111111111", "id="+moid);
		Log.e("1111111111111111", "stauta="+mostatuta);
		if (mostatuta==0) {
			comPopUpWindow = new ComPopUpWindow(this);
			TextView view=new TextView(this);
			view.setTextSize(18);
			view.setTextColor(getResources().getColor(R.color.main_text_color));
			view.setText("确定要启用该专线");
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setPadding(10, 10, 10, 10);
			// The button set as positive is labelled cancel and only closes the popup. The
			// negative button, labelled sure, sends the change.
			comPopUpWindow.setTitle(getString(R.string.delete_car))
					.setPositiveButtonStr(getString(R.string.cancel),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (comPopUpWindow != null
									&& comPopUpWindow.isShowing()) {
								comPopUpWindow.dismiss();
							}
						}
					})
			.setNegativeButtonStr(getString(R.string.sure),

					new OnClickListener() {
						@Override
						public void onClick(View v) {
							comPopUpWindow.dismiss();
							Chage chage=new Chage();
							chage.setId(moid);
							chage.setUser_id(MyApplication.user.getUser_id());
							// Sends the opposite of the current status 0. The reply arrives as
							// CHAGE_Cargo, and a successful reply clears and reloads the list.
							chage.setStatus(1);
							new ChangestautThread(mHandler,
									CHAGE_Cargo,chage).start();
						}
					}).setMidView(view).InitView()
					.showAtLocation((View) view1, Gravity.CENTER, 0, 0);
		}
		else if (mostatuta==1) {
			comPopUpWindow = new ComPopUpWindow(
					this);
			TextView view=new TextView(this);
			view.setTextSize(18);
			view.setTextColor(getResources().getColor(R.color.main_text_color));
			view.setText("确定要停用该专线");
			view.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			view.setGravity(Gravity.CENTER);
			view.setPadding(10, 10, 10, 10);
			comPopUpWindow.setTitle(getString(R.string.delete_car))
					.setPositiveButtonStr(getString(R.string.cancel),
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (comPopUpWindow != null
									&& comPopUpWindow.isShowing()) {
								comPopUpWindow.dismiss();
							}
						}
					})
			.setNegativeButtonStr(getString(R.string.sure),

					new OnClickListener() {
						@Override
						public void onClick(View v) {
							comPopUpWindow.dismiss();
							Chage chage=new Chage();
							chage.setId(moid);
							chage.setUser_id(MyApplication.user.getUser_id());
							// Mirrors the branch above: a row with status 1 is sent back to 0.
							chage.setStatus(0);
							new ChangestautThread(mHandler,
									CHAGE_Cargo,chage).start();
						}
					}).setMidView(view).InitView()
					.showAtLocation((View) view1, Gravity.CENTER, 0, 0);
		}
	}
}
