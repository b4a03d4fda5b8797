/*
 * Lists draw records page by page in a pull-to-refresh list. onCreate starts a DrawrecordThread
 * for the first page, and each thread reports back through mHandler, whose message code picks the
 * handler. Pulling from the top restarts at the first page, and reaching the last visible item
 * requests the next one while IsLoadingMore blocks duplicate requests. drawrecordorderPage,
 * mDataList and the adapter are shared state that each successful result updates.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.DrawrecordAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Drawrecordorder;
import cn.pelveza.csps.entity.DrawrecordorderPage;
import cn.pelveza.csps.model.thread.DrawrecordThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DrawrecordActivity extends BaseActivity implements
		PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener,AdapterView.OnItemClickListener,DrawrecordAdapter.DrawrecordListener {
	
	private View view1;
	private int title;
	
	public static final int Drawrecor_Cancel_Success=4;
	public static final int Drawrecor_Cancel_Failed=5;
	
	
	private PullToRefreshListView mListView;
	private Boolean IsLoadingMore;
	private DrawrecordAdapter  adapter;
	private List<Drawrecordorder>  mDataList;
	private DrawrecordorderPage drawrecordorderPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(view1==null){
			view1=LayoutInflater.from(this).inflate(R.layout.activity_drawrecord, null);
		}
		setContentView(view1);
		Bundle bundle = getIntent().getExtras(); //获得属性传递的值
		// getExtras() must not be null here, or this line throws a NullPointerException after the
		// layout is already set.
		title=bundle.getInt("title"); 
		InitData();
		InitView();
		StartNewSearch();
	}

	/**
	 * This must run before InitView because the adapter is built around this mDataList instance,
	 * which is later only cleared and added to, never replaced.
	 */
	private void InitData(){
		this.IsLoadingMore=false;
		this.drawrecordorderPage=new DrawrecordorderPage();
		this.mDataList=new ArrayList<Drawrecordorder>();
	}
	private void InitView() {
		initActionBar(true, R.string.my_drawrecord_title, 0, null);
		initActionBar(true, "中奖记录"+"("+this.title+")", 0, null);
		this.mListView = (PullToRefreshListView) findViewById(R.id.drawrecord_listview);
		this.mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnRefreshListener(this);// 设置监听器
		this.mListView.setOnLastItemVisibleListener(this);
		this.adapter = new DrawrecordAdapter(mContext.get(), mDataList);
		this.adapter.setDrawrecordListener(DrawrecordActivity.this);
		this.mListView.setAdapter(adapter);// 为listview添加
	}
  
	
	/**
	 * Requests the first page again; the result arrives through mHandler.
	 */
	private void StartNewSearch(){
		this.drawrecordorderPage=new DrawrecordorderPage();
		(new DrawrecordThread(this.drawrecordorderPage.getCurrent_page(),mHandler,this)).start();
	}
	
	
	/**
	 * Handles a successfully loaded page. During a pull-to-refresh the old rows are dropped first
	 * so the new first page replaces them; otherwise rows are appended for load-more. The stored
	 * page object then sets what onLastItemVisible requests next.
	 */
	private void Drawrecor_Cancel_Failed(DrawrecordorderPage drawrecordorderPage){
		if(this.mListView.isRefreshing()){
			this.mDataList.clear();
			this.mListView.onRefreshComplete();
		}
		this.drawrecordorderPage=drawrecordorderPage;
		this.mDataList.addAll(drawrecordorderPage.getDatas());
		this.adapter.notifyDataSetChanged();
		this.IsLoadingMore=false;
		hideDialog();
	}
	/**
	 * Clears the loading flag so paging can start again, then offers cancel or a retry of the page
	 * that failed: the next page after a load-more, otherwise the current one.
	 */
	private void Drawrecor_Cancel_Failed(){
		// This is captured before the reset so the retry button can tell which page to request and
		// can restore the flag to match.
		final boolean wasLoadingMore=this.IsLoadingMore;
		this.IsLoadingMore=false;
		hideDialog();
		final MessageDialog msgDialog = new MessageDialog.Builder(DrawrecordActivity.this).create();
		msgDialog.show();
		msgDialog.setCanceledOnTouchOutside(false);
		msgDialog.Init(R.string.error_loading_failed);
		msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListView.isRefreshing()){
					mListView.onRefreshComplete();
				}
				msgDialog.dismiss();
			}
		}, R.string.retry_again, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgDialog.dismiss();
				showMyDialog();
				(new DrawrecordThread(wasLoadingMore?drawrecordorderPage.getCurrent_page()+1:drawrecordorderPage.getCurrent_page(),mHandler,DrawrecordActivity.this)).start();
				// Setting the flag again keeps onLastItemVisible from starting a second load-more
				// while the retry runs.
				IsLoadingMore=wasLoadingMore;
			}
		});
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			try{
				// msg.obj must be a DrawrecordorderPage on success and a String in the last case.
				// A wrong type throws a ClassCastException that the catch below only prints.
				switch(msg.what){
				case Drawrecor_Cancel_Success:
					Drawrecor_Cancel_Failed((DrawrecordorderPage)msg.obj);
					break;
				case Drawrecor_Cancel_Failed:
					Drawrecor_Cancel_Failed();
					break;
				case 99999:
					hideDialog();
					ShowMsgDialog((String)msg.obj);
					break;
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	};

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		StartNewSearch();
		
	}

	@Override
	public void onLastItemVisible() {
		// For example, after page 2 of 5 is loaded this requests page 3. Once current_page equals
		// page_count, no request starts. The flag is set right after the thread starts, so
		// repeated scroll callbacks during the load are ignored.
		if(!this.IsLoadingMore&&this.drawrecordorderPage.getCurrent_page()!=this.drawrecordorderPage.getPage_count()){
			showMyDialog();
			(new DrawrecordThread(this.drawrecordorderPage.getCurrent_page()+1,mHandler,this)).start();
			this.IsLoadingMore=true;
		}
	}

	@Override
	public void Pay(String OrderId, String OrderNo, String Title,
			String Cash_Fee) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
}
