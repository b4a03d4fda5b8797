/*
 * Shows a paged list of news items with keyword search, loading each page on a background thread.
 * firstLoad starts a fresh query: it resets the page to 1, bumps requestGen, clears the rows,
 * shows the progress bar and calls loadMore. loadMore picks a category tag from a stored
 * preference and starts GetInformationThread, which posts its rows to handler. handler appends
 * them, creates or refreshes the adapter, switches between the list and the no-data button, and
 * stops the list's indicators. Search runs from the image tap or the keyboard search action, and
 * emptying the box drops the filter and reloads.
 */
package cn.pelveza.csps.Fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
 * 政策法规
 */

public class PolicyFrag extends Fragment implements XListView.IXListViewListener, TextView.OnEditorActionListener {
    /**
     * Sent with every request and given to the adapter; loadMore resets it from the preference,
     * where 0 gives "policy", 1 gives "pilotCases" and any other value keeps the previous tag.
     */
    public static String POLICY_TAG = "policy";
    /**
     * True after the user pages past the first page, so that an empty reply shows the "no more
     * data" toast; only firstLoad sets it back to false.
     */
    boolean loadMore;
    private List<NewsItem> newsItems;
    private NewsAdapter adapter;
    private XListView fp_xlist;
    private Button fp_no_data_btn;
    private ProgressBar fp_load_pro;
    /**
     * Page requested next, counted from 1; onLoadMore raises it and firstLoad and onRefresh put it
     * back to 1.
     */
    private int current_page = 1;
    /**
     * Passed to the thread and echoed back as msg.what, so the handler can tell replies to the
     * current query from older ones.
     */
    private int requestGen;
    private EditText ai_seach_edit;
    private ImageView ai_seach_img;
    /**
     * Keyword sent with each request; null means no filter.
     */
    private String searchStr;
    /**
     * Receives each page posted by GetInformationThread. msg.obj is cast to List<NewsItem>, and a
     * null or empty list counts as a page with no rows. msg.what is the request's generation;
     * replies to a request made before the latest reload are dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what != requestGen)
                return;
            if (newsItems == null) {
                newsItems = new ArrayList<NewsItem>();
            }
            List<NewsItem> datas = (List<NewsItem>) msg.obj;
            if (datas != null && datas.size() > 0) {
                newsItems.addAll(datas);
                if (adapter == null) {
                    adapter = new NewsAdapter(newsItems, getActivity(), POLICY_TAG, getActivity(), fp_xlist);
                    fp_xlist.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (loadMore) {
                    fp_xlist.setPullLoadEnable(false);
                    fp_xlist.setFooterVis(View.GONE);
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "抱歉，没有更多数据了", Toast.LENGTH_SHORT).show();
                }
            }
            // Runs on every reply, even an empty one, so the progress bar set by firstLoad is
            // always hidden in the end.
            if (newsItems.size() == 0) {
                fp_xlist.setVisibility(View.GONE);
                fp_no_data_btn.setVisibility(View.VISIBLE);
                fp_load_pro.setVisibility(View.GONE);
            } else {
                fp_xlist.setVisibility(View.VISIBLE);
                fp_no_data_btn.setVisibility(View.GONE);
                fp_load_pro.setVisibility(View.GONE);
            }

            // Both indicators are stopped whichever action started the request.
            fp_xlist.stopRefresh();
            fp_xlist.stopLoadMore();
        }
    };

    public PolicyFrag() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_policy, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initUI must run first because firstLoad changes visibility on the views it looks up.
        initUI();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initUI() {
        fp_no_data_btn = (Button) getView().findViewById(R.id.fp_no_data_btn);
        fp_load_pro = (ProgressBar) getView().findViewById(R.id.fp_load_pro);
        fp_xlist = (XListView) getView().findViewById(R.id.fp_xlist);
        // Cleared so the first reply builds an adapter bound to this view's list.
        adapter = null;
        fp_xlist.setXListViewListener(this);
        // Only the load-more footer is active; pulling down does not refresh.
        fp_xlist.setPullRefreshEnable(false);
        fp_xlist.setPullLoadEnable(true);
        ai_seach_edit = (EditText) getView().findViewById(R.id.ai_seach_edit);
        ai_seach_img = (ImageView) getView().findViewById(R.id.ai_seach_img);

        ai_seach_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // clearSearch reloads only if a search was actually in effect.
                if (s.toString() == null || s.toString().isEmpty())
                    clearSearch();
            }
        });
        ai_seach_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchStr = ai_seach_edit.getText().toString();
                search(v);
            }
        });
        ai_seach_edit.setOnEditorActionListener(PolicyFrag.this);
    }

    private void search(View v) {
        // The callers set searchStr from the box just before calling this.
        if (searchStr.isEmpty()) {
            Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            CommonFun.hintSoftKeyword(v, getActivity());
            firstLoad();
        }
    }

    /**
     * 清除搜索结果
     */
    public void clearSearch() {
        // Guard keeps typing and then deleting, with no search run, from starting a reload.
        if (searchStr != null && !searchStr.isEmpty()) {
            searchStr = null;
            initData();
        }
    }

    private void initData() {
        firstLoad();
    }

    private void firstLoad() {
        current_page = 1;
        // Example: a page-3 request goes out tagged 1, then a search raises the counter to 2; when
        // the page-3 reply arrives with what 1, the handler drops it.
        requestGen++;
        loadMore = false;
        fp_xlist.setPullLoadEnable(true);
        fp_xlist.setFooterVis(View.VISIBLE);
        // Cleared in place so an existing adapter keeps the same list object.
        if (newsItems != null)
            newsItems.clear();
        fp_no_data_btn.setVisibility(View.GONE);
        fp_load_pro.setVisibility(View.VISIBLE);
        // The list stays hidden until the handler decides between it and the no-data button.
        fp_xlist.setVisibility(View.GONE);
        loadMore();
    }

    private void loadMore() {
        // Read on every request, so a changed setting takes effect on the next page.
        SharePreferenceUtil mSharePreferenceUtil = new SharePreferenceUtil(getActivity());
        if (mSharePreferenceUtil.getZhengwuqiehuan() == 0) {
            POLICY_TAG = "policy";
        }else if (mSharePreferenceUtil.getZhengwuqiehuan() == 1){
            POLICY_TAG = "pilotCases";
        }
        new GetInformationThread(handler, requestGen, getActivity(), POLICY_TAG, current_page, searchStr).start();
    }

    @Override
    public void onRefresh() {
        // Clears the rows and restarts at page 1 but leaves requestGen and loadMore as they are,
        // so a reply already in flight is still accepted.
        current_page = 1;
        if (newsItems != null) {
            fp_xlist.setPullLoadEnable(true);
            fp_xlist.setFooterVis(View.VISIBLE);
            newsItems.clear();
        }
        loadMore();
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        // Example: after the first page, current_page goes from 1 to 2 and that page is requested
        // with the same tag and keyword.
        current_page++;
        loadMore();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is consumed; returning false for any other action leaves
        // it to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)//点击搜索按钮
        {
            searchStr = ai_seach_edit.getText().toString();
            search(ai_seach_edit);
            return true;
        }
        return false;
    }
}
