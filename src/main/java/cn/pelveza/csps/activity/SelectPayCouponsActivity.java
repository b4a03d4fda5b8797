/*
 * Lets the user pick a coupon for a payment: onCreate reads the payable amount from the launching
 * intent's "comprice" extra and starts a CouponsThread query for the first page. Results and
 * failures come back on mHandler, which adds rows to the shared list and then starts a
 * CouponscountThread whose reply (what 10) relabels the status tabs with counts. Pull-to-refresh,
 * a tab change and request code 188 start again from a fresh CouponsPage. Reaching the last row
 * asks for the next page, guarded by IsLoadingMore, and tapping a row returns that coupon's face
 * money, code and id to the caller.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CouponsAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.CoupCount;
import cn.pelveza.csps.entity.CouponsBean;
import cn.pelveza.csps.entity.CouponsPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.CouponsThread;
import cn.pelveza.csps.model.thread.CouponscountThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券选择界面（供其他界面选择用）
 */
public class SelectPayCouponsActivity extends BaseActivity implements
        TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener,
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnLastItemVisibleListener,
        AdapterView.OnItemClickListener, CouponsAdapter.CouponsListener {
    
    private LinearLayout ll_raidoviewgroup;
    private RadioViewGroup radioViewGroup;
    private PullToRefreshListView mListView;
    private EditText searchText;
    private int Order_id;
	/**
	 * True while a next-page request is outstanding, so onLastItemVisible does not start a second
	 * one; success and failure both clear it.
	 */
	private Boolean IsLoadingMore;
    /**
     * Last page received from the server; its current_page and page_count decide which page
     * load-more and retry ask for.
     */
    private CouponsPage orderPage;
    private List<CouponsBean> mDataList;
    private CouponsAdapter mAdapter;
    private int orderStatus;

    private CoupCount coupCount;
    private double amount;

    /**
     * Handler created during activity construction, so messages posted by the worker threads run
     * on the main thread: 0 carries a CouponsPage, 1 a failure, 99999 a message text, 10 a
     * CoupCount; any exception while handling them is printed and swallowed.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                
                case 0:// 网络请求成功

                    Get_PublicCoupons_Success((CouponsPage) msg.obj);

                    break;
                case 1:// 网络请求失败

                    Get_PublicCoupons_Failed();

                    break;
                    
                case 99999:

                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;


                case 10:// 优惠券个数，更新界面顶端数量

                    coupCount=(CoupCount)msg.obj;

                    Get_OrderCount_Success(coupCount);
                    
                    break;

                }
            }catch (Exception e) {
                e.printStackTrace();
            }
           
        }
    };

    /**
     * 显示优惠券各状态个数
     */

    private void Get_OrderCount_Success(CoupCount coupCount) {

        // Four tabs with values 0, 1, 3 and 4, matching InitView's skip of 2; a count is appended
        // after a space only when nonzero, e.g. not_used 5 gives the label plus " 5", while 0
        // leaves the bare label.
        List<RadioViewEntity> radioData = new ArrayList<RadioViewEntity>();
        
        radioData.add(new RadioViewEntity(ConstantUtil.Couponsstastutt.get(0)+(coupCount.getTotal()==0?"":" "+coupCount.getTotal()),0));
        radioData.add(new RadioViewEntity(ConstantUtil.Couponsstastutt.get(1)+(coupCount.getNot_used()==0?"":" "+coupCount.getNot_used()),1));
        radioData.add(new RadioViewEntity(ConstantUtil.Couponsstastutt.get(3)+(coupCount.getExpired()==0?"":" "+coupCount.getExpired()),3));
        radioData.add(new RadioViewEntity(ConstantUtil.Couponsstastutt.get(4)+(coupCount.getDonation()==0?"":" "+coupCount.getDonation()),4));
        
        
        radioViewGroup.updateValue(radioData);
    }

    private void Get_PublicCoupons_Failed() {

        // Remember whether the failed request was a load-more so retry repeats the same kind of
        // request; the flag is cleared meanwhile so the guard is not left stuck.
        final boolean wasLoadingMore = IsLoadingMore;
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                SelectPayCouponsActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends an in-progress pull so the refresh header stops spinning when the user
                // gives up.
                if (mListView.isRefreshing())
                    mListView.onRefreshComplete();

                msgDialog.dismiss();

            }
        }, R.string.retry_again, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                msgDialog.dismiss();
                showMyDialog();
                // Retry asks for the next page after a failed load-more, otherwise the page held in orderPage.
                new CouponsThread(searchText.getText()
                        .toString().trim(),1,amount,
                        wasLoadingMore ? (orderPage.getCurrent_page() + 1) : orderPage.getCurrent_page(),
                        mHandler,  SelectPayCouponsActivity.this)
                        .start();
                // Set again after the retry thread starts so reaching the last row cannot fire a
                // second next-page request while the retry is pending.
                IsLoadingMore = wasLoadingMore;
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);

        // Precondition: the launching intent must carry extras holding "comprice"; the amount is
        // sent with every CouponsThread query.
        Bundle b=SelectPayCouponsActivity.this.getIntent().getExtras();
        amount=b.getDouble("comprice");
        // Order matters: InitData creates mDataList before InitView hands it to the adapter, and
        // searchText must exist before StartNewSearch reads it.
        InitData();
        InitView();
        StartNewSearch();

    }

    private void InitData() {
        orderPage = new CouponsPage();
        mDataList = new ArrayList<CouponsBean>();
        IsLoadingMore = false;
    }

    private void InitView() {
        initActionBar(true, R.string.coupons_my_title, 0, null);

        searchText = (EditText) findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);

        ll_raidoviewgroup = (LinearLayout) findViewById(R.id.ll_raidoviewgroup);
        ll_raidoviewgroup.setVisibility(View.GONE);

        radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
        
        List<RadioViewEntity> radioData = new ArrayList<RadioViewEntity>();
        
        // Builds tabs 0, 1, 3 and 4 from Couponsstastutt, skipping index 2; tab 0 is selected at
        // start.
        for (int i = 0; i < 5; i++) {
            if(i!=2){// 2屏蔽
                RadioViewEntity mRadioEntity = new RadioViewEntity();
                mRadioEntity.setValue(i);
                mRadioEntity.setName(ConstantUtil.Couponsstastutt.get(i));
                radioData.add(mRadioEntity);
            }
        }

        radioViewGroup.setViewData(radioData, 0);
        radioViewGroup.setRadioItemChangeListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-from-start is enabled; further pages are loaded through the last-item listener
        // instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);

        // The adapter shares mDataList, so clearing or adding to that list followed by
        // notifyDataSetChanged updates the rows.
        mAdapter = new CouponsAdapter(mContext.get(), mDataList);
        mAdapter.setCouponsListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Intent intent = new Intent();  
        // Position 0 of the pull-to-refresh list is its header row, so position-1 is the index
        // into mDataList.
        intent.putExtra("face_money", SelectPayCouponsActivity.this.mDataList.get(position-1).getFace_money());
        intent.putExtra("coupons_code", SelectPayCouponsActivity.this.mDataList.get(position-1).getCoupons_code());
        intent.putExtra("copons_id", this.mDataList.get(position-1).getId());
        setResult(RESULT_OK, intent);  
        finish();
        
    }

    @Override
    public void onLastItemVisible() {
        if (!IsLoadingMore) {
            // Asks for more only while the current page differs from page_count, e.g. page 2 of 5
            // requests page 3, while page 5 of 5 does nothing.
            if (orderPage.getCurrent_page() != orderPage.getPage_count()) {
                showMyDialog();
                new CouponsThread(searchText.getText()
                        .toString().trim(),1,amount,
                        (orderPage.getCurrent_page() + 1), mHandler,  SelectPayCouponsActivity.this)
                        .start();
                IsLoadingMore = true;
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {

        StartNewSearch();
    }

    private void StartNewSearch() {
        showMyDialog();
        // A fresh CouponsPage starts the query at its default current page; rows are not cleared
        // here, so callers other than pull-to-refresh clear mDataList first.
        orderPage = new CouponsPage();
        new CouponsThread(searchText.getText().toString().trim(),
                1,amount,orderPage.getCurrent_page(), mHandler,  SelectPayCouponsActivity.this)
                .start();
    }

    @Override
    public void OnChange(int position, View view) {

        orderStatus = position;
        mDataList.clear();
        StartNewSearch();
    }

    /**
     * 更改界面，重新查询优惠券数量
     */
    private void Get_PublicCoupons_Success(CouponsPage mpage) {

        // On a pull-refresh the old rows are dropped only when new data arrives, so the list stays
        // filled during loading.
        if (mListView.isRefreshing()) {// 判断是否是刷新操作
            mDataList.clear();
            mListView.onRefreshComplete();
        }

        IsLoadingMore = false;
        // 获取数据到集合
        orderPage = mpage;
        // Non-refresh responses append, which is how load-more grows the list page by page.
        mDataList.addAll(orderPage.getDatas());

        mAdapter.notifyDataSetChanged();
        hideDialog();
        

        // Every successful page load also refreshes the tab counts, which return as message 10.
        new CouponscountThread(mHandler,SelectPayCouponsActivity.this, "bar").start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // A RESULT_OK for request 188 reloads the coupons from the first page.
        case 188:
            if (resultCode == RESULT_OK) {
                mDataList.clear();
                StartNewSearch();
            }
            break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves editor actions to the default handling; no search is started from
        // the keyboard.
        return false;
    }

    @Override
    public void Onemoreone(double couId, int position) {
        
    }
    
    

}
