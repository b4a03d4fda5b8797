/*
 * Shows the orders a receiving party works on as a paged pull-to-refresh list, and carries out
 * each order action that the row adapter reports, using dialogs, popups and worker threads.
 * onCreateView sets the status filter to 9, builds the list and three popups, then starts a page-0
 * search. That search's thread posts an OrderPage back to mHandler, which appends it to mDataList,
 * the list the adapter draws. Each action callback stores the order it acts on in a field such as
 * Order_id, accept_cargo_id or bargainid and starts a thread. The thread's result code comes back
 * to mHandler, mReceiverHandler or mQrCodeHandler, which either reloads from page 0 or shows a
 * dialog whose retry button reuses those fields. The filter fields orderStatus, to and paytype go
 * into every list request, and a three-step area picker sets `to` through the static whichListView
 * and isReceiver.
 */
package cn.pelveza.csps.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.CargoAcceptTUActivity;
import cn.pelveza.csps.activity.OrderDetailActivity;
import cn.pelveza.csps.activity.PublishCargoActivity;
import cn.pelveza.csps.activity.PublishCargotwoActivity;
import cn.pelveza.csps.activity.QrcodeActivity;
import cn.pelveza.csps.activity.SelectCarActivity;
import cn.pelveza.csps.activity.SingimageActivity;
import cn.pelveza.csps.activity.TOPanymentActivity;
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
 * A simple {@link Fragment} subclass.
 * Use the {@link ReceiveOrderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class ReceiveOrderFragment extends Fragment implements TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener, PullToRefreshBase.OnRefreshListener, XPopUpWindow.PouUpClickListener, AdapterView.OnItemClickListener, ReceiveOrderAdapter.ReceiveOrderListener, PullToRefreshBase.OnLastItemVisibleListener {


    private int status;

    /**
     * Callback target for onButtonPressed; onDetach sets it to null.
     */
    private OnFragmentInteractionListener mListener;

    public ReceiveOrderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ReceiveOrderFragment.
     */
    public static ReceiveOrderFragment newInstance() {
        // Creates the fragment with an empty arguments bundle; nothing in this class reads
        // arguments back, because onCreateView sets its own starting filter.
        ReceiveOrderFragment fragment = new ReceiveOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds nothing to the base onCreate; all setup happens in onCreateView, so it runs again each
     * time the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in view1 because every popup is shown anchored to this root with showAtLocation,
        // and mHandler cases need it after this method returns.
        view1 = inflater.inflate(R.layout.fragment_receive_order, container, false);
        // Must be set before InitView, which picks the first filter label from orderStatus, and
        // before StartNewSearch, which sends it as the status filter of the first request.
        orderStatus = 9;
        // InitData has to come first: it creates mDataList, which InitView hands to the adapter,
        // and orderPage, which onLastItemVisible reads.
        InitData();
        InitView(view1);
        // The three popups are built before the first search, so the handler cases that show them
        // find them already created.
        initPopWindowForCitys();
        initPopWindow();
        RequestfororderPopWindow();
        // First page load; the result arrives later on mHandler as Get_ReceiveOrder_Success or
        // Get_ReceiveOrder_Failed.
        StartNewSearch();
        // Without a logged-in user, isCodeOpen keeps its default 0 from here, so Qrcode goes to
        // the normal payment screen unless ERWEIMA_CODE_SUCCED later sets it.
        if (MyApplication.user != null) {
            isCodeOpen = new SharePreferenceUtil(getActivity()).getZhongzhuaner();
        }
        return view1;
    }

    /**
     * Forwards the uri to mListener only while it is non-null, so a call after onDetach does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Message codes that worker threads post to mHandler. Each value must match what the sending
     * thread uses, and two codes in one handler's switch must not share a value.
     */
    public static final int Get_ReceiveOrder_Success = 0;
    public static final int Get_ReceiveOrder_Failed = 1;
    public static final int Sign_Success = 4;
    public static final int Sign_Failed = 5;
    public static final int Confirm_Googs_success = 6;
    public static final int Confirm_Googs_failed = 7;
    public static final int Shipment_Success = 8;
    public static final int Shipment_Failed = 9;
    /**
     * toPayView and toQrCodePayView start their screens with the literal request code 55, while
     * onActivityResult compares requestCode against this constant, so the two must stay equal.
     */
    public static final int Send_Success = 55;
    public static final int Send_Failed = 3;
    public static final int MONTH_BARGAING_Success = 101;
    public static final int MONTH_BARGAING_Failed = 102;
    public static final int Get_bargainview_Success = 103;
    public static final int Get_bargainview_Failed = 104;
    /**
     * Results of the accept request: success reloads the list, failure opens a dialog that retries
     * CargoAcceptThread.
     */
    private static final int Get_Accepter_Succes = 21;
    private static final int Get_Accepter_failed = 22;
    /**
     * Static, so shared by every instance of this fragment. It is true while the area picker
     * chooses a destination (filter tag 3) and false for an origin (tag 0); the district tap and
     * the confirm button branch on it.
     */
    private static boolean isReceiver;
    /**
     * Set by a district tap and cleared each time the picker opens; confirm refuses to close the
     * picker without it.
     */
    private boolean areaSelected;
    /**
     * Static step of the area picker: 1 for province, 2 for city, 3 for district. It tells case 2
     * of mHandler which column an incoming area list fills, and confirm needs it back at 1.
     */
    private static int whichListView;
    /**
     * Request code for SelectCarActivity; onActivityResult matches it to send the car the user
     * picked.
     */
    private static final int RequestCode = 0;
    private View selectView;
    private String fromname;
    private String toname;
    private PopupWindow citypopupWindow;
    private ListView proListView;
    private ListView cityListView;
    private ListView subareaListView;
    private SelectAreaAdapter cityAdapter;
    private SelectAreaAdapter proAdaper;
    private SelectAreaAdapter subareaAdapter;
    private List<Area> proList = new ArrayList<Area>();
    private List<Area> cityaList = new ArrayList<Area>();
    private List<Area> subareaList = new ArrayList<Area>();
    private int fromareid; //发货地区id
    private int toareid;// 收货地区id
    /**
     * Names chosen in each picker column; confirm joins city and subarea into fromname or toname,
     * and provience is only compared with city.
     */
    private String provience = "";
    private String city = "";
    private String subarea = "";

    private String provience1 = "";
    private String city1 = "";
    private String subarea1 = "";

    /**
     * Request object built by searchQrCode and handed to QrcodeThread.
     */
    private Qrcodepost qrcodepost;

    /**
     * Last bargain view received; the price dialog in mHandler reads its origin and final price.
     */
    private Orderbargainview orderbargainview;
    /**
     * Bargain id from the adapter, reused by the two price dialog buttons and by both bargain
     * retry dialogs.
     */
    private int bargainid;
    public static final int Get_Receipt_oforders_Failed = 31;
    public static final int Get_Receipt_oforders_Success = 30;


    //退单
    public static final int Get_Post_Bizorder_matchreject_Success = 28;
    public static final int Get_Post_Bizorde_rmatchreject_Failed = 29;
    /**
     * Reject request built when the reason popup is confirmed.
     */
    private MatchcancleQ matchcancleQ;
    /**
     * Order that Send, Sign, Reciver and CancelConfirm last acted on. Retry buttons,
     * onActivityResult and Send_Success read it back, so a second action started before the first
     * reply replaces it.
     */
    private int Order_id;
    /**
     * Area ids taken from the district column on confirm; both stay 0 until then.
     */
    private int from;//发货地点
    private int to;//收货地点
    //保存订单信息
    private OrderPage orderPage;
    /**
     * Backing list of the adapter, created once per view in InitData and afterwards only changed
     * in place with clear, addAll and remove, so the adapter keeps seeing the same object.
     */
    private List<Order> mDataList;
    /**
     * Counters that Send_Success adjusts only when this is non-null.
     */
    private OrderCount orderCount;
    private ReceiveOrderAdapter mAdapter;
    private PullToRefreshListView mListView;
    /**
     * Pay type filter sent with every list request; it starts at 0 and OnAreaSelect changes it
     * from the pay type dropdown.
     */
    private int paytype;   //支付方式
    /**
     * Status filter sent with every list request; onCreateView sets 9, OnAreaSelect changes it,
     * and InitView and Send_Success branch on it.
     */
    private int orderStatus;  //订单状态
    //popuwindow
    private List<Sendasinglelist> datalist = new ArrayList<>();
    private SendasingleScaleAdapter adapter;
    private ListView lv_sengorscal;
    /**
     * lvpopupWindow collects a reject reason; repopupWindow shows the server message before an
     * accept.
     */
    private PopupWindow lvpopupWindow;
    private PopupWindow repopupWindow;
    private EditText ed_sendor_reasone;
    private Button btn_sendor_scal, btn_sendor_yes;
    private Button btn_tishiyu_scal, btn_tishiyu_yes;
    private TextView tv_request_for_order_tishiyu;
    /**
     * Order being accepted; accept sets it, and the prompt's confirm button, the free_num check
     * and the accept retry all reuse it.
     */
    private int accept_cargo_id;
    /**
     * Page number of the latest list request: StartNewSearch sets 0 and onLastItemVisible sets the
     * next page, so the failure dialog's retry asks for that same page.
     */
    private int destPage;   //保存页码
    /**
     * IsLoadingMore stops a second load-more while one is in flight; the page success and failure
     * handlers clear it.
     */
    private Boolean IsLoadingMore, IsUseSearchText;
    /**
     * Car chosen for the send request. It is 0 when the user type skips car selection, and
     * Send_Failed's retry reuses it.
     */
    private int car_id;   //保存车id
    private View view1;
    private View view2;

    //判断是否中转者
    private int isCodeOpen;
    /**
     * Result code whose case sets isCodeOpen to 1 from the server config; Qrcode takes the QR
     * payment path only when isCodeOpen is 1.
     */
    public static final int ERWEIMA_CODE_SUCCED = 2222;
    /**
     * Order number that Cancelpublic captures and the reason popup sends, so it must be set before
     * that popup is confirmed.
     */
    private String orderNO;
    /**
     * Most recent filter dropdown; OnAreaSelect dismisses it after a pick.
     */
    private XPopUpWindow popupWindow;

    /**
     * Kept so the cancel-confirm retry resends the same request object.
     */
    private LinorderCancelConfirm linorderCancelConfirm;//确认取消
    private static final int Get_CancelConfirm_Succes = 14;
    private static final int Get_CancelConfirm_failed = 15;

    //扫码支付的订单
    private Order mQrCoderPayOrder;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Worker threads post results here, which lets the cases touch
     * views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // An exception in any case, for example a null getActivity() after the fragment is
            // detached, is printed and the rest of that case is skipped.
            try {
                switch (msg.what) {
                    case Get_ReceiveOrder_Success:
                        Get_PublicOrder_Success((OrderPage) msg.obj);
                        break;
                    case Get_ReceiveOrder_Failed:
                        Get_ReceiveOrder_Failed();
                        break;
                    case Sign_Success:
                        Sign_Success();
                        break;
                    case Sign_Failed:
                        Sign_Failed();
                        break;
                    case Send_Failed:
                        Send_Failed();
                        break;

                    // Area list replies from AreaCountryThread; whichListView, set before each
                    // request, chooses which column the list fills.
                    case 2: //地区列表
                        ((BaseActivity) getActivity()).hideDialog();
                        // A payload that is not a List is ignored, after the progress dialog has
                        // already been hidden.
                        if (msg.obj instanceof List) {
                            if (whichListView == 1) {
                                // Provinces are added only into an empty list; clearData empties
                                // it whenever a picker opens, so each opening loads them once.
                                if (proList.size() == 0) {
                                    proList.addAll((List) msg.obj);
                                }
                                // The popup is shown only on the province reply; city and district
                                // replies refresh columns inside the popup that is already open.
                                citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
                                citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
                                citypopupWindow.setFocusable(true);
                                citypopupWindow.update();
                                proAdaper.notifyDataSetChanged();
                            } else if (whichListView == 2) {
                                // City and district columns are replaced, not merged, so picking
                                // another province or city drops the old entries.
                                cityaList.clear();
                                cityaList.addAll((List) msg.obj);
                                cityAdapter.notifyDataSetChanged();
                            } else if (whichListView == 3) {
                                subareaList.clear();
                                subareaList.addAll((List) msg.obj);
                                subareaAdapter.notifyDataSetChanged();
                            } else {
                                ((BaseActivity) getActivity()).showMyDialog(R.string.select_default_contact);
                                // Reached when whichListView is none of 1, 2 or 3, such as its
                                // starting 0; it shows a dialog and starts
                                // twoGetDefaultCantactThread, which replies to this same handler.
                                new twoGetDefaultCantactThread(mHandler, getActivity()).start();
                            }
                        }
                        break;
                    case Get_Accepter_failed:
                        OrderPublic_Cancel_Failed();
                        break;
                    // Reject reasons from the SendscalThread that Cancelpublic starts; the reason
                    // popup opens once the list has been copied in.
                    case 18: { //退单理由列表
                        List<Sendasinglelist> obj_returncargo = (List<Sendasinglelist>) msg.obj;
                        datalist.clear();
                        datalist.addAll(obj_returncargo);
                        lvpopupWindow.setAnimationStyle(R.style.PopupAnimation);
                        ColorDrawable dw = new ColorDrawable(0x30000000);
                        lvpopupWindow.setBackgroundDrawable(dw);
                        lvpopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
                        lvpopupWindow.setFocusable(true);
                        lvpopupWindow.update();
                        adapter.notifyDataSetChanged();
                        break;
                    }
                    // After a reject succeeds, the list is emptied and reloaded from page 0.
                    case Get_Post_Bizorder_matchreject_Success:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();

                        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    // An accept succeeded: a broadcast with this action reaches any receiver
                    // registered for it, then this list reloads from page 0.
                    case Get_Accepter_Succes:
                        Intent i = new Intent("cn.pelveza.csps.ON_QUERY_ORDER");
                        getActivity().sendBroadcast(i);
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    // Only the first sys_config entry is read. isCodeOpen becomes 1 only when both
                    // its code and its value equal the literals below, and this case never sets it
                    // back to 0.
                    case ERWEIMA_CODE_SUCCED: {
                        Switchoverifybean obj = (Switchoverifybean) msg.obj;
                        if (obj.getSys_config().get(0).getCode().equals("02001")) {
                            if (obj.getSys_config().get(0).getValue().equals("1")) {
                                isCodeOpen = 1;
                            }
                        }
                        break;
                    }

                    // Code 16 shares the cancel-confirm success path: empty the list, reload page
                    // 0, then show a success dialog.
                    case Get_CancelConfirm_Succes:
                    case 16:
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
                        break;
                    case Get_CancelConfirm_failed:
                        OrderPublic_CancelConfirm_Failed();
                        break;
                    case Send_Success:
                        Send_Success();
                        break;
                    // Error code whose payload is the message text; it ends the progress dialog
                    // and shows that text.
                    case 99999:
                        ((BaseActivity) getActivity()).hideDialog();
                        ((BaseActivity) getActivity()).ShowMsgDialog((String) msg.obj);
                        break;

                    // A free_num of -1 sends the accept request at once. Any other value shows the
                    // server message in repopupWindow, whose confirm button sends the same
                    // CargoAcceptThread.
                    case Get_Receipt_oforders_Success: {
                        Receiptoforders objBody = (Receiptoforders) msg.obj;
                        if (objBody.getFree_num() == -1) {
                            new CargoAcceptThread(accept_cargo_id, mHandler, getActivity()).start();
                        } else {
                            tv_request_for_order_tishiyu.setText(objBody.getMessage());
                            repopupWindow.setAnimationStyle(R.style.PopupAnimation);
                            ColorDrawable dw = new ColorDrawable(0x30000000);
                            repopupWindow.setBackgroundDrawable(dw);
                            repopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
                            repopupWindow.setFocusable(true);
                            repopupWindow.update();
                        }
                        break;
                    }
                    // The receipt check failed, so no accept request is sent; only a toast is
                    // shown.
                    case Get_Receipt_oforders_Failed:
                        ((BaseActivity) getActivity()).ShowToast("接单失败", Toast.LENGTH_SHORT);
                        break;
                    case MONTH_BARGAING_Success:
                        OrderPublic_BARGAING_Success();
                        break;
                    case MONTH_BARGAING_Failed:
                        OrderPublic_BARGAING_Failed();
                        break;
                    // Shows the old and new price. The first button answers with bargain_status 2
                    // and the second with 3; the value is kept in the field so
                    // OrderPublic_BARGAING_Failed can resend the same answer.
                    case Get_bargainview_Success: {
                        ((BaseActivity) getActivity()).hideDialog();
                        orderbargainview = (Orderbargainview) msg.obj;
                        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
                        msgDialog.show();
                        // Not cancellable, so the user has to pick one of the two answers.
                        msgDialog.setCanceledOnTouchOutside(false);
                        msgDialog.setCancelable(false);
                        msgDialog.Init("价格由之前的  "+orderbargainview.getOrigin_price()+" 元改为现在的   "+orderbargainview.getFinal_price()+" 元");
                        msgDialog.setButton(R.string.orecred_bargain_comtieshi,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        msgDialog.dismiss();
                                        bargain_status = 2;
                                        new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, getActivity()).start();
                                    }
                                }, R.string.orecred_bargain_comtieisno, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        msgDialog.dismiss();
                                        bargain_status = 3;
                                        new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, getActivity()).start();
                                    }
                                });
                        break;
                    }
                    case Get_bargainview_Failed:
                        Get_bargainview_Failed();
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
     * Last answer sent for a bargain, 2 or 3 from the price dialog.
     */
    private int bargain_status;

    /**
     * Separate handler for ReceiveThread, so its code 3 reaches Get_Receiver_Failed and not
     * mHandler's Send_Failed, which uses the same value.
     */
    private Handler mReceiverHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    Get_Receiver_Failed();
                    break;
                case Confirm_Googs_success:
                    Confirm_Googs_Success();
                    break;
            }
        }
    };

    /**
     * QrcodeThread replies here: 7 and 8 open the QR payment screen, 11 and 99999 open the normal
     * payment screen for the same order, and other codes do nothing.
     */
    private Handler mQrCodeHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 7:
                    case 8:
                        toQrCodePayView();
                        break;
                    case 11:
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
     * Builds the reject reason popup once per view; Cancelpublic requests the reasons, and case 18
     * fills and shows the popup.
     */
    private void initPopWindow() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View pop_view = mLayoutInflater.inflate(R.layout.activity_sendorderscale, null);
        lv_sengorscal = (ListView) pop_view.findViewById(R.id.lv_sengorscal);
        // Full-screen and focusable, so the EditText inside can take keyboard input.
        lvpopupWindow = new PopupWindow(pop_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        ed_sendor_reasone = (EditText) pop_view.findViewById(R.id.ed_sendor_reasone);
        btn_sendor_scal = (Button) pop_view.findViewById(R.id.btn_sendor_scal);
        btn_sendor_yes = (Button) pop_view.findViewById(R.id.btn_sendor_yes);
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
                String remark = ed_sendor_reasone.getText().toString();
                // An empty reason stops here with a toast, and the popup stays open for another
                // try.
                if (remark == null || remark.equals("")) {
                    ((BaseActivity) getActivity()).ShowToast("理由不能为空", Toast.LENGTH_SHORT);
                    return;
                }
                // orderNO comes from Cancelpublic, which must have run for this order first.
                matchcancleQ = new MatchcancleQ();
                matchcancleQ.setOrder_no(orderNO);
                matchcancleQ.setReason(remark);
                new PostBizordermatchrejectThread(matchcancleQ, mHandler, getActivity()).start();
                // The popup closes right away; the outcome returns later as
                // Get_Post_Bizorder_matchreject_Success and reloads the list.
                lvpopupWindow.dismiss();
                lvpopupWindow.setFocusable(false);
            }
        });
        adapter = new SendasingleScaleAdapter(getActivity(), datalist);
        lv_sengorscal.setAdapter(adapter);
        // Tapping a preset reason copies its text into the box, where it can still be edited
        // before confirming.
        lv_sengorscal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String remark = datalist.get(position).getReason();
                ed_sendor_reasone.setText(remark);
            }
        });
    }

    //接货订单说明
    private void RequestfororderPopWindow() {
        // Builds the confirmation popup shown when the receipt check returns a free_num other than
        // -1.
        LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());
        View pop_view = mLayoutInflater.inflate(R.layout.activity_requestfororder, null);
        repopupWindow = new PopupWindow(pop_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        btn_tishiyu_scal = (Button) pop_view.findViewById(R.id.btn_request_for_order_quexiao);
        btn_tishiyu_yes = (Button) pop_view.findViewById(R.id.btn_request_for_order_queren);
        tv_request_for_order_tishiyu = (TextView) pop_view.findViewById(R.id.tv_request_for_order_tishiyu);
        btn_tishiyu_scal.getPaint().setFakeBoldText(true);
        btn_tishiyu_scal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });

        btn_tishiyu_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm sends the accept request for accept_cargo_id, the same request that is
                // sent directly when no prompt is needed.
                CargoAcceptThread cargoAcceptThread = new CargoAcceptThread(accept_cargo_id, mHandler, getActivity());
                cargoAcceptThread.start();
                repopupWindow.dismiss();
                repopupWindow.setFocusable(false);
            }
        });
    }

    /**
     * Builds the three-column area picker. OnChange opens it indirectly by requesting provinces,
     * and each tap requests the next level down.
     */
    public void initPopWindowForCitys() {
        // 利用layoutInflater获得View
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View pop_cityview = layoutInflater.inflate(R.layout.pop_select_area_layout, null);
        proListView = (ListView) pop_cityview.findViewById(R.id.lv_pro);
        cityListView = (ListView) pop_cityview.findViewById(R.id.lv_city);
        subareaListView = (ListView) pop_cityview.findViewById(R.id.lv_subarea);
        citypopupWindow = new PopupWindow(pop_cityview, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        final Button button = (Button) pop_cityview.findViewById(R.id.pickcitycancle);
        final Button button2 = (Button) pop_cityview.findViewById(R.id.pickcityconfirm);
        button.getPaint().setFakeBoldText(true);

        // Cancel resets the step to 1 and closes the picker; the chosen ids and names stay as they
        // were.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming is accepted only at step 1 after a district tap since the picker
                // opened. After a province or city tap the step is 2 or 3, and the toast asks for
                // a district.
                if (whichListView == 1 && areaSelected) {
                    if (!isReceiver) {
                        // Both branches set the same values. Only the receiving side starts a new
                        // search here, and only `to` is ever passed to ReceiveOrderThread.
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
                            // On a destination confirm, the district id becomes the list filter,
                            // and toname joins city and district; a city "A" with district "B"
                            // gives "AB".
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
                    // The picker closes only after a valid confirm; otherwise it stays open and
                    // the toast asks for a district.
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else {
                    ((BaseActivity) getActivity()).ShowToast("必须选择区", Toast.LENGTH_SHORT);
                }
            }
        });
        // An alpha of 130 out of 255 makes the picker background about half transparent.
        pop_cityview.getBackground().setAlpha(130);
        pop_cityview.invalidate();
        // 设置选项
        proAdaper = new SelectAreaAdapter(getActivity(), proList);

        // Each adapter wraps one of the lists above, which are only changed in place, so
        // notifyDataSetChanged is enough to redraw a column.
        cityAdapter = new SelectAreaAdapter(getActivity(), cityaList);
        subareaAdapter = new SelectAreaAdapter(getActivity(), subareaList);
        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Step 2: the reply to this request fills the city column.
                whichListView = 2;
                // A district column left from an earlier province is emptied so it cannot be
                // picked together with the new province.
                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                // The area id is sent as a string; OnChange's first request sends an empty string
                // for the top level.
                String idregister = "" + proList.get(position).getArea_id();
                new AreaCountryThread(mHandler, idregister, 0).start();
                provience = proList.get(position).getName();
                // Set on every province tap. Any key event on the province list closes the popup,
                // and returning false lets the event continue.
                proListView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        citypopupWindow.dismiss();
                        return false;
                    }

                });
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Step 3: the reply fills the district column.
                whichListView = 3;
                // Switching to a different city blanks the district name to a single space, so a
                // name from the old city is not carried over; picking the same city keeps it.
                if (!city.equals(cityaList.get(position).getName())) {
                    subarea = " ";
                }
                String idregister = "" + cityaList.get(position).getArea_id();
                new AreaCountryThread(mHandler, idregister, 0).start();
                city = cityaList.get(position).getName();
            }
        });
        subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A district tap returns the step to 1 and marks a selection, which are the two
                // conditions confirm checks.
                whichListView = 1;
                areaSelected = true;
                // isReceiver chooses whether the id is stored as destination or origin; the name
                // goes into subarea either way.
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
     * Empties all three columns so the next province reply passes the empty-list check in
     * mHandler's case 2.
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
     * Resets the paging flags and creates fresh page and list objects; InitView must run after it
     * because the adapter takes mDataList.
     */
    private void InitData() {
        IsLoadingMore = IsUseSearchText = false;
        orderPage = new OrderPage();
        mDataList = new ArrayList<>();
    }

    /**
     * Builds filter labels and wires the pull-to-refresh list to this fragment's click, refresh
     * and end-of-list callbacks.
     */
    private void InitView(View view) {
        List<RadioViewEntity> radiovieList = new ArrayList<>();
        view.findViewById(R.id.ll_radioViewgone).setVisibility(View.GONE);
        // The first label depends on orderStatus; only 0, 9 and 3 add one, so any other value
        // leaves it out.
        if (orderStatus == 0) {
            radiovieList.add(new RadioViewEntity(getActivity().getResources().getString(R.string.status), 1));
        } else if (orderStatus == 9) {
            radiovieList.add(new RadioViewEntity(getActivity().getResources().getString(R.string.cargo_receive_daijieaccept), 1));
        } else if (orderStatus == 3) {
            radiovieList.add(new RadioViewEntity(getActivity().getResources().getString(R.string.cargo_receive_daijieqianshou), 1));
        }
        radiovieList.add(new RadioViewEntity(getActivity().getResources().getString(R.string.transction_pay_type), 2));
        radiovieList.add(new RadioViewEntity(getActivity().getResources().getString(R.string.transction_destination), 3));
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // Only a pull from the top refreshes; further pages load through onLastItemVisible
        // instead.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);//item的onItemClick监听
        mListView.setOnRefreshListener(this);//下拉刷新的监听
        mListView.setOnLastItemVisibleListener(this);//滑到最底部的监听 开始搜索



        // The adapter shares mDataList and reports row actions back through the
        // ReceiveOrderListener methods below.
        mAdapter = new ReceiveOrderAdapter(getActivity(), mDataList);
        mAdapter.setReceiveOrderListener(this);
        mListView.setAdapter(mAdapter);

    }

    /**
     * Starts a search on the IME send action or on an Enter key; event is null for plain IME
     * actions, hence the null check.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            IsUseSearchText = true;//是否使用筛选
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            StartNewSearch();
        }
        // Returning false leaves the editor's own handling of the action in place.
        return false;
    }

    /**
     * Requests page 0 with the current orderStatus, to and paytype, then resets destPage. It does
     * not clear mDataList, so callers clear it first, or Get_PublicOrder_Success clears it during
     * a pull refresh.
     */
    private void StartNewSearch() {
        ((BaseActivity) getActivity()).showMyDialog();
        // Every list request in this class sends the same fixed empty strings and zeros for its
        // other arguments, changing only the three filters and the page.
        new ReceiveOrderThread("", orderStatus, to, paytype, 0, 0, 0, "", "", mHandler, getActivity()).start();
        destPage = 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of mDataList, so position 1 opens mDataList.get(0); the id
        // and status are passed as strings.
        Intent recivintent = new Intent(getActivity(), OrderDetailActivity.class);
        recivintent.putExtra("order_id", String.valueOf(mDataList.get(position - 1).getOrder_id()));
        recivintent.putExtra("status", String.valueOf(mDataList.get(position - 1).getStatus()));
        Log.i("OrderReceiveActivity", "onItemClick: " + mDataList.get(position - 1).getStatus());
        Log.i("OrderReceiveActivity", "onItemClick: sdhfgfjhjfsf");
        startActivity(recivintent);
    }

    /**
     * A pull-down refresh starts a page-0 search; Get_PublicOrder_Success sees the list refreshing
     * and replaces its contents.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    /**
     * Filter bar callback: tag 2 opens the pay type dropdown, tag 1 the status dropdown, and tags
     * 0 and 3 the area picker for origin or destination.
     */
    @Override
    public void OnChange(int tag, View view) { //支付方式  状态
        if (tag == 2) {
            List<Area> list = new ArrayList<>();
            // Ids 0 to 8 are walked and 2 to 6 are skipped, so the dropdown offers ids 0, 1, 7 and
            // 8 with names from ConstantUtil.Ordertypes.
            for (int i = 0; i < 9; i++) {
                if(i==2||i==3||i==4||i==5||i==5||i==6){

                }else {
                    Area a = new Area(i, ConstantUtil.Ordertypes.get(i));
                    list.add(a);
                }

            }
            popupWindow = new XPopUpWindow(getActivity(), list, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
        if (tag == 1) {
            List<Area> list = new ArrayList<>();
            // Statuses are listed in a fixed order, 0, 9, 2, 3, 1, 4, 6, 5, 7, 8, 10, each with
            // its name from ConstantUtil.Orderstastu.
            Area area8 = new Area(0, ConstantUtil.Orderstastu.get(0));
            list.add(area8);
            Area area9 = new Area(9, ConstantUtil.Orderstastu.get(9));
            list.add(area9);
            Area area3 = new Area(2, ConstantUtil.Orderstastu.get(2));
            list.add(area3);
            Area area7 = new Area(3, ConstantUtil.Orderstastu.get(3));
            list.add(area7);
            Area area1 = new Area(1, ConstantUtil.Orderstastu.get(1));
            list.add(area1);

            Area area2 = new Area(4, ConstantUtil.Orderstastu.get(4));
            list.add(area2);
            Area area4 = new Area(6, ConstantUtil.Orderstastu.get(6));
            list.add(area4);
            Area area5 = new Area(5, ConstantUtil.Orderstastu.get(5));
            list.add(area5);
            Area area6 = new Area(7, ConstantUtil.Orderstastu.get(7));
            list.add(area6);
            Area area = new Area(8, ConstantUtil.Orderstastu.get(8));
            list.add(area);
            Area area10 = new Area(10, ConstantUtil.Orderstastu.get(10));
            list.add(area10);
            popupWindow = new XPopUpWindow(getActivity(), list, view);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(view, 0, 0);
        }
        // Both area tags reset the picker state before requesting the top-level list; the reply
        // arrives as case 2 at step 1 and opens the popup.
        if (tag == 0) {
            clearData();
            isReceiver = false;
            whichListView = 1;
            areaSelected = false;
            selectView = view;
            String idregister = "";
            new AreaCountryThread(mHandler, idregister, 0).start();
        } else if (tag == 3) {
            clearData();
            isReceiver = true;
            whichListView = 1;
            areaSelected = false;
            selectView = view;
            String idregister = "";
            new AreaCountryThread(mHandler, idregister, 0).start();
        }
    }

    @Override
    public void OnAreaSelect(View view, Area area) {
        // The view tag must parse as an integer. Tag 2 takes the id as the new pay type and
        // reloads, but only when it differs from the current one; picking the same entry just
        // closes the dropdown.
        if (Integer.parseInt(String.valueOf(view.getTag())) == 2 && paytype != area.getArea_id()) {
            paytype = area.getArea_id();
            ((TextView) view).setText(area.getName());
            mDataList.clear();
            StartNewSearch();
        }
        popupWindow.dismiss();
        // Tag 1 does the same for the status filter.
        if (Integer.parseInt(String.valueOf(view.getTag())) == 1 && orderStatus != area.getArea_id()) {
            orderStatus = area.getArea_id();
            ((TextView) view).setText(area.getName());
            mDataList.clear();
            StartNewSearch();
        }
        popupWindow.dismiss();
    }

    /**
     * Send request for an order. User type 12 first picks a car in SelectCarActivity and continues
     * in onActivityResult; every other type confirms in a dialog and sends car_id 0.
     */
    @Override
    public void Send(final String orderid) {  //调发车
        // orderid must be numeric, or parseInt throws. The id is stored because onActivityResult
        // and the retry need it after this method returns.
        Order_id = Integer.parseInt(orderid);
        if (MyApplication.user.getType() == 12) {
            Intent intent = new Intent(getActivity(), SelectCarActivity.class);
            // RequestCode routes the chosen car back to the first branch of onActivityResult.
            startActivityForResult(intent, RequestCode);
        } else {
            final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
            msgDialog.show();
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.Init(R.string.isSure_Send);
            msgDialog.setButton(R.string.cancel,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            msgDialog.dismiss();
                        }
                    }, R.string.isSure_canccel_OK, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            msgDialog.dismiss();
                            // car_id is reset to 0 here, so a retry from Send_Failed also sends 0.
                            car_id = 0;
                            ((BaseActivity) getActivity()).showMyDialog();
                            SendCarThread thread = new SendCarThread(Integer.parseInt(orderid), car_id, mHandler, getActivity());
                            thread.start();
                        }
                    });
        }
    }

    /**
     * Request code 0 sends the car chosen in SelectCarActivity. Codes 55 (payment), 107 (shipment)
     * and 263 (paid accept) only reload page 0. Cancelled results and other codes do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode && resultCode == Activity.RESULT_OK) {
            // A missing car_id extra falls back to 0, the same value sent when no car is chosen.
            car_id = data.getIntExtra("car_id", 0);
            ((BaseActivity) getActivity()).showMyDialog();
            SendCarThread thread = new SendCarThread(Order_id, car_id, mHandler, getActivity());
            thread.start();
        } else if (requestCode == Send_Success && resultCode == Activity.RESULT_OK) {  //支付完成回调
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 107 && resultCode == Activity.RESULT_OK) {  //发货回调
            mDataList.clear();
            StartNewSearch();
        } else if (requestCode == 263 && resultCode == Activity.RESULT_OK) {  //接单支付回调
            mDataList.clear();
            StartNewSearch();
        }
    }

    /**
     * Asks for confirmation, then signs the stored Order_id; replies arrive as Sign_Success or
     * Sign_Failed.
     */
    @Override
    public void Sign(final String orderid) {  //签收
        Order_id = Integer.parseInt(orderid);
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isSure_Sign);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.isSure_canccel_OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        SignOrderThread thread = new SignOrderThread(Order_id, mHandler, getActivity());
                        thread.start();
                    }
                });
    }

    private void Sign_Failed() {
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_sign_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        // Retry resends the sign request for the same Order_id.
                        new SignOrderThread(Order_id, mHandler, getActivity()).start();
                    }
                });
    }

    private void Send_Failed() {
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_sendcar_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        // Retry reuses Order_id and car_id from the failed attempt.
                        new SendCarThread(Order_id, car_id, mHandler, getActivity()).start();
                    }
                });
    }

    @Override
    public void Phone(String phone, String name) {
        CommonUtil.CallPhone(getActivity(), phone, name);
    }

    /**
     * Pages arrive here. During a pull refresh the list is emptied first so the page replaces it;
     * otherwise, as with load-more, the page is appended.
     */
    private void Get_PublicOrder_Success(OrderPage orderPage) {
        if (mListView.isRefreshing()) {   //判断列表是否处于刷新状态
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        // Kept because onLastItemVisible reads its current page and page count.
        this.orderPage = orderPage;
        IsLoadingMore = false;
        mDataList.addAll(this.orderPage.getDatas());//添加集合
        mAdapter.notifyDataSetChanged();
        ((BaseActivity) getActivity()).hideDialog();
        // After every loaded page, an OrderCountThread with the type "receive" is started and
        // replies to mHandler.
        new OrderCountThread(mHandler, getActivity(),"receive").start();
    }

    /**
     * The retry asks again for destPage, so a failed load-more retries that page and not page 0;
     * cancel only ends a running refresh.
     */
    private void Get_ReceiveOrder_Failed() {
        IsLoadingMore = false;
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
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
                        ((BaseActivity) getActivity()).showMyDialog();
                        ReceiveOrderThread thread = new ReceiveOrderThread("", orderStatus, to, paytype, destPage, 0, 0, "", "", mHandler, getActivity());
                        thread.start();
                    }
                });
    }

    @Override
    public void onLastItemVisible() {
        if (!IsLoadingMore) {
            if (orderPage.getCurrent_page() != orderPage.getPage_count()) {//判断是否是最后一页
                ((BaseActivity) getActivity()).showMyDialog();
                IsLoadingMore = true;//修改变量状态
                ReceiveOrderThread thread = new ReceiveOrderThread("", orderStatus, to, paytype, orderPage.getCurrent_page() + 1, 0, 0, "", "", mHandler, getActivity());
                thread.start();
                destPage = orderPage.getCurrent_page() + 1;
            }
        }
    }

    /**
     * Marks the sent order. In the unfiltered list (orderStatus 0) its status becomes 3 in place;
     * in any other list its row is removed. Then the counters shift and a success dialog shows.
     */
    private void Send_Success() {
        ((BaseActivity) getActivity()).hideDialog();
        for (Order order : mDataList) {
            if (order.getOrder_id() == Order_id) {
                if (orderStatus == 0) {  //判断是否是全部列表
                    order.setStatus(3);
                } else {
                    // Removing inside the for-each is followed at once by break, so the iterator
                    // is not advanced after the list changes.
                    mDataList.remove(order);//移除当前元素
                }
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
        // When counts are held, one order moves from send_to to send_ing.
        if (orderCount != null) {
            orderCount.setSend_to(orderCount.getSend_to() - 1);
            orderCount.setSend_ing(orderCount.getSend_ing() + 1);
        }
        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }


    /**
     * Both buttons reload page 0; the second also opens SingimageActivity with the signed
     * Order_id.
     */
    private void Sign_Success() {
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.orecred_image_comit);
        msgDialog.setButton(R.string.orecred_image_nocomit,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        mDataList.clear();
                        StartNewSearch();
                    }
                }, R.string.orecred_image_yescomit, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        mDataList.clear();
                        StartNewSearch();
                        Bundle b = new Bundle();
                        b.putInt("orderid", Order_id);
                        ((BaseActivity) getActivity()).openActivity(SingimageActivity.class, b, null);
                    }
                });
    }

    /**
     * Accept flow. A fee of 0 accepts directly, unless the service-charge switch is 1 and the
     * user's car_service_type is 0; then a receipt check runs first and replies as
     * Get_Receipt_oforders_*. A positive fee asks for confirmation and opens
     * CargoAcceptTUActivity. A negative fee does nothing.
     */
    @Override
    public void accept(String orderid, double srevice_fee, String orderno, int order_type) {
        accept_cargo_id = Integer.parseInt(orderid);
        if (srevice_fee == 0) {
            int servicechargeswitch = new SharePreferenceUtil(getActivity()).getServicechargeswitch();
            if (servicechargeswitch == 1) {
                if (MyApplication.user.getUserMsg().getCar_service_type() == 0) {
                    new ReceiptofordersThread(orderno, mHandler, getActivity()).start();
                } else {
                    new CargoAcceptThread(accept_cargo_id, mHandler, getActivity()).start();
                }
            } else {
                new CargoAcceptThread(accept_cargo_id, mHandler, getActivity()).start();
            }
        } else if (srevice_fee > 0) {
            ((BaseActivity) getActivity()).hideDialog();
            // Paid accept: after confirming, CargoAcceptTUActivity opens, and its OK result
            // reloads the list through onActivityResult.
            final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
            msgDialog.show();
            msgDialog.setCanceledOnTouchOutside(false);
            msgDialog.setCancelable(false);
            msgDialog.Init(R.string.orderrecevice_accept);
            msgDialog.setButton(R.string.orecred_image_nocomit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    msgDialog.dismiss();
                }
            }, R.string.orecred_image_yescomit, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    msgDialog.dismiss();
                    Intent cargoAcceptTUIntent = new Intent(getActivity(), CargoAcceptTUActivity.class);
                    Bundle cargobundle = new Bundle();
                    cargobundle.putInt("order_id", accept_cargo_id);
                    cargoAcceptTUIntent.putExtras(cargobundle);
                    // Request code 263 ties the result back to the reload branch in
                    // onActivityResult.
                    startActivityForResult(cargoAcceptTUIntent, 263);
                }
            });
        }
    }

    /**
     * Handles Get_Accepter_failed: the retry resends the accept request for accept_cargo_id.
     */
    private void OrderPublic_Cancel_Failed() {
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_accept_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        new CargoAcceptThread(accept_cargo_id, mHandler, getActivity()).start();
                    }
                });
    }

    private void Get_bargainview_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        // Retry asks again for the bargain view of bargainid.
                        new OrderrecebargainviewThread(mHandler, getActivity(), bargainid).start();
                    }
                });
    }

    private void OrderPublic_BARGAING_Success() {
        mDataList.clear();
        StartNewSearch();
        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    private void OrderPublic_BARGAING_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        // Retry resends the same bargainid with the answer stored in
                        // bargain_status.
                        new OrderrecivebargainingThread(bargainid, bargain_status, mHandler, getActivity()).start();
                    }
                });
    }

    /**
     * Stores the bargain id and loads its view; the reply opens the price dialog in mHandler.
     */
    @Override
    public void Bargain(int bargin_id, int status) {
        bargainid = bargin_id;
        new OrderrecebargainviewThread(mHandler, getActivity(), bargainid).start();
    }

    /**
     * Type 2 opens PublishCargotwoActivity and type 3 opens PublishCargoActivity, both with fatype
     * 2 and request code 107; other types do nothing.
     */
    @Override
    public void Shipment(String orderid, int type) {
        if (type == 2) {
            Intent break_bulk_intent = new Intent(getActivity(), PublishCargotwoActivity.class);
            break_bulk_intent.putExtra("cargo_id", Integer.parseInt(orderid));
            break_bulk_intent.putExtra("fatype", 2);
            startActivityForResult(break_bulk_intent, 107);
        } else if (type == 3) {
            Intent cargoDepartIntent = new Intent(getActivity(), PublishCargoActivity.class);
            cargoDepartIntent.putExtra("cargo_id", Integer.parseInt(orderid));
            cargoDepartIntent.putExtra("fatype", 2);
            startActivityForResult(cargoDepartIntent, 107);
        }
    }

    /**
     * Asks for confirmation, then sends a cancel-confirm request with status 8 for this order; the
     * request object is kept for the retry.
     */
    @Override
    public void CancelConfirm(int orderid) {  //取消发货确认
        Order_id = orderid;
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isorderCancel_Confirm);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.commit_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        linorderCancelConfirm = new LinorderCancelConfirm();
                        linorderCancelConfirm.setOrder_id(Order_id);
                        linorderCancelConfirm.setStatus(8);
                        GetorderCancelConfirm thread = new GetorderCancelConfirm(linorderCancelConfirm, mHandler, getActivity());
                        thread.start();
                    }
                });

    }


    private void OrderPublic_CancelConfirm_Failed() { //取消发货确认
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.retry_again, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        new GetorderCancelConfirm(linorderCancelConfirm, mHandler, getActivity()).start();
                    }
                });
    }
    /**
     * Pay callback. When isCodeOpen is 1 and both fees are zero, an amount is computed and a QR
     * code is requested; otherwise the normal payment screen opens.
     */
    @Override
    public void Qrcode(Order mOrder, int orderid, String orderno, String price, double jiedanfee, double checksurcharge, String remark, String onReceivers, int paytype, int ordertype, int order_type) {//扫码支付   判断是否中转
        // Stored before branching because mQrCodeHandler opens either screen for this order later.
        mQrCoderPayOrder=mOrder;
        if (isCodeOpen == 1) {
            if (checksurcharge != 0 || jiedanfee != 0) {
                toPayView(mOrder);
            } else {
                // A non-numeric onReceivers leaves this fee at 0.
                double srevice_fee = 0;  //接单收费
                try {
                    srevice_fee = Double.parseDouble(onReceivers);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // jiedanfee is always 0 in this branch, so this is just the parsed price; a
                // non-numeric price throws out of this method.
                double initialpay = Double.valueOf(price) + jiedanfee;
                BigDecimal   bigDecimal=BigDecimal.valueOf(initialpay);
                // HALF_UP rounding to two places: a price of 12.345 becomes 12.35, and 12.344
                // becomes 12.34.
                double   finalPrices=bigDecimal.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                String  str=String.valueOf(finalPrices);


                try {
                    // Adds the receiving fee in decimal arithmetic: "12.35" plus 5.0 gives 17.35.
                    // If parsing fails, str keeps the rounded price.
                    str = String.valueOf(new BigDecimal(str).add(BigDecimal.valueOf(srevice_fee)).doubleValue());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String amount = str;
                searchQrCode(orderno, orderid, amount);
            }
        } else {
            toPayView(mOrder);
        }
    }

    /**
     * Opens the normal payment screen for an order, with status fixed at "5" and request code 55;
     * an OK result reloads the list through onActivityResult.
     */
    private void toPayView(Order mOrder) {
        int order_id = mOrder.getOrder_id();
        String initialpaycashs = mOrder.getPrice();
        String orderno = mOrder.getOrder_no();
        double collectionondelivery = mOrder.getCollection_on_delivery();
        double chargelater = mOrder.getCollect_freight();
        int ordertype = mOrder.getOrder_type();
        // The order's own pay type, separate from the paytype filter field.
        int paytype = mOrder.getPay_type();
        int car_type = mOrder.getCarriage_type();
        String unloading_fee=mOrder.getUnloadingFee();
        Intent intent = new Intent(getActivity(), TOPanymentActivity.class);
        Bundle b4 = new Bundle();
        b4.putString("order_id", String.valueOf(order_id));
        Log.e("order_id=", String.valueOf(order_id));
        b4.putString("price", initialpaycashs);
        b4.putString("status", "5");
        b4.putString("order_no", orderno);
        b4.putDouble("collection", collectionondelivery);
        b4.putDouble("kouchu", chargelater);
        b4.putInt("order_type", ordertype);
        b4.putInt("order_pay_type", paytype);
        b4.putInt("carriage_type", car_type);
        // A non-numeric unloading fee is sent as 0.
        double unloadingFee=0;
        try {
            unloadingFee=Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        b4.putDouble("unloading_fee",unloadingFee);
        intent.putExtras(b4);
        startActivityForResult(intent, 55);
    }

    /**
     * Opens the QR payment screen for mQrCoderPayOrder, which Qrcode must have set; it also uses
     * request code 55.
     */
    private void toQrCodePayView() {
        Intent intent = new Intent(getActivity(), QrcodeActivity.class);
        int order_id = mQrCoderPayOrder.getOrder_id();
        String orderno = mQrCoderPayOrder.getOrder_no();
        String initialpaycashs = mQrCoderPayOrder.getPrice();
        double collectionondelivery = mQrCoderPayOrder.getCollection_on_delivery();
        String unloading_fee=mQrCoderPayOrder.getUnloadingFee();
        double  unloadingFee = 0;
        try {
            unloadingFee = Double.parseDouble(unloading_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Bundle b = new Bundle();
        b.putInt("order_id", order_id);
        b.putString("order_no", orderno);
        b.putString("Initial_price", initialpaycashs);
        b.putDouble("Collection_on_delivery", collectionondelivery);
        b.putString("state", "5");
        b.putInt("mark", 1);
        b.putDouble("unloading_fee",unloadingFee);
        intent.putExtras(b);
        startActivityForResult(intent, 55);
    }

    /**
     * The reply goes to mQrCodeHandler, not mHandler, so codes 7, 8, 11 and 99999 from
     * QrcodeThread are read there.
     */
    private void searchQrCode(String orderno,int id,String amount){//扫码支付   判断是否中转
        qrcodepost = new Qrcodepost();
        qrcodepost.setOrder_no(orderno);
        qrcodepost.setOrder_id(id);
        qrcodepost.setAmount(amount);
        QrcodeThread qrcodeThread = new QrcodeThread(qrcodepost, mQrCodeHandler, getActivity());
        qrcodeThread.start();
    }

    /**
     * Confirms receipt of goods and starts ReceiveThread, whose replies go to mReceiverHandler.
     */
    @Override
    public void Reciver(String orderid) {//收货
        Order_id = Integer.parseInt(orderid);
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isConfirm_Good);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                    }
                }, R.string.isSure_canccel_OK, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        msgDialog.dismiss();
                        ((BaseActivity) getActivity()).showMyDialog();
                        ReceiveThread thread = new ReceiveThread(Order_id, mReceiverHandler, getActivity());
                        thread.start();
                    }
                });
    }

    /**
     * Starts a reject: stores the order number and requests the reason list, whose reply (case 18)
     * opens the reason popup.
     */
    @Override
    public void Cancelpublic(String orderid, String orderno, int ordertype) {
        orderNO = orderno;
        SendscalThread sendscalThread = new SendscalThread(1, mHandler, getActivity());
        sendscalThread.start();

    }

    /**
     * Receipt confirmed: the list is emptied and reloaded from page 0.
     */
    private void Confirm_Googs_Success() {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        StartNewSearch();
        ((BaseActivity) getActivity()).ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    private void Get_Receiver_Failed() {
        IsLoadingMore = false;
        ((BaseActivity) getActivity()).hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(getActivity()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_wait_receiver);
        msgDialog.setButton(R.string.cancel,
                new View.OnClickListener() {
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
                        ((BaseActivity) getActivity()).showMyDialog();
                        // Retry resends ReceiveThread for the same Order_id; cancel also ends a
                        // running pull refresh.
                        ReceiveThread thread = new ReceiveThread(Order_id, mReceiverHandler, getActivity());
                        thread.start();
                    }
                });
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Implemented by a host that wants the uris passed to onButtonPressed.
         */
        void onFragmentInteraction(Uri uri);
    }

}
