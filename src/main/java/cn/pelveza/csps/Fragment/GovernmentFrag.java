/*
 * Shows a paged news list with keyword search. firstLoad resets the page and the list and bumps
 * requestGen; loadMore then starts GetInformationThread with that generation, the page number, a
 * tag and the search text. The handler ignores replies from older generations, appends each page,
 * creates the adapter once, and switches between the progress bar, the list and the no-data
 * button. The tag is re-read from a saved preference on every load. Pulling up requests the next
 * page, and clearing the search box reloads the full list.
 */
package cn.pelveza.csps.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.NewsAdapter;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.NewsItem;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GetInformationThread;
import cn.pelveza.csps.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务要闻
 */
@SuppressLint("ResourceAsColor")
public class GovernmentFrag extends Fragment implements XListView.IXListViewListener,
		TextView.OnEditorActionListener {
	/**
	 * Static, so it is shared by every instance; loadMore overwrites it, but the adapter only
	 * receives the value in use when it is first created.
	 */
	public static String GOVER_TAG="government"; // 获取政务新闻、标准新闻的数据

	private XListView fg_xlist;
	private List<NewsItem> newsItems;
	private NewsAdapter adapter;
	boolean loadMore;
	private int current_page = 1;
	/**
	 * Generation counter sent as msg.what; only firstLoad increments it.
	 */
	private int requestGen;
	private Button fg_no_data_btn;		//无数据提示
	private ProgressBar fg_load_pro;		//加载进度

	private EditText ai_seach_edit;			//搜索内容
	private ImageView ai_seach_img;		//搜索图标
	private String searchStr;				//搜索时关键字内容


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_government, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through getView here, which works because onCreateView has already
		// returned the layout.
		initUI();
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	/*
	  初始化控件
	 */
	private void initUI() {
//		**** 控件获取
		fg_no_data_btn = (Button) getView().findViewById(R.id.fg_no_data_btn);
		fg_load_pro = (ProgressBar) getView().findViewById(R.id.fg_load_pro);
		fg_xlist = (XListView) getView().findViewById(R.id.fg_xlist);
		adapter = null;

		fg_xlist.setXListViewListener(this);
		fg_xlist.setPullRefreshEnable(false); 	//  禁止下拉刷新
		fg_xlist.setPullLoadEnable(true); 		//  打开上拉加载

		ai_seach_edit = (EditText) getView().findViewById(R.id.ai_seach_edit);
		ai_seach_img = (ImageView) getView().findViewById(R.id.ai_seach_img);

		ai_seach_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the box reloads only if a search was active (see clearSearch); an empty
				// box with no prior search does nothing.
				if(s.toString().isEmpty()){
					clearSearch();
				}
			}
		});
		ai_seach_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchStr=ai_seach_edit.getText().toString();
				search(v);
			}
		});
		ai_seach_edit.setOnEditorActionListener(this);
	}

	/**
	 *  处理搜索事件
	 */
	private void search(View v) {
		// The keyword is not trimmed, so a string of spaces is accepted as a search.
		if(searchStr.isEmpty()){
			Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
			return ;
		}
		CommonFun.hintSoftKeyword(v, getActivity());
		firstLoad();
	}
	private void initData() {
		firstLoad(); // 下载第一页数据
	}

	/**
	 *  如果用户清空搜索数据，则显示全部消息
	 */
	public void clearSearch(){
		if(searchStr!=null && !searchStr.isEmpty()){
			searchStr=null;
			initData();
		}
	}
	/**
	 * 首次加载数据,下载第一页数据
	 */
	private void firstLoad() {
		current_page = 1;
		// Bumping the generation discards replies already in flight; for example, a page-2 reply
		// tagged 3 that arrives after a search moved requestGen to 4 is ignored.
		requestGen++;
		loadMore = false;
		if (newsItems != null) {
			newsItems.clear();
		}
		fg_xlist.setPullLoadEnable(true); 		//  打开上拉加载
		fg_xlist.setFooterVis(View.VISIBLE);
		fg_no_data_btn.setVisibility(View.GONE);
		fg_load_pro.setVisibility(View.VISIBLE);
		fg_xlist.setVisibility(View.GONE);

		loadMore(); // 下载更多数据
	}

	/**
	 * 按当前新闻类型加载当前页数据
	 */
	private void loadMore(){
		SharePreferenceUtil preferenceUtil=new SharePreferenceUtil(getActivity());
		// Any preference value other than 0 or 1 keeps whichever tag was used last.
		if(preferenceUtil.getZhengwuqiehuan() == 0){
			GOVER_TAG="government";
		}else if(preferenceUtil.getZhengwuqiehuan() == 1){
			GOVER_TAG="standardNews";
		}
		new GetInformationThread(handler, requestGen, getActivity(), GOVER_TAG, current_page,searchStr).start();
	}
	@Override
	public void onRefresh() {
		// Unlike firstLoad, this keeps requestGen and the loadMore flag, so replies already in
		// flight are still accepted.
		current_page = 1;
		if (newsItems != null) {
			fg_xlist.setPullLoadEnable(true); 		//  打开上拉加载
			fg_xlist.setFooterVis(View.VISIBLE);
			newsItems.clear();
		}

		loadMore();
	}

	@Override
	public void onLoadMore() {
		// Cleared again by firstLoad, so the "no more data" toast only appears after a pull-up
		// load of the current list.
		loadMore = true;
		// The page is advanced before the request; after an empty reply, pull-up is disabled, so
		// the page is not advanced again.
		current_page++;
		loadMore();
	}


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// msg.what is the request's generation: replies to a request made before the latest
		// reload are dropped. Every other reply is treated as one page of NewsItem.
		public void handleMessage(android.os.Message msg) {
			if (msg.what != requestGen) {
				return;
			}
			/*
			 *  从服务器获取数据
			 *  如果List<NewsItem>=null,则让其为new...
			 *  再进行下面的操作：创建NewsAdapter，让其绑定在fg_xlist上
			 */
			if (newsItems == null) {
				newsItems = new ArrayList<>();
			}
			List<NewsItem> newsItem = (List<NewsItem>) msg.obj;

			// 判断newsItem数据集合，如果为null或为0
			// 1、停止分页
			// 2、提示没有更多数据
			if (newsItem == null || newsItem.size() <= 0) {
				// An empty first page shows the no-data button without the toast, because
				// firstLoad has cleared loadMore.
				if (loadMore) {
				// 停止分页
					fg_xlist.setPullLoadEnable(false);
					fg_xlist.setFooterVis(View.GONE);
					if (getActivity() != null)
						Toast.makeText(getActivity(), "抱歉，没有更多数据了", Toast.LENGTH_SHORT).show();
				}
			} else {

				// adapter== null createAdapter--adapter不等于 notifyDataSetChanged
				newsItems.addAll(newsItem);
				// The adapter holds the same list object, so later pages, and the clear in
				// firstLoad, only need notifyDataSetChanged.
				if (adapter == null) {
					adapter = new NewsAdapter(newsItems, getActivity(),GOVER_TAG,
							getActivity(),fg_xlist);		//新闻适配器
					fg_xlist.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

			if (newsItems.size() == 0) {  //没有数据时显示提示
				fg_xlist.setVisibility(View.GONE);
				fg_no_data_btn.setVisibility(View.VISIBLE);
				fg_load_pro.setVisibility(View.GONE);
			} else {
				fg_xlist.setVisibility(View.VISIBLE);
				fg_no_data_btn.setVisibility(View.GONE);
				fg_load_pro.setVisibility(View.GONE);
			}

			// Both spinners are stopped on every accepted reply, including empty ones.
			fg_xlist.stopRefresh(); 	// 停止刷新
			fg_xlist.stopLoadMore(); 	// 停止加载更多
		}
	};

	/**
	 *  键盘搜索键触发搜索
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is consumed; other actions return false and get the
		// default behaviour.
		if(actionId== EditorInfo.IME_ACTION_SEARCH){
			searchStr=ai_seach_edit.getText().toString();
			search(ai_seach_edit);
			return true;
		}
		return false;
	}

}
