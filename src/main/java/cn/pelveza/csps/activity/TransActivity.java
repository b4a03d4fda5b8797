/*
 * Shows a paged, filterable list of transactions with a total amount. Each query is a Tansbean
 * filled from the type filter (orderStatus), the time filter (timestates), the search text and a
 * page number. A TransListThread sends it and answers on mHandler. A new search resets
 * transactionPage first, while scrolling to the end asks for the page after the last one loaded,
 * and IsLoadingMore stops duplicate requests. Filter and search changes clear mDataList before the
 * request, while pull-to-refresh leaves the success handler to clear it once new data arrives.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.TransAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CoupCount;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Tansbean;
import cn.pelveza.csps.entity.TransListBean;
import cn.pelveza.csps.entity.Transaction;
import cn.pelveza.csps.entity.TransactionPage;
import cn.pelveza.csps.model.thread.TransListThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TransActivity
    extends BaseActivity
    implements
            TextView.OnEditorActionListener,
            RadioViewGroup.RadioItemChangeListener,
            PullToRefreshBase.OnRefreshListener,
            XPopUpWindow.PouUpClickListener,
            PullToRefreshBase.OnLastItemVisibleListener,
            AdapterView.OnItemClickListener,
            TransAdapter.TransListener
{
    /**
     * Values of msg.what that TransListThread sends to mHandler.
     */
    public static final int Get_TransList_Success = 0;
    public static final int Get_TransList_Failed = 1;

    private TextView trans_tv_zong_num;
    private EditText searchText;
    private ImageView selsect_search_imgretrans;
    private XPopUpWindow popupWindow;
    private RadioViewGroup radioViewGroup;

    private TransactionPage transactionPage;
    private PullToRefreshListView mListView;
    private TransAdapter mAdapter;
    private List<Transaction> mDataList;

    /**
     * IsLoadingMore is set to true only in onLastItemVisible. Both the success and the failure
     * handler set it back to false.
     */
    private Boolean IsUseSearchText;
    private Boolean IsLoadingMore;
    private Tansbean tansbean = new Tansbean();

    private CoupCount coupCount;
    private TransListBean mTransaction;
    private int Order_id;
    private int orderStatus;
    private int timestates;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans);
        // Keeps the soft keyboard closed when the screen opens, even though the search box is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // InitData must run before initView, because the adapter is built on mDataList.
        // StartNewSearch runs last, because it reads searchText from the inflated view.
        InitData();
        initView();
        StartNewSearch();
    }

    private void InitData()
    {
        orderStatus = 0;
        timestates = 0;
        transactionPage = new TransactionPage();
        mDataList = new ArrayList<Transaction>();
        IsLoadingMore = IsUseSearchText = false;
    }

    private void initView()
    {
        initActionBar(true,R.string.my_trans,0,null);
        searchText = (EditText) findViewById(R.id.searchText_trans);
        selsect_search_imgretrans = (ImageView) findViewById(R.id.selsect_search_imgretrans);
        searchText.setOnEditorActionListener(this);
        selsect_search_imgretrans.setOnClickListener(clickListener);

        radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup_trans);
        List<RadioViewEntity> radioViewEntitys = new ArrayList<>();
        radioViewEntitys.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.trans_detail_type), 1));
        radioViewEntitys.add(new RadioViewEntity("时间", 2));
        radioViewGroup.setViewData(radioViewEntitys, 1);
        radioViewGroup.setRadioItemChangeListener(this);
        trans_tv_zong_num = (TextView) findViewById(R.id.trans_tv_zong_num);

        mListView = (PullToRefreshListView) findViewById(R.id.listview_trans);
        // Only pulling from the top is enabled. Later pages are loaded through the last-item
        // callback instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new TransAdapter(mContext.get(),mDataList);
        mAdapter.setTransListener(this);
        mListView.setAdapter(mAdapter);
    }

    private void StartNewSearch()
    {
        showMyDialog();
        // Replacing the page object makes the request page follow a fresh page's starting value,
        // however far paging had gone.
        transactionPage = new TransactionPage();
        tansbean.setCurrent_page(transactionPage.getCurrent_page()+1);
        tansbean.setDate_type(timestates);
        tansbean.setKey_name(searchText.getText().toString().trim());
        tansbean.setType(orderStatus);
        new TransListThread(tansbean, mHandler,this).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(TransActivity.this,TransDetailActivity.class);
        // List positions are one ahead of mDataList indexes, so the first data row arrives as
        // position 1 and reads index 0.
        intent.putExtra("history_id", mDataList.get(position-1).getHistory_id());
        intent.putExtra("type", mDataList.get(position-1).getType());
        startActivity(intent);
    }

    //======================   Start 加载下一页数据   ===================
    @Override public void onLastItemVisible()
    {
        if (!IsLoadingMore)
        {
            // Nothing is requested once the last loaded page equals the page count. For example,
            // page 3 of 3 stops here, while page 2 of 3 asks for page 3.
            if (transactionPage.getCurrent_page()==transactionPage.getPage_count())
            {//当前数据为最后一页
            } else {
                showMyDialog();
                tansbean.setCurrent_page(transactionPage.getCurrent_page()+1);
                tansbean.setDate_type(timestates);
                tansbean.setKey_name(searchText.getText().toString().trim());
                tansbean.setType(orderStatus);
                new TransListThread(tansbean, mHandler,this).start();
                // The flag blocks repeated end-of-list callbacks until the handler answers for
                // this page.
                IsLoadingMore = true;
            }
        }
    }

    //====================  Start 发起新的搜索   ===================
    @Override public void onRefresh(PullToRefreshBase refreshView)
    {
        StartNewSearch();
    }
    //====================  Start PopWindow回调接口  ===================
    @Override
    public void OnChange(int index, View v)
    {
        // Index 1 opens the type menu and index 2 opens the time menu. Each tap builds a new popup
        // that is shown just below the tapped view.
        if (index == 1)
        {
            List<Area> arealist = new ArrayList<Area>();
            // Ids 0 to 13, except 6, 9, 10 and 12, give ten entries. Then 15, 18 (only for user
            // type 12), 31, 19 and 20 follow in that order, so the menu order is not id order.
            for (int i = 0; i <14; i++) {
				if(i!=6 &&i!=9&&i!=10&&i!=12){
	               arealist.add(new Area(i, ConstantUtil.Transtasbanrd.get(i)));					
				}
			}
            arealist.add(new Area(15, ConstantUtil.Transtasbanrd.get(15)));
            if(MyApplication.user.getUserMsg().getType()==12){
            	arealist.add(new Area(18, ConstantUtil.Transtasbanrd.get(18)));
            }
            arealist.add(new Area(31, ConstantUtil.Transtasbanrd.get(31)));
            arealist.add(new Area(19, ConstantUtil.Transtasbanrd.get(19)));
            arealist.add(new Area(20, ConstantUtil.Transtasbanrd.get(20)));
            
            popupWindow = new XPopUpWindow(this,arealist,v);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(v, 0, 0);
        }
        if (index == 2)
        {
            List<Area> arealist = new ArrayList<Area>();
            // The time menu has eight options, with ids 0 to 7 read from Transtastime.
            for (int i = 0; i <8; i++)
            {
                arealist.add(new Area(i, ConstantUtil.Transtastime.get(i)));
            }
            popupWindow = new XPopUpWindow(this,arealist,v);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(v, 0, 0);
        }

    }
    //===========Start popWindow 回调接口里的响应用户的选择==================
    @Override
    public void OnAreaSelect(View v, Area area)
    {

        // The tapped view's tag, parsed as an int, picks the filter: 1 sets orderStatus and 2 sets
        // timestates.
        if (Integer.parseInt(String.valueOf(v.getTag()))==1)
        {
            // Picking the option that is already active starts no search. The popup is still
            // closed below.
            if(orderStatus!=area.getArea_id()){
                orderStatus = area.getArea_id();
                ((TextView)v).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }
        if (Integer.parseInt(String.valueOf(v.getTag()))==2) {
            if(timestates!=area.getArea_id()) {
                timestates = area.getArea_id();
                ((TextView)v).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }
        popupWindow.dismiss();
    }

    //====================  Start 搜索框回调事件   ===================
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Responds to the send action or the Enter key. The event is null for plain editor
        // actions, so it is checked before use.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
        {
            ((InputMethodManager)mContext.get().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TransActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            IsUseSearchText = true;
            mDataList.clear();
            StartNewSearch();
        }
        // Returning false leaves the default editor handling in place.
        return false;
    }
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            if (v.getId()==R.id.selsect_search_imgretrans) {
                IsUseSearchText = true;
                mDataList.clear();
                StartNewSearch();
            }
        }
    };
    //=========================  Handler处理消息   ======================
    private Handler mHandler = new Handler()
    {
        @Override public void handleMessage(Message msg)
        {
            try {
                switch (msg.what) {
                    case Get_TransList_Success://获取所有订单
                        Get_PublicCoupons_Success((TransactionPage) msg.obj);
                        break;
                    case Get_TransList_Failed:
                        Get_PublicCoupons_Failed();
                        break;
                }
            }catch (Exception e){}
        }
    };

    private void Get_PublicCoupons_Success(TransactionPage transactions)
    {
        // On the pull-to-refresh path, the old rows are cleared only now, so the list stays filled
        // while the refresh runs.
        if(mListView.isRefreshing())
        {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;

        transactionPage = transactions;
        // The total is rounded half-up to two decimals and shown in plain notation. For example,
        // 7.5 becomes "7.50".
        String countString = new BigDecimal(transactionPage.getTotal_amount())
                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        trans_tv_zong_num.setText(Html.fromHtml("金额总计："+
              "    <font color='red'>" + countString + "</font>" + "   元     "));

        // New rows are appended, so a page loaded by scrolling appears after the rows already
        // shown.
        mDataList.addAll(transactionPage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
    }

    private void Get_PublicCoupons_Failed()
    {
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also stops a pull-to-refresh spinner that would otherwise keep spinning.
                if(mListView.isRefreshing())
                {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        },R.string.retry_again, new View.OnClickListener() {
            @Override public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // After a failed new search, transactionPage was just reset, so this repeats that
                // search's page. After a failed load-more, it still holds the last loaded page, so
                // this asks for the next page again.
                tansbean.setCurrent_page(transactionPage.getCurrent_page() + 1);
                tansbean.setDate_type(timestates);
                tansbean.setKey_name(searchText.getText().toString().trim());
                tansbean.setType(orderStatus);
                new TransListThread(tansbean, mHandler,TransActivity.this).start();
            }
        });
    }
}
