/*
 * Shows a paged, pull-to-refresh list of carriers, filterable by a radio group and a search box,
 * and returns the tapped carrier to the calling activity. onCreate reads the intent extras, builds
 * the views, then sends the first request. With a cargo id the request runs on
 * GetCarriageByIdThread; otherwise it runs on GetCarriageThread with the search text, the selected
 * type and isSameCity. Replies reach mHandler on the main thread, which appends the page's rows to
 * the shared mDataList and clears the loading flag so onLastItemVisible can fetch the next page.
 * Changing the radio choice or searching clears the list and starts over from a fresh
 * CarriagerPage.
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
import cn.pelveza.csps.activity.adapter.SelectCarriageAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Carriager;
import cn.pelveza.csps.entity.CarriagerPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.GetCarriageByIdThread;
import cn.pelveza.csps.model.thread.GetCarriageThread;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SelectCarriageActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener,
		PullToRefreshBase.OnLastItemVisibleListener, RadioViewGroup.RadioItemChangeListener,
		TextView.OnEditorActionListener {
	public static final int Get_Carriage_Success= 0;
	public static final int Get_Carriage_Failed = 1;
	
	private Boolean HasCargo_id;
	private Boolean iscarxian;
	private String Cargo_id;
	private Boolean IsUserSearchText;
	private Boolean IsLoadingMore;
	private CarriagerPage carriagerPage;
	
	private SelectCarriageAdapter mAdapter;
	private List<Carriager> mDataList;

	private PullToRefreshListView mListview; 
	private View emptyView;
	
	/**
	 * The type starts at 2 and is replaced by OnChange's ViewId. It is sent with every
	 * GetCarriageThread request and also affects whether the empty view shows.
	 */
	private int type;
	private RadioViewGroup radioViewGroup;
	private EditText searchText;
	private ImageView selsect_search_img;
	/**
	 * This comes from the "isSameCity" extra, defaulting to false, and is passed unchanged to
	 * every GetCarriageThread request.
	 */
	private boolean isSameCity;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Get_Carriage_Success:

				carriagerPage = (CarriagerPage) msg.obj;
				if (mListview.isRefreshing()) {
					mDataList.clear();
					mListview.onRefreshComplete();
				}

				// The test groups as (data non-empty) || type != 2, so for any type other than 2
				// the empty view stays hidden even with no rows; only type 2 with null or empty
				// data shows it.
				if (carriagerPage.getDatas() != null
						&& carriagerPage.getDatas().size() != 0 || type !=2) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (carriagerPage.getDatas() != null)
					mDataList.addAll(carriagerPage.getDatas());
				
				mAdapter.notifyDataSetChanged();
				// The flag is cleared only once a reply is handled, so onLastItemVisible sends no new
				// request while one is pending.
				IsLoadingMore = false;
				hideDialog();
				break;

			case Get_Carriage_Failed:
				if (mListview.isRefreshing()) {
					mListview.onRefreshComplete();
				}
				IsLoadingMore = false;
				hideDialog();
				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.selectcarrier);
		InitData();
		InitView();
		StartNewSearch();

	}

	private void InitData() {
		HasCargo_id = getIntent().getBooleanExtra("HasCargo_id", false);
		iscarxian = getIntent().getBooleanExtra("iscar", false);
		// Missing extras default to false, giving the searchable list with the radio filter.
		isSameCity = getIntent().getBooleanExtra("isSameCity", false);
		if (HasCargo_id)
			Cargo_id = getIntent().getStringExtra("cargo_id");
		
		type = 2;
		IsUserSearchText = false;
		IsLoadingMore = false;
		carriagerPage = new CarriagerPage();
		mDataList = new ArrayList<Carriager>();
	}

	private LinearLayout ll_isselectivty,ll_raidoviewgroup;
	private void InitView() {
		if (!HasCargo_id) {
			searchText = (EditText)findViewById(R.id.searchText_selectvcrge);
			searchText.setOnEditorActionListener(this);
			selsect_search_img = (ImageView)findViewById(R.id.selsect_search_img);
			selsect_search_img.setOnClickListener(clickListener);
			
			ll_isselectivty = (LinearLayout)findViewById(R.id.ll_isselectivty);
			
			if(iscarxian){
				ll_isselectivty.setVisibility(View.GONE);
			}else {
				// The radio filter is shown only when the "iscar" extra is false, and only then is
				// this activity registered as its change listener.
				ll_isselectivty.setVisibility(View.VISIBLE);
				
				radioViewGroup =(RadioViewGroup)findViewById(R.id.radioViewGroup);
				
				List<RadioViewEntity> mViewDatas = new ArrayList<RadioViewEntity>();
				
				// The two entries carry the numbers 2 and 12; OnChange stores the ViewId it gets
				// in type, which goes into the next request.
				mViewDatas.add(new RadioViewEntity("个人司机", 2));
				mViewDatas.add(new RadioViewEntity("物流企业", 12));
				radioViewGroup.setViewData(mViewDatas,0);
				
				radioViewGroup.setRadioItemChangeListener(this);
			}	
		}

		initActionBar(true, R.string.selectCarrier_title, 0, null);

		mListview = (PullToRefreshListView) findViewById(R.id.mListview);

		mListview.setOnItemClickListener(this);
		mListview.setOnRefreshListener(this);
		mListview.setOnLastItemVisibleListener(this);

		mAdapter = new SelectCarriageAdapter(mContext.get(), mDataList,
				HasCargo_id);
		mListview.setAdapter(mAdapter);
		emptyView = findViewById(R.id.view_empty);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// the list position counts the pull-to-refresh header
		intent.putExtra("Select_Carriage_result", mDataList.get(position -1));
		if (HasCargo_id)
			intent.putExtra("cargo_id", Cargo_id);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();
	}

	private void StartNewSearch() {
		// A fresh page object makes the request target the page after an empty one, and it resets
		// the end check in onLastItemVisible.
		carriagerPage = new CarriagerPage();
		if (HasCargo_id) {
			new GetCarriageByIdThread(Cargo_id, this, mHandler,
					carriagerPage.getCurrent_page() + 1).start();
		} else {
			
			GetCarriageThread thread = new GetCarriageThread(
					IsUserSearchText ? searchText.getText()
							.toString().trim() : "", this,
					mHandler, carriagerPage.getCurrent_page() + 1,
					type,isSameCity);

			thread.start();
		}

	}

	@Override
	public void onLastItemVisible() {
		// Example: with current page 1 of 3 and nothing pending, page 2 is requested and
		// IsLoadingMore blocks repeats until mHandler answers.
		if (!IsLoadingMore && !(carriagerPage.getCurrent_page() == carriagerPage.getPage_count())) {
			IsLoadingMore = true;
			if (HasCargo_id) {
				new GetCarriageByIdThread(Cargo_id, this, mHandler,
						carriagerPage.getCurrent_page() + 1).start();
			} else {
				
				GetCarriageThread thread = new GetCarriageThread(
						IsUserSearchText ? searchText.getText()
								.toString().trim() : "", this,
						mHandler, carriagerPage.getCurrent_page() + 1,
						type,isSameCity);

				thread.start();
			}
		}

	}


	@Override
	public void OnChange(int ViewId, View selectView) {
		// The new type applies to this request and every later page. The list is cleared first
		// because the handler only clears rows itself on pull-to-refresh.
		this.type = ViewId;
		mDataList.clear();
		showMyDialog();
		StartNewSearch();
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {		
			case R.id.selsect_search_img:
				IsUserSearchText = true;
				// Clearing before the request makes the search reply replace the rows instead of
				// being appended.
				mDataList.clear();
				StartNewSearch();
				break;
			}
			
		}
	};
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both the keyboard's search action and an Enter key event trigger a search; event can be
		// null for IME actions.
		if (actionId == EditorInfo.IME_ACTION_SEARCH||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			InputMethodManager imm = (InputMethodManager) mContext.get().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			IsUserSearchText = true;
			mDataList.clear();
			StartNewSearch();
		}
		return false;
	}

}
