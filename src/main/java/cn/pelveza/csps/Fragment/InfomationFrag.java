/*
 * Shows a paged, searchable list of news items fetched by a background GetInformationThread. Every
 * load (first load, search, clearing the search, refresh and next page) goes through loadMore(),
 * which picks the category tag from a stored preference and starts a thread for current_page and
 * searchStr. The reply comes back through a per-request Handler that forwards it to the shared
 * handler only if requestGen is unchanged. The shared handler appends results to newsItems, builds
 * the adapter on the first data and toggles the list, the no-data button and the progress bar.
 * initUI() must run before any load because loads touch the views.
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
import android.widget.AbsListView;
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

public class InfomationFrag extends Fragment implements XListView.IXListViewListener, TextView.OnEditorActionListener {
    /**
     * Static and rewritten by every loadMore(), so all instances share the last chosen tag; the
     * same value is also handed to the adapter.
     */
    public static String INFOR_TAG = "infomation";
    private EditText ai_seach_edit;
    private ImageView ai_seach_img;
    /**
     * True only while the pending request is a next-page fetch; only then does an empty reply turn
     * paging off and show the no-more-data toast.
     */
    boolean loadMore;
    private Button fi_no_data_btn;
    private ProgressBar fi_load_pro;
    private XListView fi_xlist;
    private NewsAdapter adapter;
    private String searchStr;
    private List<NewsItem> newsItems;
    private GetInformationThread getInformationThread;
    /**
     * One-based page sent to the thread: reset to 1 by firstLoad() and onRefresh(), and raised by
     * onLoadMore().
     */
    private int current_page = 1;
    /**
     * Raised by each firstLoad(). For example, if page 2 is requested under gen 3 and a search
     * then moves it to 4, the page-2 reply carries 3 and is ignored.
     */
    private int requestGen;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (newsItems == null) {
                newsItems = new ArrayList<NewsItem>();
            }
            // A null or empty reply counts as no data.
            List<NewsItem> results = (List<NewsItem>) msg.obj;
            if (results != null && results.size() > 0) {
                newsItems.addAll(results);
                if (adapter == null) {
                    // The adapter is given newsItems itself, so later appends only need
                    // notifyDataSetChanged(); the list is therefore cleared in place, never
                    // replaced.
                    adapter = new NewsAdapter(newsItems, getActivity(), INFOR_TAG, getActivity(), fi_xlist);
                    fi_xlist.setAdapter(adapter);
                    fi_xlist.setOnScrollListener(new AbsListView.OnScrollListener() {

                        @Override
                        public void onScrollStateChanged(AbsListView view,
                                                         int scrollState) {

                        }

                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                        }
                    });
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (loadMore) {
                    fi_xlist.setPullLoadEnable(false);
                    fi_xlist.setFooterVis(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "抱歉，没有更多数据了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // Decided from the accumulated list, not this reply: an empty page 3 after pages 1 and
            // 2 keeps the list visible.
            if (newsItems.size() == 0) {
                fi_xlist.setVisibility(View.GONE);
                fi_no_data_btn.setVisibility(View.VISIBLE);
                fi_load_pro.setVisibility(View.GONE);
            } else {
                fi_xlist.setVisibility(View.VISIBLE);
                fi_no_data_btn.setVisibility(View.GONE);
                fi_load_pro.setVisibility(View.GONE);
            }
            // Both are stopped whatever the trigger, so any running refresh or load-more indicator
            // ends.
            fi_xlist.stopRefresh();
            fi_xlist.stopLoadMore();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_infomation, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views must be bound before initData(), since firstLoad() changes their visibility.
        initUI();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void initUI() {
        fi_no_data_btn = (Button) getView().findViewById(R.id.fi_no_data_btn);
        fi_load_pro = (ProgressBar) getView().findViewById(R.id.fi_load_pro);
        fi_xlist = (XListView) getView().findViewById(R.id.fi_xlist);
        // Forces the handler to build a fresh adapter for the newly found list view.
        adapter = null;
        fi_xlist.setXListViewListener(this);
        fi_xlist.setPullRefreshEnable(false);
        fi_xlist.setPullLoadEnable(true);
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
                // Emptying the box returns to the unfiltered list.
                if (s.toString().isEmpty()) {
                    clearSearch();
                }
            }
        });
        ai_seach_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchStr = ai_seach_edit.getText().toString();
                search(v);
            }
        });
        ai_seach_edit.setOnEditorActionListener(this);

    }

    private void search(View v) {
        // Both callers set searchStr just before this, so it is non-null here; empty text only
        // shows a toast and starts no request.
        if (searchStr.isEmpty()) {
            Toast.makeText(getActivity(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
        } else {
            CommonFun.hintSoftKeyword(v, getActivity());
            firstLoad();
        }
    }

    public void clearSearch() {
        // Reloads only when a search was active, so emptying an already empty box causes no fetch.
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
        // Invalidates replies to any request still in flight.
        requestGen++;
        // With this false, an empty first page shows the no-data button instead of the
        // no-more-data toast.
        loadMore = false;
        fi_xlist.setPullLoadEnable(true);
        fi_xlist.setFooterVis(View.VISIBLE);
        if (newsItems != null) {
            newsItems.clear();
        }
        fi_no_data_btn.setVisibility(View.GONE);
        fi_load_pro.setVisibility(View.VISIBLE);
        fi_xlist.setVisibility(View.GONE);
        loadMore();
    }

    private void loadMore() {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(getActivity());
        // Preference 0 selects one tag and 1 the other; any other value keeps the tag left by the
        // previous call.
        if (sharePreferenceUtil.getZhengwuqiehuan() == 0) {
            INFOR_TAG = "infomation";
        } else if (sharePreferenceUtil.getZhengwuqiehuan() == 1) {
            INFOR_TAG = "palletInformation";
        }
        // Copied into a final local so the reply handler can compare it against the field when the
        // reply arrives.
        final int gen = requestGen;
        new GetInformationThread(new Handler() {
            public void handleMessage(Message msg) {
                // Replies to a request made before the latest reload are dropped.
                if (gen == requestGen) {
                    handler.handleMessage(msg);
                }
            }
        }, 0, getActivity(), INFOR_TAG, current_page, searchStr).start();
    }

    @Override
    public void onRefresh() {
        // Unlike firstLoad(), this leaves requestGen and the loadMore flag as they are.
        current_page = 1;
        if (newsItems != null) {
            fi_xlist.setPullLoadEnable(true);
            fi_xlist.setFooterVis(View.VISIBLE);
            newsItems.clear();
        }
        loadMore();
        fi_xlist.setRefreshTime(CommonFun.getSystime());
    }

    @Override
    public void onLoadMore() {
        loadMore = true;
        // The page is advanced before the request and not rolled back when it comes back empty;
        // paging is then disabled instead.
        current_page+=1;
        loadMore();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is handled; returning false leaves other actions to
        // the default behaviour.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchStr = ai_seach_edit.getText().toString();
            search(ai_seach_edit);
            return true;
        }else {
            return false;
        }
    }
}
