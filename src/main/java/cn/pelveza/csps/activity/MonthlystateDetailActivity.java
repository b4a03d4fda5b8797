/*
 * Shows one monthly-package order: header fields such as addresses, people, price and pay type,
 * plus a paged list of its sub-orders. onCreate reads the order number from the intent and
 * StartNewSearch starts a MonthlystateDetailThread, which reports back through mHandler with a
 * message code. A success message fills the header views and hands the page to
 * Get_CargoReceive_Success, which appends its rows to mDataList for the adapter. Pull-to-refresh
 * restarts the search, and reaching the last row asks for the next page. The three phone icons
 * carry a name and number in their view tags, and onClick dials with them.
 */
package cn.pelveza.csps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.MonthlystateDetailAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.MonthlystateDetailorder;
import cn.pelveza.csps.entity.MonthlystateDetailorderPage;
import cn.pelveza.csps.model.thread.MonthlystateDetailThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包月详情
 */
public class MonthlystateDetailActivity extends BaseActivity implements TextView.OnEditorActionListener,
        RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, View.OnClickListener,
        MonthlystateDetailAdapter.MonthlystateDetailItemListener {
    /**
     * Codes that the loading thread puts in Message.what when it posts to mHandler; the handler
     * also handles code 99999, which carries error text in obj.
     */
    public static final int Get_MONTHLYDETAIL_Failed = 5;
    public static final int Get_MONTHLYDETAIL_SUCCED = 6;
    private PullToRefreshListView mListView;// 列表
    private MonthlystateDetailAdapter monthlystateDetailAdapter;// Item适配器
    private List<MonthlystateDetailorder> mDataList;// 列表数据
    private Boolean IsUseSearchText;// 是否使用搜索框
    /**
     * Set while a next-page request is running so onLastItemVisible does not start a second one;
     * success and failure both clear it.
     */
    private Boolean IsLoadingMore;// 正在加载更多
    /**
     * The last page received; its current page and page count decide which page to ask for next
     * and whether any remain.
     */
    private MonthlystateDetailorderPage monthlystateDetailorderPage;

    private TextView monthstatedetail_getAddress;

    private TextView monthstatedetail_postAddress;

    private TextView monthstatedetail_name;

    private TextView monthstatedetail_orderno;

    private TextView monthstatedetail_price;

    private TextView monthstatedetail_paytype;

    private TextView monthstatedetail_postperson;

    private TextView monthstatedetail_getperson;

    private TextView monthstatedetail_contact;

    private TextView monthstatedetail_remark;

    private ImageView monthstatedetail_postPhone;
    private ImageView monthstatedetail_getPhone;
    private ImageView monthstatedetail_contactPhone;

    private TextView monthstatedetail_carriage;
    private TextView monthstatecarriage_type;

    /**
     * Order number from the "order_id" intent extra; every thread request is sent with it.
     */
    private String order_no;

    /**
     * Created with no looper argument, so it runs messages on the thread that builds the activity,
     * where the views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                // Error text from the thread: close the loading dialog and show the string in obj.
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;
                case Get_MONTHLYDETAIL_Failed:
                    Get_CargoReceive_Failed();
                    break;
                // The list is updated first, then the header is filled from the same page object,
                // so every page that arrives rewrites the header fields.
                case Get_MONTHLYDETAIL_SUCCED: {
                    Get_CargoReceive_Success((MonthlystateDetailorderPage) msg.obj);
                    MonthlystateDetailorderPage monthlystateDetailorderPage = (MonthlystateDetailorderPage) msg.obj;
                    monthstatedetail_getAddress.setText(monthlystateDetailorderPage.getTo_address());
                    monthstatedetail_postAddress.setText(monthlystateDetailorderPage.getFrom_address());
                    monthstatedetail_name.setText(monthlystateDetailorderPage.getName());
                    monthstatedetail_orderno.setText(monthlystateDetailorderPage.getOrder_no());
                    // The pay-type code is turned into display text through
                    // ConstantUtil.PayTypeMap.
                    monthstatedetail_paytype.setText(ConstantUtil.PayTypeMap.get(monthlystateDetailorderPage
                            .getPay_type()));
                    monthstatedetail_price.setText(monthlystateDetailorderPage.getPrice() + "元");
                    monthstatedetail_postperson.setText(monthlystateDetailorderPage.getFrom_name());
                    monthstatedetail_getperson.setText(monthlystateDetailorderPage.getTo_name());
                    monthstatedetail_contact.setText(monthlystateDetailorderPage.getCarriage_name());
                    monthstatedetail_remark.setText(monthlystateDetailorderPage.getRemark());
                    // Each phone icon stores a name under tag_first and a number under tag_second;
                    // onClick reads these two tags to place the call.
                    monthstatedetail_postPhone.setTag(R.id.tag_first, monthlystateDetailorderPage.getFrom_name());
                    monthstatedetail_postPhone.setTag(R.id.tag_second, monthlystateDetailorderPage.getFrom_telephone());
                    monthstatedetail_getPhone.setTag(R.id.tag_first, monthlystateDetailorderPage.getTo_name());
                    monthstatedetail_getPhone.setTag(R.id.tag_second, monthlystateDetailorderPage.getTo_telephone());
                    monthstatedetail_contactPhone
                            .setTag(R.id.tag_first, monthlystateDetailorderPage.getCarriage_name());
                    monthstatedetail_contactPhone.setTag(R.id.tag_second,
                            monthlystateDetailorderPage.getCarriage_telephone());
                    // A carriage user type of 12 shows the company name; any other value shows a
                    // fixed text instead.
                    if (monthlystateDetailorderPage.getCarriage_user_type() == 12) {
                        monthstatecarriage_type.setText(R.string.order_detail_carriage1);
                        monthstatedetail_carriage.setText(monthlystateDetailorderPage.getCompany_name());
                    } else {
                        monthstatecarriage_type.setText(R.string.order_detail_carriage1);
                        monthstatedetail_carriage.setText("个体司机");
                    }
                }
                }
                // Runs after every case, including failure, so the loading dialog is closed
                // whichever message arrived.
                hideDialog();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monthlystatdetail);
        InitData();
        InitView();
        // Read after the views are set up and before StartNewSearch, which sends this value with
        // its request.
        order_no = getIntent().getStringExtra("order_id");
        Log.e("111111", "order_no=" + order_no);
        StartNewSearch();
    }

    private void InitData() {
        // Both flags start false; IsLoadingMore must be false or the first load-more is blocked.
        IsUseSearchText = IsLoadingMore = false;
        monthlystateDetailorderPage = new MonthlystateDetailorderPage();
        mDataList = new ArrayList<MonthlystateDetailorder>();

    }

    private void InitView() {
        initActionBar(true, R.string.monthlystatdateail_title, 0, null);
        monthstatedetail_getAddress = (TextView) findViewById(R.id.monthstatedetail_getAddress);
        monthstatedetail_postAddress = (TextView) findViewById(R.id.monthstatedetail_postAddress);
        monthstatedetail_name = (TextView) findViewById(R.id.monthstatedetail_name);
        monthstatedetail_orderno = (TextView) findViewById(R.id.monthstatedetail_orderno);
        monthstatedetail_price = (TextView) findViewById(R.id.monthstatedetail_price);
        monthstatedetail_paytype = (TextView) findViewById(R.id.monthstatedetail_paytype);
        monthstatedetail_postperson = (TextView) findViewById(R.id.monthstatedetail_postperson);
        monthstatedetail_getperson = (TextView) findViewById(R.id.monthstatedetail_getperson);
        monthstatedetail_contact = (TextView) findViewById(R.id.monthstatedetail_contact);
        monthstatedetail_remark = (TextView) findViewById(R.id.monthstatedetail_remark);
        monthstatecarriage_type=(TextView) findViewById(R.id.monthstatecarriage_type);
        monthstatedetail_carriage=(TextView) findViewById(R.id.monthstatedetail_carriage);
        monthstatedetail_postPhone = (ImageView) findViewById(R.id.monthstatedetail_postPhone);
        monthstatedetail_getPhone = (ImageView) findViewById(R.id.monthstatedetail_getPhone);
        monthstatedetail_contactPhone = (ImageView) findViewById(R.id.monthstatedetail_contactPhone);
        monthstatedetail_postPhone.setOnClickListener(this);
        monthstatedetail_getPhone.setOnClickListener(this);
        monthstatedetail_contactPhone.setOnClickListener(this);

        mListView = (PullToRefreshListView) findViewById(R.id.monthstatedetail_listview);
        // Only pulling from the top triggers a refresh; further pages come from onLastItemVisible
        // instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // The adapter is given mDataList; later changes to that list are followed by
        // notifyDataSetChanged.
        monthlystateDetailAdapter = new MonthlystateDetailAdapter(mContext.get(), mDataList);
        monthlystateDetailAdapter.setMonthlystateDetailItemListener(this);
        mListView.setAdapter(monthlystateDetailAdapter);
    }

    /**
     * Resets the stored page so the request is for the page after a fresh object's current page.
     * The list is not cleared here: Get_CargoReceive_Success clears it only when a pull refresh is
     * running, and on the first load from onCreate it is already empty.
     */
    private void StartNewSearch() {
        showMyDialog();
        monthlystateDetailorderPage = new MonthlystateDetailorderPage();
        new MonthlystateDetailThread(this, order_no, monthlystateDetailorderPage.getCurrent_page() + 1, mHandler)
                .start();
    }
    
    @Override
    public void OnAreaSelect(View view, Area area) {

    }

    @Override
    public void OnChange(int selectedCheckedID, View checkedView) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void onLastItemVisible() {
        // Loads more only when no load is running and the current page differs from the page
        // count. For example, current page 2 of 5 asks for page 3; at 5 of 5 nothing happens.
        if (!IsLoadingMore && monthlystateDetailorderPage.getCurrent_page() != monthlystateDetailorderPage.getPage_count()) {
            IsLoadingMore = true;
            showMyDialog();
            new MonthlystateDetailThread(this, order_no, monthlystateDetailorderPage.getCurrent_page() + 1, mHandler)
                    .start();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull refresh starts again from a fresh page object, as on first load.
        StartNewSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    
    @Override
    public void onClick(View view) {
        // Both tags are set in the success handler; before the first page arrives they are unset
        // and null is passed.
        CommonUtil.CallPhone(this, (String) view.getTag(R.id.tag_first), (String) view.getTag(R.id.tag_second));
    }

    /**
     * 加载包月详情成功
     * 
     * @param monthlystateDetailorderPage
     */
    private void Get_CargoReceive_Success(MonthlystateDetailorderPage monthlystateDetailorderPage) {
        // During a pull refresh the old rows are removed before the new page is added, and the
        // refresh indicator is ended; a load-more simply appends.
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        // Stored so the next load-more and a retry know which page to request.
        this.monthlystateDetailorderPage = monthlystateDetailorderPage;
        mDataList.addAll(monthlystateDetailorderPage.getDatas());
        monthlystateDetailAdapter.notifyDataSetChanged();
        IsLoadingMore = false;
        hideDialog();
    }

    /**
     * 加载包月详情失败
     */
    private void Get_CargoReceive_Failed() {
        // Cleared here so a later scroll to the end can try loading again.
        IsLoadingMore = false;
        final MessageDialog msgDialog = new MessageDialog.Builder(MonthlystateDetailActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by touch or back, so the user must choose cancel or
        // retry.
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also ends a pull refresh that is still showing, since no success will end
                // it.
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
                // Retries the page after the stored one. After a failed StartNewSearch the stored
                // object is the fresh one, so the same page as the first request is asked for
                // again.
                new MonthlystateDetailThread(MonthlystateDetailActivity.this, order_no, (monthlystateDetailorderPage.getCurrent_page() + 1),
                        mHandler).start();
            }
        });
    }
}
