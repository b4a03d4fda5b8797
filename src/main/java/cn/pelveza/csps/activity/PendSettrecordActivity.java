/*
 * Lists pending settlement records page by page, filtered by the text in the search box. It
 * supports pull-to-refresh and loads the next page when the last row becomes visible. Each request
 * runs on PendSettrecordThread, which reports to mHandler. A success appends the page's items to
 * mDataList and keeps the returned PendSettrecord as paging state; a failure offers a retry of the
 * same page. IsLoadingMore blocks a second next-page request until the current one ends.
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
import cn.pelveza.csps.activity.adapter.PendSettrecordAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.PendSettrecord;
import cn.pelveza.csps.model.thread.PendSettrecordThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PendSettrecordActivity extends BaseActivity implements TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, PendSettrecordAdapter.PendSettrecordListener {
    /**
     * Codes handled by mHandler: 0 must carry a PendSettrecord in obj, and 1 marks a failed load.
     */
    public static final int Get_PendSettrecord_Success = 0;
    public static final int Get_PendSettrecord_Failed = 1;

    private PullToRefreshListView mListView;
    /**
     * Paging state from the last result; its current page and page count decide whether
     * onLastItemVisible fetches more.
     */
    private PendSettrecord msgListBean;
    private List<PendSettrecord.PendsetterItem> mDataList;
    private PendSettrecordAdapter mAdapter;
    /**
     * True from a next-page request until its result or failure is handled.
     */
    private Boolean IsLoadingMore;

    private EditText searchText;


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_PendSettrecord_Success:
                        Get_PublicCoupons_Success((PendSettrecord) msg.obj);
                        break;
                    case Get_PendSettrecord_Failed:
                        Get_PublicCoupons_Failed();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendsettrecord);
        InitData();
        initview();
        StartNewSearch();

    }

    private void InitData() {
        msgListBean = new PendSettrecord();
        mDataList = new ArrayList<PendSettrecord.PendsetterItem>();
        IsLoadingMore = false;
    }

    private void initview() {
        initActionBar(true, R.string.my_wallet_pend_setter_record, 0, null);
        searchText = (EditText) findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull only from the top; further pages come from onLastItemVisible rather than from a
        // pull at the end.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new PendSettrecordAdapter(mContext.get(), mDataList);
        mAdapter.setPendSettrecordListener(this);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the keyboard action to default handling; the search text is read
        // only when a request starts.
        return false;
    }

    private void StartNewSearch() {
        showMyDialog();
        // A fresh PendSettrecord supplies the starting page number, so a refresh always restarts
        // paging from that page.
        msgListBean = new PendSettrecord();
        new PendSettrecordThread(searchText.getText().toString().trim(), msgListBean.getCurrent_page(), mHandler, this).start();
    }


    private void Get_PublicCoupons_Success(PendSettrecord msgListBean) {
        // Only a pull-to-refresh clears old rows; a next-page result is appended to them.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;
        this.msgListBean = msgListBean;
        mDataList.addAll(this.msgListBean.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
    }

    private void Get_PublicCoupons_Failed() {
        // Captured before the reset, so the retry knows whether to request the next page or the
        // current one and can set the flag back to match.
        final boolean wasLoadingMore = IsLoadingMore;
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // Retries the failed page (the next page when loading more) with the current search text.
                        new PendSettrecordThread(searchText.getText().toString().trim(), wasLoadingMore ? msgListBean.getCurrent_page() + 1 : msgListBean.getCurrent_page(), mHandler, PendSettrecordActivity.this).start();
                        IsLoadingMore = wasLoadingMore;
                    }
                });
    }


    @Override
    public void OnChange(int index, View v) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    @Override
    public void onLastItemVisible() {
        // Fetches page current+1 while the last loaded page is not the final one; for example,
        // after page 2 of 5 it asks for page 3. The flag is set right after the thread starts.
        // Results come back through the main-thread handler, so the flag is in place before any
        // result is handled.
        if (!IsLoadingMore && msgListBean.getCurrent_page() != msgListBean.getPage_count()) {
            showMyDialog();
            new PendSettrecordThread(searchText.getText().toString().trim(), msgListBean.getCurrent_page() + 1, mHandler, this).start();
            IsLoadingMore = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
