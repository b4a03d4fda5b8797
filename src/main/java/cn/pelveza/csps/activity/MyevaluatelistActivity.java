/*
 * Shows a paged, pull-to-refresh list of evaluations and switches between two kinds with a
 * two-option radio group. Each fetch runs on a MyevaluatelistThread, which reports back through
 * mHandler: code 4 carries a MyevaluatelistBeanPage, code 5 signals failure, and 99999 carries an
 * error text. A new search replaces the stored page object, and each success stores the page it
 * received, so that object tells onLastItemVisible which page comes next. IsLoadingMore blocks a
 * second next-page request until the first one succeeds or fails.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MyevaluatelistAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.MyevaluatelistBean;
import cn.pelveza.csps.entity.MyevaluatelistBeanPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.MyevaluatelistThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表
 */
public class MyevaluatelistActivity extends BaseActivity implements RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnLastItemVisibleListener, PullToRefreshBase.OnRefreshListener, AdapterView.OnItemClickListener, MyevaluatelistAdapter.MyevaluatelistListener {
    private View view1;
    private PullToRefreshListView mListView;
    /**
     * Shared with the adapter by reference, so after the adapter is built it is only cleared and
     * appended to.
     */
    private List<MyevaluatelistBean> mDataList;
    private MyevaluatelistAdapter myevaluatelistAdapter;
    /**
     * Evaluation kind sent to the thread: 0 for the first radio option and 1 for the second.
     */
    private int evaluate_type;

    private RadioViewGroup myevaluate_radioViewGroup;
    private MyevaluatelistBeanPage myevaluatelistBeanPage;
    /**
     * True while a next-page request is in flight. It is a boxed Boolean, so InitView must set it
     * before any read.
     */
    private Boolean IsLoadingMore;
    public static final int Myevaluatelist_Cancel_Success = 4;
    public static final int Myevaluatelist_Cancel_Failed = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view1 == null) {
            view1 = LayoutInflater.from(this).inflate(R.layout.activity_myevaluatelist, null);
        }
        setContentView(view1);
        // InitView has to run first because it creates mDataList, which InitData hands to the
        // adapter.
        InitView();
        InitData();
        StartNewSearch();
    }

    private void InitView() {
        IsLoadingMore = false;
        evaluate_type = 0;
        myevaluatelistBeanPage = new MyevaluatelistBeanPage();
        mDataList = new ArrayList<>();
    }

    private void InitData() {
        initActionBar(true, R.string.my_evaluste_title, 0, null);

        myevaluate_radioViewGroup = (RadioViewGroup) findViewById(R.id.myevaluate_radioViewGroup);
        List<RadioViewEntity> list = new ArrayList<>();
        list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.myevaluate_shoudao), 1));
        list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.myevaluate_fachu), 2));
        myevaluate_radioViewGroup.setViewData(list, 1);
        myevaluate_radioViewGroup.setRadioItemChangeListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.myevaluate_listview);
        // Only pull-from-start is enabled; further pages come from onLastItemVisible, not from
        // pulling at the end.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        myevaluatelistAdapter = new MyevaluatelistAdapter(mContext.get(), mDataList);
        myevaluatelistAdapter.setMyevaluatelistListener(this);
        mListView.setAdapter(myevaluatelistAdapter);
    }

    private void StartNewSearch() {
        showMyDialog();
        // A fresh page object resets paging. The request asks for that object's current_page, and
        // later next-page loads count on from the reply.
        myevaluatelistBeanPage = new MyevaluatelistBeanPage();
        MyevaluatelistThread thread = new MyevaluatelistThread(evaluate_type, myevaluatelistBeanPage.getCurrent_page(),
                mHandler, MyevaluatelistActivity.this);
        thread.start();
    }

    /**
     * Any other index is ignored. Switching clears the rows at once, and the new rows arrive
     * through Get_CargoReceive_Success.
     */
    @Override
    public void OnChange(int index, View view) {
        // 1-->收到的评价  2-->发出的评价
        if (index == 1) {
            evaluate_type = 0;
            mDataList.clear();
            StartNewSearch();
        }
        if (index == 2) {
            evaluate_type = 1;
            mDataList.clear();
            StartNewSearch();
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page only when none is pending and the stored page is not the last. For
        // example, current_page 2 of page_count 5 requests page 3, while 5 of 5 requests nothing.
        if (!IsLoadingMore && myevaluatelistBeanPage.getCurrent_page() != myevaluatelistBeanPage.getPage_count()) {
            showMyDialog();
            MyevaluatelistThread thread = new MyevaluatelistThread(evaluate_type, myevaluatelistBeanPage.getCurrent_page() + 1,
                    mHandler, MyevaluatelistActivity.this);
            thread.start();
            // Setting the flag after start is enough, because the reply is handled on the main
            // thread only after this method returns.
            IsLoadingMore = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    @Override
    public void Pay(String order_id, String order_user_name, String order_goods_list, String order_payment_amount) {

    }

    /**
     * Created on the main thread, so messages posted by the worker thread are handled there. Any
     * exception raised while handling one is printed instead of ending the activity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Myevaluatelist_Cancel_Success:
                        Log.e("3333333", "333333");
                        Get_CargoReceive_Success((MyevaluatelistBeanPage) msg.obj);
                        break;
                    case Myevaluatelist_Cancel_Failed:
                        Get_PublicOrder_Failed();
                        break;
                    case 99999:
                        hideDialog();
                        String errorMsg = (String) msg.obj;
                        ShowMsgDialog(errorMsg);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void Get_CargoReceive_Success(MyevaluatelistBeanPage myevaluatelistBeanPage) {
        // During a pull refresh the old rows stay visible until the first page arrives; only then
        // are they cleared, just before the new rows are added.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        // The reply becomes the stored page, so its current_page and page_count drive the next
        // onLastItemVisible check.
        this.myevaluatelistBeanPage = myevaluatelistBeanPage;
        mDataList.addAll(myevaluatelistBeanPage.getDatas());
        myevaluatelistAdapter.notifyDataSetChanged();
        IsLoadingMore = false;
        hideDialog();
    }

    private void Get_PublicOrder_Failed() {
        // The mode is captured before IsLoadingMore is reset. Retry can then repeat the same kind
        // of request, while later scrolls are no longer blocked by the failed load.
        final boolean wasLoadingMore = IsLoadingMore;
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends a failed pull refresh, so the list stops showing its refresh header.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
                showMyDialog();
                // Retry asks again for the page that failed: the page after the last stored one for a
                // next-page load, otherwise the current_page of the last stored page object.
                int page = wasLoadingMore ? myevaluatelistBeanPage.getCurrent_page() + 1 : myevaluatelistBeanPage.getCurrent_page();
                MyevaluatelistThread thread = new MyevaluatelistThread(evaluate_type, page,
                        mHandler, MyevaluatelistActivity.this);
                thread.start();
                // Restores the in-flight flag when the retry is a next-page load.
                IsLoadingMore = wasLoadingMore;
            }
        });
    }
}
