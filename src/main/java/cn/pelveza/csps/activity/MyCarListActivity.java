/*
 * Lists the user's cars a page at a time in an XListView, with pull-to-refresh and load-more, and
 * an add button that opens CarEditActivity. GetCarListThread posts each page back to the handler,
 * which appends it to carEs, builds or notifies the adapter, and switches between the list and the
 * no-data view. The same handler is passed to the adapter; a message with what 10 sends the chosen
 * car out as a broadcast. current_page and the loadMore flag are the paging state that refresh and
 * load-more both change.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CarListAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.model.thread.GetCarListThread;
import cn.pelveza.csps.view.XListView;
import cn.pelveza.csps.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

public class MyCarListActivity extends BaseActivity implements
		IXListViewListener {

	private XListView lv_cantacts;
	/**
	 * Page number sent with each request, starting at 1; onLoadMore increments it and onRefresh
	 * resets it.
	 */
	private int current_page = 1;
	private CarListAdapter adapter;
	private List<CarE> carEs;
	public static final int REQUEST_CODE = 1;
	private Button lv_no_data_btn;
	private ProgressBar lv_load_pro;
	private int LOAD_CAR_CODE = 0;
	/**
	 * Read from the launching intent's "select" extra and passed to the CarListAdapter.
	 */
	private int select;
	public static final int GETCONTACT_SUCESS = 0;
	public static final int GETCONTACT_FAILURE = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A what of 10 carries one CarE, which is broadcast under the "cn.pelveza.csps.Write_car"
			// action before the screen closes. Any other what is treated as a page of results in
			// msg.obj.
			if (msg.what == 10) {
				CarE carE = (CarE) msg.obj;
				Intent intent = new Intent("cn.pelveza.csps.Write_car");
				intent.putExtra("carE", carE);
				sendBroadcast(intent);
				finish();
			} else {
				// Created on the first result, so carEs is null until then; onRefresh checks for
				// that.
				if (carEs == null) {
					carEs = new ArrayList<CarE>();
				}
				@SuppressWarnings("unchecked")
				List<CarE> mm = (List<CarE>) msg.obj;
				if (mm != null && mm.size() > 0) {
					carEs.addAll(mm);
					// The adapter is built once over carEs; later pages append to the same list
					// and only notify it.
					if (adapter == null) {
						adapter = new CarListAdapter(carEs, MyCarListActivity.this
								, select, handler);
						lv_cantacts.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty page during load-more means the end was reached, so load-more and
					// its footer are turned off until onRefresh turns them back on. An empty first
					// page falls through to the no-data view.
					if (loadMore) {
						lv_cantacts.setPullLoadEnable(false);
						lv_cantacts.setFooterVis(View.GONE);
						Toast.makeText(MyCarListActivity.this, "抱歉，没有更多数据了",
								Toast.LENGTH_SHORT).show();
					}
				}
				// Swaps between the list and the no-data button, which also opens the add screen;
				// the progress bar shown by firstLoad is hidden in both cases.
				if (carEs.size() == 0) {
					lv_cantacts.setVisibility(View.GONE);
					lv_no_data_btn.setVisibility(View.VISIBLE);
					lv_load_pro.setVisibility(View.GONE);
				} else {
					lv_cantacts.setVisibility(View.VISIBLE);
					lv_no_data_btn.setVisibility(View.GONE);
					lv_load_pro.setVisibility(View.GONE);
				}
				setAddV();
				// Both stop calls run on every result, ending whichever indicator is active.
				lv_cantacts.stopRefresh();
				lv_cantacts.stopLoadMore();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_manager);
		// initUI must come before initData, because firstLoad in initData uses the views that
		// initUI looks up.
		initUI();
		initData();
		setListener();
	}

	@Override
	protected void initUI() {
		initActionBar(true, R.string.my_cars, R.string.add_contact,
				new AddOnClick());
		lv_no_data_btn = (Button) findViewById(R.id.lv_no_data_btn);
		lv_load_pro = (ProgressBar) findViewById(R.id.lv_load_pro);
		lv_cantacts = (XListView) findViewById(R.id.lv_cantacts);
		lv_cantacts.setXListViewListener(this);
		lv_cantacts.setPullRefreshEnable(true);
		lv_cantacts.setPullLoadEnable(true);
	}

	@Override
	protected void initData() {
		// getExtras() must not be null, so this screen has to be started with an extras bundle.
		select = getIntent().getExtras().getInt("select");
		firstLoad();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 1 reloads from page 1, whatever the request code.
		if(resultCode == 1){
			onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	class AddOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
            Intent intent = new Intent(MyCarListActivity.this, CarEditActivity.class);
            intent.putExtra("request", 1);//新增
            startActivityForResult(intent, REQUEST_CODE);
		}

	}

	@Override
	protected void setListener() {
		lv_no_data_btn.setOnClickListener(new AddOnClick());
	}

	private void firstLoad() {
		lv_no_data_btn.setVisibility(View.GONE);
		lv_load_pro.setVisibility(View.VISIBLE);
		lv_cantacts.setVisibility(View.GONE);
		loadMore();
	}

	private void loadMore() {
		new GetCarListThread(handler, LOAD_CAR_CODE,  current_page).start();
	}

	private void setAddV() {
		// Type-2 users lose the add button once they have at least one car; other users, and
		// type-2 users with no cars, keep it.
		if (MyApplication.user != null && MyApplication.user.getType() == 2) {
			if (carEs != null && carEs.size() > 0) {
				initActionBar(true, R.string.my_cars, 0, null);
				return;
			}
		}
		initActionBar(true, R.string.my_cars, R.string.add_contact,
				new AddOnClick());
	}

	@Override
	public void onRefresh() {
		current_page = 1;
		loadMore = false;
		// Clearing in place keeps the adapter bound to the same list; load-more is re-enabled in
		// case an earlier empty page turned it off.
		if (carEs != null) {
			lv_cantacts.setPullLoadEnable(true);
			lv_cantacts.setFooterVis(View.VISIBLE);
			carEs.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		loadMore();
	}
	
	/**
	 * Set by onLoadMore and cleared by onRefresh; it tells the handler whether an empty page means
	 * no more data.
	 */
	boolean loadMore;

	@Override
	public void onLoadMore() {
		loadMore = true;
		// Advanced before the request, so after page 1 the next request is for page 2.
		current_page++;
		loadMore();
	}

}
