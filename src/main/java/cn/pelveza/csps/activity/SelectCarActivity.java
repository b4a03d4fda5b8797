/*
 * Lets the user pick one of their cars from a paged pull-to-refresh list and returns its car_id to
 * the caller. GetMyCarListThread fetches the page after carEPage's current page and posts the
 * result to mHandler. mHandler appends the rows, stores the new page and warns when there are no
 * cars. A footer view under the list acts as the confirm button: it maps the list's checked
 * position to mDataList and finishes with the result.
 */
package cn.pelveza.csps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectCarAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.entity.CarEPage;
import cn.pelveza.csps.model.thread.GetMyCarListThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCarActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener, View.OnClickListener,
		PullToRefreshBase.OnLastItemVisibleListener {

	public static final int Get_Car_List_Success = 0;
	public static final int Get_Car_List_Failed = 1;

	// View
	private PullToRefreshListView mListView;
	// Adapter
	private SelectCarAdapter mAdapter;

	// Data
	private List<CarE> mDataList;
	/**
	 * True while a load-more request is pending; cleared on success or when the error dialog is
	 * cancelled, while retry leaves it set until that request succeeds.
	 */
	private Boolean IsLoadingMore;
	/**
	 * Latest page received; replaced by StartNewSearch and on success, so a retry after a failure
	 * asks for the same page again.
	 */
	private CarEPage carEPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_car);
		InitData();
		InitView();
		StartNewSearch();

	}

	protected void Get_Car_List_Failed() {
		// The loading dialog is hidden before the failure dialog opens, so only one dialog is on
		// screen.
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
				IsLoadingMore = false;
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				new GetMyCarListThread(carEPage.getCurrent_page() + 1, mHandler, SelectCarActivity.this).start();
			}
		});
	}

	private void InitView() {
		initActionBar(true, R.string.select_car_title, 0, null);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnRefreshListener(this);
		mListView.setOnLastItemVisibleListener(this);
		// Footer row under the list; this activity is its click listener, and the click confirms
		// the chosen car.
		View view = LayoutInflater.from(mContext.get()).inflate(R.layout.select_car_endbutton, null);
		mListView.getRefreshableView().addFooterView(view);
		view.setOnClickListener(this);
		mAdapter = new SelectCarAdapter(mContext.get(), mDataList);
		mListView.setAdapter(mAdapter);
	}

	private void InitData() {
		IsLoadingMore = false;
		carEPage = new CarEPage();
		mDataList = new ArrayList<CarE>();
	}

	private void StartNewSearch() {
		carEPage = new CarEPage();
		showMyDialog();
		// During a full search the loading dialog can be cancelled with back, and cancelling it
		// finishes the activity.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		loadingDialog.show();
		new GetMyCarListThread(carEPage.getCurrent_page() + 1, mHandler, this).start();

	}

	@Override
	public void onLastItemVisible() {
		if (!IsLoadingMore) {
			// Stops when the current page equals the page count; with page 1 of 3, page 2 is
			// requested.
			if (carEPage.getCurrent_page() == carEPage.getPage_count()) {
			} else {
				IsLoadingMore = true;
				// Load-more runs without the loading dialog; the success message or cancelling the
				// error dialog clears IsLoadingMore.
				new GetMyCarListThread(carEPage.getCurrent_page() + 1, mHandler, this).start();
			}
		}
	}

	@Override
	public void onRefresh(final PullToRefreshBase refreshView) {
		StartNewSearch();
		// A pull refresh shows its progress in the list's own refresh header, so the dialog
		// StartNewSearch opened is hidden at once.
		hideDialog();
	}

	@Override
	public void onClick(View v) {
		// getCheckedItemPosition returns -1 when nothing is checked and 0 for the pull-to-refresh
		// header row, so only values above 0 are cars; position 3 maps to mDataList index 2.
		if (mListView.getRefreshableView().getCheckedItemPosition() > 0) {
			Intent intent = new Intent();
			intent.putExtra("car_id",
					mDataList.get(mListView.getRefreshableView().getCheckedItemPosition() - 1).getCar_id());
			// -1 is Activity.RESULT_OK, so the caller receives car_id in the returned intent.
			setResult(-1, intent);
			finish();
		} else {
			ShowMsgDialog("尚未选择车辆");
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Get_Car_List_Success:
				hideDialog();
				// Only a pull refresh clears the list before appending; the first load and
				// load-more pages add to it.
				if (mListView.isRefreshing()) {
					mDataList.clear();
					mListView.onRefreshComplete();
				}
				carEPage = (CarEPage) msg.obj;
				mDataList.addAll(carEPage.getDatas());
				IsLoadingMore = false;
				mAdapter.notifyDataSetChanged();
				// An empty list after loading tells the user to add a car under their own cars
				// first.
				if (mDataList.size() == 0) {
					ShowMsgDialog("没有可选择的车辆，请通过我的车辆 添加车辆");
				}
				break;
			case Get_Car_List_Failed:
				Get_Car_List_Failed();
				break;

			default:
				break;
			}
		}
	};

}
