/*
 * Lists the user's shipping addresses page by page in a pull-to-refresh list. Background threads
 * fetch pages and delete addresses, and they report to mHandler, which appends pages, reloads
 * after a delete, or shows errors. Reaching the last visible row requests the next page, and
 * pulling down or returning RESULT_OK from the editor reloads from the start. With the "select"
 * extra set to 1, tapping a row broadcasts that address and closes the screen. The adapter calls
 * Phone() to ask for a delete confirmation.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.ExpressrecaddressAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Expressrecaddress;
import cn.pelveza.csps.entity.ExpressrecaddressPage;
import cn.pelveza.csps.entity.shippingaddressdelete;
import cn.pelveza.csps.model.thread.ExpressrecaddressThread;
import cn.pelveza.csps.model.thread.POSTusershippingaddressdeleteThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ExpressrecaddressActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>,AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, ExpressrecaddressAdapter.ExpressrecaddressItemListener{
	private View view1;
	//顶部按钮添加收货地址
	public static final int REQUEST_CODE = 1;
	
	public static final int  Get_Expressrecaddress_Success = 0;//物流收件管理
	public static final int  Get_Expressrecaddress_Failed = 2;
	
	public static final int  Get_Expressrecaddress_lianxirewn	=10;
	//删除收货地址
	public static final int  POST_Expressrecaddrdetal_success = 15;
	public static final int  POST_Expressrecaddrdetal_faild = 16;
	/**
	 * Read from the "select" extra with a default of -1; only the value 1 makes a row tap pick
	 * that address.
	 */
	private int select;
	/**
	 * Id of the address waiting for delete confirmation, set by Phone() and read by the confirm
	 * button.
	 */
	private int content_id;
	private PullToRefreshListView mListView;
	private ExpressrecaddressAdapter mAdapter;
	/**
	 * Blocks a second next-page request while one is in flight. It is set in onLastItemVisible and
	 * cleared on success or failure.
	 */
	private Boolean IsLoadingMore;
	/** 分页信息 */
	private ExpressrecaddressPage cargoReceivePage;
	private List<Expressrecaddress> mDataList;
	private shippingaddressdelete shippingaddr;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// getExtras() must not be null, or this line throws.
		select  = intent.getExtras().getInt("select",-1);
	
		if(view1 == null)
		view1 = LayoutInflater.from(this).inflate(R.layout.activity_expressrec_address, null);
		
		setContentView(view1);
		
		InitData();
		InitView();
		StartNewSearch();
		
	}
	    /**
	     * 初始化数据
	     */
	    private void InitData() {
			IsLoadingMore = false;
			cargoReceivePage = new  ExpressrecaddressPage();
			mDataList = new  ArrayList<Expressrecaddress>();
		}
	    private void InitView() {
	     	initActionBar(true, R.string.expressrec_address_title, R.string.myadd_contact, new AddOnClick());
			mListView = (PullToRefreshListView) findViewById(R.id.lv_expressrec_address);
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mListView.setOnRefreshListener(this);
			mListView.setOnItemClickListener(this);
			mListView.setOnLastItemVisibleListener(this);
			mAdapter = new ExpressrecaddressAdapter(mContext.get(), mDataList);
			mAdapter.setExpressrecaddressItemListener(this);
			mListView.setAdapter(mAdapter);
	    }
	 
	    /**
	     * 从第一页重新搜索
	     */
	    private void StartNewSearch() {
	    	showMyDialog();
	    	cargoReceivePage = new  ExpressrecaddressPage();
	    	
			// The page object is replaced, but mDataList is not cleared here. Callers clear it
			// first, or, for a pull refresh, Get_Expressrecaddress_Success clears it while
			// isRefreshing is true.
			new ExpressrecaddressThread(ExpressrecaddressActivity.this, cargoReceivePage.getCurrent_page() + 1, mHandler).start();
	    	
	    	
	    	}
	 
	    /**
	     * RefreshListView滚动到底部监听
	     */
	    @Override
	    public void onLastItemVisible() {
	    	// Paging stops once the current page equals page_count. For example, at page 2 of 3
	    	// this requests page 3, and at page 3 of 3 it does nothing.
	    	if (!IsLoadingMore && cargoReceivePage.getCurrent_page() != cargoReceivePage.getPage_count()) {
	    		IsLoadingMore = true;
				showMyDialog();
				
				new ExpressrecaddressThread(this, cargoReceivePage.getCurrent_page() + 1, mHandler).start();
			}
		}

	  private Handler mHandler = new Handler()
			{
				public void handleMessage(final Message msg) {
					try {
						switch (msg.what) {
						case Get_Expressrecaddress_Success:
							Get_Expressrecaddress_Success((ExpressrecaddressPage) msg.obj);
							break;
						case Get_Expressrecaddress_Failed:
							Get_CargoReceive_Failed();
							break;

						case POST_Expressrecaddrdetal_success:
							mDataList.clear();
							// After a successful delete, the list is emptied and reloaded from the
							// start.
							StartNewSearch();
							break;
							
						case Get_Expressrecaddress_lianxirewn:
							Expressrecaddress expressrecaddress = (Expressrecaddress) msg.obj;
							
							// The picked address goes out as a broadcast with this action, not as
							// an activity result, and the screen then closes.
							Intent intent = new Intent("cn.pelveza.csps.Write_Cantact");
							intent.putExtra("expressrecaddress", expressrecaddress);
							sendBroadcast(intent);
							finish();
							break;
						case 99999:
							hideDialog();
							String message = (String) msg.obj;
							ShowMsgDialog(message);
							break;
						default:
							break;
						}
						// This runs after every case, including codes the switch does not handle,
						// so any reply dismisses the progress dialog.
						hideDialog();
					} catch (Exception ex) {
						// A msg.obj of the wrong type lands here; the exception is printed and the
						// message ignored.
						ex.printStackTrace();
					}
				};
			};
	 
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {	
				if (select == 1) {
					// The list's positions include one leading header row, so position 1 maps to
					// index 0 of mDataList.
					final Expressrecaddress expressrecaddress = mDataList.get(position-1);

					mHandler.obtainMessage(Get_Expressrecaddress_lianxirewn, expressrecaddress).sendToTarget();

				} 
				
			}
			
			@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				// Any result with RESULT_OK reloads the list, whatever the request code.
				if(resultCode == RESULT_OK) {
					mDataList.clear();
					StartNewSearch();
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
			class AddOnClick implements View.OnClickListener {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ExpressrecaddressActivity.this, FkAddressEditorActivity.class);
					intent.putExtra("request", 1);
					
					// The editor gets "request" 1, and its result comes back to onActivityResult
					// under REQUEST_CODE.
					startActivityForResult(intent, REQUEST_CODE);
					
				}
			}
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				StartNewSearch();
			}
			/**
			 * 搜索成功
			 */
			private void Get_Expressrecaddress_Success(ExpressrecaddressPage cargoReceivePage) {
				// During a pull refresh the old rows stay visible until the reply arrives and then
				// are swapped out; a load-more reply is appended.
				if (mListView.isRefreshing()) {
					mDataList.clear();
					mListView.onRefreshComplete();
				}

				// The reply's page replaces the field, so its current page and page count drive
				// the next onLastItemVisible check.
				this.cargoReceivePage = cargoReceivePage;
				mDataList.addAll(cargoReceivePage.getDatas());
				mAdapter.notifyDataSetChanged();
				IsLoadingMore = false;
			
				hideDialog();
			}
			/**
			 * 搜索失败
			 */
			private void Get_CargoReceive_Failed() {
				// Cleared so that a later scroll to the end can request the page again.
				IsLoadingMore = false;
				final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
				msgDialog.show();
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setCancelable(false);
				msgDialog.Init(R.string.error_loading_failed);
				msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel ends the refresh animation and keeps the rows already shown.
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
						// Retry empties the list and reloads from the start.
						mDataList.clear();
						mAdapter.notifyDataSetChanged();
						StartNewSearch();
					}
				});
			}
			@Override
			public void Phone(int content_id) {
				this.content_id = content_id;
				shangcheng();
				
			}
			/**
			 *  确认删除收货地址
			 */
			private void shangcheng() {
				final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
				msgDialog.show();
				msgDialog.setCanceledOnTouchOutside(false);
				msgDialog.setCancelable(false);
				msgDialog.Init(R.string.express_adress_detale_tishi);
				msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
					}
				}, R.string.fist_tv_quren, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						msgDialog.dismiss();
						shippingaddr = new shippingaddressdelete();
						shippingaddr.setId(content_id);
						
						// The delete reply goes to mHandler, where
						// POST_Expressrecaddrdetal_success clears the list and reloads it.
						new POSTusershippingaddressdeleteThread(shippingaddr, mHandler,ExpressrecaddressActivity.this).start();
					}
				});
			}
						
}
