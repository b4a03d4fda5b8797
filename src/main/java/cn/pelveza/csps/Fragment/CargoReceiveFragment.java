/*
 * Shows the received-order list: background threads fetch pages and post results to handlers on
 * the main thread, and the success handler appends each page to mDataList, which backs the
 * adapter. Row actions arrive through the adapter listener callbacks: accept, bargain, cancel
 * confirm, pay, QR code, receipt confirm and shipment. Each one either starts a thread whose reply
 * reaches mHandler, mQrCodeHandler or mReceiverHandler, or opens another activity whose result
 * comes back through onActivityResult. Most successful replies clear the list and call
 * StartNewSearch to reload from the first page. The id of the pending request is kept in fields
 * such as accept_cargo_id, dispatchNum, bargainid, Order_id and mQrCoderPayOrder, so that retry
 * buttons in the failure dialogs can resend the same request.
 */
package cn.pelveza.csps.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoDetailActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.SpecialdeliverActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment itself serves as the editor, filter-bar, popup, pull-to-refresh, item-click,
 * last-item and row-action listener; InitView registers it with each view.
 */
public class CargoReceiveFragment extends Fragment implements TextView.OnEditorActionListener,
        RadioViewGroup.RadioItemChangeListener,
        XPopUpWindow.PouUpClickListener, PullToRefreshBase.OnRefreshListener<ListView>,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnLastItemVisibleListener, CargoReceiveAdapter.CargoReceiveItemListener {
    /**
     * The root view is inflated only once and kept, so a later onCreateView returns the same view
     * tree.
     */
    private View view1;
    private View v;
    private PullToRefreshListView mListView;
    /**
     * True while a next-page request started by onLastItemVisible is running. Both the load
     * success and load failure paths clear it, so a second scroll to the bottom cannot start a
     * duplicate request.
     */
    private Boolean IsLoadingMore;
    private Boolean IsUseSearchText;
    private CargoReceiveAdapter mAdapter;
    private List<Orderrelest> mDataList;
    private TextView tvRecordCount, tv_request_for_order_tishiyu, tvTotalGoodsCount, tvTotalGoodsWeights, tvTotalGoodsVolumes;
    /**
     * orderStatus and paytype are the current list filters sent with every page request.
     * bargainid, bargain_status, accept_cargo_id and Order_id hold the target of the last request
     * so a retry can resend it.
     */
    private int status, orderStatus, paytype, bargainid, bargain_status, accept_cargo_id, Order_id;
    /**
     * The dispatch count chosen for the pending accept; it is read by the confirm popup and by the
     * accept retry.
     */
    private int dispatchNum;

    private RadioViewGroup radioViewGroup;

    /**
     * The last page returned by the server; its current_page and page_count drive paging, and
     * StartNewSearch replaces it with a fresh object.
     */
    private OrderrelestPage cargoReceivePage;

    /**
     * Count data delivered as message 10 by the CargoCountThread that is started after each
     * successful page load.
     */
    private ReleCount releCount;

    /**
     * A full-screen confirm popup, built once in RequestfororderPopWindow and shown by
     * showReceiptoforders when the server sends a message before accepting.
     */
    private PopupWindow repopupWindow;

    private XPopUpWindow popupWindow;

    private Button btn_tishiyu_scal, btn_tishiyu_yes;
    private LinorderCancelConfirm linorderCancelConfirm;
    private View selectView;
    private int to, from;
    private Orderbargainview orderbargainview;
    private OnFragmentInteractionListener mListener;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static CargoReceiveFragment newInstance() {
        CargoReceiveFragment fragment = new CargoReceiveFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up again and InitData runs on every call, so the list, adapter and page
        // state start fresh even when view1 is reused. InitData must come before InitView because
        // the adapter wraps mDataList, and the popup must exist before any search result can open
        // it.
        if (view1 == null) {
            view1 = inflater.inflate(R.layout.fragment_cargo_receive, container, false);
        }
        InitData();
        InitView(view1);
        RequestfororderPopWindow();
        StartNewSearch();
        return view1;
    }

    /**
     * Forwards to the host activity only when it implements OnFragmentInteractionListener;
     * otherwise nothing happens.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * Dialog for choosing a dispatch count before accepting an order. The total is the dispatch
     * price times the count, rounded to whole yuan with HALF_UP; for example, price "12.5" with
     * count 3 gives 37.5, shown as "38元". Confirming passes the chosen count to
     * showReceiptoforders.
     */
    private void showDispatchDialog(final Receiptoforders mrece) {
        final Dialog dialog = new Dialog(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_dispatch, null);
        dialog.setContentView(view);
        Display d = ((BaseActivity) getActivity()).getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参值
        // Sets the dialog to 90% of the screen width; height is left to the layout.
        p.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        p.alpha = 1.0f; // 设置本身透明度
        dialog.getWindow().setAttributes(p);
        final TextView tvDispatchAmt = (TextView) view.findViewById(R.id.tv_dispatch_total_amount);
        final TextView tv_malldate_jian = (TextView) view.findViewById(R.id.tv_malldate_jian);
        final TextView ed_malldate_count = (TextView) view.findViewById(R.id.ed_malldate_count);
        final TextView tv_malldate_jia = (TextView) view.findViewById(R.id.tv_malldate_jia);
        final View viewDispatch = view.findViewById(R.id.view_dispatch);
        final TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        RadioGroup radliogp = (RadioGroup) view.findViewById(R.id.radiogp);
        final RadioButton radbtnYes = (RadioButton) view.findViewById(R.id.radiobtn_yes);
        final RadioButton radbtnNo = (RadioButton) view.findViewById(R.id.radiobtn_no);
        // Choosing "no" fixes the total at 0 and disables the plus and minus buttons. Choosing
        // "yes" recomputes the total from the count currently shown.
        radliogp.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobtn_yes:
                    String mDispatchTotal = new BigDecimal(mrece.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText
                            ().toString())).setScale(0, RoundingMode.HALF_UP).toString();
                    tvDispatchAmt.setText(mDispatchTotal + "元");
                    tv_malldate_jia.setEnabled(true);
                    tv_malldate_jian.setEnabled(true);
                    viewDispatch.setVisibility(View.VISIBLE);
                    tvTip.setVisibility(View.GONE);
                    break;
                case R.id.radiobtn_no:
                    tvDispatchAmt.setText("0元");
                    tv_malldate_jia.setEnabled(false);
                    tv_malldate_jian.setEnabled(false);
                    viewDispatch.setVisibility(View.GONE);
                    tvTip.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // Plus button: unparseable count text is treated as 1 and so becomes 2. Otherwise the
        // count rises by one, for example 3 to 4, and the total is recomputed.
        tv_malldate_jia.setOnClickListener(v -> {
            String citycount = ed_malldate_count.getText().toString().trim();
            int i1;
            try {
                i1 = Integer.parseInt(citycount);
            }catch (NumberFormatException e){
                e.printStackTrace();
                i1 = 1;
            }
            int i = i1 + 1;
            ed_malldate_count.setText(String.valueOf(i));
            String mDispatchTotal = new BigDecimal(mrece.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText()
                    .toString())).setScale(0,RoundingMode.HALF_UP).toString();
            tvDispatchAmt.setText(mDispatchTotal + "元");
        });
        // Minus button: the count never drops below 1, so "1" stays 1 and "4" becomes 3. If the
        // text cannot be parsed the count is set to 1.
        tv_malldate_jian.setOnClickListener(v -> {
            String citycount = ed_malldate_count.getText().toString().trim();
            int i1 = 1;
            try {
                i1 = Integer.parseInt(citycount);
                i1 = i1 - 1;
                i1 = i1 < 1 ? 1 : i1;
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
            ed_malldate_count.setText(String.valueOf(i1));
            String mDispatchTotal = new BigDecimal(mrece.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText()
                    .toString())).setScale(0,RoundingMode.HALF_UP).toString();
            tvDispatchAmt.setText(mDispatchTotal + "元");
        });
        TextView tvDispatchUnitPrice = (TextView) view.findViewById(R.id.tv_dispatch_price);
        tvDispatchUnitPrice.setText(mrece.getDispatch_price());
        // The initial total uses whatever count text the layout starts with.
        String mDispatchTotal = new BigDecimal(mrece.getDispatch_price()).multiply(new BigDecimal(ed_malldate_count.getText().toString())).setScale(0,RoundingMode.HALF_UP).toString();
        tvDispatchAmt.setText(mDispatchTotal + "元");
        Button btnCancel = (Button) view.findViewById(R.id.btn_request_for_order_queren);
        btnCancel.setOnClickListener(v -> {
            // A "no" choice sends a dispatch count of 0; otherwise the shown count is parsed and
            // sent.
            int dispatch = radbtnNo.isChecked() ? 0 : Integer.parseInt(ed_malldate_count.getText().toString());
            showReceiptoforders(mrece, dispatch);
            dialog.dismiss();
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * A Free_num of -1 accepts straight away. Any other value first shows the server's message in
     * the confirm popup, whose yes button sends the accept. dispatchNum is stored before either
     * branch so that the popup and later retries send the same count.
     */
    private void showReceiptoforders(Receiptoforders mrece,int dispatch) {
        this.dispatchNum = dispatch;
        if (mrece.getFree_num().intValue() == -1){
            new CargoAcceptReleThread(accept_cargo_id, dispatch, mHandler, getActivity()).start();
        } else {
            tv_request_for_order_tishiyu.setText(mrece.getMessage());
            repopupWindow.setAnimationStyle(R.style.PopupAnimation);
            //实例化一个ColorDrawable颜色为半透明 ，设置PopupWindow 弹出窗体的背景
            ColorDrawable dw = new ColorDrawable(0x30000000);
            repopupWindow.setBackgroundDrawable(dw);
            repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
            repopupWindow.setFocusable(true);//获得焦点
            //更新popupwindow的状态
            repopupWindow.update();
        }
    }

    /**
     * Message codes shared with the worker threads; the handler below also handles the literal
     * codes 10, 30, 101–104 and 99999.
     */
    public static final int Get_PublicOrder_Success = 0;
    public static final int Get_PublicOrder_Failed = 1;
    public static final int OrderPublic_Cancel_Success = 4;
    public static final int OrderPublic_Cancel_Failed = 5;
    private static final int Get_CancelConfirm_Succes = 14;
    private static final int Get_CancelConfirm_failed = 15;
    /**
     * Created on the main thread, so every case runs there and may touch views. Each handled
     * message ends with hideDialog, and any exception is caught and printed so that one bad
     * message does not crash the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_PublicOrder_Success://获取货源成功
                        Get_PublicOrder_Success((OrderrelestPage) msg.obj);
                        break;
                    case Get_PublicOrder_Failed://获取货源失败
                        Get_PublicOrder_Failed();
                        break;
                    case OrderPublic_Cancel_Success://取消成功
                        // The list is cleared before reloading, because a non-refresh load appends
                        // to mDataList.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    // Receipt info requested by accept() when the service-charge switch is on. A
                    // dispatch price that is empty, unparseable or not above zero skips the
                    // dispatch dialog and accepts with count 0.
                    case 30:
                        Receiptoforders mrece = (Receiptoforders) msg.obj;
                        double price;
                        String dispatchPrice = mrece.getDispatch_price();
                        if (!TextUtils.isEmpty(dispatchPrice)) {
                            try {
                                price = Double.parseDouble(dispatchPrice);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                price = 0;
                            }
                        } else {
                            price = 0;
                        }
                        if (price > 0) {
                            showDispatchDialog(mrece);
                        } else {
                            showReceiptoforders(mrece, 0);
                        }
                        break;
                    case OrderPublic_Cancel_Failed:
                        OrderPublic_Cancel_Failed();
                        break;
                    // Count reply from CargoCountThread; it is only stored here.
                    case 10:
                        releCount = (ReleCount) msg.obj;
                        break;
                    case 101:
                        OrderPublic_BARGAING_Success();
                        break;
                    case 102:
                        OrderPublic_BARGAING_Failed();
                        break;
                    // Bargain details: the dialog shows the old and new price. Agreeing sends
                    // bargain_status 2 and refusing sends 3. The status is kept in a field so the
                    // failure retry resends the same choice.
                    case 103: {
                        orderbargainview = (Orderbargainview) msg.obj;
                        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
                        msgDialog.show();
                        msgDialog.setCanceledOnTouchOutside(false);
                        msgDialog.setCancelable(false);
                        msgDialog.Init("价格由之前的  " + orderbargainview.getOrigin_price() + " 元改为现在的   " + orderbargainview.getFinal_price() + " 元");
                        msgDialog.setButton(R.string.orecred_bargain_comtieshi, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.dismiss();
                                bargain_status = 2;
                                new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, getActivity()).start();
                            }
                        }, R.string.orecred_bargain_comtieisno, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.dismiss();
                                bargain_status = 3;
                                new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, getActivity()).start();
                            }
                        });
                        break;
                    }
                    case 104:
                        Get_bargainview_Failed();
                        break;
                    // Generic error text posted by the threads; it is shown as a message dialog.
                    case 99999:
                        ((BaseActivity) getActivity()).hideDialog();
                        ((BaseActivity) getActivity()).ShowMsgDialog((String) msg.obj);
                        break;
                    case Get_CancelConfirm_Succes:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    case Get_CancelConfirm_failed:
                        OrderPublic_CancelConfirm_Failed();
                        break;
                }
                ((BaseActivity) getActivity()).hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Load failure: clears the paging flag so loading can be tried again. Cancel stops a pending
     * pull-to-refresh spinner, and retry requests the page after the stored current_page.
     */
    private void Get_PublicOrder_Failed() {
        IsLoadingMore = false;
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();

                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new CargoReceiveThread("", orderStatus, paytype, cargoReceivePage.getCurrent_page() + 1, mHandler, getActivity()).start();
            }
        });
    }
    /**
     * Resets the filters and paging state: status filter 1, an empty page object and an empty
     * list. paytype keeps its field value.
     */
    private void InitData() {
        orderStatus = 1;
        cargoReceivePage = new OrderrelestPage();
        mDataList = new ArrayList<>();
        IsLoadingMore = false;

    }

    /**
     * Builds the accept confirm popup once; it fills the screen and takes focus so taps do not
     * reach the list behind it.
     */
    private void RequestfororderPopWindow() {
        View cancelView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_requestfororder, null);
        repopupWindow = new PopupWindow(cancelView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        btn_tishiyu_scal = (Button) cancelView.findViewById(R.id.btn_request_for_order_quexiao);
        btn_tishiyu_yes = (Button) cancelView.findViewById(R.id.btn_request_for_order_queren);
        tv_request_for_order_tishiyu = (TextView) cancelView.findViewById(R.id.tv_request_for_order_tishiyu);
        btn_tishiyu_scal.getPaint().setFakeBoldText(true);
        btn_tishiyu_scal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });
        // Yes sends the accept with the order id and dispatch count stored by accept() and
        // showReceiptoforders.
        btn_tishiyu_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CargoAcceptReleThread(accept_cargo_id, dispatchNum, mHandler, getActivity()).start();
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });

    }

    /**
     * Binds the list and the totals views. The totals block and the filter bar are hidden here,
     * yet the filter bar is still set up: entry type 1 is order status and type 2 is pay type,
     * matching the type values handled in OnChange and OnAreaSelect.
     */
    private void InitView(View view) {
        View tvTotal = view.findViewById(R.id.view_total);
        tvTotal.setVisibility(View.GONE);
        tvRecordCount = view.findViewById(R.id.tv_record_count);
        tvTotalGoodsCount = view.findViewById(R.id.tv_total_goods_count);
        tvTotalGoodsWeights = view.findViewById(R.id.tv_total_goods_weights);
        tvTotalGoodsVolumes = view.findViewById(R.id.tv_total_goods_volumes);
        View vRadioViewgone = view.findViewById(R.id.ll_radioViewgone);
        vRadioViewgone.setVisibility(View.GONE);
        radioViewGroup = (RadioViewGroup) view.findViewById(R.id.radioViewGroup);
        radioViewGroup.setVisibility(View.GONE);
        List<RadioViewEntity> datas = new ArrayList<>();
        RadioViewEntity mData = new RadioViewEntity(getContext().getResources().getString(R.string.status), 1);
        datas.add(mData);
    	mData = new RadioViewEntity(getContext().getResources().getString(R.string.transction_pay_type), 2);
        datas.add(mData);
        radioViewGroup.setViewData(datas, 1);
        radioViewGroup.setRadioItemChangeListener(this);

        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Only pull-down refresh is enabled; further pages load through onLastItemVisible instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new CargoReceiveAdapter(getContext(), mDataList);
        mAdapter.setCargoReceiveItemListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * The send action or the Enter key hides the keyboard and restarts the search. Returning false
     * lets the default editor handling run as well.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            IsUseSearchText = true;
            StartNewSearch();
        }
        return false;
    }


    /**
     * During a pull-to-refresh the old rows are cleared first so the new page replaces them;
     * otherwise the page is appended for paging. Each success also starts a count request, whose
     * reply arrives as message 10.
     */
    private void Get_PublicOrder_Success(OrderrelestPage cargoReceivePage) {
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;
        this.cargoReceivePage = cargoReceivePage;
        mDataList.addAll(this.cargoReceivePage.getDatas());
        mAdapter.notifyDataSetChanged();
        ((BaseActivity) getActivity()).hideDialog();
        new CargoCountThread( mHandler, getActivity(), "receive").start();
        tvRecordCount.setText("共" + cargoReceivePage.getTotal_order_num() + "票");
        tvTotalGoodsCount.setText("共" + cargoReceivePage.getTotal_goods_count() + "件");
        tvTotalGoodsWeights.setText("共" + cargoReceivePage.getTotal_goods_weights() + "吨");
        tvTotalGoodsVolumes.setText("共" + cargoReceivePage.getTotal_goods_volumes() + "方");

    }


    /**
     * Type 1 opens the status choices in the fixed order 0, 1, 2, 5, 4, 8, 7, 3, 6, each labelled
     * from Orderstasturechate. Type 2 opens pay types 0 to 3 from Orderlinstypes. Both reuse the
     * popupWindow field.
     */
    @Override
    public void OnChange(int type, View view) {

        if (type == 1) {
            List<Area> areas = new ArrayList<Area>();
            areas.add(new Area(0, ConstantUtil.Orderstasturechate.get(0)));
            areas.add(new Area(1, ConstantUtil.Orderstasturechate.get(1)));
            areas.add(new Area(2, ConstantUtil.Orderstasturechate.get(2)));
            areas.add(new Area(5, ConstantUtil.Orderstasturechate.get(5)));
            areas.add(new Area(4, ConstantUtil.Orderstasturechate.get(4)));
            areas.add(new Area(8, ConstantUtil.Orderstasturechate.get(8)));
            areas.add(new Area(7, ConstantUtil.Orderstasturechate.get(7)));
            areas.add(new Area(3, ConstantUtil.Orderstasturechate.get(3)));
            areas.add(new Area(6, ConstantUtil.Orderstasturechate.get(6)));
            popupWindow = new XPopUpWindow(getActivity(), areas, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
        if (type == 2){
        	List<Area> areas = new ArrayList<>();
        	for (int i = 0; i < 4; i++){
        		areas.add(new Area(i,ConstantUtil.Orderlinstypes.get(i)));
        	}
        	popupWindow  = new XPopUpWindow(getActivity(),areas,view);
        	popupWindow.setPouUpClickListener(this);
        	popupWindow.showAsDropDown(view, 0, 0);
        }
    }

    /**
     * The view's tag picks the filter, 1 for status and 2 for pay type. A reload happens only when
     * the chosen id differs from the current one, and the popup is dismissed in every case.
     */
    @Override
    public void OnAreaSelect(View selectView, Area area) {

        if (Integer.parseInt(String.valueOf(selectView.getTag())) == 1) {
            if (orderStatus != area.getArea_id()) {
                orderStatus = area.getArea_id();
                ((TextView) selectView).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }
        if (Integer.parseInt(String.valueOf(selectView.getTag())) == 2) {
        	if (paytype != area.getArea_id()) {
        		paytype = area.getArea_id();
        		((TextView) selectView).setText(area.getName());
        		mDataList.clear();
        		StartNewSearch();
        	}
        }
        popupWindow.dismiss();
    }

    /**
     * Shows progress, resets paging and requests the fresh page object's current_page. When no
     * pull-to-refresh is running, the success handler appends, so a caller that wants a fresh list
     * must clear mDataList first.
     */
    private void StartNewSearch() {
        ((BaseActivity) getActivity()).showMyDialog();
        cargoReceivePage = new OrderrelestPage();
        new CargoReceiveThread("",orderStatus, paytype, cargoReceivePage.getCurrent_page(), mHandler, getActivity()).start();
    }

    /**
     * Accept failure (message 5): retry resends the accept using the stored accept_cargo_id and
     * dispatchNum.
     */
    private void OrderPublic_Cancel_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new CargoAcceptReleThread(accept_cargo_id,dispatchNum, mHandler, getActivity()).start();
            }
        });
    }

    /**
     * Bargain reply succeeded (message 101): reload the list and show the success text.
     */
    private void OrderPublic_BARGAING_Success() {
        mDataList.clear();
        StartNewSearch();
        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    /**
     * Bargain reply failed (message 102): retry resends the same bargainid and bargain_status.
     */
    private void OrderPublic_BARGAING_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new OrderrecivebargainingThread (bargainid, bargain_status, mHandler, getActivity()).start();
            }
        });
    }


    /**
     * Failed to load bargain details (message 104): retry fetches them again for the stored
     * bargainid.
     */
    private void Get_bargainview_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new OrderrecebargainviewThread (mHandler, getActivity(), bargainid).start();
            }
        });
    }


    /**
     * Pull-down reload; because the list is refreshing, the success handler clears the old rows.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        StartNewSearch();
    }

    /**
     * The pull-to-refresh list counts a header row at position 0, so the data index is position
     * minus 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CargoDetailActivity.class);
        intent.putExtra("cargo_id", mDataList.get(position - 1).getOrder_id());
        startActivity(intent);
    }

    /**
     * Loads the next page only when no load is running and the current page is not the last. The
     * flag is set right after the thread starts and cleared by the success or failure handler.
     */
    @Override
    public void onLastItemVisible() {
        if (!IsLoadingMore && (cargoReceivePage.getCurrent_page() != cargoReceivePage.getPage_count())) {
            ((BaseActivity) getActivity()).showMyDialog();
            new CargoReceiveThread("", orderStatus, paytype,cargoReceivePage.getCurrent_page() + 1, mHandler, getActivity()).start();
            IsLoadingMore = true;
        }
    }

    @Override
    public void phone(String phoneNumber, String phoneName) {
        CommonUtil.CallPhone(getActivity(), phoneNumber, phoneName);
    }

    /**
     * Stores the order and resets the dispatch count. When the service-charge switch is 1, receipt
     * info is fetched first (message 30); otherwise the order is accepted at once with no
     * dispatch.
     */
    @Override
    public void accept(int order_id, String mOrderNo) {
        this.accept_cargo_id = order_id;
        dispatchNum = 0;
        if (new SharePreferenceUtil(getContext()).getServicechargeswitch() == 1) {
            new ReceiptofordersThread(mOrderNo, mHandler, getActivity()).start();
        } else {
            new CargoAcceptReleThread(accept_cargo_id,dispatchNum, mHandler, getActivity()).start();
        }
    }

    /**
     * Opens the payment screen with the order's amounts under request code 55. An unloading fee
     * that cannot be parsed is sent as 0.
     */
    @Override
    public void Pay(String OrderID, String Price, String State, String OrderNo, double collection_on_delivery, double collect_freight, String unloading_fee, int order_type, int pay_type) {
        Intent Payiten = new Intent(getActivity(), TOPanymentActivity.class);
        Bundle Paydata = new Bundle();
        Paydata.putString("order_id", OrderID);
        Log.e("order_id=", OrderID);
        Paydata.putString("price", Price);
        Paydata.putString("status", State);
        Paydata.putString("order_no", OrderNo);
        Paydata.putDouble("collection", collection_on_delivery);
        Paydata.putDouble("kouchu", collect_freight);
        Paydata.putInt("order_type", order_type);
        Paydata.putInt("order_pay_type", pay_type);
        double unloading_fee1;
        try {
            unloading_fee1 = Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            unloading_fee1 = 0;
        }
        Paydata.putDouble("unloading_fee", unloading_fee1);

        Payiten.putExtras(Paydata);
        startActivityForResult(Payiten, 55);
    }

    /**
     * Opens the delivery screen under request code 107 with fatype 2; OrderID must be a decimal
     * integer.
     */
    @Override
    public void Shipment(String OrderID) {
        Intent Shipment = new Intent(getActivity(), SpecialdeliverActivity.class);
        Shipment.putExtra("order_id", Integer.parseInt(OrderID));
        Shipment.putExtra("fatype", 2);
        startActivityForResult(Shipment, 107);
    }
    /**
     * An OK result from payment (55) or delivery (107) reloads the list from the first page. A
     * canceled payment result that carries an order under "cargoReceive" reopens the payment
     * screen for that order with state "6".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 55 && resultCode == Activity.RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        }else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 55 && resultCode == Activity.RESULT_CANCELED) {
            if (data != null && data.getSerializableExtra("cargoReceive") != null) {
                Orderrelest orderrelest = (Orderrelest) data.getSerializableExtra("cargoReceive");
                Pay(String.valueOf(orderrelest.getOrder_id()), orderrelest.getPrice(), "6", orderrelest.getOrder_no(), orderrelest.getCollection_on_delivery(), orderrelest.getCollect_freight(), orderrelest.getUnloading_fee(), orderrelest.getOrderType(), orderrelest.getPay_type());
            }
        }
    }

    /**
     * Stores the bargain id, then fetches its details; the reply is message 103 or 104.
     */
    @Override
    public void Bargain(int bargainingid, int bargain_statue) {
        this.bargainid = bargainingid;
        new OrderrecebargainviewThread (mHandler, getActivity(), bargainid).start();
    }


    /**
     * After the user confirms, sends a cancel confirm with status 3 for the order. The request
     * object is kept so that the failure retry can resend it; the reply is message 14 or 15.
     */
    @Override
    public void CancelConfirm(int order_id) {
        Order_id = order_id;
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isorderCancel_Confirm);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.commit_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                linorderCancelConfirm = new LinorderCancelConfirm();
                linorderCancelConfirm.setOrder_id(Order_id);
                linorderCancelConfirm.setStatus(3);
                new GetlinorderCancelConfirm(linorderCancelConfirm, mHandler, getActivity()).start();
            }
        });
    }

    /**
     * Cancel-confirm failure (message 15): retry resends the stored linorderCancelConfirm.
     */
    private void OrderPublic_CancelConfirm_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new GetlinorderCancelConfirm(linorderCancelConfirm, mHandler, getActivity()).start();
            }
        });
    }

    /**
     * The order whose QR-code payment is in progress; mQrCodeHandler and toQrCodePayView read it.
     */
    private Orderrelest mQrCoderPayOrder;
    @Override
    public void Qrcode(Orderrelest qrCoderOrder, int order_id, String order_no, String price, String mCollection_on_delivery, double mCollect_freight, String unloading_fee) {

        this.mQrCoderPayOrder = qrCoderOrder;
        double priceD = (Double.valueOf(price) + mCollect_freight);
        price = String.valueOf(BigDecimal.valueOf(priceD).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        double unloading_fee1;
        try {
            unloading_fee1 = Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            unloading_fee1 = 0;
        }
        try {
            price = String.valueOf(new BigDecimal(price).add(BigDecimal.valueOf(unloading_fee1)).doubleValue());
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        searchQrCode(order_no, order_id, price);

    }

    /**
     * Posts the order number, id and amount; the reply goes to mQrCodeHandler rather than
     * mHandler.
     */
    private void searchQrCode(String order_no, int order_id, String price) {
        Qrcodepost qrcodepost = new Qrcodepost();
        qrcodepost.setOrder_no(order_no);
        qrcodepost.setOrder_id(order_id);
        qrcodepost.setAmount(price);
        new QrcodeThread(qrcodepost, mQrCodeHandler, getActivity()).start();
    }
    /**
     * Codes 7 and 8 both open the QR-code screen, and code 11 opens the normal payment screen for
     * the same order. Only the 99999 error case hides the progress dialog.
     */
    private Handler mQrCodeHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                	case 8:
                		toQrCodePayView();
                		break;
                    case 7:
                        toQrCodePayView();
                        break;
                    case 11://跳转支付
                        Pay(String.valueOf(mQrCoderPayOrder.getOrder_id()),mQrCoderPayOrder.getPrice(),"6",mQrCoderPayOrder.getOrder_no(),mQrCoderPayOrder.getCollection_on_delivery(),mQrCoderPayOrder.getCollect_freight(),mQrCoderPayOrder.getUnloading_fee(),mQrCoderPayOrder.getOrderType(),mQrCoderPayOrder.getPay_type());
                        break;
                    case 99999:
                        ((BaseActivity) getActivity()).hideDialog();
                        ((BaseActivity) getActivity()).ShowMsgDialog((String) msg.obj);
                        break;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Uses request code 55 like Pay, so onActivityResult handles both the same way; this screen's
     * extras include the order under "cargoReceive".
     */
    private void toQrCodePayView() {
        Intent toQrCodePay = new Intent(getActivity(), QrcodeActivity.class);
        Bundle payData = new Bundle();
        payData.putSerializable("cargoReceive", mQrCoderPayOrder);
        payData.putInt("order_id", mQrCoderPayOrder.getOrder_id());
        payData.putString("order_no", mQrCoderPayOrder.getOrder_no());
        payData.putString("Initial_price", mQrCoderPayOrder.getPrice());
        payData.putDouble("Collection_on_delivery", mQrCoderPayOrder.getCollection_on_delivery());
        payData.putString("state", "6");
        payData.putInt("mark", 1);
        double unloadingFee;
        try {
            unloadingFee = Double.parseDouble(mQrCoderPayOrder.getUnloading_fee());
        }catch (NumberFormatException e){
            e.printStackTrace();
            unloadingFee = 0;
        }
        payData.putDouble("unloading_fee", unloadingFee);
        toQrCodePay.putExtras(payData);
        startActivityForResult(toQrCodePay, 55);
    }

    /**
     * After the user confirms, sends the receipt confirmation for the parsed order id; the reply
     * goes to mReceiverHandler.
     */
    @Override
    public void Reciver(String order_id) {
        Order_id = Integer.parseInt(order_id);
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isConfirm_Good);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new ReceiveloginlinThread(Order_id, mReceiverHandler, getActivity()).start();
            }
        });
    }

    /**
     * Code 2 means the receipt was confirmed and code 3 means it failed. Unlike mHandler, this
     * handler has no catch block and no shared hideDialog step.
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

    /**
     * Receipt failure: retry resends the confirmation for the stored Order_id, and cancel stops a
     * pending refresh spinner.
     */
    private void Get_Receiver_Failed() {
        IsLoadingMore = false;
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_wait_receiver);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();

                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                ((BaseActivity) getActivity()).showMyDialog();
                new ReceiveloginlinThread(Order_id, mReceiverHandler, getActivity()).start();
            }
        });
    }

    /**
     * Receipt confirmed: clear the list and reload it, then show the success text.
     */
    private void Confirm_Googs_Success() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        StartNewSearch();
        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }
}
