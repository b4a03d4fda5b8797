/*
 * Shows the orders this user has published as a paged, pull-to-refresh list, filtered by a search
 * box and a tab bar (status, pay type, carrier, destination), and acts on each row: pay, call,
 * cancel with a reason, confirm receipt, pick a carrier, evaluate or publish again. Every server
 * call runs on a background thread that reports back through mHandler with a numeric message code,
 * and mHandler sends each code to a private handler method. The filter fields (search text,
 * orderStatus, to, paytype, carriage_user_id) are read on every PublishOrderThread call, and
 * orderPage and IsLoadingMore drive paging. Two popups are built once in onCreate: a three-level
 * area picker and a list of cancel reasons. Screens opened for a result report back through
 * request codes handled in onActivityResult.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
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
import cn.pelveza.csps.activity.adapter.OrderPublishAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.adapter.SendasingleScaleAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.Carriager;
import cn.pelveza.csps.entity.MatchcancleQ;
import cn.pelveza.csps.entity.Order;
import cn.pelveza.csps.entity.OrderCount;
import cn.pelveza.csps.entity.OrderPage;
import cn.pelveza.csps.entity.RadioViewEntity;
import cn.pelveza.csps.entity.Sendasinglelist;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.OrderCountThread;
import cn.pelveza.csps.model.thread.OrderPublicorderThread;
import cn.pelveza.csps.model.thread.PostBizordermatchcancleThread;
import cn.pelveza.csps.model.thread.PublishOrderThread;
import cn.pelveza.csps.model.thread.ReceiveThread;
import cn.pelveza.csps.model.thread.SelectCarriageThread;
import cn.pelveza.csps.model.thread.SendscalThread;
import cn.pelveza.csps.model.thread.twoGetDefaultCantactThread;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.RadioViewGroup;
import cn.pelveza.csps.view.XPopUpWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：货源发布界面
 */
public class OrderPublicActivity extends BaseActivity implements
        TextView.OnEditorActionListener, RadioViewGroup.RadioItemChangeListener,
        OnRefreshListener, XPopUpWindow.PouUpClickListener,
        OnLastItemVisibleListener,AdapterView.OnItemClickListener,OrderPublishAdapter.PublishOrderListener {


    // ================================================Instance
    // Variables=============================================================
    private View view1;

    /**
     * Filter tab bar. The tag of each item (1 status, 2 pay type, 3 destination, 4 carrier) comes
     * back as the option in OnChange.
     */
    private RadioViewGroup radioViewGroup;
    private EditText searchText;
    private PullToRefreshListView mListView;
    private OrderPublishAdapter mAdapter;
    /**
     * Rows shown by mAdapter. Get_PublicOrder_Success only appends to it, so callers clear it
     * before a new search, or it is cleared there while a pull refresh is running.
     */
    private List<Order> mDataList;

    /**
     * Keeps onLastItemVisible from asking for another page while one is pending. Both the success
     * handler and the failure handler reset it.
     */
    private Boolean IsLoadingMore;
    /**
     * The last page received. Its current page and page count decide whether onLastItemVisible
     * asks for more. StartNewSearch replaces it with a fresh OrderPage.
     */
    private OrderPage orderPage;
    private OrderCount orderCount;
    private PopupWindow citypopupWindow;
    /**
     * Status filter id sent with every search. InitData sets it to 0, the first entry of the
     * status menu.
     */
    private int orderStatus;
    private XPopUpWindow popupWindow;
    private int paytype;
    /**
     * Destination area id and carrier user id filters, passed to every PublishOrderThread.
     * carriage_user_id is set from the Select_Carriage result.
     */
    private int to, carriage_user_id;
    private int from;// 出发地的区域id
    /**
     * Destination subarea id staged by a subarea click. It is copied into to only when the picker
     * is confirmed.
     */
    private int toareid;
    private String selectCarriage;
    private String selectCargo_id;
    private int accept_cargo_id;
    private View selectView;
    /**
     * Tells mHandler case 2 which list an area response belongs to: 1 province list (and show the
     * popup), 2 city list, 3 subarea list. Each list click sets it before starting
     * AreaCountryThread. It is static, so it is shared by every instance of this activity.
     */
    private static int whichListView;
    /**
     * True when the picker was opened for the destination (option 3), false for the origin (option
     * 0). It routes both the subarea click and the confirm button.
     */
    private static boolean isReceiver;
    /**
     * Reset each time the picker opens and set by a subarea click. The confirm button requires it
     * to be true.
     */
    private boolean areaSelected;
    // popupwindow
    private ListView proListView, cityListView, subareaListView;
    private List<Area> proList= new ArrayList<Area>();
    private List<Area> cityaList= new ArrayList<Area>();
    private List<Area> subareaList= new ArrayList<Area>();
    /**
     * Names picked in the picker. Whether provience equals city chooses the confirm branch, and
     * city plus subarea forms toname or fromname.
     */
    private String provience="", city="", subarea="";

    private SelectAreaAdapter proAdaper, subareaAdapter, cityAdapter;
    private String provience1="", city1="",subarea1="";
    /**
     * Origin subarea id staged by a subarea click. It is copied into from on confirm.
     */
    private int fromareid,status;
    private String toname, fromname;
    private ListView lv_sengorscal;
    private SendasingleScaleAdapter adapter;
    private Button btn_sendor_scal, btn_sendor_yes;
    /**
     * Order being cancelled and the reason typed for it. Cancelpublic and the confirm button store
     * them, and the cancel retry reads them.
     */
    private String selectorder_id,orderNO,reasons;
    /**
     * Order id parsed in Reciver and reused by the receive retry in Get_Receiver_Failed.
     */
    private int Order_id;
    private EditText ed_sendor_reasone;
    /**
     * Stored by Cancelpublic. cargo_type 3 together with matchtatus 0 sends the cancel through
     * PostBizordermatchcancleThread instead of OrderPublicorderThread.
     */
    private int car_status,matchtatus,cargo_type;
    private PopupWindow lvpopupWindow;
    private EditText nameedit;
    private MatchcancleQ matchcancleQ;
    /**
     * Cancel reasons shown in lv_sengorscal. mHandler case 18 refills it.
     */
    private List<Sendasinglelist> datalist =new ArrayList<Sendasinglelist>();
    // ================================================Override
    // Methods=================================================================

    private final static int Select_Carriage = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view1 because both popups are later shown with
        // showAtLocation anchored on it.
        if (view1 == null) {
            view1 = LayoutInflater.from(this).inflate(R.layout.cargopublish, null);
        }
        setContentView(view1);
        // Order matters: InitView needs the mDataList made by InitData, the popups must exist
        // before any area or reason response reaches mHandler, and StartNewSearch reads
        // searchText, which InitView sets.
        InitData();
        InitView();
        initPopWindowForCitys();
        initPopWindow();
        StartNewSearch();
    }

    /**
     * Builds the area picker. The adapters wrap proList, cityaList and subareaList directly, so
     * mHandler case 2 only changes those lists and notifies. A province click loads its cities, a
     * city click loads its subareas, and a subarea click stages the choice for the confirm button.
     */
    public void initPopWindowForCitys() {
        View popuview = LayoutInflater.from(this).inflate(
                R.layout.pop_select_area_layout, null);
        proListView = (ListView) popuview.findViewById(R.id.lv_pro);
        cityListView = (ListView) popuview.findViewById(R.id.lv_city);
        subareaListView = (ListView) popuview.findViewById(R.id.lv_subarea);
        // The last argument makes the popup focusable, so it takes touch and key events while it
        // is open.
        citypopupWindow = new PopupWindow(popuview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        Button Pickcitycancle = (Button) popuview
                .findViewById(R.id.pickcitycancle);
        Button pickcityconfirm = (Button) popuview
                .findViewById(R.id.pickcityconfirm);
        Pickcitycancle.getPaint().setFakeBoldText(true);

        // ======================set listener=========================
        Pickcitycancle.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Resetting to 1 makes the next area response count as the top-level list, which
                // reopens the picker.
                whichListView = 1;// 初始化已选中省级
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        pickcityconfirm.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                // Confirm is accepted only when whichListView is 1 and a subarea was picked since
                // the picker opened. A subarea click sets it to 1, while a province or city click
                // leaves 2 or 3, and those cases show the toast instead.
                if (whichListView == 1 && areaSelected) {
                    if (isReceiver) {
                        // Both destination branches and the origin province branch start a new
                        // search. The other origin branch just stores the chosen area id and name.
                        if (provience.equals(city)) {// 省
                            // toname joins the two names without a separator. For example, city
                            // "X" and subarea "Y" give "XY".
                            to = toareid;
                            toname = city + subarea;
                            // Clearing first means the next page replaces the rows instead of
                            // being appended to results from the old filter.
                            mDataList.clear();
                            StartNewSearch();
                        } else {// 市
                            to = toareid;
                            toname = city + subarea;
                            mDataList.clear();
                            StartNewSearch();
                            Log.e("44444444", "toname=" + to);
                        }
                    } else {

                        if (provience.equals(city)) {// 省
                            from = fromareid;
                            fromname = city  + subarea;
                            mDataList.clear();
                            // Notifying right away empties the visible list while the new request
                            // is pending.
                            mAdapter.notifyDataSetChanged();
                            StartNewSearch();
                        } else {// 市
                            from = fromareid;
                            fromname = city + subarea;
                            Log.e("44444444", "fromname=" + from);

                        }
                    }

                    // The picker closes only after an accepted choice. Turning off focus stops the
                    // hidden popup from taking key events.
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else {
                    ShowToast("\u5fc5\u987b\u9009\u62e9\u533a", 0);
                }
            }
        });
        // An alpha of 130 out of 255 makes the popup background partly see-through.
        popuview.getBackground().setAlpha(130);
        popuview.invalidate();
        // Each adapter shares its list with this activity, so clear or addAll followed by
        // notifyDataSetChanged is enough to update a column.
        proAdaper = new SelectAreaAdapter(this, proList);
        cityAdapter = new SelectAreaAdapter(this, cityaList);
        subareaAdapter = new SelectAreaAdapter(this, subareaList);
        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Routes the response for this province id to the city list.
                whichListView = 2;
                // Empties the subarea column so subareas of the previous province do not stay on
                // screen.
                if(subareaList.size()!=0){
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                new AreaCountryThread(mHandler, proList.get(position)
                        .getArea_id() + "", 0).start();
                // The name is stored after the request starts. This is harmless because the
                // response is handled later on the same main thread.
                provience = proList.get(position).getName();

                // Set again on each province click. Any key on the province list closes the
                // picker. Returning false lets the key still reach the default handling.
                proListView.setOnKeyListener(new OnKeyListener() {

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
                // Routes the response for this city id to the subarea list.
                whichListView = 3;
                // Picking a different city replaces the stored subarea name with a single space
                // until a subarea is clicked.
                if (!city.equals(cityaList.get(position).getName())) {
                    subarea=" ";
                }
                new AreaCountryThread(mHandler, cityaList.get(position)
                        .getArea_id() + "", 0).start();
                city = cityaList.get(position).getName();

            }
        });

        subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The two conditions the confirm button checks, whichListView 1 and areaSelected,
                // are both set here.
                whichListView = 1;
                areaSelected = true;
                // The id goes to toareid or fromareid depending on which tab opened the picker.
                // Confirm copies it into to or from.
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
     * Empties all three columns. Case 2 fills proList only when it is empty, so this also forces
     * the province list to be reloaded each time the picker opens.
     */
    private void clearData() {
        proList.clear();
        cityaList.clear();
        subareaList.clear();
        proAdaper.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        subareaAdapter.notifyDataSetChanged();
    }
    // ================================================Private
    // Methods==================================================================
    private void InitData() {
        orderStatus = 0;
        orderPage = new OrderPage();
        mDataList = new ArrayList<Order>();
        IsLoadingMore = false;
    }

    /**
     * Sets up the action bar publish button, the search box, the four filter tabs and the order
     * list with its listeners.
     */
    private void InitView() {
        // User type 12 chooses between two publish screens; both return their request-1 result
        // here.
        if (MyApplication.user.getUserMsg().getType()==12) {
            initActionBar(true, R.string.my_Orders_issued, R.string.publish_cargo, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The two buttons open the two publish screens. The negative one also passes
                    // lujinglaizi 2. Both use request code 1, so a successful publish refreshes
                    // the list.
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderPublicActivity.this);
                    builder.setTitle("\u8bf7\u9009\u62e9\u53d1\u8d27\u6a21\u5f0f").setNegativeButton(R.string.cargo_chengpei, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext.get(),PublishCargoActivity.class);
                            intent.putExtra("lujinglaizi", 2);
                            startActivityForResult(intent, 1);
                        }
                    });
                    builder.setPositiveButton(R.string.cargo_zhuanxian, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(mContext.get(),PublishCargotwoActivity.class);
                            startActivityForResult(intent, 1);
                        }
                    });

                    builder.create().show();
                }

            });
        } else {
            initActionBar(true, R.string.my_Orders_issued, R.string.publish_cargo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {// 跳转到发送货源
                    Intent intent = new Intent(mContext.get(),PublishCargoActivity.class);
                    intent.putExtra("lujinglaizi", 2);
                    startActivityForResult(intent, 1);
                }
            });
        }
        // Pressing search on the keyboard is handled in onEditorAction.
        searchText = (EditText) findViewById(R.id.searchText);
        CommonUtil.AddHintSearchIcon(mContext.get(), searchText);
        searchText.setOnEditorActionListener(this);
        radioViewGroup = (RadioViewGroup) findViewById(R.id.radioViewGroup);
        List<RadioViewEntity> viewEntities = new ArrayList<RadioViewEntity>();
        // Each tab is a third of the screen width. For example, a 1080 px wide display gives 360
        // px per tab.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int radioItmeWidth = size.x / 3;
        // Each entry is (label, option code, width). The option code is what OnChange receives and
        // what OnAreaSelect reads from the view tag.
        viewEntities.add(new RadioViewEntity(mContext.get().getResources()
                .getString(R.string.status), 1, radioItmeWidth));
        viewEntities.add(new RadioViewEntity(mContext.get().getResources()
                .getString(R.string.transction_pay_type), 2, radioItmeWidth));
        viewEntities.add(new RadioViewEntity("\u627f\u8fd0\u65b9",4,radioItmeWidth));
        viewEntities.add(new RadioViewEntity(mContext.get().getResources()
                .getString(R.string.transction_destination), 3, radioItmeWidth));
        radioViewGroup.setViewData(viewEntities, 1);
        radioViewGroup.setRadioItemChangeListener(this);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        // Only pull-down refresh is enabled. Further pages are loaded through onLastItemVisible.
        mListView.setMode(Mode.PULL_FROM_START);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        mListView.setOnLastItemVisibleListener(this);
        // The adapter calls back into this activity for row buttons: Pay, Phone, Cancelpublic,
        // Reciver, Select, Evaluate and Onemoreone.
        mAdapter = new OrderPublishAdapter(mContext.get(), mDataList);
        mAdapter.setPublishOrderListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            ((InputMethodManager) mContext.get().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            mDataList.clear();
            StartNewSearch();
        }
        return false;
    }

    public final static int Get_PublicOrder_Success = 0;

    /**
     * During a pull refresh the old rows are dropped here, because onRefresh does not clear them.
     * Otherwise the page is appended: page 1 with 10 rows and then page 2 with 10 more gives 20
     * rows. After each page it starts OrderCountThread with "publish".
     */
    private void Get_PublicOrder_Success(OrderPage page) {
        if (mListView.isRefreshing()) {
            mDataList.clear();
            mListView.onRefreshComplete();
        }
        IsLoadingMore = false;
        orderPage = page;
        mDataList.addAll(orderPage.getDatas());
        mAdapter.notifyDataSetChanged();
        hideDialog();
        new OrderCountThread(mHandler,this,"publish").start();
    }

    public final static int Get_PublicOrder_Failed = 1;

    /**
     * Clears the paging flag so scrolling can request again. Cancel also ends a pending pull
     * refresh.
     */
    private void Get_PublicOrder_Failed() {
        IsLoadingMore = false;
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListView.isRefreshing()) {
                    mListView.onRefreshComplete();
                }
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // The retry asks for the page after the one held in orderPage, the page that failed.
                new PublishOrderThread(searchText.getText().toString()
                        .trim(), orderStatus, to, paytype,
                        orderPage.getCurrent_page() + 1, 0,carriage_user_id,"","", mHandler,OrderPublicActivity.this).start();
            }
        });
    }

    /**
     * Starts a search from a fresh OrderPage with the current filters. Most callers clear
     * mDataList first. onRefresh relies on Get_PublicOrder_Success clearing it while refreshing.
     */
    private void StartNewSearch() {
        showMyDialog();
        orderPage = new OrderPage();

        new PublishOrderThread(searchText.getText().toString().trim(),
                orderStatus, to, paytype, orderPage.getCurrent_page(), 0,carriage_user_id,"","", mHandler, this)
                .start();

    }

    /**
     * Options 1 and 2 open a dropdown whose pick arrives in OnAreaSelect. Options 0 and 3 reset
     * the picker and request the top-level areas, and the response opens it. Option 4 opens
     * carrier selection for result.
     */
    @Override
    public void OnChange(int option, View selectView) {
//		option 1 是状态， 0是出发地， 2是支付类型, 3 目的地, 4 承运方
        if (option == 2) {// 支付类型
            List<Area> entities = new ArrayList<Area>();
            // Keeps ids 0 to 8 except 2 through 6, so the menu holds Ordertypes entries 0, 1, 7
            // and 8.
            for (int i = 0; i < 9; i++) {
                if (i != 2 && i!=3 && i!=4 && i!=5 && i!=5 && i!=6)
                entities.add(new Area(i, ConstantUtil.Ordertypes.get(i)));
            }
            popupWindow = new XPopUpWindow(this, entities, selectView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(selectView, 0, 0);
        }
        if (option == 1) {
            // Status entries are added in a fixed display order, not by id. The id of the chosen
            // entry becomes orderStatus.
            List<Area> entities = new ArrayList<Area>();
            entities.add(new Area(0, ConstantUtil.Orderstastu.get(0)));//全部
            entities.add(new Area(9, ConstantUtil.Orderstastu.get(9)));
            entities.add(new Area(2, ConstantUtil.Orderstastu.get(2)));
            entities.add(new Area(3, ConstantUtil.Orderstastu.get(3)));
            entities.add(new Area(1, ConstantUtil.Orderstastu.get(1)));
            entities.add(new Area(4, ConstantUtil.Orderstastu.get(4)));
            entities.add(new Area(6, ConstantUtil.Orderstastu.get(6)));
            entities.add(new Area(5, ConstantUtil.Orderstastu.get(5)));//等待车源
            entities.add(new Area(7, ConstantUtil.Orderstastu.get(7)));
            entities.add(new Area(8, ConstantUtil.Orderstastu.get(8)));
            entities.add(new Area(10, ConstantUtil.Orderstastu.get(10)));
            popupWindow = new XPopUpWindow(this, entities, selectView);
            popupWindow.setPouUpClickListener(this);
            popupWindow.showAsDropDown(selectView, 0, 0);
        }
        if (option == 0) {// 选择出发地
            clearData();
            isReceiver = false;
            whichListView = 1;
            areaSelected = false;
            this.selectView = selectView;
            // An empty parent id asks for the top level. With whichListView at 1, case 2 fills
            // proList and shows the picker.
            new AreaCountryThread(mHandler, "", 0).start();

        } else if (option == 3) {// 选择目的地
            clearData();
            isReceiver = true;
            whichListView = 1;
            areaSelected = false;
            this.selectView = selectView;
            new AreaCountryThread(mHandler, "", 0).start();
        } else if (option == 4) {// 选择承运方
            Intent intent = new Intent(OrderPublicActivity.this,SelectCarriage2Activity.class);
            intent.putExtra("HasCargo_id", false);
            startActivityForResult(intent, Select_Carriage);
        }

    }
    @Override
    public void OnAreaSelect(View selectView, Area area) {
        if (Integer.parseInt(String.valueOf(selectView.getTag())) == 1) {// 订单状态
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

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        StartNewSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View oldView, int position,
                            long id) {
        // List positions are one higher than mDataList indices, so position 1 is the first order.
        // Carriage type 3 goes to SendasingleActivity unless match status is 1. Every other row
        // opens OrderDetailActivity.
        if(mDataList.get(position-1).getCarriage_type()==3){//落地配
            if(mDataList.get(position-1).getMatch_status()==1){
                Intent intent = new Intent(OrderPublicActivity.this, OrderDetailActivity.class);
                intent.putExtra("order_id", String.valueOf(mDataList.get(position-1).getOrder_id()));
                intent.putExtra("status",String.valueOf(mDataList.get(position-1).getStatus()));
                intent.putExtra("car_no",String.valueOf(mDataList.get(position-1).getOrder_no()));
                intent.putExtra("car_status",(mDataList.get(position-1).getCar_status()));
                startActivity(intent);
            }else {
                Intent intent = new Intent(OrderPublicActivity.this,SendasingleActivity.class);
                intent.putExtra("order_no",mDataList.get(position-1).getOrder_no());
                intent.putExtra("id",String.valueOf(mDataList.get(position-1).getOrder_id()));
                intent.putExtra("lujing",2);
                startActivity(intent);
            }
        }else{
            Intent intent = new Intent(OrderPublicActivity.this, OrderDetailActivity.class);
            intent.putExtra("order_id", String.valueOf(mDataList.get(position-1).getOrder_id()));
            intent.putExtra("status", String.valueOf(mDataList.get(position-1).getStatus()));
            intent.putExtra("car_no",String.valueOf(mDataList.get(position-1).getOrder_no()));
            intent.putExtra("car_status",(mDataList.get(position-1).getCar_status()));
            startActivity(intent);
        }
    }

    /**
     * order_id ;price ; status; order_no, iscuo, unload_fee;
     */
    @Override
    public void Pay(String order_id, String price, String status,
                    String order_no, int iscuo,String unload_fee,int order_type,int order_pay_type,int carriage_type) {
        // Passes the row's payment data to PanymentActivity. Request code 55 refreshes the list on
        // RESULT_OK.
        Intent intent = new Intent(OrderPublicActivity.this, PanymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order_id);
        Log.e("order_id=", order_id);
        bundle.putString("price", price);
        bundle.putString("status", status);
        bundle.putString("order_no", order_no);
        bundle.putInt("iscuo", iscuo);
        bundle.putInt("order_type",order_type);
        bundle.putInt("order_pay_type",order_pay_type);
        bundle.putInt("carriage_type",carriage_type);
        // unload_fee is parsed as a double. For example, "12.5" becomes 12.5, and a non-numeric
        // string leaves 0.
        double feef=0;
        try {
            feef = Double.parseDouble(unload_fee);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putDouble("unloading_fee",feef);
        intent.putExtras(bundle);
        startActivityForResult(intent, 55);
    }

    @Override
    public void Phone(String phone, String mobilephone) {
        // Both numbers are passed to CommonUtil.CallPhone.
        CommonUtil.CallPhone(mContext.get(), phone, mobilephone);
    }

    public final static int OrderPublic_Cancel_Success = 4;

    /**
     * After a cancel succeeds the list is reloaded from the first page and a success dialog is
     * shown.
     */
    private void OrderPublic_Cancel_Success(String data) {
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    public final static int OrderPublic_Cancel_Failed = 5;

    /**
     * This dialog cannot be dismissed by touching outside it or by pressing back. Retry resends
     * OrderPublicorderThread with the stored selectorder_id and reasons.
     */
    private void OrderPublic_Cancel_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_cancel_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new OrderPublicorderThread(selectorder_id, reasons,mHandler,OrderPublicActivity.this).start();
            }
        });

    }

    @Override
    public void Cancelpublic(String order_id,  String orderNO, int matchtatus, int cargo_type) {
        this.orderNO=orderNO;
        this.selectorder_id=order_id;
        this.matchtatus=matchtatus;
        this.cargo_type=cargo_type;
        new SendscalThread(2,mHandler,this).start();



    }
    /**
     * Builds the cancel reason popup once: a list of preset reasons, a text box and cancel/confirm
     * buttons.
     */
    private void initPopWindow() {
        View popuview = LayoutInflater.from(this).inflate(R.layout.activity_sendorderscale, null);
        lv_sengorscal = (ListView) popuview.findViewById(R.id.lv_sengorscal);

        lvpopupWindow = new PopupWindow(popuview,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ed_sendor_reasone = (EditText) popuview.findViewById(R.id.ed_sendor_reasone);
        btn_sendor_scal = (Button) popuview.findViewById(R.id.btn_sendor_scal);
        btn_sendor_yes = (Button) popuview.findViewById(R.id.btn_sendor_yes);
        btn_sendor_scal.getPaint().setFakeBoldText(true);
        btn_sendor_scal.setOnClickListener(new Button.OnClickListener() {

            public void onClick(View v) {
                lvpopupWindow.dismiss();
                lvpopupWindow.setFocusable(false);
            }
        });

        btn_sendor_yes.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows a toast and leaves the popup open. Otherwise the request
                // is sent and the popup closes.
                String mEdit=ed_sendor_reasone.getText().toString();
                reasons = mEdit;

                if (mEdit != null && !mEdit.equals("")) {
                    // cargo_type 3 with matchtatus 0 sends a MatchcancleQ built from the order
                    // number and reason. Every other case cancels by order id through
                    // OrderPublicorderThread.
                    if (cargo_type == 3) {
                        if (matchtatus == 0) {
                            String reason = ed_sendor_reasone.getText().toString();
                            matchcancleQ = new MatchcancleQ();
                            matchcancleQ.setOrder_no(orderNO);
                            matchcancleQ.setReason(reason);
                            new PostBizordermatchcancleThread(matchcancleQ, mHandler, OrderPublicActivity.this).start();
                        } else {
                            String reason = ed_sendor_reasone.getText().toString();
                            new OrderPublicorderThread(selectorder_id, reason, mHandler, OrderPublicActivity.this).start();
                        }
                    } else {
                        String reason = ed_sendor_reasone.getText().toString();
                        new OrderPublicorderThread(selectorder_id, reason, mHandler, OrderPublicActivity.this).start();
                    }
                    lvpopupWindow.dismiss();
                    lvpopupWindow.setFocusable(false);
                } else {
                    ShowToast("\u7406\u7531\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT);
                }
            }
        });
        adapter = new SendasingleScaleAdapter(mContext.get(), datalist);
        lv_sengorscal.setAdapter(adapter);

        lv_sengorscal.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tapping a preset reason copies its text into the box, where it can still be
                // edited before confirming.
                String s = datalist.get(position).getReason();
                ed_sendor_reasone.setText(s);
            }
        });

    }

    //  添加落地配选择提货方Reciver
    @Override
    public void Reciver(String order_id) {
        // The id is parsed before the dialog is built, so a non-numeric id throws
        // NumberFormatException and no dialog appears.
        Order_id = Integer.parseInt(order_id);
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.isConfirm_Good);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.isSure_canccel_OK, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                // ReceiveThread's result comes back as Receive_Success (6) or Receive_Failed (3).
                new ReceiveThread(Order_id,mHandler,
                        OrderPublicActivity.this).start();

            }
        });
    }

    public final static int Receive_Success = 6;
    public final static int Receive_Failed = 3;
    /**
     * Clears the loading state and offers a retry, which resends ReceiveThread with the same
     * Order_id.
     */
    private void Get_Receiver_Failed() {
        IsLoadingMore = false;
        hideDialog();

        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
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
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new ReceiveThread(Order_id,mHandler,
                        OrderPublicActivity.this).start();
            }
        });
    }

    /**
     * After a receive succeeds the list is reloaded and a success dialog is shown.
     */
    private void  Confirm_Googs_Success (){
        mDataList.clear();
        mAdapter.notifyDataSetChanged();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.opearton_success));

    }

    public final static int Select_Carria_Success = 7;
    /**
     * Runs after SelectCarriageThread succeeds. The list is reloaded and a success dialog is
     * shown.
     */
    private void Select_Carriage_Success(){
        mDataList.clear();
        StartNewSearch();
        ShowMsgDialog(getResources().getString(R.string.opearton_success));
    }

    public final static int Select_Carria_Failed = 8;
    /**
     * Retry resends SelectCarriageThread with the cargo id and carrier user id stored when request
     * 0 returned.
     */
    private void Select_Carriage_Failed(){
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_selectCarriage_failed);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog();
                new SelectCarriageThread(selectCargo_id,selectCarriage, mHandler,OrderPublicActivity.this).start();
            }
        });
    }

    @Override
    public void onLastItemVisible() {
        // Requests the next page unless one is pending or the last page is shown. For example,
        // current page 3 of 3 stops here. The flag is set on the main thread, where the handler
        // also clears it.
        if (!IsLoadingMore) {
            if (orderPage.getCurrent_page() == orderPage.getPage_count())
                return;
            showMyDialog();
            new PublishOrderThread(searchText.getText().toString().trim(),
                    orderStatus, to, paytype, orderPage.getCurrent_page() + 1, 0,carriage_user_id,"","", mHandler,this)
                    .start();
            IsLoadingMore = true;
        }
    }

    // cargo_origin 2 reopens PublishCargotwoActivity, 3 reopens PublishCargoActivity
    @Override
    public void Onemoreone(String oldOrderId, int cargo_origin) {
        Log.e("1111111","cargo_origin=" + cargo_origin);
        // Any cargo_origin other than 2 or 3 opens nothing.
        if (cargo_origin== 2){

            Intent intent = new Intent(OrderPublicActivity.this,PublishCargotwoActivity.class);

            // Both screens get the old order id as cargo_id and fatype 1. Request code 107
            // refreshes the list on RESULT_OK.
            intent.putExtra("cargo_id", Integer.parseInt(oldOrderId));
            intent.putExtra("fatype", 1);
            startActivityForResult(intent,107);
        } else if (cargo_origin== 3){

            Intent intent = new Intent(OrderPublicActivity.this,PublishCargoActivity.class);

            intent.putExtra("cargo_id", Integer.parseInt(oldOrderId));
            intent.putExtra("fatype", 1);
            startActivityForResult(intent,107);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK. Request codes: 55 payment, 1 publish, 0 carrier choice, 107
        // publish again, 101 evaluation, Select_Carriage carrier filter. Every branch except 0
        // reloads the list.
        if (requestCode == 55&&resultCode == RESULT_OK) {
            mDataList.clear();
            StartNewSearch();
        }else if (requestCode == 1&&resultCode == RESULT_OK) {
            showMyDialog();
//    发货成功回来也添加自动刷新
            mDataList.clear();
            StartNewSearch();
        }else if (requestCode == 0 && resultCode == RESULT_OK){

            // Request 0 comes from Select. The chosen carrier is sent to SelectCarriageThread, and
            // the two ids are kept for its retry.
            selectCarriage = data.getStringExtra("user_id");
            selectCargo_id = data.getStringExtra("cargo_id");
            showMyDialog();
            new SelectCarriageThread(selectCargo_id,selectCarriage, mHandler,OrderPublicActivity.this).start();

        }else if (requestCode == 107 && resultCode == RESULT_OK){
            mDataList.clear();
            StartNewSearch();
        }else if (requestCode == 101 & resultCode == RESULT_OK){
            mDataList.clear();
            StartNewSearch();
        }else if (requestCode == Select_Carriage && resultCode == RESULT_OK){
            mDataList.clear();
            Carriager carriager = data.getParcelableExtra("Select_Carriage_result");
            // The carrier's user id string is parsed into the carrier filter before the new search
            // reads it.
            carriage_user_id = Integer.parseInt(carriager.getUser_id());
            StartNewSearch();
        }
    }

    @Override
    public void Select(String order_id) {
        // Request code 0 brings the chosen carrier back to onActivityResult.
        Intent intent = new Intent(OrderPublicActivity.this,IsselectcareActivity.class);
        intent.putExtra("cargo_id", order_id);
        startActivityForResult(intent,0);
    }

    @Override
    public void Evaluate(String order_no) {
        // Request code 101 reloads the list when the evaluation returns RESULT_OK.
        Intent intent = new Intent(OrderPublicActivity.this,EvaluateNewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("order_no",order_no);
        intent.putExtras(bundle);
        startActivityForResult(intent,101);
    }


    /**
     * Created in a field initializer while the activity is built on the main thread, so every
     * message is handled on the main thread and the handlers can touch views. Any exception, such
     * as an unexpected obj type, is caught and printed.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case Get_PublicOrder_Success:
                        Get_PublicOrder_Success((OrderPage) msg.obj);
                        break;
                    case Get_PublicOrder_Failed:
                        Get_PublicOrder_Failed();
                        break;
                    case OrderPublic_Cancel_Success:
                        OrderPublic_Cancel_Success((String) msg.obj);
                        break;
                    case OrderPublic_Cancel_Failed:
                        OrderPublic_Cancel_Failed();
                        break;

                    case Receive_Success:
                        Confirm_Googs_Success();
                        break;
                    case Receive_Failed:
                        Get_Receiver_Failed();
                        break;
                    case Select_Carria_Success:
                        Select_Carriage_Success();
                        break;

                    case Select_Carria_Failed:
                        Select_Carriage_Failed();
                        break;
                    // Code 99999 carries a message string that is shown in a dialog.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    // Area list response, routed by whichListView. The province list is loaded
                    // only if empty, and its arrival opens the picker. City and subarea responses
                    // replace their column. Any other whichListView value starts
                    // twoGetDefaultCantactThread instead.
                    case 2:// 区域列表
                        hideDialog();
                        if (msg.obj instanceof List) {
                            if (whichListView == 1) {
                                if (proList.size() == 0) {
                                    proList.addAll((List<Area>) msg.obj);
                                }
                                citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
                                citypopupWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
                                citypopupWindow.setFocusable(true);
                                citypopupWindow.update();
                                proAdaper.notifyDataSetChanged();
                            } else if (whichListView == 2) {
                                cityaList.clear();
                                cityaList.addAll((List<Area>) msg.obj);
                                cityAdapter.notifyDataSetChanged();
                            } else if (whichListView == 3) {
                                subareaList.clear();
                                subareaList.addAll((List<Area>) msg.obj);
                                subareaAdapter.notifyDataSetChanged();
                            } else {
                                showMyDialog(R.string.select_default_contact);
                                new twoGetDefaultCantactThread(mHandler,
                                        OrderPublicActivity.this).start();
                            }

                        }

                        break;

                    case 18:// 取消理由列表
                        // Replaces the preset reasons and opens the cancel popup centered on
                        // view1.
                        List<Sendasinglelist> asyData=(List<Sendasinglelist>) msg.obj;
                        datalist.clear();
                        datalist.addAll(asyData);
                        lvpopupWindow.setAnimationStyle(R.style.PopupAnimation);
                        // ARGB color 0x30000000 is black at alpha 0x30 (48 of 255), a faint dim
                        // behind the popup.
                        ColorDrawable dw = new ColorDrawable(0x30000000);
                        lvpopupWindow.setBackgroundDrawable(dw);
                        lvpopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);// 运单理由
                        lvpopupWindow.setFocusable(true);
                        lvpopupWindow.update();
                        adapter.notifyDataSetChanged();

                        break;
                    case 16:
                        // Code 16 reloads the list and shows the success dialog, the same way a
                        // successful cancel does.
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                        StartNewSearch();
                        ShowMsgDialog(getResources().getString(R.string.opearton_success));

                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
