/*
 * Lists the carriers for the cargo id passed in the launching Intent and returns the tapped
 * carrier's user id, together with that cargo id, as the activity result. Pages are fetched by
 * GetCarriageByIdThread and reported to mHandler. On success the page's rows are appended to
 * mDataList, and carriagerPage keeps that page so onLastItemVisible can request the next one.
 * Pull-to-refresh, the keyboard search action and the search icon each start a new search from a
 * fresh page.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.IsselectcarriaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Iscarrager;
import cn.pelveza.csps.entity.IscarragerPage;
import cn.pelveza.csps.model.thread.GetCarriageByIdThread;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class IsselectcareActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener,
		RadioViewGroup.RadioItemChangeListener, TextView.OnEditorActionListener {
	private RadioViewGroup radioViewGroup;
	private PullToRefreshListView mListview;
	private IsselectcarriaAdapter mAdapter;
	private List<Iscarrager> mDataList;
	
	/**
	 * Codes posted by the thread: 0 carries an IscarragerPage in msg.obj, 1 reports a failure.
	 */
	public static final int Get_Carriage_Success = 0;
	public static final int Get_Carriage_Failed = 1;

	private IscarragerPage carriagerPage;
	private EditText searchText;
	private Boolean IsUserSearchText;
	private ImageView selsect_search_img;

	private Boolean HasCargo_id;
	private String Cargo_id;
	private int type;
	private LinearLayout ll_isselectivty;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Get_Carriage_Success:
                carriagerPage = (IscarragerPage) msg.obj;
                // A reply to a pull-to-refresh replaces the rows; any other reply appends to them.
                if (mListview.isRefreshing()) {
                    mDataList.clear();
                    mListview.onRefreshComplete();
                }
                mDataList.addAll(carriagerPage.getDatas());
                mAdapter.notifyDataSetChanged();
                IsLoadingMore = false;
                hideDialog();
				break;

			// A failure only clears the loading state; no message is shown and the rows already
			// listed stay.
			case Get_Carriage_Failed:
				if (mListview.isRefreshing()) {
					mListview.onRefreshComplete();
				}
				IsLoadingMore = false;
				hideDialog();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcarrier);
		// InitData must come first, because it creates mDataList, which InitView hands to the
		// adapter.
		InitData();
		InitView();
		StartNewSearch();
	}

	private void InitData() {
		// Null if the caller sent no such extra; the value goes unchanged into every request and
		// into the result Intent.
		Cargo_id = getIntent().getStringExtra("cargo_id");
		type = 2;
		IsUserSearchText = false;
		IsLoadingMore = false;
		carriagerPage = new IscarragerPage();
	    mDataList = new ArrayList<Iscarrager>();
	}

	private void InitView() {
		ll_isselectivty = (LinearLayout) findViewById(R.id.ll_isselectivty);
		ll_isselectivty.setVisibility(View.GONE);
		searchText = (EditText) findViewById(R.id.searchText_selectvcrge);
		searchText.setOnEditorActionListener(this);
		selsect_search_img = (ImageView) findViewById(R.id.selsect_search_img);
		selsect_search_img.setOnClickListener(clickListener);
		initActionBar(true, R.string.selectCarrier_title, 0, null);
		mListview = (PullToRefreshListView) findViewById(R.id.mListview);
		mListview.setOnItemClickListener(this);
		mListview.setOnRefreshListener(this);
		mListview.setOnLastItemVisibleListener(this);
		mAdapter = new IsselectcarriaAdapter(mContext.get(),mDataList);
		mListview.setAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The code treats position 0 as the list's header row, so position 1 maps to the first
		// carrier at index 0.
		intent.putExtra("user_id", mDataList.get(position-1).getUser_id());
		intent.putExtra("cargo_id", Cargo_id);
		setResult(RESULT_OK,intent);
		finish();
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();
		
	}

	private void StartNewSearch() {
		carriagerPage = new IscarragerPage();
		// Requests the current page + 1 of a fresh page object, the same way onLastItemVisible
		// computes its next page.
		GetCarriageByIdThread getCarriageByIdThread = new GetCarriageByIdThread(Cargo_id, this, mHandler, carriagerPage.getCurrent_page()+1);
		getCarriageByIdThread.start();
		
	}

	@Override
	public void onLastItemVisible() {
		// For example, after page 1 of 3 this requests page 2; once the current page equals the
		// page count, no more requests are made.
		if (IsLoadingMore == false
				&& carriagerPage.getCurrent_page() != carriagerPage
						.getPage_count()) {
			IsLoadingMore = true;
			GetCarriageByIdThread getCarriageByIdThread = new GetCarriageByIdThread(Cargo_id, this, mHandler, carriagerPage.getCurrent_page()+1);
			getCarriageByIdThread.start();
		}

	}

	@Override
	public void OnChange(int tag, View mView) {
		this.type = tag;
		mDataList.clear();
		showMyDialog();
		StartNewSearch();
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) mContext.get()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			IsUserSearchText = true;
			mDataList.clear();
			mAdapter.notifyDataSetChanged();
			StartNewSearch();
		}
		// Returning false leaves the editor's default handling of the action in place.
		return false;
	}
	/**
	 * Set back to false when a response arrives, successful or not.
	 */
	private Boolean IsLoadingMore;
	/**
	 * Registered only on the search icon; it starts the same fresh search as the keyboard's search
	 * action.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.selsect_search_img:
				IsUserSearchText = true;
				mDataList.clear();
				mAdapter.notifyDataSetChanged();
				StartNewSearch();
			}
		}
	};
}
