/*
 * Shows a paged, pull-to-refresh list of insurance records that can be filtered by a status type
 * and a time period chosen from drop-down pop-ups. Each page is fetched by an
 * InsurancerecordsThread, which reports back through mHandler. A success message carries the new
 * page, whose rows are appended to mDataList for the adapter to render. insurancerecordsBeanpage
 * holds the last page received, and its current page and page count decide whether scrolling to
 * the end asks for another page. IsLoadingMore stops a second load-more request from starting
 * while one is running, and a failure dialog can retry the same request.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.InsurancerecordsAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.InsurancerecordsBean;
import cn.pelveza.csps.entity.InsurancerecordsBeanpage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.InsurancerecordsThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: InsurancerecordsActivity
 * @类描述 保险记录
 */
public class InsurancerecordsActivity extends BaseActivity implements
        RadioViewGroup.RadioItemChangeListener,
        PullToRefreshBase.OnLastItemVisibleListener,
        PullToRefreshBase.OnRefreshListener,
        XPopUpWindow.PouUpClickListener,
        AdapterView.OnItemClickListener,
        InsurancerecordsAdapter.InsurancerecordsListener {

    private PullToRefreshListView mListView;
    private InsurancerecordsAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place, never replaced,
     * so the adapter always reads this same list.
     */
    private List<InsurancerecordsBean> mDataList;
    /**
     * Last page returned by the thread; it is replaced on each success and reset to a new page at
     * the start of every new search.
     */
    private InsurancerecordsBeanpage insurancerecordsBeanpage;

    private RadioViewGroup Insurancerecords_radioViewGroup;
    private XPopUpWindow popupWindow;
    /**
     * Filter values sent with every request; both start at 0 and are later set from the id of the
     * chosen pop-up entry.
     */
    private int type;
    private int periodType;

    /**
     * True from the start of a load-more request until its reply, success or failure, has been
     * handled.
     */
    private Boolean IsLoadingMore;

    /**
     * Inflated only while still null, so an existing contentView is reused as it is.
     */
    private View contentView;

    /**
     * Message codes posted to mHandler: 4 carries a page in msg.obj, 5 reports a failure.
     */
    public final static int Insurancerecords_Cancel_Success = 4;
    public final static int Insurancerecords_Cancel_Failed = 5;
    /**
     * Created on the thread that builds the activity, so the worker's messages update the list and
     * dialogs on that thread; an exception thrown while handling a message is printed and
     * swallowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Insurancerecords_Cancel_Failed:
                        Insurancerecords_Cancel_Failed();
                        break;
                    case Insurancerecords_Cancel_Success:
                        // The one-argument overload is the success path: it takes the page from
                        // msg.obj and appends its rows.
                        Insurancerecords_Cancel_Failed((InsurancerecordsBeanpage) msg.obj);
                        break;
                    // general error with a message text
                    case 99999:
                        // Clears the same loading state as a failure, then shows the text in
                        // msg.obj instead of the retry dialog.
                        hideDialog();
                        IsLoadingMore = false;
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        ShowMsgDialog((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (contentView == null) {
            contentView = LayoutInflater.from(this).inflate(
                    R.layout.activity_insurancerecords, null);
        }
        setContentView(contentView);
        // InitView must run before InitData, because the adapter built in InitData wraps the
        // mDataList created here.
        InitView();
        InitData();
        StartNewSearch();
    }

    private void InitView() {
        IsLoadingMore = false;
        insurancerecordsBeanpage = new InsurancerecordsBeanpage();
        mDataList = new ArrayList<InsurancerecordsBean>();
    }

    private void InitData() {
        initActionBar(true, R.string.my_Insurance_records_title, 0, null);
        Insurancerecords_radioViewGroup = (RadioViewGroup) findViewById(R.id.Insurancerecords_radioViewGroup);
        List<RadioViewEntity> vData = new ArrayList<RadioViewEntity>();
        vData.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.status), 1));
        vData.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.my_performance_title_time), 2));
        Insurancerecords_radioViewGroup.setViewData(vData, 1);
        Insurancerecords_radioViewGroup.setRadioItemChangeListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.Insurancerecords_listview);
        // Pull-down only; later pages are loaded by onLastItemVisible, not by pulling up.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        adapter = new InsurancerecordsAdapter(mContext.get(), mDataList);
        adapter.setInsurancerecordsListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Requests the first page again.
     */
    private void StartNewSearch() {
        // A fresh page object resets the paging state, so the request asks for the current page
        // number a new InsurancerecordsBeanpage reports.
        insurancerecordsBeanpage = new InsurancerecordsBeanpage();
        InsurancerecordsThread insurancerecordsThread = new InsurancerecordsThread(type,
                periodType, insurancerecordsBeanpage.getCurrent_page(),
                mHandler, this);
        insurancerecordsThread.start();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    @Override
    public void onLastItemVisible() {
        // Loads more only when no load is running and the last page received is not the final one.
        // For example, at page 2 of 5 this requests page 3, while at page 5 of 5 it does nothing.
        if (IsLoadingMore == false && insurancerecordsBeanpage.getCurrent_page() != insurancerecordsBeanpage.getPage_count()) {
            showMyDialog();
            InsurancerecordsThread myPerformanceThread = new InsurancerecordsThread(type,
                    periodType, insurancerecordsBeanpage.getCurrent_page() + 1,
                    mHandler, this);
            myPerformanceThread.start();
            // Set after start(); the reply reaches mHandler as a queued message, so it is handled
            // only after this method returns and the flag is set.
            IsLoadingMore = true;
        }
    }


    @Override
    public void OnChange(int tag, View mView) {
        // Tab 1 offers the status choices; the entry id, not its list position, becomes type.
        if (tag == 1) {
            List<Area> AreaList = new ArrayList<Area>();
            AreaList.add(new Area(1, "充值"));
            AreaList.add(new Area(2, "支付保险"));
            AreaList.add(new Area(4, "退款"));
            AreaList.add(new Area(5, "退回"));
            popupWindow = new XPopUpWindow(this, AreaList, mView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(mView, 0, 0);
        }
        // Tab 2 offers the period choices; the ids are not in display order, so the selected
        // entry's id, not its position, becomes periodType.
        if (tag == 2) {
            List<Area> AreaList = new ArrayList<Area>();
            AreaList.add(new Area(1, "一天之内"));
            AreaList.add(new Area(5, "三天之内"));
            AreaList.add(new Area(2, "一周之内"));
            AreaList.add(new Area(6, "半个月之内"));
            AreaList.add(new Area(3, "一个月之内"));
            AreaList.add(new Area(7, "三个月之内"));
            AreaList.add(new Area(4, "半年之内"));
            popupWindow = new XPopUpWindow(this, AreaList, mView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(mView, 0, 0);
        }
    }

    @Override
    public void OnAreaSelect(View view, Area area) {
        // The anchor view's tag tells which filter was picked, and choosing the value already
        // active only closes the pop-up. Otherwise the label shows the new choice and the list is
        // emptied before the new search, so old rows do not stay on screen while it loads.
        if (Integer.parseInt(String.valueOf(view.getTag())) == 1 && type != area.getArea_id()) {
            type = area.getArea_id();
            TextView tv = (TextView) view;
            tv.setText(area.getName());
            mDataList.clear();
            adapter.notifyDataSetChanged();
            StartNewSearch();
        }
        popupWindow.dismiss();
        // Same steps for the period filter, keyed on tag 2.
        if (Integer.parseInt(String.valueOf(view.getTag())) == 2 && periodType != area.getArea_id()) {
            periodType = area.getArea_id();
            TextView tv = (TextView) view;
            tv.setText(area.getName());
            mDataList.clear();
            adapter.notifyDataSetChanged();
            StartNewSearch();
        }
        popupWindow.dismiss();
    }

    /**
     * Success path. When the reply answers a pull-to-refresh, the old rows are dropped first;
     * otherwise the page's rows are appended after the ones already shown. The received page
     * replaces insurancerecordsBeanpage, so the next load-more counts from it.
     */
    private void Insurancerecords_Cancel_Failed(InsurancerecordsBeanpage page2) {
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        insurancerecordsBeanpage = page2;
        mDataList.addAll(insurancerecordsBeanpage.getDatas());
        adapter.notifyDataSetChanged();
        IsLoadingMore = false;
        hideDialog();
    }

    private void Insurancerecords_Cancel_Failed() {
        // Captured before the reset so a retry knows whether the failed request was a load-more or
        // a first-page search.
        final boolean wasLoadingMore = IsLoadingMore;
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                // Cancel ends a pending pull-to-refresh so its indicator stops.
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // Restores the flag, so a retried load-more again blocks further load-more
                // requests until its reply.
                IsLoadingMore = wasLoadingMore;
                // Rebuilds the failed request. A load-more asks again for the page after the last
                // one received; for example, after page 2 the retry requests page 3. Otherwise the
                // current page of insurancerecordsBeanpage is requested.
                InsurancerecordsThread insurancerecordsThread = new InsurancerecordsThread(type,
                        periodType, wasLoadingMore ? insurancerecordsBeanpage.getCurrent_page() + 1
                        : insurancerecordsBeanpage.getCurrent_page(),
                        mHandler, InsurancerecordsActivity.this);
                insurancerecordsThread.start();
            }
        });
    }

    /**
     * Tapping an item does nothing on this screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    }

    /**
     * Required by the adapter's listener interface; no action is taken here.
     */
    @Override
    public void Pay(String Order_id, String name, String desc, String price) {
    }
}
