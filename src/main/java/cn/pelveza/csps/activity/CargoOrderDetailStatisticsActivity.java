/*
 * Shows a pull-to-refresh, paged list of a cargo owner's orders for a date range, together with
 * three totals sent by the server. Intent extras give the user, the dates and the range type, and
 * fromtype picks the request thread: OrderPublishThread for 1 and CargoReceiveThread for 2. Each
 * thread reports back through mHandler. Message 0 carries a page that updates the totals and the
 * list, 1 reports a failure that offers a retry, and 99999 carries a text to show. orderPage holds
 * the last page received, and IsLoadingMore keeps load-more requests from overlapping.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CargoOrderDetailStatisticsAdapter;
import cn.pelveza.csps.activity.adapter.CargoOrderDetailStatisticsAdapter.DetailorderstatisticsListener;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.entity.OrderrelestPage;
import cn.pelveza.csps.model.thread.CargoReceiveThread;
import cn.pelveza.csps.model.thread.OrderPublishThread;
import cn.pelveza.csps.view.MessageDialog;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 货主订单统计明细
 */

public class CargoOrderDetailStatisticsActivity extends BaseActivity implements
        OnRefreshListener, OnLastItemVisibleListener, AdapterView.OnItemClickListener,DetailorderstatisticsListener
{
    //从那个界面过来的 1.货主发布订单 2.货主接单记录
    private int fromtype;
    //用户ID
    private int carriage_user_id;
    /**
     * Set equal to carriage_user_id in onCreate, so the first receive-record request and later
     * page requests name the same user.
     */
    private int order_user_id;
    private int Order_id;
    //订单状态，0.获取全部
    private int orderStatus;
    /**
     * 支付状态
     */
    private int paytype;

    //日历区间
    private int list_type;

    //开始时间
    private String start_date;

    //结束时间
    private String end_date;

    //标题
    private String title;

    private int to;
    //最外层View
    private View contentView;
    //ListView
    private PullToRefreshListView mListView;
    //Adapter
    private CargoOrderDetailStatisticsAdapter mAdapter;
    //列表集合
    private List<Orderrelest> mDataList;
    //是否正在加载更多
    private Boolean IsLoadingMore;

    /**
     * Filled from each received page with the record count, the total cost amount and the
     * collection-on-delivery amount.
     */
    private TextView tv_Detailorderstatistics_2;
    private TextView tv_Detailorderstatistics_price;
    private TextView tv_Detailorderstatistics_daishou;



    //列表分页数据
    private OrderrelestPage orderPage;
    /**
     * 消息处理器
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler was created while the activity was built on the UI thread, so every case
        // here runs on that thread and may touch views.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        /**
                         * 获取订单成功
                         */
                        OrderrelestPage orderrelestPage=  (OrderrelestPage) msg.obj;
                        // Appending "" turns each value into a string, so setText shows the number
                        // itself; an int passed to setText(int) would be looked up as a string
                        // resource id instead.
                        tv_Detailorderstatistics_2.setText(orderrelestPage.getRecord_count()+"");
                        tv_Detailorderstatistics_price.setText(orderrelestPage.getTotal_cost_amount()+"");
                        tv_Detailorderstatistics_daishou.setText(orderrelestPage.getCollection_on_delivery_amount()+"");

                        // The totals are rewritten on every page, load-more pages included, so
                        // they show whatever the latest page reports.
                        Get_PublicOrder_Success((OrderrelestPage) msg.obj);

                        break;
                    case 1:
                        /**
                         * 获取订单失败
                         */
                    {
                        Get_PublicOrder_Failed();
                    }
                    break;
                    // Carries a ready message text; the loading dialog is closed first so it
                    // doesn't stay behind the message.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception ex) {
                // A wrong object type in msg.obj is logged here instead of crashing the UI thread.
                ex.printStackTrace();
            }
        }
    };

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once with no parent and kept in a field, then set as the content.
        if (contentView == null) {
            //实例化视图
            contentView = LayoutInflater.from(this).inflate(
                    R.layout.activity_detailorder_statistics, null);
        }
        setContentView(contentView);

        // Missing int extras default to 0 and missing strings to null; a fromtype other than 1 or
        // 2 starts no request in this class, so the loading dialog shown by StartNewSearch stays
        // up.
        fromtype = this.getIntent().getIntExtra("fromtype",0);
        list_type = this.getIntent().getIntExtra("list_type",0);
        carriage_user_id = this.getIntent().getIntExtra("carriage_user_id",0);
        order_user_id=carriage_user_id;
        title = this.getIntent().getStringExtra("title");
        start_date = this.getIntent().getStringExtra("start_date");
        end_date = this.getIntent().getStringExtra("end_date");

        //初始化数据
        InitData();
        //初始化控件
        InitView();
        //获取订单
        StartNewSearch();
    }

    /**
     * Must run before InitView, which builds the adapter on mDataList; orderStatus 0 asks for
     * orders of every status.
     */
    private void InitData() {
        orderStatus = 0;
        orderPage = new OrderrelestPage();
        mDataList = new ArrayList<Orderrelest>();
        IsLoadingMore = false;
    }

    /**
     * Runs before StartNewSearch because the handler writes to these views and the adapter as soon
     * as a result arrives.
     */
    private void InitView() {

        initActionBar(true, title, 0, null);

        tv_Detailorderstatistics_2 = (TextView) findViewById(R.id.tv_Detailorderstatistics_2);
        tv_Detailorderstatistics_price = (TextView) findViewById(R.id.tv_Detailorderstatistics_price);
        tv_Detailorderstatistics_daishou = (TextView) findViewById(R.id.tv_Detailorderstatistics_daishou);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_Detailorderstatistics);
        // PULL_FROM_START allows only the pull-down refresh; further pages come from
        // onLastItemVisible, not from a pull-up.
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new CargoOrderDetailStatisticsAdapter(mContext.get(), mDataList);
        mAdapter.setDetailorderstatisticsListener(this);
        mListView.setAdapter(mAdapter);


    }

    /**
     * 开始新一轮查询
     */
    private void StartNewSearch() {
        showMyDialog();
        // A fresh page object, so the request asks for its starting page, and later load-more
        // steps count from the page that comes back.
        orderPage = new OrderrelestPage();

        //1.货主发布订单 2.货主接单记录
        if (fromtype == 1) {
            new OrderPublishThread("", orderStatus, paytype,
                    orderPage.getCurrent_page(), list_type, carriage_user_id,
                    start_date,
                    end_date,
                    mHandler, CargoOrderDetailStatisticsActivity.this).start();
        } else if (fromtype == 2) {
            new CargoReceiveThread("",orderStatus, paytype,
                    orderPage.getCurrent_page(), list_type, order_user_id,
                    start_date,
                    end_date,
                    mHandler, CargoOrderDetailStatisticsActivity.this).start();
        }
    }


    /**
     * 获取订单成功
     */
    private void Get_PublicOrder_Success(OrderrelestPage OrderPage) {

        // During a pull-down refresh the old rows are dropped before the new page is added, so the
        // list is replaced; on the first load or a load-more the page is appended. The refresh
        // state stays set across a failed attempt and its retry, so a retried refresh still
        // clears.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;

        // Kept so onLastItemVisible asks for getCurrent_page()+1 and stops once the current page
        // equals getPage_count(); with page_count 3, no request follows page 3.
        orderPage = OrderPage;

        mDataList.addAll(orderPage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
    }

    /**
     * 获取订单失败
     */
    private void Get_PublicOrder_Failed() {
        // Saved before the flag is reset so the retry button can tell whether the failed request
        // was a load-more.
        final boolean wasLoadingMore = IsLoadingMore;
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
                // Cancelling ends a pending pull-down refresh so the header stops spinning; the
                // list keeps its rows.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // A failed load-more retries the next page and stays a load-more, so a second
                // failure retries the same page; otherwise the current page is asked again.
                IsLoadingMore = wasLoadingMore;
                int retryPage = wasLoadingMore ? orderPage.getCurrent_page() + 1 : orderPage.getCurrent_page();

                //1.货主发布订单 2.货主接单记录
                if (fromtype == 1) {
                    new OrderPublishThread("", orderStatus, paytype,
                            retryPage, list_type, carriage_user_id,
                            start_date,
                            end_date,
                            mHandler, CargoOrderDetailStatisticsActivity.this).start();
                } else if (fromtype == 2) {
                    // Uses carriage_user_id, which holds the same value as the order_user_id that
                    // StartNewSearch uses.
                    new CargoReceiveThread("",orderStatus, paytype,
                            retryPage, list_type, carriage_user_id,
                            start_date,
                            end_date,
                            mHandler, CargoOrderDetailStatisticsActivity.this).start();
                }
            }
        });
    }

    /**
     * 下拉时回调
     */
    @Override
    public void onRefresh(
            com.handmark.pulltorefresh.library.PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    /**
     * 条目单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent i = new Intent(CargoOrderDetailStatisticsActivity.this,
                CargoDetailActivity.class);
        // The PullToRefreshListView's refresh header takes position 0 of its inner list, so row
        // positions start at 1: position 1 maps to mDataList index 0.
        i.putExtra("cargo_id", mDataList.get(position - 1).getOrder_id());
        startActivity(i);

    }

    /**
     * 上拉时回调
     */
    @Override
    public void onLastItemVisible() {
        // Skips while a page request is pending and when the last page has already arrived; for
        // example, on page 2 of 5 this requests page 3.
        if (!IsLoadingMore
                && orderPage.getCurrent_page() != orderPage.getPage_count()) {
            showMyDialog();

            //1.货主发布订单 2.货主接单记录
            if (fromtype == 1) {
                new OrderPublishThread("", orderStatus, paytype,
                        orderPage.getCurrent_page()+1, list_type, carriage_user_id,
                        start_date,
                        end_date,
                        mHandler, CargoOrderDetailStatisticsActivity.this).start();
            } else if (fromtype == 2) {
                new CargoReceiveThread("",orderStatus, paytype,
                        orderPage.getCurrent_page()+1, list_type, carriage_user_id,
                        start_date,
                        end_date,
                        mHandler, CargoOrderDetailStatisticsActivity.this).start();
            }
            // Set right after starting the thread. The result is handled later through the handler
            // on this same thread, so the flag is in place before Get_PublicOrder_Success or
            // Get_PublicOrder_Failed clears it.
            IsLoadingMore = true;
        }
    }



    @Override
    public void Phone(String phone, String companyname) {
        // Called by the adapter for a row's phone action; passes the number and company name on to
        // CommonUtil.CallPhone.
        CommonUtil.CallPhone(mContext.get(),phone,companyname);
    }
}
