/*
 * Lists orders fetched page by page by ReceiveOrderThread and lets the user filter them, search
 * them and act on each row (send car, sign, confirm receipt, accept, bargain, return, transfer, QR
 * payment). Each action stores the target id in a field, starts a worker thread and finishes when
 * a Message comes back to one of three Handlers: mHandler for most replies, mReceiverHandler for
 * receipt confirmation and mQrCodeHandler for QR payment. Most successes clear mDataList and call
 * StartNewSearch, so the list is rebuilt from page 0. onCreate must build the three popups before
 * the first search, because the handlers show and fill them when replies arrive.
 */
package cn.pelveza.csps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.ReceiveOrderAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.adapter.SendasingleScaleAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.LinorderCancelConfirm;
import cn.pelveza.csps.entity.MatchcancleQ;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.entity.OrderCount;
import cn.pelveza.csps.entity.OrderPage;
import cn.pelveza.csps.entity.Orderbargainview;
import cn.pelveza.csps.entity.Qrcodepost;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Receiptoforders;
import cn.pelveza.csps.entity.Sendasinglelist;
import cn.pelveza.csps.entity.Switchoverify;
import cn.pelveza.csps.entity.Switchoverifybean;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.CargoAcceptThread;
import cn.pelveza.csps.model.thread.GetorderCancelConfirm;
import cn.pelveza.csps.model.thread.OrderCountThread;
import cn.pelveza.csps.model.thread.OrderrecebargainviewThread;
import cn.pelveza.csps.model.thread.OrderrecivebargainingThread;
import cn.pelveza.csps.model.thread.PostBizordermatchrejectThread;
import cn.pelveza.csps.model.thread.QrcodeThread;
import cn.pelveza.csps.model.thread.ReceiptofordersThread;
import cn.pelveza.csps.model.thread.ReceiveOrderThread;
import cn.pelveza.csps.model.thread.ReceiveThread;
import cn.pelveza.csps.model.thread.SendCarThread;
import cn.pelveza.csps.model.thread.SendscalThread;
import cn.pelveza.csps.model.thread.SignOrderThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the search field, the filter bar, pull-to-refresh, the filter
 * dropdown, row taps, the per-row action callbacks from ReceiveOrderAdapter and end-of-list
 * paging.
 */
public class OrderReceiveActivity extends BaseActivity implements TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnRefreshListener<ListView>, XPopUpWindow.PouUpClickListener, AdapterView.OnItemClickListener, ReceiveOrderAdapter.ReceiveOrderListener, PullToRefreshBase.OnLastItemVisibleListener {
    /**
     * Replaced with a new XPopUpWindow each time OnChange opens the status or pay-type dropdown;
     * OnAreaSelect dismisses whichever one is current.
     */
    private XPopUpWindow popupWindow;
    /**
     * Shared with mAdapter, which wraps this same list. Clearing or appending here followed by
     * notifyDataSetChanged is how the visible rows change.
     */
    private List<Order> mDataList;
    private PullToRefreshListView mListView;
    private ReceiveOrderAdapter mAdapter;
    /**
     * Last page returned by the server. onLastItemVisible compares its current_page with
     * page_count to decide whether another page exists.
     */
    private OrderPage orderPage;
    private EditText searchText;
    private RadioViewGroup radioViewGroup;
    /**
     * orderStatus comes from the "statut" intent extra and is later changed by the status filter.
     * paytype starts at the int default 0 and is changed by the pay-type filter. Both are sent
     * with every list request.
     */
    private int orderStatus, paytype;
    /**
     * Boxed Booleans that InitData sets to false. It must run before any search, or unboxing a
     * null would throw. IsUseSearchText becomes true on the first keyboard search and is never set
     * back to false in this class.
     */
    private Boolean IsUseSearchText, IsLoadingMore;
    /**
     * Request code for SelectCarActivity. onActivityResult uses it to start the send-car request
     * with the chosen car.
     */
    private static final int RequestCode = 0;
    public static final int ERWEIMA_CODE_SUCCED = 2222;
    public static final int Get_ReceiveOrder_Success = 0;
    public static final int Get_ReceiveOrder_Failed = 1;
    /**
     * Static, so it is shared by all instances. It tells the area-list reply (message 2) which
     * level to fill: 1 fills provinces and shows the picker, 2 fills cities, 3 fills subareas, and
     * any other value starts the default-contact lookup instead.
     */
    private static int whichListView;
    private static boolean isReceiver; //isReceiver判断选择地区的始发地和目的地正确
    /**
     * Set to true only when a subarea is tapped and reset to false each time the picker opens. The
     * confirm button refuses to commit until it is true.
     */
    private boolean areaSelected;
    //选择地区的数据部分
    private List<Area> proList = new ArrayList<Area>();
    private List<Area> cityaList = new ArrayList<Area>();
    private List<Area> subareaList = new ArrayList<Area>();
    /**
     * Root content view, inflated once in onCreate. It is also the anchor every popup is shown
     * against.
     */
    private View view1;
    private View selectView;
    /**
     * Order whose payment flow is in progress. Qrcode sets it before the QR request so that
     * mQrCodeHandler can open the QR or pay screen for it when the reply arrives.
     */
    private Order mQrCoderPayOrder;
    private Qrcodepost qrcodepost;
    /**
     * 二维码开关是否开启，1为开启
     */
    private int isCodeOpen;
    //城市列表
    private ListView proListView, cityListView, subareaListView;
    /**
     * Full-screen area picker. It is built once in initPopWindowForCitys and shown by the message
     * 2 handler when the province list arrives.
     */
    private PopupWindow citypopupWindow;
    private SelectAreaAdapter proAdaper;
    private SelectAreaAdapter cityAdapter;
    private SelectAreaAdapter subareaAdapter;
    /**
     * Names picked in the area picker. The confirm handler joins city and subarea into fromname or
     * toname.
     */
    private String provience = "", city = "", subarea = "";
    private String provience1 = "", city1 = "", subarea1 = "";
    /**
     * fromareid and toareid hold the last tapped subarea id for each side. from and to are only
     * set on confirm, and only to is sent as a filter by StartNewSearch.
     */
    private int fromareid, toareid, from, to;
    /**
     * Order targeted by send, sign, confirm-receipt and cancel-confirm. It is set before the
     * confirmation dialog, so the worker thread, the success handlers and the retry buttons all
     * read the same id.
     */
    private int Order_id;
    /**
     * Message codes that worker threads post back. Send_Success (55) is also used as the request
     * code for the pay screens, so their RESULT_OK refreshes the list.
     */
    public static final int Send_Success = 55, Send_Failed = 3, Sign_Success = 4, Sign_Failed = 5, Confirm_Googs_success = 6, Confirm_Googs_failed = 7, Shipment_Success = 8, Shipment_Failed = 9;
    public static final int Get_Post_Bizorder_matchreject_Success = 28, Get_Post_Bizorde_rmatchreject_Failed = 29;//提交退单理由，更改信息信息
    /**
     * Built from orderNO and the typed reason when the return popup is confirmed, then posted by
     * PostBizordermatchrejectThread.
     */
    private MatchcancleQ matchcancleQ;
    private OrderCount orderCount;
    /*退单时的理由请求信息*/
    private PopupWindow lvpopupWindow;
    private ListView lv_sengorscal;
    private Button btn_sendor_scal, btn_sendor_yes;
    private EditText ed_sendor_reasone;
    /**
     * Return reasons fetched by SendscalThread. adapter displays this list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<Sendasinglelist> datalist = new ArrayList<>();
    private SendasingleScaleAdapter adapter;
    /**
     * Order number of the order being returned. Cancelpublic sets it and the reason popup's
     * confirm button reads it.
     */
    private String orderNO;
    //接单为电商或者物流时的确定
    private static final int Get_Accepter_Succes = 21;
    private static final int Get_Accepter_failed = 22;
    private PopupWindow repopupWindow;
    private TextView tv_request_for_order_tishiyu;
    private Button btn_tishiyu_yes, btn_tishiyu_scal;
    /**
     * Order being accepted. It is kept for the quota check reply, the confirmation popup and the
     * retry in OrderPublic_Cancel_Failed.
     */
    private int accept_cargo_id;
    private static final int Get_CancelConfirm_Succes = 14;
    private static final int Get_CancelConfirm_failed = 15;
    private LinorderCancelConfirm linorderCancelConfirm;
    /**
     * car_id is the car chosen in SelectCarActivity, or 0 when the user confirms sending without
     * choosing; Send_Failed reuses it on retry.
     */
    private int status, car_id;
    /**
     * bargainid is the order passed to Bargain. bargain_status is 2 or 3 depending on which button
     * of the price dialog was pressed, and it is kept so OrderPublic_BARGAING_Failed can resend
     * the same answer.
     */
    private int bargain_status, bargainid;

    /**
     * 还价的
     */
    public static final int MONTH_BARGAING_Success = 101, MONTH_BARGAING_Failed = 102, Get_bargainview_Success = 103, Get_bargainview_Failed = 104;
    private Orderbargainview orderbargainview;

    private String toname;
    private String fromname;
    /**
     * Page index of the most recent list request. StartNewSearch resets it to 0 and paging sets it
     * to the next page, so the retry in Get_ReceiveOrder_Failed asks again for the page that
     * failed.
     */
    private int destPage;
    private String shiporder_no;

    public static final int Get_Receipt_oforders_Success = 30;
    public static final int Get_Receipt_oforders_Failed = 31;
    /**
     * Main reply dispatcher. A Handler built with no arguments binds to the looper of the thread
     * that constructs the activity, so UI work here runs on the main thread. The surrounding try
     * prints any exception, for example a bad cast of msg.obj, and drops that message.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_ReceiveOrder_Success://获取接单成功
                        Get_PublicOrder_Success((OrderPage) msg.obj);
                        break;
                    case Get_ReceiveOrder_Failed://获取接单失败
                        Get_ReceiveOrder_Failed();
                        break;
                    /*查询地址列表*/
                    case 2:
                        // Area list reply from AreaCountryThread. Only List payloads are used, and
                        // whichListView, set before the request, picks which level they fill.
                        hideDialog();
                        if (msg.obj instanceof List<?>) {
                            if (whichListView == 1) {
                                // clearData empties proList each time the picker opens, so the
                                // first reply fills it. A later province reply in the same session
                                // is ignored rather than appended twice.
                                if (proList.size() == 0) {
                                    proList.addAll((List<Area>) msg.obj);
                                }
                                // The picker is only shown once the top-level list has arrived, so
                                // the user never sees an empty province column.
                                citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
                                citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);// 设置layout在PopupWindow中显示的位置
                                citypopupWindow.setFocusable(true);
                                citypopupWindow.update();
                                proAdaper.notifyDataSetChanged();
                            } else if (whichListView == 2) {
                                // The city column is replaced, not appended, so switching province
                                // shows only that province's cities.
                                cityaList.clear();
                                List<Area> areas = (List<Area>) msg.obj;
                                cityaList.addAll(areas);
                                cityAdapter.notifyDataSetChanged();
                            } else if (whichListView == 3) {
                                subareaList.clear();
                                List<Area> areas1 = (List<Area>) msg.obj;
                                subareaList.addAll(areas1);
                                subareaAdapter.notifyDataSetChanged();
                            } else {
                                // Starts the default-contact lookup. The reply arrives on this
                                // handler under a code this switch does not list, so the default
                                // branch ignores it.
                                showMyDialog(R.string.select_default_contact);
                                new twoGetDefaultCantactThread(mHandler, OrderReceiveActivity.this).start();
                            }
                        }
                        break;
                    case Send_Success:
                        Send_Success();
                        break;
                    case Send_Failed:
                        Send_Failed();
                        break;
                    case Sign_Success:
                        Sign_Success();
                        break;
                    case Sign_Failed:
                        Sign_Failed();
                        break;
                    case Get_CancelConfirm_Succes:
                    // Code 16 is handled the same way as a successful cancel confirmation: the
                    // list is emptied, reloaded from page 0, and a success dialog is shown.
                    case 16:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    case Get_CancelConfirm_failed:
                        OrderPublic_CancelConfirm_Failed();
                        break;
                    case Get_Accepter_Succes: // 电商或者物流接单确认 成功
                        // Broadcasts the "cn.pelveza.csps.ON_QUERY_ORDER" action so that other
                        // registered receivers can reload, then reloads this list.
                        Intent intent = new Intent("cn.pelveza.csps.ON_QUERY_ORDER");
                        sendBroadcast(intent);
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    case Get_Accepter_failed: // 电商或者物流接单确认 失败
                        OrderPublic_Cancel_Failed();
                        break;
                    // Generic failure: msg.obj carries the text to show, and the progress dialog
                    // is closed first.
                    case 99999:
                        hideDialog();
                        String message = (String) msg.obj;
                        ShowMsgDialog(message);
                        break;
                    case Get_Receipt_oforders_Failed:
                        ShowToast("接单失败", Toast.LENGTH_SHORT);
                        break;
                    // Quota check sent by accept() before taking an order.
                    case Get_Receipt_oforders_Success:  //判断能否接单
                        Receiptoforders receiptoforders = (Receiptoforders) msg.obj;
                        // A free_num of -1 means the order is accepted at once. Any other value
                        // shows the server's message in the confirmation popup, whose confirm
                        // button starts the same CargoAcceptThread.
                        if (receiptoforders.getFree_num() == -1) {
                            new CargoAcceptThread(accept_cargo_id, mHandler, OrderReceiveActivity.this).start();
                        } else {
                            tv_request_for_order_tishiyu.setText(receiptoforders.getMessage());
                            repopupWindow.setAnimationStyle(R.style.PopupAnimation);
                            ColorDrawable cd = new ColorDrawable(0x30000000);
                            repopupWindow.setBackgroundDrawable(cd);
                            repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
                            repopupWindow.setFocusable(true);
                            repopupWindow.update();
                        }
                        break;
                    case ERWEIMA_CODE_SUCCED://二维码交易开关
                        // Only the first sys_config entry is read. An empty list throws inside the
                        // try and is dropped. isCodeOpen is only ever raised to 1 here, never
                        // reset.
                        Switchoverifybean bean = (Switchoverifybean) msg.obj;
                        Switchoverify switchoverify = bean.getSys_config().get(0);
                        String code = switchoverify.getCode();
                        if (code.equals("02001") && bean.getSys_config().get(0).getValue().equals("1")) {
                            isCodeOpen = 1;
                        }
                        break;
                    case Get_Post_Bizorder_matchreject_Success:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    case Get_bargainview_Success://点击还价查询规则
                        // Shows the old and new price from the bargain view. Each button resends
                        // bargainid with its own status through OrderrecivebargainingThread, and
                        // the reply comes back as MONTH_BARGAING_Success or MONTH_BARGAING_Failed.
                        orderbargainview = (Orderbargainview) msg.obj;
                        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
                        msgDialog.show();
                        msgDialog.setCanceledOnTouchOutside(false);
                        msgDialog.setCancelable(false);
                        msgDialog.Init("价格由之前的  " + orderbargainview.getOrigin_price() + " 元改为现在的   " + orderbargainview.getFinal_price() + " 元");
                        msgDialog.setButton(R.string.orecred_bargain_comtieshi, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                msgDialog.dismiss();
                                bargain_status = 2;
                                new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, OrderReceiveActivity.this).start();
                            }
                        }, R.string.orecred_bargain_comtieisno, new View.OnClickListener() {
                            public void onClick(View v) {
                                msgDialog.dismiss();
                                bargain_status = 3;
                                new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, OrderReceiveActivity.this).start();
                            }
                        });
                        break;
                    case Get_bargainview_Failed:
                        Get_bargainview_Failed();
                        break;
                    case MONTH_BARGAING_Success:// 同意不同意还价成功
                        OrderPublic_BARGAING_Success();
                        break;
                    case MONTH_BARGAING_Failed:// 同意不同意还价失败
                        OrderPublic_BARGAING_Failed();
                        break;
                    // Return-reason list requested by Cancelpublic. The popup opens only after the
                    // reasons arrive.
                    case 18: {// 退单理由列表
                        List<Sendasinglelist> list = (List<Sendasinglelist>) msg.obj;
                        // Reasons replace the contents of datalist, the list that the adapter
                        // built in initPopWindow shows.
                        datalist.clear();
                        datalist.addAll(list);
                        // Popup setup happens before showAtLocation; update() applies the
                        // focusable change to the window that is already showing.
                        lvpopupWindow.setAnimationStyle(R.style.PopupAnimation);
                        ColorDrawable cd = new ColorDrawable(0x30000000);
                        lvpopupWindow.setBackgroundDrawable(cd);
                        lvpopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
                        lvpopupWindow.setFocusable(true);
                        lvpopupWindow.update();
                        adapter.notifyDataSetChanged();
                        break;
                    }

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Used only by ReceiveThread. Its codes 6 and 3 are read here, so they do not clash with the
     * same numbers in mHandler.
     */
    private Handler mReceiverHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Confirm_Googs_success:
                    Confirm_Googs_Success();
                    break;
                // Receipt confirmation failed. It opens a dialog that can retry with the same
                // Order_id.
                case 3:
                    Get_Receiver_Failed();
                    break;
                default:
                    break;
            }
        }
    };

    /*下面是二维码支付部分*/
    private Handler mQrCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // QR request reply: codes 7 and 8 open the QR screen, while 11 and 99999 fall back
                // to the normal pay screen for the same order. Both paths read mQrCoderPayOrder,
                // which Qrcode set.
                switch (msg.what) {
                    case 7:
                        toQrCodePayView();
                        break;
                    case 8:
                        toQrCodePayView();
                        break;
                    case 11:
                        toPayView(mQrCoderPayOrder);
                        break;
                    case 99999:
                        toPayView(mQrCoderPayOrder);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Failure dialog for signing. It cannot be cancelled by touch or back, so the user must choose
     * cancel or retry, and retry resends Order_id.
     */
    private void Sign_Failed() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_sign_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new SignOrderThread(Order_id, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Same pattern as Sign_Failed, but retry resends the send-car request with the stored Order_id
     * and car_id.
     */
    private void Send_Failed() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_sendcar_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new SendCarThread(Order_id, car_id, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Order matters here. The extras must contain "statut", since a missing bundle would throw.
     * InitData creates mDataList before InitView wraps it in the adapter, and the popups exist
     * before the first reply can try to show them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null == view1) {
            view1 = LayoutInflater.from(this).inflate(R.layout.cargopublish, null);
        }
        setContentView(view1);
        Bundle bundle = getIntent().getExtras();
        orderStatus = bundle.getInt("statut");
        InitData();
        InitView();
        initPopWindowForCitys();
        initPopWindow();
        RequestfororderPopWindow(); //初始化申请接单的弹出框
        StartNewSearch();
        // With a logged-in user, the stored preference value seeds isCodeOpen. An
        // ERWEIMA_CODE_SUCCED reply can later set it to 1.
        if (MyApplication.user != null) {
            SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
            int zhongzhuaner = util.getZhongzhuaner();
            isCodeOpen = zhongzhuaner;
        }
    }

    /**
     * Builds the accept confirmation popup that the quota reply fills with the server message.
     */
    private void RequestfororderPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_requestfororder, null);
        repopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        btn_tishiyu_scal = (Button) view.findViewById(R.id.btn_request_for_order_quexiao);
        btn_tishiyu_yes = (Button) view.findViewById(R.id.btn_request_for_order_queren);
        tv_request_for_order_tishiyu = (TextView) view.findViewById(R.id.tv_request_for_order_tishiyu);
        btn_tishiyu_scal.getPaint().setFakeBoldText(true);
        btn_tishiyu_scal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });

        // Confirming here starts the same acceptance request that a free_num of -1 starts
        // directly.
        btn_tishiyu_yes.setOnClickListener(new View.OnClickListener() {  //虽说说收货，但是是在申请接单时判断后调用的
            @Override
            public void onClick(View v) {
                new CargoAcceptThread(accept_cargo_id, mHandler, OrderReceiveActivity.this).start();
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });
    }

    /**
     * Builds the return-reason popup once. Its list and text field are filled each time the
     * reasons arrive (message 18).
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_sendorderscale, null);
        lv_sengorscal = (ListView) view.findViewById(R.id.lv_sengorscal);
        lvpopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        ed_sendor_reasone = (EditText) view.findViewById(R.id.ed_sendor_reasone);
        btn_sendor_scal = (Button) view.findViewById(R.id.btn_sendor_scal);
        btn_sendor_yes = (Button) view.findViewById(R.id.btn_sendor_yes);
        btn_sendor_scal.getPaint().setFakeBoldText(true);
        btn_sendor_scal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lvpopupWindow.dismiss();
                lvpopupWindow.setFocusable(false);
            }
        });

        btn_sendor_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so only a fully empty field is rejected and a
                // space-only reason is accepted.
                String trim = ed_sendor_reasone.getText().toString();
                if (trim != null && !trim.equals("")) {
                    matchcancleQ = new MatchcancleQ();
                    matchcancleQ.setOrder_no(orderNO);
                    matchcancleQ.setReason(trim);
                    new PostBizordermatchrejectThread(matchcancleQ, mHandler, OrderReceiveActivity.this).start();
                    lvpopupWindow.dismiss();
                    lvpopupWindow.setFocusable(false);
                } else {
                    ShowToast("理由不能为空", Toast.LENGTH_SHORT);
                }
            }
        });
        // The adapter holds datalist itself, which is why message 18 refills that list instead of
        // assigning a new one.
        adapter = new SendasingleScaleAdapter(mContext.get(), datalist);
        lv_sengorscal.setAdapter(adapter);
        // Tapping a preset reason copies its text into the edit field. The user can still change
        // it before confirming.
        lv_sengorscal.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击列表填写理由框

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String reason = datalist.get(position).getReason();
                ed_sendor_reasone.setText(reason);
            }
        });
    }

    /**
     * 调用城市选择器
     */
    public void initPopWindowForCitys() {
        // Three-level picker: tapping a province loads its cities, tapping a city loads its
        // subareas, and tapping a subarea records the id for the side chosen by isReceiver. Each
        // tap sets whichListView so the next area reply fills the right column.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);
        proListView = (ListView) view.findViewById(R.id.lv_pro);
        cityListView = (ListView) view.findViewById(R.id.lv_city);
        subareaListView = (ListView) view.findViewById(R.id.lv_subarea);
        citypopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        Button pickcitycancle = (Button) view.findViewById(R.id.pickcitycancle);
        Button pickcityconfirm = (Button) view.findViewById(R.id.pickcityconfirm);

        pickcitycancle.getPaint().setFakeBoldText(true);
        // Cancel resets the level to 1 so that the next area reply is treated as a province list.
        pickcitycancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });

        pickcityconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits only when the last tap was a subarea (level 1) and one was chosen in
                // this session. For example, tapping a province and then a city leaves
                // whichListView at 3, so this shows the toast.
                if (whichListView == 1 && areaSelected) {//确认地址
                    if (isReceiver == false) {
                        // Both branches store the same values. Only the to side starts a new
                        // search here. StartNewSearch sends to, while from and fromname are only
                        // stored.
                        if (provience.equals(city)) {
                            from = fromareid;
                            fromname = city + subarea;
                            mDataList.clear();
                        } else {
                            from = fromareid;
                            fromname = city + subarea;
                            mDataList.clear();
                            Log.e("44444444", "fromname=" + fromname);
                        }
                    } else {
                        if (provience.equals(city)) {
                            to = toareid;
                            toname = city + subarea;
                            mDataList.clear();
                            StartNewSearch();
                        } else {
                            to = toareid;
                            toname = city + subarea;
                            mDataList.clear();
                            StartNewSearch();
                            Log.e("44444444", "toname=" + toname);
                        }
                    }
                    // The popup is closed only after a successful commit. On the toast path it
                    // stays open for another choice.
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else {
                    ShowToast("必须选择区", Toast.LENGTH_SHORT);
                }
            }
        });
        //设置popupwindow的背景透明度
        view.getBackground().setAlpha(130);
        // setAlpha takes 0 to 255, so 130 leaves the picker background about half transparent;
        // invalidate redraws it.
        view.invalidate();

        // Each adapter wraps its list field, so clearing or refilling those lists plus
        // notifyDataSetChanged updates the columns.
        proAdaper = new SelectAreaAdapter(this, proList);
        cityAdapter = new SelectAreaAdapter(this, cityaList);
        subareaAdapter = new SelectAreaAdapter(this, subareaList);
        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Level 2 tells the coming reply to fill the city column. Any subareas from an
                // earlier city are cleared first so they cannot be picked under a different
                // province.
                whichListView = 2;
                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                // Children are requested by the tapped area's id. The name is stored after the
                // request starts, which is fine because the reply is handled later on the main
                // thread.
                new AreaCountryThread(mHandler, proList.get(position).getArea_id() + "", 0).start();
                provience = proList.get(position).getName();
                // A key listener is set again on every province tap. Any key event on the list
                // closes the picker and is not consumed.
                proListView.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        citypopupWindow.dismiss();
                        return false;
                    }
                });
            }
        });

        // Level 3 tells the coming reply to fill the subarea column.
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                whichListView = 3;
                // When a different city is tapped, subarea is set to a single space, so a name
                // built before a new subarea is chosen ends in a space.
                if (!city.equals(cityaList.get(position).getName())) {
                    subarea = " ";
                }
                new AreaCountryThread(mHandler, cityaList.get(position).getArea_id() + "", 0).start();
                city = cityaList.get(position).getName();
            }
        });
        // Returns the level to 1 and marks a selection, which is exactly what the confirm button
        // checks. The id goes to toareid or fromareid depending on which filter opened the picker.
        subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                whichListView = 1;
                areaSelected = true;
                if (isReceiver) {
                    toareid = subareaList.get(position).getArea_id();
                    subarea = subareaList.get(position).getName();
                } else {
                    fromareid = subareaList.get(position).getArea_id();
                    subarea = subareaList.get(position).getName();
                }
            }
        });
    }

    /**
     * Empties all three columns before a fresh picker session, so the province reply refills
     * proList rather than being skipped.
     */
    private void clearData() {
        proList.clear();
        cityaList.clear();
        subareaList.clear();
        proAdaper.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        subareaAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before InitView, which hands mDataList to the adapter, and before any search, which
     * unboxes IsUseSearchText.
     */
    private void InitData() {
        IsUseSearchText = IsLoadingMore = false;
        orderPage = new OrderPage();
        mDataList = new ArrayList<Order>();
    }

    private void InitView() {
        initActionBar(true, R.string.my_To_undertake_orders, 0, null);
        searchText = (EditText) this.findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);
        radioViewGroup = (RadioViewGroup) this.findViewById(R.id.radioViewGroup);
        List<RadioViewEntity> ListRadioViewEntity = new ArrayList<RadioViewEntity>();
        // The first filter label follows the starting status: 0, 9 and 3 each get their own text.
        // Any other status adds no status item, leaving only pay type and destination.
        if (orderStatus == 0) {
            ListRadioViewEntity.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.status), 1));
        } else if (orderStatus == 9) {
            ListRadioViewEntity.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.cargo_receive_daijieaccept), 1));
        } else if (orderStatus == 3) {
            ListRadioViewEntity.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.cargo_receive_daijieqianshou), 1));
        }
        ListRadioViewEntity.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_pay_type), 2));
        ListRadioViewEntity.add(new RadioViewEntity(mContext.get().getResources().getString(R.string.transction_destination), 3));
        // The ids 1, 2 and 3 match the view tags that OnAreaSelect checks to tell the status and
        // pay-type dropdowns apart.
        radioViewGroup.setViewData(ListRadioViewEntity, 1);
        radioViewGroup.setRadioItemChangeListener(this);
        mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
        // Only pull-down refresh is enabled. Loading more pages goes through onLastItemVisible
        // instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        mAdapter = new ReceiveOrderAdapter(mContext.get(), mDataList);
        mAdapter.setReceiveOrderListener(this);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Runs a search on the keyboard's send action or an Enter key. After this, every list request
     * uses the trimmed search text. Returning false lets the editor continue its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            IsUseSearchText = true;
            InputMethodManager imm = (InputMethodManager) mContext.get().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            mDataList.clear();
            StartNewSearch();
        }
        return false;
    }

    /**
     * Always asks for page 0 with the current text, status, destination id and pay type. Callers
     * clear mDataList first, or Get_PublicOrder_Success clears it when a pull refresh is running.
     */
    private void StartNewSearch() {
        showMyDialog();
        new ReceiveOrderThread(IsUseSearchText ? searchText.getText().toString().trim() : "", orderStatus, to, paytype, 0, 0, 0, "", "", mHandler, this).start();
        destPage = 0;
    }

    /**
     * The pull-to-refresh list adds a header row, so list position 1 maps to mDataList index 0,
     * hence position - 1.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order_id", String.valueOf(mDataList.get(position - 1).getOrder_id()));
        intent.putExtra("status", String.valueOf(mDataList.get(position - 1).getStatus()));
        Log.i("OrderReceiveActivity", "onItemClick: " + mDataList.get(position - 1).getStatus());
        Log.i("OrderReceiveActivity", "onItemClick: sdhfgfjhjfsf");
        startActivity(intent);
    }

    /**
     * Pull refresh does not clear the list here. Get_PublicOrder_Success clears it when the page
     * arrives, so the old rows stay visible meanwhile.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        StartNewSearch();
    }

    /**
     * position 1 and 2 open dropdowns, while 0 and 3 open the area picker for origin and
     * destination. For the pay-type list, the loop keeps only i = 0, 1, 7 and 8 out of 0 to 8.
     */
    @Override
    public void OnChange(int position, View view) {
        if (position == 2) {
            List<Area> list = new ArrayList<Area>();
            for (int i = 0; i < 9; i++) {
                if (i != 2 && i != 3 && i != 4 && i != 5 && i != 5 && i != 6) {
                    list.add(new Area(i, ConstantUtil.Ordertypes.get(i)));
                }
            }
            popupWindow = new XPopUpWindow(this, list, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
        // Status choices, listed in this display order. Each Area id is the status value sent to
        // the server once it is picked.
        if (position == 1) {
            List<Area> list = new ArrayList<Area>();
            list.add(new Area(0, ConstantUtil.Orderstastu.get(0)));
            list.add(new Area(9, ConstantUtil.Orderstastu.get(9)));
            list.add(new Area(2, ConstantUtil.Orderstastu.get(2)));
            list.add(new Area(3, ConstantUtil.Orderstastu.get(3)));
            list.add(new Area(1, ConstantUtil.Orderstastu.get(1)));
            list.add(new Area(4, ConstantUtil.Orderstastu.get(4)));
            list.add(new Area(6, ConstantUtil.Orderstastu.get(6)));
            list.add(new Area(5, ConstantUtil.Orderstastu.get(5)));
            list.add(new Area(7, ConstantUtil.Orderstastu.get(7)));
            list.add(new Area(8, ConstantUtil.Orderstastu.get(8)));
            list.add(new Area(10, ConstantUtil.Orderstastu.get(10)));
            popupWindow = new XPopUpWindow(this, list, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
        // Opening the picker resets its state and requests the top level with an empty parent id.
        // The reply shows the popup because whichListView is 1.
        if (position == 0) {
            clearData();
            isReceiver = false;//进入查询的对话框为fromview
            whichListView = 1;
            areaSelected = false;
            selectView = view;
            new AreaCountryThread(mHandler, "", 0).start();
        } else if (position == 3) {
            clearData();
            isReceiver = true;//进入为查询的对话框为toview
            whichListView = 1;
            areaSelected = false;
            selectView = view;
            new AreaCountryThread(mHandler, "", 0).start();
        }
    }

    /**
     * The view tag says which dropdown was used: 2 sets paytype and 1 sets orderStatus. Choosing
     * the value already in effect changes nothing and does not reload.
     */
    @Override
    public void OnAreaSelect(View view, Area area) {
        if (Integer.parseInt(String.valueOf(view.getTag())) == 2) {
            if (paytype != area.getArea_id()) {
                paytype = area.getArea_id();
                ((TextView) view).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }
        // Dismissing the same popup a second time below has no further effect.
        popupWindow.dismiss();
        if (Integer.parseInt(String.valueOf(view.getTag())) == 1) {
            if (orderStatus != area.getArea_id()) {
                orderStatus = area.getArea_id();
                ((TextView) view).setText(area.getName());
                mDataList.clear();
                StartNewSearch();
            }
        }
        popupWindow.dismiss();
    }

    /**
     * For user type 12, the car is picked in SelectCarActivity and sent from onActivityResult.
     * Every other type confirms in a dialog and sends with car_id 0.
     */
    @Override
    public void Send(final String order_id) {
        Order_id = Integer.parseInt(order_id);
        if (MyApplication.user.getType() == 12) {
            Intent intent = new Intent(this, SelectCarActivity.class);
            startActivityForResult(intent, RequestCode);
        } else {

            final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
            msgDialog.show();
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.Init(R.string.isSure_Send);
            msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            }, R.string.isSure_canccel_OK, new View.OnClickListener() {
                public void onClick(View v) {
                    msgDialog.dismiss();
                    car_id = 0;
                    showMyDialog();
                    new SendCarThread(Integer.parseInt(order_id), car_id, mHandler, OrderReceiveActivity.this).start();
                }
            });


        }
    }

    /**
     * Request code 0 sends the chosen car. Codes 55 (the pay screens), 107 (transfer) and 263
     * (acceptance with freight) reload the list on RESULT_OK. Any other result is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode && resultCode == RESULT_OK) {
            car_id = data.getIntExtra("car_id", 0);
            showMyDialog();
            new SendCarThread(Order_id, car_id, mHandler, this).start();
        } else if (requestCode == Send_Success && resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 107 && resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 263 && resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        }
    }

    /**
     * Order_id is stored before the dialog so that both Sign_Success and the retry in Sign_Failed
     * can use it.
     */
    @Override
    public void Sign(final String order_id) {
        Order_id = Integer.parseInt(order_id);
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isSure_Sign);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new SignOrderThread(Order_id, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    @Override
    public void Phone(String mobile, String tel) {
        CommonUtil.CallPhone(mContext.get(), mobile, tel);
    }

    /**
     * A pull refresh leaves the old rows until now, so they are cleared only here. For example,
     * refreshing while 20 rows are shown replaces them with page 0 instead of adding 20 more.
     * Order counts are fetched afterwards.
     */
    private void Get_PublicOrder_Success(OrderPage orderPage) {
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        this.orderPage = orderPage;
        IsLoadingMore = false;
        mDataList.addAll(this.orderPage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
        new OrderCountThread(mHandler, this, "receive").start();
    }

    /**
     * Clears the paging guard so the next scroll can try again. Retry asks for destPage, the page
     * that failed, and not page 0.
     */
    private void Get_ReceiveOrder_Failed() {
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new ReceiveOrderThread(IsUseSearchText ? searchText.getText().toString().trim() : "", orderStatus, to, paytype, destPage, 0, 0, "", "", mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Loads the next page when the end of the list is reached. IsLoadingMore blocks duplicate
     * requests until the success or failure handler clears it. With current_page 1 of page_count
     * 3, page 2 is requested and destPage becomes 2. When they are equal, nothing is requested.
     */
    @Override
    public void onLastItemVisible() {
        if (IsLoadingMore) {
            return;
        }
        if (orderPage.getCurrent_page() != orderPage.getPage_count()) {
            showMyDialog();
            IsLoadingMore = true;
            new ReceiveOrderThread(IsUseSearchText ? searchText.getText().toString().trim() : "", orderStatus, to, paytype, orderPage.getCurrent_page() + 1, 0, 0, "", "", mHandler, OrderReceiveActivity.this).start();
            destPage = orderPage.getCurrent_page() + 1;
        }
    }

    /**
     * Updates the sent order in place rather than reloading the list.
     */
    private void Send_Success() {
        hideDialog();
        for (Order order : mDataList) {
            if (order.getOrder_id() == Order_id) {
                // With status 0 the list shows every status, so the row stays and its status is
                // set to 3. Under any other filter the row is removed.
                if (orderStatus == 0) {
                    order.setStatus(3);
                } else {
                    mDataList.remove(order);
                }
                // Leaving the loop right after remove keeps the for-each iterator from running
                // again over the changed list, which would throw ConcurrentModificationException.
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // orderCount is adjusted only when present: one fewer in send_to and one more in send_ing.
        if (orderCount != null) {
            orderCount.setSend_to(orderCount.getSend_to() - 1);
            orderCount.setSend_ing(orderCount.getSend_ing() + 1);
        }
        ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    /**
     * Both buttons reload the list. The second also opens SingimageActivity for the signed order
     * with the "orderid" extra.
     */
    private void Sign_Success() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.orecred_image_comit);
        msgDialog.setButton(R.string.orecred_image_nocomit, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                mDataList.clear();
                StartNewSearch();
            }
        }, R.string.orecred_image_yescomit, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                mDataList.clear();
                StartNewSearch();
                Bundle bundle = new Bundle();
                bundle.putInt("orderid", Order_id);
                openActivity(SingimageActivity.class, bundle, null);
            }
        });
    }

    /**
     * A collectfreight of 0 takes the direct path, and a positive value needs the freight screen
     * (request 263). A negative value does nothing.
     */
    @Override
    public void accept(String order_id, double collectfreight, String price, int needfreight) {
        accept_cargo_id = Integer.parseInt(order_id);
        if (collectfreight == 0) {  //判断是否有托运费
            SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());  //判断是否有服务号
            // When the service-charge switch is 1 and car_service_type is 0, acceptance waits for
            // the quota check on price (Get_Receipt_oforders_Success). In every other case the
            // order is accepted at once.
            if (sharePreferenceUtil.getServicechargeswitch() == 1) { //判断是否有服务号
                if (MyApplication.user.getUserMsg().getCar_service_type() == 0) {  //判断是否有次数或者是否为额度
                    new ReceiptofordersThread(price, mHandler, OrderReceiveActivity.this).start();
                } else {  //直接接单
                    new CargoAcceptThread(accept_cargo_id, mHandler, OrderReceiveActivity.this).start();
                }
            } else { //没有服务号，直接接单
                new CargoAcceptThread(accept_cargo_id, mHandler, OrderReceiveActivity.this).start();
            }
        } else if (collectfreight > 0) {
            // With freight to collect, acceptance goes through CargoAcceptTUActivity instead. Its
            // RESULT_OK under code 263 reloads the list.
            hideDialog();
            //当有托运费时，弹出提示框
            final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
            msgDialog.show();
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.Init(R.string.orderrecevice_accept);
            msgDialog.setButton(R.string.orecred_image_nocomit, new View.OnClickListener() {
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            }, R.string.orecred_image_yescomit, new View.OnClickListener() {
                public void onClick(View v) {
                    msgDialog.dismiss();
                    Intent intent = new Intent(OrderReceiveActivity.this, CargoAcceptTUActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("order_id", accept_cargo_id);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 263);
                }
            });
        }
    }

    /**
     * Retries the cargo acceptance with the stored accept_cargo_id.
     */
    private void OrderPublic_Cancel_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_accept_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new CargoAcceptThread(accept_cargo_id, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Retries the price lookup for bargainid. Success shows the price dialog again.
     */
    private void Get_bargainview_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new OrderrecebargainviewThread(mHandler, OrderReceiveActivity.this, bargainid).start();
            }
        });
    }

    /**
     * A bargain answer changes the order, so the list is reloaded from page 0.
     */
    private void OrderPublic_BARGAING_Success() {
        mDataList.clear();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    /**
     * Retry resends the stored bargainid and bargain_status, the answer the user last chose.
     */
    private void OrderPublic_BARGAING_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Only the id is kept. The status argument is not used, and the price dialog shown on reply
     * decides the status sent.
     */
    @Override
    public void Bargain(int order_id, int status) {
        bargainid = order_id;
        new OrderrecebargainviewThread(mHandler, this, bargainid).start();
    }

    /**
     * 转运
     */
    @Override
    public void Shipment(String order_id, int Order_Type) {
        // Order type 2 and type 3 open different publish screens with "fatype" 2. Both report back
        // under request 107, which reloads the list. Other types do nothing.
        if (Order_Type == 2) {
            Intent intent = new Intent(this, PublishCargotwoActivity.class);
            intent.putExtra("cargo_id", Integer.parseInt(order_id));
            intent.putExtra("fatype", 2);
            startActivityForResult(intent, 107);
        } else if (Order_Type == 3) {
            Intent intent = new Intent(this, PublishCargoActivity.class);
            intent.putExtra("cargo_id", Integer.parseInt(order_id));
            intent.putExtra("fatype", 2);
            startActivityForResult(intent, 107);
        }
    }

    @Override
    public void CancelConfirm(int order_id) {
        Order_id = order_id;
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isorderCancel_Confirm);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.commit_sure, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // The request object is kept in a field so that OrderPublic_CancelConfirm_Failed
                // can resend it unchanged.
                linorderCancelConfirm = new LinorderCancelConfirm();
                linorderCancelConfirm.setOrder_id(Order_id);
                linorderCancelConfirm.setStatus(8);
                new GetorderCancelConfirm(linorderCancelConfirm, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * Closes the progress dialog before asking whether to retry the stored cancel-confirm request.
     */
    private void OrderPublic_CancelConfirm_Failed() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new GetorderCancelConfirm(linorderCancelConfirm, mHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * 二维码支付（点生成二维码）.
     */
    @Override
    public void Qrcode(Order order, int receiptId, String orderNo, String price, double
            totalFreight, double collectionOnDelivery, String phone, String unloadingFee,
                       int payType, int orderType, int collectFreightPayType) {
        // Stored first because both branches, and the later QR reply, pay for this order.
        mQrCoderPayOrder = order;
        // A QR code is requested only when isCodeOpen is 1 and both totalFreight and
        // collectionOnDelivery are 0. Otherwise the normal pay screen opens.
        if (isCodeOpen == 1 && totalFreight == 0 && collectionOnDelivery == 0) {//后台二维码交易开关打开 && 托运费和代收款为0
            // A non-numeric unloading fee leaves it at 0 instead of stopping the payment.
            double dunloadingFee = 0;
            try {
                dunloadingFee = Double.parseDouble(unloadingFee);//卸货费
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The amount is rounded half-up to two decimals, then the unloading fee is added and
            // rounded again. For example, price "100.5" with fee "20" gives 100.5, then 120.5, and
            // the string is "120.5" because doubleValue drops trailing zeros.
            double dprice = Double.valueOf(price) + totalFreight;//价格 + 托运费
            String sprice = String.valueOf(new BigDecimal(dprice).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
            try {
                dprice = Double.parseDouble(sprice);
                sprice = String.valueOf(BigDecimal.valueOf(dprice + dunloadingFee).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());//价格 + 托运费 + 卸货费
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // receiptId is passed on as the order id of the QR request, and the reply goes to
            // mQrCodeHandler.
            searchQrCode(orderNo, receiptId, sprice);
        } else {//跳转到确认支付界面
            toPayView(order);
        }
    }

    /**
     * 支付交易 *
     */
    private void toPayView(Order order) {
        // Copies the order's payment fields into the extras for TOPanymentActivity. A non-numeric
        // unloading fee is sent as 0.
        int orderId = order.getOrder_id();
        String price = order.getPrice();
        String orderNo = order.getOrder_no();
        double collectionOnDelivery = order.getCollection_on_delivery();
        double collectFreight = order.getCollect_freight();
        int orderType = order.getOrder_type();
        int payType = order.getPay_type();//付款方式
        int carriageType = order.getCarriage_type();//提货方式
        String unloadingFee = order.getUnloadingFee();//卸货费
        Intent intent = new Intent(this, TOPanymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", String.valueOf(orderId));//货单id
        Log.e("order_id=", String.valueOf(orderId));
        bundle.putString("price", price);//总价格
        bundle.putString("status", "5");
        bundle.putString("order_no", orderNo);
        bundle.putDouble("collection", collectionOnDelivery);//代收款
        bundle.putDouble("kouchu", collectFreight);//运费扣除掉的托运费
        bundle.putInt("order_type", orderType);
        bundle.putInt("order_pay_type", payType);
        bundle.putInt("carriage_type", carriageType);
        double unloadingFeeD = 0;
        try {
            unloadingFeeD = Double.parseDouble(unloadingFee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putDouble("unloading_fee", unloadingFeeD);
        intent.putExtras(bundle);
        // The request code is Send_Success, so a RESULT_OK from the pay screen reloads the list.
        startActivityForResult(intent, Send_Success);
    }

    /**
     * Opens QrcodeActivity for mQrCoderPayOrder, which must already be set by Qrcode. The
     * unloading fee is parsed the same way, falling back to 0.
     */
    private void toQrCodePayView() {
        Intent intent = new Intent(this, QrcodeActivity.class);
        int orderId = mQrCoderPayOrder.getOrder_id();
        String orderNo = mQrCoderPayOrder.getOrder_no();
        String price = mQrCoderPayOrder.getPrice();
        double collectionOnDelivery = mQrCoderPayOrder.getCollection_on_delivery();
        String unloadingFee= mQrCoderPayOrder.getUnloadingFee();//卸货费
        double unloadingFeeD = 0;
        try {
            unloadingFeeD = Double.parseDouble(unloadingFee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("order_id", orderId);
        bundle.putString("order_no", orderNo);
        bundle.putString("Initial_price", price);
        bundle.putDouble("Collection_on_delivery", collectionOnDelivery);
        bundle.putString("state", "5");
        bundle.putInt("mark", 1);
        bundle.putDouble("unloading_fee", unloadingFeeD);
        intent.putExtras(bundle);
        startActivityForResult(intent, Send_Success);
    }

    /**
     * Builds the QR request from the order number, the id passed in and the rounded amount.
     * mQrCodeHandler receives the reply.
     */
    private void searchQrCode(String intorder_no, int user_account_id, String amount) {
        qrcodepost = new Qrcodepost();
        qrcodepost.setOrder_no(intorder_no);
        qrcodepost.setOrder_id(user_account_id);
        qrcodepost.setAmount(amount);
        new QrcodeThread(qrcodepost, mQrCodeHandler, this).start();
    }

    /**
     * Confirm-receipt uses mReceiverHandler, so its success (6) and failure (3) codes are read
     * apart from mHandler.
     */
    @Override
    public void Reciver(String order_id) {
        Order_id = Integer.parseInt(order_id);
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isConfirm_Good);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new ReceiveThread(Order_id, mReceiverHandler, OrderReceiveActivity.this).start();
            }
        });
    }

    /**
     * 退单
     */
    @Override
    public void Cancelpublic(String MatchreceiptId, String orderNO, int orderStatus) {
        // Only the order number is kept for the reject request. The reasons fetched under type 1
        // arrive as message 18 and open the reason popup.
        this.orderNO = orderNO;
        new SendscalThread(1, mHandler, this).start();
    }

    /**
     * Receipt confirmed: the list is emptied at once and reloaded from page 0.
     */
    private void Confirm_Googs_Success() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    private void Get_Receiver_Failed() {
        // Also resets the paging guard and ends any running pull refresh on cancel. Retry resends
        // the confirmation for the stored Order_id.
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(OrderReceiveActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_wait_receiver);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            public void onClick(View v) {
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new ReceiveThread(Order_id, mReceiverHandler, OrderReceiveActivity.this).start();
            }
        });
    }
}
