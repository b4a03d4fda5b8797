/*
 * Shows a paged, pull-to-refresh list of performance records with a total amount, filtered by an
 * optional search text and by a period picked from a popup. Every fetch goes through a
 * MyperformanceThread, which is given the search text (or an empty string), periodType and a page
 * number. The thread answers via mHandler: code 4 with a MyperformanceBeanPage, code 5 on failure,
 * or 99999 with an error text. A search tap, a new period or a pull refresh each starts over from
 * a fresh page object, while reaching the end of the list asks for the following page. The stored
 * page object and IsLoadingMore together decide whether another page may be requested.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MyperformanceAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.MyperformanceBean;
import cn.pelveza.csps.entity.MyperformanceBeanPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.model.thread.MyperformanceThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的业绩
 */
public class MyperformanceActivity extends BaseActivity implements RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener, PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, MyperformanceAdapter.MyperformanceListener {
    private EditText searchText;
    private ImageView Myperformance_search_imgretrans;
    private View view1;
    private TextView tv_Myperformance_money;
    private PullToRefreshListView mListView;
    private MyperformanceAdapter adapter;
    /**
     * Shared with the adapter by reference; later code only clears it and appends to it.
     */
    private List<MyperformanceBean> mDataList;
    private double Insurance_balance;
    /**
     * Becomes true on the first search tap and is never cleared afterwards, so every later
     * request, including refreshes and paging, uses the current text of the search box.
     */
    private Boolean IsUseSearchText;
    private Boolean IsLoadingMore;
    private XPopUpWindow popupWindow;
    private RadioViewGroup radioViewGroup;
    /**
     * Period id sent with every request. It stays 0, the int default, until a popup choice sets
     * it.
     */
    private int periodType;
    private MyperformanceBeanPage myperformanceBeanPage;
    public static final int Insurancerecords_Cancel_Success = 4;
    public static final int Insurancerecords_Cancel_Failed = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view1 == null) {
            view1 = LayoutInflater.from(this).inflate(
                    R.layout.activity_myperformance, null);
        }
        setContentView(view1);
        InitData();
        // InitData has to run first because it creates mDataList, which InitView passes to the
        // adapter.
        InitView();
        StartNewSearch();
    }

    private void InitData() {
        IsLoadingMore = IsUseSearchText = false;
        myperformanceBeanPage = new MyperformanceBeanPage();
        mDataList = new ArrayList<MyperformanceBean>();
    }

    private void InitView() {
        initActionBar(true, R.string.my_performance_title, 0, null);
        searchText = (EditText) findViewById(R.id.searchText_Myperformance);
        Myperformance_search_imgretrans = (ImageView) findViewById(R.id.Myperformance_search_imgretrans);
        tv_Myperformance_money = (TextView) findViewById(R.id.tv_Myperformance_money);
        Myperformance_search_imgretrans = (ImageView) findViewById(R.id.Myperformance_search_imgretrans);
        Myperformance_search_imgretrans.setOnClickListener(clickListener);
        radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup_Myperformance);
        List<RadioViewEntity> list = new ArrayList<>();
        list.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.my_performance_title_time), 1));
        // The single option uses id 1, which is the value OnChange checks before opening the
        // period popup.
        radioViewGroup.setViewData(list, 1);
        radioViewGroup.setRadioItemChangeListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview_Myperformance);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        adapter = new MyperformanceAdapter(mContext.get(), mDataList);
        adapter.setMyperformanceListener(this);
        mListView.setAdapter(adapter);
    }

    private void StartNewSearch() {
        MyperformanceThread thread;
        // Replacing the page object restarts paging, and the request asks for current_page + 1 of
        // that fresh object.
        myperformanceBeanPage = new MyperformanceBeanPage();
        // Trimmed search text is sent only after the search icon has been tapped; before that, the
        // filter is an empty string.
        thread = new MyperformanceThread(IsUseSearchText ? searchText.getText().toString().trim() : "",
                periodType, myperformanceBeanPage.getCurrent_page() + 1, mHandler, this);
        thread.start();

    }

    @Override
    public void onLastItemVisible() {
        // Requests the next page only when none is pending and the stored page is not the last.
        // For example, current_page 3 of page_count 4 asks for page 4, and 4 of 4 asks for
        // nothing.
        if (!IsLoadingMore && myperformanceBeanPage.getCurrent_page() != myperformanceBeanPage.getPage_count()) {
            showMyDialog();
            IsLoadingMore = true;
            MyperformanceThread thread;
            thread = new MyperformanceThread(IsUseSearchText ? searchText.getText().toString().trim() : "",
                    periodType, myperformanceBeanPage.getCurrent_page() + 1, mHandler, MyperformanceActivity.this);
            thread.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        StartNewSearch();
    }


    @Override
    public void OnAreaSelect(View view, Area area) {
        // The view's tag is parsed as an int and only tag 1 is handled; a tag that is not a number
        // throws NumberFormatException.
        if (Integer.parseInt(String.valueOf(view.getTag())) == 1) {
            // Picking the period already in use only closes the popup. A different one replaces
            // the label with its name, empties the list at once and searches again; for example,
            // the third entry sets periodType to 2.
            if (periodType != area.getArea_id()) {
                periodType = area.getArea_id();
                ((TextView)view).setText(area.getName());
                mDataList.clear();
                adapter.notifyDataSetChanged();
                StartNewSearch();
            }
        }
        popupWindow.dismiss();
    }

    @Override
    public void OnChange(int index, View view) {
        // List order and ids differ, so the request sends the id stored in periodType, not the row
        // position.
        if (index == 1) {
            List<Area> list = new ArrayList<>();
            list.add(new Area(1, "一天之内"));
            list.add(new Area(5, "三天之内"));
            list.add(new Area(2, "一周之内"));
            list.add(new Area(6, "半个月之内"));
            list.add(new Area(3, "一个月之内"));
            list.add(new Area(7, "三个月之内"));
            list.add(new Area(4, "半年之内"));

            // A new popup is built on each open and kept in popupWindow so that OnAreaSelect can
            // dismiss it.
            popupWindow = new XPopUpWindow(this, list, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * Runs on the main thread where it was created. Codes other than 4, 5 and 99999 are ignored,
     * and any exception is printed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Insurancerecords_Cancel_Success:
                        Insurancerecords_Cancel_Success((MyperformanceBeanPage) msg.obj);
                        break;
                    case Insurancerecords_Cancel_Failed:
                        Insurancerecords_Cancel_Failed();
                        break;
                    case 99999:
                        hideDialog();
                        String errorMsg = (String) msg.obj;
                        ShowMsgDialog(errorMsg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.Myperformance_search_imgretrans:
                    // Turning the flag on makes this request and all later ones filter by the box
                    // text. Rows are cleared first so old results vanish before the reply arrives.
                    IsUseSearchText = true;
                    mDataList.clear();
                    adapter.notifyDataSetChanged();
                    StartNewSearch();
                    break;
            }
        }
    };

    private void Insurancerecords_Cancel_Success(MyperformanceBeanPage myperformanceBeanPage) {
        // The total is updated from every reply, including next-page ones.
        tv_Myperformance_money.setText("" + myperformanceBeanPage.getAchievement_amount());
        // On a pull refresh the old rows are kept until the first page arrives and are then
        // replaced.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        // Stored so that onLastItemVisible and retry both work out the next page from it.
        this.myperformanceBeanPage = myperformanceBeanPage;
        mDataList.addAll(myperformanceBeanPage.getDatas());
        adapter.notifyDataSetChanged();
        IsLoadingMore = false;
        hideDialog();
    }

    private void Insurancerecords_Cancel_Failed() {
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes this dialog, so the user must choose
        // cancel or retry.
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                MyperformanceThread thread;
                // Retry sends current_page + 1 of the stored page. After a failed new search, that
                // object is the fresh one, so this repeats StartNewSearch's request; after a
                // failed next-page load, it repeats that load.
                thread = new MyperformanceThread(IsUseSearchText ? searchText.getText().toString().trim() : "",
                        periodType, myperformanceBeanPage.getCurrent_page() + 1, mHandler, MyperformanceActivity.this);
                thread.start();
            }
        });
    }


    @Override
    public void Pay(String order_id, String order_user_name, String order_goods_list, String order_payment_amount) {

    }
}
