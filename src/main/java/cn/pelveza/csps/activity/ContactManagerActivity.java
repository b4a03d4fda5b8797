/*
 * Lists contacts page by page and lets the user add one, search, or pick one. initData reads the
 * filters passed in the intent and makes the first request. Each request starts
 * GetCantactListThread with the current page, the filters and the search text, and its page reply
 * arrives on handler with code 0. Pull-to-refresh goes back to page 1, pull-up asks for the next
 * page, and the search icon starts again from page 1 with the typed text.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CantactsMangerAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.model.thread.GetCantactListThread;
import cn.pelveza.csps.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 通讯录管理页面
 */
public class ContactManagerActivity extends BaseActivity implements  XListView.IXListViewListener {
	public static final int REQUEST_CODE = 1;
	public static final int GETCONTACT_SUCESS = 0;
	public static final int GETCONTACT_FAILURE = 1;
	/**
	 * Page 1 replaces the list when its reply arrives; higher pages are appended.
	 */
	private int current_page = 1;
	public Boolean IsFromPublishCargo;
	private Button lv_no_data_btn;
	private ProgressBar lv_load_pro;
	private XListView lv_cantacts;
	private List<CantactE> cantactEs;
	private CantactsMangerAdapter adapter;
	/**
	 * Passed to the thread and compared with msg.what, so that page replies are told apart from
	 * picked contacts.
	 */
	private int LOAD_CANTACTS_CODE = 0;
	private int order_type, area_id;
	private int contact_type;
	private EditText searchText;
	private ImageView content_search_imgretrans;
	/**
	 * Holds 1 for plain browsing and 2 after the search icon is tapped; it decides how an empty
	 * page is handled.
	 */
	private int issearch = 1;
	/**
	 * Null until a search is run; after that it is sent with every later request, including
	 * refreshes and load-more.
	 */
	private String contactSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_manager);
		initUI();
		initData();
		setListener();
	}

	/**
	 * Read from the intent and passed unchanged to the adapter.
	 */
	private int select;

	@Override
	protected void initUI() {
		initActionBar(true, R.string.contact_manager, R.string.add_contact,
				new AddOnClick());
		lv_no_data_btn = (Button) findViewById(R.id.lv_no_data_btn);
		lv_load_pro = (ProgressBar) findViewById(R.id.lv_load_pro);
		lv_cantacts = (XListView) findViewById(R.id.lv_cantacts);
		searchText =   (EditText) findViewById(R.id.searchText_content);
		content_search_imgretrans = (ImageView) findViewById(R.id.content_search_imgretrans);
		content_search_imgretrans.setOnClickListener(clickListener);

		lv_cantacts.setXListViewListener(this);
		lv_cantacts.setPullRefreshEnable(true);
		lv_cantacts.setPullLoadEnable(true);

	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {


		@Override
		public void onClick(View v) {


			switch (v.getId()) {
				case R.id.content_search_imgretrans://搜索联系人
					// The list is not cleared here; because the page is reset to 1, the reply
					// replaces the rows, or clears them when no contact matches.
					issearch = 2;
					contactSearch = searchText.getText().toString();
					current_page = 1;
					loadMore();
					break;
			}

		}
	};

	@Override
	protected void initData() {
		// The caller must pass extras; select, order_type, area_id and contact_type read as 0 when
		// their keys are absent.
		select = getIntent().getExtras().getInt("select");
		order_type = getIntent().getExtras().getInt("order_type");
		area_id = getIntent().getExtras().getInt("area_id");
		contact_type = getIntent().getExtras().getInt("contact_type");
		firstLoad();
	}

	class AddOnClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Opens the edit screen with request 1; when it returns with result code 1,
			// onActivityResult reloads the list.
			Intent intent = new Intent((Context) mContext.get(), EditContactAvtivity.class);
			intent.putExtra("request", 1);
			startActivityForResult(intent, REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
			case 1:
				Object object = data.getExtras().getSerializable("cantactE");
				// Both branches refresh, so any return with result code 1 reloads from page 1
				// whatever the payload is.
				if (object instanceof CantactE && (object != null)) {
					onRefresh();
				} else {
					onRefresh();
				}
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void setListener() {
		lv_no_data_btn.setOnClickListener(new AddOnClick());
	}

	private void firstLoad() {
		// Only the progress bar shows until the first reply, when the handler brings in either the
		// list or the empty-state button.
		lv_no_data_btn.setVisibility(View.GONE);
		lv_load_pro.setVisibility(View.VISIBLE);
		lv_cantacts.setVisibility(View.GONE);
		loadMore();
	}

	/**
	 * 加载更多
	 * */
	private void loadMore() {
		GetCantactListThread driversThread = new GetCantactListThread(handler,
				LOAD_CANTACTS_CODE, current_page, order_type, area_id,
				contact_type, contactSearch);
		driversThread.start();
	}

	/**
	 * Set by onLoadMore and cleared by onRefresh; an empty page in browsing mode ends paging with
	 * a toast only while it is set.
	 */
	boolean loadMore;
	/**
	 * 此Handler用于处理受到消息之后的行为
	 * */
	private Handler handler = new Handler() {
		// Code 0 carries a contact page. Any other code is taken as a chosen contact, which is
		// broadcast on "cn.pelveza.csps.Write_Cantact" before the screen closes. The adapter gets
		// this handler so it can post choices.
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (LOAD_CANTACTS_CODE == what) {
				// Created on the first reply so that the size check below also works when that
				// page is empty.
				if (cantactEs == null)
					cantactEs = new ArrayList<CantactE>();

				List<CantactE> loadArr = (List<CantactE>) msg.obj;
				if ((loadArr != null) && (loadArr.size() > 0)) {
					// The first page replaces the list; later pages are appended.
					if (current_page == 1) cantactEs.clear();
					cantactEs.addAll(loadArr);

					// The adapter is built once and wraps cantactEs itself, so later changes to
					// the list only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new CantactsMangerAdapter(
								cantactEs, (Context) mContext.get(), select,handler);
						lv_cantacts.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// On an empty page in normal mode after a load-more, pull-up is turned off and
					// a toast is shown. In search mode an empty first page clears the list so the
					// empty state appears.
					if (issearch == 1) {
						if (loadMore) {
							lv_cantacts.setPullLoadEnable(false);
							lv_cantacts.setFooterVis(View.GONE);
							Toast.makeText((Context) mContext.get(), "抱歉，没有更多数据了",
									Toast.LENGTH_SHORT).show();
						}
					} else if (issearch == 2 && current_page == 1) {
						cantactEs.clear();
					}
				}

				if (cantactEs.size() == 0) {
					lv_cantacts.setVisibility(View.GONE);
					lv_no_data_btn.setVisibility(View.VISIBLE);
					lv_load_pro.setVisibility(View.GONE);
				} else {
					lv_cantacts.setVisibility(View.VISIBLE);
					lv_no_data_btn.setVisibility(View.GONE);
					lv_load_pro.setVisibility(View.GONE);
				}
				// Both spinners are stopped after every page reply, whichever gesture started the
				// request.
				lv_cantacts.stopRefresh();
				lv_cantacts.stopLoadMore();
			} else {

				CantactE cantactE = (CantactE) msg.obj;
				Intent intent = new Intent("cn.pelveza.csps.Write_Cantact");
				intent.putExtra("cantactE", cantactE);
				ContactManagerActivity.this.sendBroadcast(intent);
				finish();
			}

		};
	};

	@Override
	public void onRefresh() {
		current_page = 1;
		loadMore = false;
		// Clearing and notifying before the request empties the rows at once. Pull-up and the
		// footer are turned back on because an earlier empty page may have turned them off.
		if (cantactEs != null) {
			lv_cantacts.setPullLoadEnable(true);
			lv_cantacts.setFooterVis(View.VISIBLE);
			cantactEs.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
		loadMore();
	}
	@Override
	public void onLoadMore() {
		loadMore = true;
		// The page number goes up before the request and is not stepped back when that page comes
		// back empty.
		current_page++;
		loadMore();
	}

}
