/*
 * Lists orders for a statistics entry, either published (fromtype 1) or received (fromtype 2),
 * using filters passed in by the opening intent, and shows the record count, total cost and
 * collection-on-delivery amount above a pull-to-refresh list. Each request goes to
 * PublishOrderThread or ReceiveOrderThread, chosen by fromtype, with the same arguments, and the
 * result comes back through mHandler. StartNewSearch loads from a fresh OrderPage,
 * onLastItemVisible fetches the next page, and successful pages are added to mDataList, which
 * backs the adapter. IsLoadingMore and orderPage hold the paging state shared by these paths and
 * by the retry dialog.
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
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.DetailorderstatisticsAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.entity.OrderPage;
import cn.pelveza.csps.model.thread.PublishOrderThread;
import cn.pelveza.csps.model.thread.ReceiveOrderThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DetailorderstatisticsActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>,
        PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, DetailorderstatisticsAdapter.DetailorderstatisticsListener {

    private PullToRefreshListView mListView;
    private List<Order> mDataList;
    private DetailorderstatisticsAdapter mAdapter;
    private OrderPage orderPage;
    private int Order_id;
    private Boolean IsLoadingMore;
    private int orderStatus;


    private TextView tv_Detailorderstatistics_2;//条数
    private TextView tv_Detailorderstatistics_price;//价格
    private TextView tv_Detailorderstatistics_daishou;//代收货款


    private int fromtype;  //1:发单，2:接单
    /**
     * to and paytype are never assigned in this class, so every request sends 0 for both.
     */
    private int to;
    private int paytype;
    /**
     * list_type, carriage_user_id and the date range are read from intent extras in onCreate and
     * passed unchanged to every request.
     */
    private int list_type;
    private int carriage_user_id;
    private String title;
    private String start_date;
    private String end_date;

    private View view1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view1 == null) {

        view1 =  LayoutInflater.from(this).inflate(R.layout.activity_detailorder_statistics, null);
    }
        setContentView(view1);
        // Extras must be read before InitView, which uses title for the action bar, and before
        // StartNewSearch, which needs fromtype and the filters; missing int extras default to 0.
        fromtype = getIntent().getIntExtra("fromtype", 0);
        list_type = getIntent().getIntExtra("list_type", 0);
        carriage_user_id =getIntent().getIntExtra("carriage_user_id",0);
        title =getIntent().getStringExtra("title");
        start_date =getIntent().getStringExtra("start_date");
        end_date =getIntent().getStringExtra("end_date");

        InitData();
        InitView();
        StartNewSearch();


    }
    private void InitData() {
        // Status 0 is sent with every request; nothing in this class changes it.
        orderStatus = 0;
        // 分页
        orderPage = new OrderPage();
        // 列表数据
        mDataList = new ArrayList<>();
        IsLoadingMore = false;
    }
    private void InitView() {
        // 标题栏
        initActionBar(true,
             title, 0, null);

        tv_Detailorderstatistics_2 = (TextView) findViewById(R.id.tv_Detailorderstatistics_2);//条数

        tv_Detailorderstatistics_price = (TextView ) findViewById(R.id.tv_Detailorderstatistics_price);//价格

        tv_Detailorderstatistics_daishou = (TextView ) findViewById(R.id.tv_Detailorderstatistics_daishou);//代收货款

        // 列表
        mListView = (PullToRefreshListView)
                findViewById(R.id.listview_Detailorderstatistics);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new DetailorderstatisticsAdapter(mContext.get(), mDataList);
        mAdapter.setDetailorderstatisticsListener(this);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Only fromtype 1 or 2 sends a request. mDataList is not cleared here; a pull-to-refresh
     * result clears it in Get_PublicOrder_Success.
     */
    private void StartNewSearch() {
        showMyDialog();
        orderPage = new OrderPage();
        if (fromtype == 1)//发单
        {
            new PublishOrderThread("", orderStatus, to,
                    paytype, orderPage.getCurrent_page(), list_type, carriage_user_id, start_date,
                    end_date,mHandler, this).start();
        }else if (fromtype == 2)//接单
        {
            new ReceiveOrderThread("", orderStatus, to,
                    paytype, orderPage.getCurrent_page(), list_type, carriage_user_id, start_date,
                    end_date, mHandler, this).start();
        }

    }
    private void Get_PublicOrder_Success(OrderPage page) {
        // A refresh result replaces the rows; the first load and load-more results are appended.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;
        orderPage = page;
        mDataList.addAll(orderPage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
    }

    private void Get_PublicOrder_Failed() {
        // Read before clearing because the retry listener runs later and must know whether a
        // load-more failed.
        final boolean wasLoadingMore = IsLoadingMore;
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(DetailorderstatisticsActivity.this)
                .create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel closes a pending pull-to-refresh indicator; rows already loaded
                        // stay.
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
                        IsLoadingMore = wasLoadingMore;
                        // Retries the page that failed (the next page after a failed load-more,
                        // else the page orderPage holds), on the same side as the original request.
                        final int retryPage = orderPage.getCurrent_page() + (wasLoadingMore ? 1 : 0);
                        if (fromtype == 1)//发单
                        {
                            new PublishOrderThread("", orderStatus, to,
                                    paytype, retryPage, list_type, carriage_user_id, start_date,
                                    end_date,mHandler, DetailorderstatisticsActivity.this).start();
                        }else if (fromtype == 2)//接单
                        {
                            new ReceiveOrderThread("", orderStatus, to,
                                    paytype, retryPage, list_type, carriage_user_id, start_date,
                                    end_date, mHandler, DetailorderstatisticsActivity.this).start();
                        }
                    }
                });
    }
    /**
     * what 0 carries an OrderPage, 1 reports a failure, and 99999 carries a message string;
     * exceptions, such as from an unexpected obj type, are printed and the message is dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        OrderPage orderPage1 = (OrderPage) msg.obj;
                        // The summary fields are overwritten by every page response, load-more
                        // pages included, so they always show the figures from the latest
                        // response; for example, a record count of 37 is shown as "37".
                        tv_Detailorderstatistics_2.setText(""+orderPage1.getRecord_count());//条数
                        tv_Detailorderstatistics_price.setText(""+orderPage1.getTotal_cost_amount());//价格
                        tv_Detailorderstatistics_daishou.setText(""+orderPage1.getCollection_on_delivery_amount());//代收货款
                        Get_PublicOrder_Success((OrderPage) msg.obj);
                        break;



                    case 1:
                        Get_PublicOrder_Failed();
                        break;
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        StartNewSearch();
    }
    @Override

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row positions are one higher than mDataList indices, so position - 1 picks the tapped
        // order. Carriage type 3 branches on match status; every other type opens the order detail
        // screen.
        if (mDataList.get(position - 1).getCarriage_type() ==3 ){
            if(mDataList.get(position-1).getMatch_status() == 1){//已派单 打开详情
                // A matched type-3 order opens OrderDetailActivity with its id, status and order
                // number as strings and car_status as given.
                Intent intent = new Intent(DetailorderstatisticsActivity.this,
                        OrderDetailActivity.class);
                intent.putExtra("order_id", String.valueOf(mDataList.get(position-1).getOrder_id()));
                intent.putExtra("status", String.valueOf(mDataList.get(position-1).getStatus()));
                intent.putExtra("car_no", String.valueOf(mDataList.get(position-1).getOrder_no()));
                intent.putExtra("car_status", mDataList.get(position-1).getCar_status());
                startActivity(intent);


            }else{//未派单
                // An unmatched type-3 order opens SendasingleActivity with lujing 2, and finish()
                // closes this list, so going back from there does not return here.
                Intent intent = new Intent(DetailorderstatisticsActivity.this, SendasingleActivity.class);
                intent.putExtra("order_no", mDataList.get(position-1).getOrder_no());
                intent.putExtra("id", String.valueOf(mDataList.get(position -1).getOrder_id()));
                intent.putExtra("lujing",2);
                startActivity(intent);
                finish();
            }
        }else{
            Intent intent = new Intent(DetailorderstatisticsActivity.this,
                    OrderDetailActivity.class);
            intent.putExtra("order_id", String.valueOf(mDataList.get(position - 1).getOrder_id()));
            intent.putExtra("status", String.valueOf(mDataList.get(position - 1).getStatus()));
            intent.putExtra("car_no", String.valueOf(mDataList.get(position - 1).getOrder_no()));
            intent.putExtra("car_status", mDataList.get(position - 1).getCar_status());
            startActivity(intent);

        }
    }

    @Override
    public void onLastItemVisible() {
        // Asks for current_page + 1 only while no load-more is pending and the last loaded page is
        // not the last one; for example, page 1 of a page_count of 4 requests page 2.
        if (!IsLoadingMore) {
            if (orderPage.getCurrent_page() != orderPage.getPage_count()) {
                showMyDialog();
                if (fromtype == 1)//发单
                {
                    new PublishOrderThread("", orderStatus, to,
                            paytype, orderPage.getCurrent_page() + 1, list_type, carriage_user_id, start_date,
                            end_date,mHandler, this).start();
                }else if (fromtype == 2)//接单
                {
                    new ReceiveOrderThread("", orderStatus, to,
                            paytype, orderPage.getCurrent_page() + 1, list_type, carriage_user_id, start_date,
                            end_date, mHandler, this).start();
                }
                // Set after the request starts; the result is handled through mHandler on this
                // same thread, so it cannot be read before this line runs.
                IsLoadingMore = true;
            }
        }
    }

    @Override
    public void Phone(String phone, String name) {

        CommonUtil.CallPhone(mContext.get(), phone, name);

    }
}
