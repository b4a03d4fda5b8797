/*
 * Lists paged bargain records for one order, whose id arrives in the "order_id" extra. Each page
 * is fetched by OrderDetaBargainThread using the search box text, the page number and the order
 * id. The result returns to mHandler as what 0 with an OrderDetaBargaPage, or as what 1 on
 * failure. Pull-down refresh starts over from a new page object and clears the rows once results
 * arrive. Reaching the last item requests the next page until the current page equals the page
 * count, and IsLoadingMore stops a second next-page request while one is in flight.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.OrderDetaBargainAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.MonthlystateDetailorder;
import cn.pelveza.csps.entity.OrderDetaBargaPage;
import cn.pelveza.csps.model.thread.OrderDetaBargainThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class OrderDetaBargainActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener,
        OrderDetaBargainAdapter.OrderDetaBargainItemListener,
        RadioViewGroup.RadioItemChangeListener {
    public static final int Get_OrderDetaBargain_Success = 0;
    public static final int Get_OrderDetaBargain_Failed = 1;

    private PullToRefreshListView mListView;
    private EditText searchText;
    private Boolean IsLoadingMore;
    /**
     * Holds the latest page returned. Its current page and page count drive paging.
     */
    private OrderDetaBargaPage msgListBean;
    private OrderDetaBargainAdapter mAdapter;
    private List<MonthlystateDetailorder> mDataList;
    private String order_no;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_cen);
        // InitData must run before initView, because the adapter is built on mDataList.
        InitData();
        initView();
        // Read before StartNewSearch, which sends it with the first request.
        order_no = getIntent().getStringExtra("order_id");
        StartNewSearch();
    }

    private void InitData() {
        msgListBean = new OrderDetaBargaPage();
        mDataList = new ArrayList<>();
        IsLoadingMore = false;
    }

    private void initView() {
        initActionBar(true, R.string.order_detabargai_title, 0, null);

        searchText = (EditText) findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down refresh is enabled. Further pages load through onLastItemVisible instead
        // of a pull-up gesture.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);

        mAdapter = new OrderDetaBargainAdapter(mContext.get(), mDataList);
        mAdapter.setMonthlystateDetailItemListener(this);

        mListView.setAdapter(mAdapter);

    }

    private void StartNewSearch() {
        showMyDialog();
        // A new page object resets the page number before the request, so every new search or
        // refresh starts from its initial page.
        msgListBean = new OrderDetaBargaPage();
        new OrderDetaBargainThread(searchText.getText().toString().trim(),
                msgListBean.getCurrent_page(), order_no,
                mHandler, this).start();
    }

    private void Get_PublicCoupons_Success(OrderDetaBargaPage msgListBean) {
        // Only a refresh clears old rows, and it does so when the reply arrives, so the list stays
        // filled while loading. The first load and next-page loads only append.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        // Clearing the flag here lets the next last-item event request another page.
        IsLoadingMore = false;
        this.msgListBean = msgListBean;
        mDataList.addAll(this.msgListBean.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
    }

    private void Get_PublicCoupons_Failed() {
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this)
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also stops a pull-to-refresh animation that is still running.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry requests the page after the last successful result, the one that failed.
                msgDialog.dismiss();
                showMyDialog();
                new OrderDetaBargainThread(searchText.getText().toString()
                        .trim(), msgListBean.getCurrent_page() + 1,order_no, mHandler,
                        OrderDetaBargainActivity.this).start();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /*
     * 数据加载
     */
    @Override
    public void onLastItemVisible() {
        if (!IsLoadingMore) {
            // Example: on page 2 of 5 this requests page 3. On page 5 of 5 nothing is sent.
            if (msgListBean.getCurrent_page() != msgListBean.getPage_count()) {
                showMyDialog();
                new OrderDetaBargainThread(searchText.getText().toString()
                        .trim(), msgListBean.getCurrent_page() + 1,order_no, mHandler, this).start();
                IsLoadingMore = true;
            }
        }
    }

    @Override
    public void OnChange(int position, View view) {
    }

    // 下拉刷新
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }


    // *****************************************************************************
    // Handler
    // *****************************************************************************
    private Handler mHandler = new Handler() {
        // Any exception thrown while handling, such as a wrong type in msg.obj, is caught and
        // ignored.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_OrderDetaBargain_Success:
                        Get_PublicCoupons_Success(
                                (OrderDetaBargaPage) msg.obj);
                        break;
                    case Get_OrderDetaBargain_Failed:
                        Get_PublicCoupons_Failed();
                        break;
                    default:
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    };
}
