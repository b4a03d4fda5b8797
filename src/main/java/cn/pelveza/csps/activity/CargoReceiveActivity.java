/*
 * Shows a paged list of cargo orders that can be pulled to refresh, filtered by search text, order
 * status and pay type, with row actions that open detail, payment, QR-payment and shipment screens
 * or send accept, bargain, cancel and receipt requests. Each server call runs on a worker thread
 * that is given one of three handlers, and the message codes those handlers switch on decide what
 * happens next: reload the list, open a follow-up dialog, or offer a retry. Accepting cargo can
 * pass through a service-charge lookup, a dispatch-quantity dialog and a confirmation popup, which
 * share accept_cargo_id and dispatchNum. A new search starts from a fresh page object, while
 * reaching the last row requests the next page and appends it.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.CargoReceiveAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.LinorderCancelConfirm;
import cn.pelveza.csps.entity.Orderbargainview;
import cn.pelveza.csps.entity.Orderrelest;
import cn.pelveza.csps.entity.OrderrelestPage;
import cn.pelveza.csps.entity.Qrcodepost;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Receiptoforders;
import cn.pelveza.csps.entity.ReleCount;
import cn.pelveza.csps.model.thread.CargoAcceptReleThread;
import cn.pelveza.csps.model.thread.CargoCountThread;
import cn.pelveza.csps.model.thread.CargoReceiveThread;
import cn.pelveza.csps.model.thread.GetlinorderCancelConfirm;
import cn.pelveza.csps.model.thread.OrderrecebargainviewThread;
import cn.pelveza.csps.model.thread.OrderrecivebargainingThread;
import cn.pelveza.csps.model.thread.QrcodeThread;
import cn.pelveza.csps.model.thread.ReceiptofordersThread;
import cn.pelveza.csps.model.thread.ReceiveloginlinThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 货源接单页
 */
public class CargoReceiveActivity extends BaseActivity implements
        TextView.OnEditorActionListener,
        RadioViewGroup.RadioItemChangeListener, XPopUpWindow.PouUpClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnLastItemVisibleListener, CargoReceiveAdapter.CargoReceiveItemListener {

    /**
     * 已取消发布的订单
     */
    public static final int OrderPublic_Cancel_Success = 4;
    /**
     * Message codes that mHandler switches on. The retry button in OrderPublic_Cancel_Failed
     * resends CargoAcceptReleThread, so the code-5 branch is also the retry point for accepting
     * cargo.
     */
    public static final int OrderPublic_Cancel_Failed = 5;
    public static final int Get_PublicOrder_Success = 0;
    public static final int Get_PublicOrder_Failed = 1;
    /**
     * Result codes for the cancel confirmation sent through GetlinorderCancelConfirm. Success
     * clears and reloads the list; failure offers a retry that resends the same request object.
     */
    private static final int Get_CancelConfirm_Succes = 14;
    private static final int Get_CancelConfirm_failed = 15;

    private View view1;
    private EditText searchText;
    private TextView tvRecordCount;
    private TextView tvTotalGoodsCount;
    private TextView tvTotalGoodsWeights;
    private TextView tvTotalGoodsVolumes;
    private RadioViewGroup radioViewGroup;
    private PullToRefreshListView mListView;
    /**
     * Built over mDataList itself, so each clear or addAll on the list must be followed by
     * notifyDataSetChanged before the rows on screen match it.
     */
    private CargoReceiveAdapter mAdapter;

    /**
     * 数据列表
     **/
    private List<Orderrelest> mDataList;
    /**
     * Last page received. Its current page number is the base for the next-page request in
     * onLastItemVisible and in the retry of Get_PublicOrder_Failed. StartNewSearch replaces it
     * with a fresh object.
     */
    private OrderrelestPage cargoReceivePage;

    /**
     * 是否通过Submit搜索
     **/
    private Boolean IsUseSearchText;
    /**
     * Keeps onLastItemVisible from sending a second next-page request while one is still pending.
     * The success handler and both failure handlers set it back to false.
     */
    private Boolean IsLoadingMore;
    /**
     * Shared by CancelConfirm and Reciver. The receipt retry in Get_Receiver_Failed reads this
     * field when the button is clicked, so a later CancelConfirm changes which order it resends.
     */
    private int Order_id;
    /**
     * Status filter id from the status popup. It is sent with every list request and reset to 0 by
     * InitData.
     */
    private int orderStatus;
    /**
     * Pay-type filter id from the pay-type popup (0 to 3). It keeps the int default of 0 until the
     * user picks a value.
     */
    private int paytype;
    private int from = 0;
    private int to = 0;
    private XPopUpWindow popupWindow;


    /**
     * 接单提示窗
     */
    private PopupWindow repopupWindow;
    private TextView tv_request_for_order_tishiyu;
    private Button btn_tishiyu_scal;
    private Button btn_tishiyu_yes;
    private View view;
    private View selectView;

    private int status;
    /**
     * Set by Bargain. Used by the bargain-view request, by the accept/reject request from the
     * price dialog, and by both retries.
     */
    private int bargainid;
    /**
     * Set to 2 (accept) or 3 (reject) by the price-change dialog. The retry in
     * OrderPublic_BARGAING_Failed resends whichever value was chosen last.
     */
    private int bargain_status;
    private Orderbargainview orderbargainview;
    /**
     * Assigned in Qrcode before the QR request starts. mQrCodeHandler reads it when the reply
     * arrives, so a second Qrcode call before that reply changes which order the reply acts on.
     */
    private Orderrelest mQrCoderPayOrder; // 该Order为获取二维码支付路线单号、真实运费和卸货费使用


    /**
     * 获取当前货源数量
     */
    private ReleCount releCount;
    /**
     * Order id from the last accept() call. The confirmation popup and the accept retry both send
     * it, together with dispatchNum.
     */
    private int accept_cargo_id;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {

        // The order of these steps matters: data first, then views, then the accept popup, and the
        // first search last.
        super.onCreate(savedInstanceState);
        if (view1 == null) {
            // Kept in view1 because showReceiptoforders uses it as the parent window for the
            // centred confirmation popup.
            view1 = LayoutInflater.from(this).inflate(
                    R.layout.cargoreceive, null);
        }

        setContentView(view1);
        // Must run before InitView, because InitView hands mDataList to the adapter.
        InitData();
        InitView();
        // The popup's views must exist before any accept result arrives, since showReceiptoforders
        // writes the server message into them.
        RequestfororderPopWindow();

        // Runs last because it reads searchText, which InitView assigns.
        StartNewSearch();

    }

    /**
     * 初始化数据
     **/
    private void InitData() {
        // Resets filter and paging state. IsLoadingMore must be false, or the first scroll to the
        // end would never request page two.
        orderStatus = 0;
        cargoReceivePage = new OrderrelestPage();
        mDataList = new ArrayList<Orderrelest>();
        IsLoadingMore = false;
    }

    /**
     * 接单提示弹窗
     */
    private void RequestfororderPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_requestfororder, null);
        // Full-screen and focusable. showReceiptoforders gives it a translucent backdrop before
        // showing it, so the popup dims the list behind it.
        repopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        btn_tishiyu_scal = (Button) contentView.findViewById(R.id.btn_request_for_order_quexiao);
        btn_tishiyu_yes = (Button) contentView.findViewById(R.id.btn_request_for_order_queren);
        tv_request_for_order_tishiyu = (TextView) contentView.findViewById(R.id.tv_request_for_order_tishiyu);
        btn_tishiyu_scal.getPaint().setFakeBoldText(true);
        btn_tishiyu_scal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                repopupWindow.dismiss();
                // Focus is switched off after dismissing. showReceiptoforders switches it back on
                // each time the popup is shown.
                repopupWindow.setFocusable(false);

            }
        });
        btn_tishiyu_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the accept request with the cargo id and dispatch count that accept() and
                // showReceiptoforders stored, then closes the prompt.
                new CargoAcceptReleThread(accept_cargo_id, dispatchNum, mHandler, CargoReceiveActivity.this).start();
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });
    }

    private void InitView() {
        initActionBar(true, R.string.my_Supply_of_goods, 0, null);
        searchText = (EditText) findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);
        // Shows the totals bar whose four text views Get_PublicOrder_Success fills after each page
        // load.
        findViewById(R.id.view_total).setVisibility(View.VISIBLE);
        tvRecordCount = (TextView) findViewById(R.id.tv_record_count);
        tvTotalGoodsCount = (TextView) findViewById(R.id.tv_total_goods_count);
        tvTotalGoodsWeights = (TextView) findViewById(R.id.tv_total_goods_weights);
        tvTotalGoodsVolumes = (TextView) findViewById(R.id.tv_total_goods_volumes);
        radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
        List<RadioViewEntity> items = new ArrayList<RadioViewEntity>();
        // The numbers 1 (status) and 2 (pay type) are the values that OnChange and OnAreaSelect
        // branch on to decide which filter popup to build and which filter to change.
        items.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.status), 1));
        items.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_pay_type), 2));
        radioViewGroup.setViewData(items, 1);
        radioViewGroup.setRadioItemChangeListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pulling down from the top is enabled. Further pages come from onLastItemVisible
        // instead of a pull-up gesture.
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new CargoReceiveAdapter(mContext.get(), mDataList);
        mAdapter.setCargoReceiveItemListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the keyboard's send action or a physical Enter key. event is null for keyboard
        // actions, hence the null check before reading its key code.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) mContext.get().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // 开始搜索
            IsUseSearchText = true;// 标识输入框搜索
            // The list is not in its refreshing state here, so the success handler would append
            // rather than replace; clearing first keeps old rows from staying above the new
            // results.
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
            StartNewSearch();
        }
        // Returning false leaves the editor's default handling of the action in place.
        return false;
    }

    @SuppressLint("DefaultLocale")
    private void Get_PublicOrder_Success(OrderrelestPage cargoReceivePage) {

        // A pull-to-refresh keeps the old rows visible until the new page arrives, then swaps them
        // here. Every other caller of StartNewSearch clears mDataList beforehand.
        if (mListView.isRefreshing()) {// 若当前正在刷新则清空当前页面数据
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;
        // Storing the new page makes the next onLastItemVisible ask for the page after this one.
        this.cargoReceivePage = cargoReceivePage;
        // Rows are appended. For example, 20 rows from page 1 followed by 20 rows from page 2
        // leaves 40 rows in mDataList.
        mDataList.addAll(this.cargoReceivePage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
        // 获取当前页面货源数量
        new CargoCountThread(mHandler, this, "receive").start();
        // Totals come from the page just received, not from the rows accumulated in the list. For
        // example, a total_order_num of 12 shows as "共12票".
        tvRecordCount.setText("共" + cargoReceivePage.getTotal_order_num()
                + "票");
        tvTotalGoodsCount.setText("共"
                + cargoReceivePage.getTotal_goods_count() + "件");
        tvTotalGoodsWeights.setText("共"
                + cargoReceivePage.getTotal_goods_weights() + "吨");
        tvTotalGoodsVolumes.setText("共"
                + cargoReceivePage.getTotal_goods_volumes() + "方");

    }

    private void Get_PublicOrder_Failed() {
        // Clearing the flag lets a later scroll to the end try the next page again.
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Stops the refresh indicator when the user gives up, since no success
                        // message will arrive to stop it.
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // The retry asks for the page after cargoReceivePage's current page, using
                        // the current search text and filters.
                        new CargoReceiveThread(searchText.getText().toString()
                                .trim(), orderStatus, paytype, cargoReceivePage.getCurrent_page() + 1, mHandler,
                                CargoReceiveActivity.this).start();
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {
                    case Get_PublicOrder_Success:
                        Get_PublicOrder_Success((OrderrelestPage) msg.obj);
                        break;

                    case Get_PublicOrder_Failed:
                        Get_PublicOrder_Failed();
                        break;

                    // Failure of the bargain-view request started by Bargain; its dialog offers a
                    // retry.
                    case 104:
                        CargoReceiveActivity.this.Get_bargainview_Failed();
                        break;

                    // Stores the ReleCount object sent with code 10.
                    case 10:
                        releCount = (ReleCount) msg.obj;
                        break;

                    // Receipt info requested by accept() when the service-charge switch is on. A
                    // dispatch price that is empty or not a number counts as 0. For example, "5"
                    // opens the dispatch dialog, while "" or "0" goes straight to
                    // showReceiptoforders with a count of 0.
                    case 30:
                        Receiptoforders receiptoforders = (Receiptoforders) msg.obj;
                        String price = receiptoforders.getDispatch_price();
                        double price_d = 0;
                        if (!TextUtils.isEmpty(price)) {
                            try {
                                price_d = Double.parseDouble(price);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                        if (price_d > 0) {
                            showDispatchDialog(receiptoforders);
                        } else {
                            showReceiptoforders(receiptoforders, 0);
                        }
                        break;

                    // Success: the list is cleared and reloaded from a fresh search, then a
                    // success message is shown.
                    case OrderPublic_Cancel_Success:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();

                        StartNewSearch();

                        ShowMsgDialog(getResources().getString(
                                R.string.opearton_success));

                        break;

                    case OrderPublic_Cancel_Failed:

                        OrderPublic_Cancel_Failed();
                        break;

                    case Get_CancelConfirm_Succes:// 取消确认成功

                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();

                        StartNewSearch();

                        ShowMsgDialog(getResources().getString(
                                R.string.opearton_success));

                        break;


                    case Get_CancelConfirm_failed:

                        OrderPublic_CancelConfirm_Failed();

                        break;


                    case 101:

                        OrderPublic_BARGAING_Success();

                        break;

                    case 102:

                        OrderPublic_BARGAING_Failed();

                        break;
                    // The bargain view arrived. The dialog shows the old and new price and can
                    // only be closed by choosing accept or reject.
                    case 103:
                        orderbargainview = (Orderbargainview) msg.obj;
                        final MessageDialog msgDialog = new MessageDialog.Builder(
                                CargoReceiveActivity.this).create();
                        msgDialog.show();
                        msgDialog.setCanceledOnTouchOutside(false);
                        msgDialog.setCancelable(false);
                        msgDialog.Init("价格由之前的  " + orderbargainview.getOrigin_price() + " 元改为现在的   " + orderbargainview.getFinal_price() + " 元");
                        msgDialog.setButton(R.string.orecred_bargain_comtieshi,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        msgDialog.dismiss();
                                        // Accepting the new price sends status 2 and rejecting
                                        // sends 3, each for the stored bargainid. The value is
                                        // kept in bargain_status for a later retry.
                                        bargain_status = 2;
                                        new OrderrecivebargainingThread(bargainid,
                                                bargain_status, mHandler, CargoReceiveActivity.this).start();
                                    }
                                }, R.string.orecred_bargain_comtieisno, new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        msgDialog.dismiss();
                                        bargain_status = 3;
                                        new OrderrecivebargainingThread(bargainid,
                                                bargain_status, mHandler, CargoReceiveActivity.this).start();
                                    }
                                }
                        );
                        break;

                    // Generic failure code whose msg.obj holds the text to show.
                    case 99999:// 更新数据失败
                        hideDialog();
                        String msg1 = (String) msg.obj;
                        ShowMsgDialog(msg1);
                        break;

                    default:
                        break;
                }
                // Closes the progress dialog for every message code, including ones that have no
                // branch.
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void OnChange(int position, View anchorView) {

        // Status items are listed in display order 0, 1, 2, 5, 4, 8, 7, 3, 6. Each Area keeps the
        // real status id, which OnAreaSelect stores in orderStatus, and the matching name from
        // Orderstasturechate.
        if (position == 1) {
            List<Area> items = new ArrayList<>();
            items.add(new Area(0, ConstantUtil.Orderstasturechate.get(0)));
            items.add(new Area(1, ConstantUtil.Orderstasturechate.get(1)));
            items.add(new Area(2, ConstantUtil.Orderstasturechate.get(2)));
            items.add(new Area(5, ConstantUtil.Orderstasturechate.get(5)));
            items.add(new Area(4, ConstantUtil.Orderstasturechate.get(4)));
            items.add(new Area(8, ConstantUtil.Orderstasturechate.get(8)));
            items.add(new Area(7, ConstantUtil.Orderstasturechate.get(7)));
            items.add(new Area(3, ConstantUtil.Orderstasturechate.get(3)));
            items.add(new Area(6, ConstantUtil.Orderstasturechate.get(6)));
            // Kept in the popupWindow field so that OnAreaSelect can dismiss it once an item is
            // chosen.
            popupWindow = new XPopUpWindow(this, items, anchorView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }

        if (position == 2) {
            List<Area> items = new ArrayList<>();
            // Pay types 0 to 3, each paired with its name from Orderlinstypes.
            for (int i = 0; i < 4; i++) {
                items.add(new Area(i, ConstantUtil.Orderlinstypes.get(i)));
            }
            popupWindow = new XPopUpWindow(this, items, anchorView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(anchorView, 0, 0);
        }
    }

    @Override
    public void OnAreaSelect(View anchorView, Area area) {

        // The anchor's tag decides which filter changes. A new search runs only when the chosen id
        // differs from the current one, so picking the same item again just closes the popup.
        if (Integer.parseInt(String.valueOf(anchorView.getTag())) == 1) {
            if (orderStatus != area.getArea_id()) {
                orderStatus = area.getArea_id();
                ((TextView) anchorView).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }

        if (Integer.parseInt(String.valueOf(anchorView.getTag())) == 2) {
            if (paytype != area.getArea_id()) {
                paytype = area.getArea_id();
                ((TextView) anchorView).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }

        // Dismissed for any selection, changed or not.
        popupWindow.dismiss();
    }

    /**
     * Starts the search from the default page of a fresh OrderrelestPage. Callers clear mDataList
     * first, or else rely on the list being in its refreshing state, so the success handler does
     * not append to stale rows.
     */
    private void StartNewSearch() {
        showMyDialog();
        cargoReceivePage = new OrderrelestPage();
        new CargoReceiveThread(searchText.getText().toString().trim(),
                orderStatus, paytype, cargoReceivePage.getCurrent_page(), mHandler,
                this).start();
    }

    /**
     * Failure dialog for code 5. Its retry resends the accept request with the current
     * accept_cargo_id and dispatchNum.
     */
    private void OrderPublic_Cancel_Failed() {

        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        new CargoAcceptReleThread(accept_cargo_id, dispatchNum, mHandler, CargoReceiveActivity.this).start();
                    }
                });

    }

    /**
     * The adapter is notified later, when the new page arrives in Get_PublicOrder_Success.
     */
    private void OrderPublic_BARGAING_Success() {

        mDataList.clear();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(
                R.string.opearton_success));

    }

    private void OrderPublic_BARGAING_Failed() {

        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // The retry resends the same bargainid with the accept/reject choice made
                        // last.
                        new OrderrecivebargainingThread(bargainid,
                                bargain_status, mHandler, CargoReceiveActivity.this).start();
                    }
                });
    }

    private void Get_bargainview_Failed() {

        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // The retry asks again for the bargain view of the stored bargainid.
                        new OrderrecebargainviewThread(mHandler,
                                CargoReceiveActivity.this, bargainid).start();
                    }
                });


    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // mDataList is not cleared here. Get_PublicOrder_Success clears it when it sees the list
        // still refreshing.
        StartNewSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        Intent intent = new Intent(this, CargoDetailActivity.class);
        // The pull-to-refresh list reports positions one higher than the index in mDataList, hence
        // position - 1.
        intent.putExtra("cargo_id", mDataList.get(position - 1).getOrder_id());
        startActivity(intent);
    }

    @Override
    public void onLastItemVisible() {
        if (IsLoadingMore == false) {
            // No request once the last page is loaded. For example, current page 3 of a page_count
            // of 3 stops here, while page 2 of 3 asks for page 3.
            if (cargoReceivePage.getCurrent_page() != cargoReceivePage
                    .getPage_count()) {

                showMyDialog();
                new CargoReceiveThread(searchText.getText().toString().trim(),
                        orderStatus, paytype, cargoReceivePage.getCurrent_page()+1, mHandler,
                        this).start();
                // Setting the flag after start() is enough: the reply is delivered on this same
                // main thread, so it cannot be handled before this line runs.
                IsLoadingMore = true;
            }
        }

    }

    @Override
    public void phone(String phone, String addressID) {
        // Passes the row's phone number and address id on to CommonUtil.CallPhone.
        CommonUtil.CallPhone(this, phone, addressID);
    }

    /**
     * 需要参考配送费是否计入总运费参数
     */
    private int dispatchNum;

    @Override
    public void accept(int cargo_id, String order_no) {
        // Stored so that the confirmation popup and the retry, which run later, send the same
        // cargo id.
        this.accept_cargo_id = cargo_id;
        dispatchNum = 0;
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
        // When the service-charge switch is 1, the receipt info is fetched first and handled as
        // code 30. Otherwise the cargo is accepted at once with no dispatch units.
        if (sharePreferenceUtil.getServicechargeswitch() == 1) {
            new ReceiptofordersThread(order_no, mHandler, this).start();
        } else {
            new CargoAcceptReleThread(accept_cargo_id, dispatchNum, mHandler, CargoReceiveActivity.this).start();
        }
    }

    @Override
    public void Pay(String order_id, String price, String status,
                    String order_no, double collection, double collect_freight, String unloading_fee,
                    int orderType, int order_pay_type) {

        Intent intent = new Intent(this, TOPanymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        // Logs the order id at error level.
        Log.e("order_id=", order_id);
        bundle.putString("price", price);
        bundle.putString("status", status);
        bundle.putString("order_no", order_no);
        bundle.putDouble("collection", collection);
        // collect_freight is sent to the payment screen under the key "kouchu".
        bundle.putDouble("kouchu", collect_freight);
        bundle.putInt("order_type", orderType);
        bundle.putInt("order_pay_type", order_pay_type);
        double dbl_unloading_fee = 0;
        try {
            // An unloading fee that is empty or not a number is sent as 0.
            dbl_unloading_fee = Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putDouble("unloading_fee", dbl_unloading_fee);
        intent.putExtras(bundle);
        // Request code 55, which onActivityResult uses to reload after a payment or to reopen
        // payment.
        startActivityForResult(intent, 55);
    }

    @Override
    public void Shipment(String orderId) {
        Intent intent = new Intent(this, SpecialdeliverActivity.class);
        // orderId must be a decimal integer string, or parseInt throws here.
        intent.putExtra("order_id", Integer.parseInt(orderId));
        intent.putExtra("fatype", 2);
        // Request code 107, which reloads the list when the screen returns RESULT_OK.
        startActivityForResult(intent, 107);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from payment (55) or shipment (107) clears the list and searches again, so
        // changed order states show.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 107 && resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 55 && resultCode == RESULT_CANCELED && data != null && data.getSerializableExtra("cargoReceive") != null) {
            Orderrelest orderrelest = (Orderrelest) data.getSerializableExtra("cargoReceive");
            Pay(String.valueOf(orderrelest.getOrder_id()), orderrelest.getPrice(), "6", orderrelest.getOrder_no(), orderrelest.getCollection_on_delivery(), orderrelest.getCollect_freight(), orderrelest.getUnloading_fee(), orderrelest.getOrderType(), orderrelest.getPay_type());
        }
    }

    @Override
    public void Bargain(int bargainid, int bargain_status) {
        this.bargainid = bargainid;
        new OrderrecebargainviewThread(mHandler, this, this.bargainid).start();
    }

    /**
     * 取消发布的订单
     */
    private LinorderCancelConfirm linorderCancelConfirm;

    @Override
    public void CancelConfirm(int order_id) {

        // Stored so that the confirm button, which runs later, sends this order id.
        this.Order_id = order_id;

        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isorderCancel_Confirm);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.commit_sure,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // A new request with status 3 is built on each confirm and kept in
                        // linorderCancelConfirm so that a failure retry resends exactly the same
                        // request.
                        linorderCancelConfirm = new LinorderCancelConfirm();
                        linorderCancelConfirm.setOrder_id(CargoReceiveActivity.this.Order_id);
                        linorderCancelConfirm.setStatus(3);
                        new GetlinorderCancelConfirm(linorderCancelConfirm, mHandler, CargoReceiveActivity.this).start();
                    }
                });

    }

    private void OrderPublic_CancelConfirm_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // Resends the request object built in CancelConfirm, so it is not affected
                        // by later changes to Order_id.
                        new GetlinorderCancelConfirm(linorderCancelConfirm, mHandler, CargoReceiveActivity.this).start();
                    }
                });
    }

    @Override
    public void Qrcode(Orderrelest mQrCoderPayOrder, int order_id, String order_no, String real_price, String collect_freight, double collection, String unloading_fee) {

        this.mQrCoderPayOrder = mQrCoderPayOrder;

        double Initial_price = Double.valueOf(real_price) + collection;
        String price = String.valueOf(BigDecimal.valueOf(
                Initial_price).setScale(2,
                BigDecimal.ROUND_HALF_UP).doubleValue());
        double dbl_unloading_fee = 0;
        try {
            dbl_unloading_fee = Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            // An unloading fee that is not a number counts as 0 and leaves the rounded price
            // unchanged.
            price = String.valueOf(new BigDecimal(price).add(BigDecimal.valueOf(dbl_unloading_fee)).doubleValue());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        searchQrCode(order_no, order_id, price);

    }

    private void searchQrCode(String order_no, int order_id, String payMoney) {
        // The reply goes to mQrCodeHandler, not mHandler, which decides between the QR page and
        // the normal payment screen.
        Qrcodepost qrcodepost = new Qrcodepost();
        qrcodepost.setOrder_no(order_no);
        qrcodepost.setOrder_id(order_id);
        qrcodepost.setAmount(payMoney);
        new QrcodeThread(qrcodepost, mQrCodeHandler, this).start();
    }

    /**
     * Passes the order saved by Qrcode to the QR page, with state "6", mark 1 and the unloading
     * fee parsed to a double (0 if it is not a number). Request code 55 lets onActivityResult
     * reload on success or fall back to Pay when the page is cancelled.
     */
    private void toQrCodePayView() {

        Intent intent = new Intent(this, QrcodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cargoReceive", mQrCoderPayOrder);
        bundle.putInt("order_id", mQrCoderPayOrder.getOrder_id());
        bundle.putString("order_no", mQrCoderPayOrder.getOrder_no());
        bundle.putString("Initial_price", mQrCoderPayOrder.getPrice());
        bundle.putDouble("Collection_on_delivery", mQrCoderPayOrder.getCollection_on_delivery());
        bundle.putString("state", "6");
        bundle.putInt("mark", 1);
        double dbl_unloading_fee = 0;
        try {
            dbl_unloading_fee = Double.parseDouble(mQrCoderPayOrder.getUnloading_fee());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putDouble("unloading_fee", dbl_unloading_fee);
        intent.putExtras(bundle);
        startActivityForResult(intent, 55);
    }

    @SuppressLint("HandlerLeak")
    private Handler mQrCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 7:
                        toQrCodePayView();
                        break;
                    case 8:
                        toQrCodePayView();
                        break;
                    case 11:
                        Pay(String.valueOf(mQrCoderPayOrder.getOrder_id()), mQrCoderPayOrder.getPrice(), "6", mQrCoderPayOrder.getOrder_no(), mQrCoderPayOrder.getCollection_on_delivery(),
                                mQrCoderPayOrder.getCollect_freight(), mQrCoderPayOrder.getUnloading_fee(), mQrCoderPayOrder.getOrderType(), mQrCoderPayOrder.getPay_type());
                        break;
                    case 99999:// 数据更新失败
                        hideDialog();
                        String msg1 = (String) msg.obj;
                        ShowMsgDialog(msg1);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public void Reciver(String orderId) {

        // orderId must be a decimal integer string, or parseInt throws here.
        Order_id = Integer.parseInt(orderId);

        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isConfirm_Good);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                    }
                }, R.string.isSure_canccel_OK,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        // The result goes to mReceiverHandler, where 2 means success and 3 means
                        // failure.
                        new ReceiveloginlinThread(Order_id, mReceiverHandler, CargoReceiveActivity.this).start();
                    }
                });

    }

    /**
     * Handles only codes 2 and 3 and ignores any other code. Unlike the other two handlers, it has
     * no try/catch.
     */
    private Handler mReceiverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Confirm_Googs_Success();
                    break;
                case 3:
                    Get_Receiver_Failed();
                    break;

            }
        }
    };

    private void Get_Receiver_Failed() {
        // Also clears IsLoadingMore, the same as a failed page load.
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                CargoReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_wait_receiver);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mListView.isRefreshing()) {
                            mListView.onRefreshComplete();
                        }
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again,
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        showMyDialog();
                        new ReceiveloginlinThread(Order_id, mReceiverHandler, CargoReceiveActivity.this).start();
                    }
                });
    }

    /**
     * Clears and reloads the list so that the confirmed order shows its new state, then shows a
     * success message.
     */
    private void Confirm_Googs_Success() {

        mDataList.clear();
        mAdapter.notifyDataSetChanged();

        StartNewSearch();

        ShowMsgDialog(getResources().getString(
                R.string.opearton_success));
    }

    /**
     * Asks how many dispatch units to include before accepting. The dialog is 90% of the display
     * width, for example 972 px on a display 1080 px wide.
     */
    private void showDispatchDialog(final Receiptoforders receiptoforders) {

        final Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_dispatch, null);
        dialog.setContentView(dialogView);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.9); // 设置宽度
        lp.alpha = 1.0f; // 透明度
        dialog.getWindow().setAttributes(lp);

        final TextView tvDispatchAmt = (TextView) dialogView.findViewById(R.id.tv_dispatch_total_amount);

        final TextView tv_malldate_jian = (TextView) dialogView.findViewById(R.id.tv_malldate_jian);
        final TextView ed_malldate_count = (TextView) dialogView.findViewById(R.id.ed_malldate_count);
        final TextView tv_malldate_jia = (TextView) dialogView.findViewById(R.id.tv_malldate_jia);
        final View viewDispatch = (View) dialogView.findViewById(R.id.view_dispatch);
        final TextView tvTip = (TextView) dialogView.findViewById(R.id.tv_tip);

        RadioGroup radioGp = (RadioGroup) dialogView.findViewById(R.id.radiogp);
        RadioButton radioBtnYes = (RadioButton) dialogView.findViewById(R.id.radiobtn_yes);
        final RadioButton radioBtnNo = (RadioButton) dialogView.findViewById(R.id.radiobtn_no);

        RadioGroup.OnCheckedChangeListener mListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radiobtn_yes:
                        // Dispatch amount = unit price × count, rounded half-up to whole yuan. For
                        // example, "2.5" × 3 = 7.5, which shows as "8元".
                        BigDecimal dispatchAmt = new BigDecimal(receiptoforders.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText().toString())).setScale(0, RoundingMode.HALF_UP);
                        String dAmt = dispatchAmt.toString();
                        tvDispatchAmt.setText(dAmt + "元");
                        tv_malldate_jia.setEnabled(true);
                        tv_malldate_jian.setEnabled(true);
                        viewDispatch.setVisibility(View.VISIBLE);
                        tvTip.setVisibility(View.GONE);
                        break;
                    case R.id.radiobtn_no:
                        tvDispatchAmt.setText("0元");
                        // Choosing no shows 0元, turns the count buttons off and hides the count
                        // row; the confirm button then sends 0 units.
                        tv_malldate_jia.setEnabled(false);
                        tv_malldate_jian.setEnabled(false);
                        viewDispatch.setVisibility(View.GONE);
                        tvTip.setVisibility(View.VISIBLE);
                        break;
                }
            }
        };

        radioGp.setOnCheckedChangeListener(mListener);
        tv_malldate_jia.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // If the count text is not a number, Quantity stays 1, so the field becomes 2.
                String collection = ed_malldate_count.getText().toString().trim();
                int Quantity = 1;
                try {
                    Quantity = Integer.parseInt(collection);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                ed_malldate_count.setText(String.valueOf(Quantity + 1));

                BigDecimal dispatchAmt = new BigDecimal(receiptoforders.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText().toString())).setScale(0, RoundingMode.HALF_UP);
                String dAmt = dispatchAmt.toString();
                tvDispatchAmt.setText(dAmt + "元");


            }
        });

        tv_malldate_jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String collection = ed_malldate_count.getText().toString().trim();
                int Quantity = 1;
                try {
                    // The count never goes below 1. For example, 1 stays 1, and text that is not a
                    // number also becomes 1.
                    Quantity = Integer.parseInt(collection) - 1;
                    if (Quantity < 1) {
                        Quantity = 1;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                ed_malldate_count.setText(String.valueOf(Quantity));

                BigDecimal dispatchAmt = new BigDecimal(receiptoforders.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText().toString())).setScale(0, RoundingMode.HALF_UP);
                String dAmt = dispatchAmt.toString();
                tvDispatchAmt.setText(dAmt + "元");
            }
        });

        TextView tvPrice = (TextView) dialogView.findViewById(R.id.tv_dispatch_price);
        tvPrice.setText(receiptoforders.getDispatch_price());

        // The first amount shown is computed from the count text the layout starts with.
        tvDispatchAmt.setText(new BigDecimal(receiptoforders.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText().toString())).setScale(0, RoundingMode.HALF_UP).toString() + "元");

        Button btnConfirm = (Button) dialogView.findViewById(R.id.btn_request_for_order_queren);
        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int numC = 0;
                // The count is sent only when "no" is not selected. The count text holds an
                // integer because the buttons above only ever write integers to it.
                if (!radioBtnNo.isChecked()) {
                    numC = Integer.parseInt(ed_malldate_count.getText().toString());
                }

                showReceiptoforders(receiptoforders, numC);
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showReceiptoforders(Receiptoforders receiptoforders, int num) {
        // Stored before anything else, because the popup's confirm button and the accept retry
        // both read dispatchNum later.
        dispatchNum = num;
        // A free_num of -1 skips the prompt and accepts at once. Any other value shows the
        // server's message in the confirmation popup first.
        if (receiptoforders.getFree_num().intValue() == -1) {//判断免费的条数
            new CargoAcceptReleThread(accept_cargo_id, num, mHandler, CargoReceiveActivity.this).start();
        } else {//提示窗
            tv_request_for_order_tishiyu.setText(receiptoforders.getMessage());
            repopupWindow.setAnimationStyle(R.style.PopupAnimation);
            // A translucent black backdrop for the full-screen popup.
            ColorDrawable dw = new ColorDrawable(0x30000000);
            repopupWindow.setBackgroundDrawable(dw);
            repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
            repopupWindow.setFocusable(true);
            // Focus is set after the popup is shown, and update() applies that change to the
            // window already on screen.
            repopupWindow.update();
        }
    }


}
