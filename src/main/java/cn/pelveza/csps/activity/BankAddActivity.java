/*
 * Collects the details for binding a bank card and submits them in two network steps, with every
 * result handled on the main thread by one Handler. The user picks a bank from a list fetched by
 * GetBankTypes and a region from a three-level province/city/district popup; these picks fill
 * cpcn_no, bank_id and attribution_land. Post checks the form, stores the details in card and
 * starts SubCardThread. A SUB_CARD_CODE reply opens the SMS-code dialog, whose confirm button
 * builds a Bindcard from the current fields and starts CpcnbinfcardThread. On success the activity
 * returns result 101 and finishes, so Post must succeed before the dialog can submit anything.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.ParseJson;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.BankType;
import cn.pelveza.csps.entity.Bindcard;
import cn.pelveza.csps.entity.Card;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.Senddsm;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.CpcnbinfcardThread;
import cn.pelveza.csps.model.thread.SubCardThread;
import cn.pelveza.csps.model.thread.TimeCount;
import cn.pelveza.csps.view.MessageDialog;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.TypePopUpWindow.PouUpClickListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class BankAddActivity extends BaseActivity implements
        OnClickListener, PouUpClickListener {
    /**
     * Sent by GetBankTypes when the reply carries no error message; obj is then the parsed list or
     * null. onClick also posts it with no obj to reopen a cached list.
     */
    private final int GET_BANK_LIST_CODE = 0;
    /**
     * Sent when the reply parses as a ResponseError with a message; that message rides in obj, but
     * the case shows only the generic connection toast.
     */
    private final int GET_BANK_LIST_CODEfailed = 1;
    public static final int SUB_CARD_CODE = 100;
    public static final int SUB_CARD_Failed = 88;
    private EditText aac_name_edit;
    private EditText aac_no_edit;
    private EditText id_card_edit;
    /**
     * Built by Post and reused by the dialog's resend button, so a resent code uses the details as
     * they were at submit time.
     */
    private Card card;
    private Bindcard bindcard;
    private LinearLayout aac_bank_lin;
    private Senddsm binding_sn;
    private TextView aac_bank_text;
    private EditText card_telephone_edit, ed_digiong;
    private TextView tv_card_areid;

    private LinearLayout ll_card_areid;
    private Button aac_bind_btn, btn_loging;
    BankType bankType;
    private List<BankType> bankTypes;
    private View view1;
    private int id;
    /**
     * 0 for a new card, or the id passed in the intent when an existing card is shown; it becomes
     * the Bindcard id.
     */
    private int bank_card_id;// 银行卡ID
    private String name;// 银行卡持卡人
    private String card_no;// 银行卡卡号
    private int bank_id;// 银行ID
    /**
     * Set by OnTypeSelect or from the intent; Post refuses to submit while it is empty.
     */
    private String cpcn_no;// 卡的唯一ID
    private String bank;
    /**
     * Stays 0 until the region popup is confirmed in state 3 with isReceiver false; Post rejects
     * 0.
     */
    private int attribution_land;//归属地ID
    private String timecode;
    /**
     * Two-minute countdown tied to the dialog's resend button; cancelled in onDestroy so it stops
     * once the activity is gone.
     */
    private TimeCount timeCount;

    // 邦定卡提交
    public static final int SUB_CARD_bindcard_Failed = 102;
    public static final int SUB_CARD_bindcard_succed = 103;
    private TypePopUpWindow typePopUpWindow;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and worker threads never touch views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Runs for every message code, so a progress dialog opened by showMyDialog closes
            // whatever the outcome.
            hideDialog();
            switch (msg.what) {
                case GET_BANK_LIST_CODE:

                    // A cached list is kept, so a re-post from onClick with a null obj skips this
                    // block and shows no connection toast.
                    if (bankTypes == null || bankTypes.isEmpty()) {
                        if (msg.obj != null) {
                            // obj is a List after a successful parse, or a String message; null
                            // means the response was empty or could not be turned into a list.
                            if (msg.obj instanceof List) {
                                bankTypes = (List<BankType>) msg.obj;
                            } else {
                                ShowToast((String) msg.obj, Toast.LENGTH_SHORT);
                            }

                        } else {
                            ShowToast(R.string.connection_fail,
                                    Toast.LENGTH_SHORT);
                        }
                    }

                    // A new popup is built on each open, anchored under the bank row, with this
                    // activity receiving the pick.
                    if (bankTypes != null && !bankTypes.isEmpty()) {
                        typePopUpWindow = new TypePopUpWindow<BankType>(
                                mContext.get(), bankTypes, aac_bank_lin);
                        typePopUpWindow
                                .setPouUpClickListener(BankAddActivity.this);

                        typePopUpWindow.showAsDropDown(aac_bank_lin);
                    }

                    break;
                case GET_BANK_LIST_CODEfailed:
                    ShowToast(R.string.connection_fail, Toast.LENGTH_SHORT);
                    break;
                // obj carries the binding_sn that the SMS-code dialog needs when it is confirmed.
                // That dialog is opened only from here; a resent code reuses the open dialog.
                case SUB_CARD_CODE:// 提交成功,填写验证码
                    binding_sn = (Senddsm) msg.obj;
                    if (ed_digiong == null || !ed_digiong.isShown()) inputdigonig();
                    break;
                case SUB_CARD_Failed:// 提交失败
                    Publish_bank_Failed();
                    break;
                case SUB_CARD_bindcard_succed:// 邦定卡成功
                    Publish_Cargo_Success();
                    break;
                case SUB_CARD_bindcard_Failed:// 提邦定卡失败
                    // Re-enables the submit button so the user can try the binding again.
                    aac_bind_btn.setClickable(true);
                    Publish_Cargo_Failed();
                    break;
                // 99999 shows a message and re-enables the submit button; 99998 uses the other
                // message dialog and leaves the button as it is.
                case 99999:// 异常
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    aac_bind_btn.setClickable(true);
                    ;
                    break;
                case 99998:
                    hideDialog();
                    ShowMsgDialogno((String) msg.obj);
                    break;
                case 2:// 省市区列表

                    hideDialog();
                    if (msg.obj instanceof List) {
                        // whichListView picks the target list: 1 fills provinces and opens the
                        // popup at the bottom of view1, 2 replaces cities, 3 replaces districts.
                        if (whichListView == 1) {// 省
                            // Provinces are added only into an empty list; clearData empties it
                            // before each request from onClick, so each open shows one fresh copy.
                            if (proList.size() == 0) {
                                proList.addAll((List<Area>) msg.obj);
                            }
                            citypopupWindow
                                    .setAnimationStyle(R.style.PopupAnimation);
                            citypopupWindow.showAtLocation(view1, Gravity.BOTTOM,
                                    0, 0);
                            citypopupWindow.setFocusable(true);
                            citypopupWindow.update();
                            proAdaper.notifyDataSetChanged();
                        } else if (whichListView == 2) {// 市
                            cityaList.clear();
                            cityaList.addAll((List<Area>) msg.obj);
                            cityAdapter.notifyDataSetChanged();
                        } else if (whichListView == 3) {// 区
                            subareaList.clear();
                            subareaList.addAll((List<Area>) msg.obj);
                            subareaAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }

        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view1 == null) {
            view1 = LayoutInflater.from(BankAddActivity.this).inflate(
                    R.layout.activity_add_bank_card, null);
        }
        // view1 is kept in a field because the region popup is later shown against it.
        setContentView(view1);
        // A missing extra gives -1, which marks a new card and becomes id 0. Otherwise the name,
        // card number, bank and ids come from the intent, and TYPE_NULL stops the name and number
        // from being edited. A missing bank_id extra gives -1.
        bank_card_id = getIntent().getIntExtra("bank_card_id", -1);
        if (bank_card_id == -1) {
            bank_card_id = 0;
            initUI();
            setListener();
        } else {
            initUI();
            setListener();
            card_no = getIntent().getStringExtra("card_no");
            name = getIntent().getStringExtra("name");
            bank = getIntent().getStringExtra("bank");
            cpcn_no = getIntent().getStringExtra("cpcn_no");
            bank_id = getIntent().getIntExtra("bank_id", -1);
            aac_name_edit.setText(name);
            aac_name_edit.setInputType(InputType.TYPE_NULL);
            aac_no_edit.setText(card_no);
            aac_no_edit.setInputType(InputType.TYPE_NULL);
            aac_bank_text.setText(bank);
        }

        // Must run before any region click, since the handler's area case and clearData use the
        // popup and adapters built there.
        initPopWindowForCitys();
    }

    @Override
    protected void onDestroy() {
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        aac_bank_lin.setOnClickListener(this);
        aac_bind_btn.setOnClickListener(this);

        ll_card_areid.setOnClickListener(this);

    }

    @Override
    protected void initUI() {
        initActionBar(true, R.string.add_bankcart, 0, null);

        aac_name_edit = (EditText) findViewById(R.id.aac_name_edit);
        aac_no_edit = (EditText) findViewById(R.id.aac_no_edit);
        aac_bank_lin = (LinearLayout) findViewById(R.id.aac_bank_lin);
        aac_bank_text = (TextView) findViewById(R.id.aac_bank_text);
        id_card_edit = (EditText) findViewById(R.id.id_card_edit);
        card_telephone_edit = (EditText) findViewById(R.id.card_telephone_edit);
        ll_card_areid = (LinearLayout) findViewById(R.id.ll_card_areid);
        tv_card_areid = (TextView) findViewById(R.id.tv_card_areid);
        aac_bind_btn = (Button) findViewById(R.id.aac_bind_btn);
        
        
    }

    /**
     * The bank row opens the bank list, the region row opens the area popup, and the bind button
     * submits.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.aac_bank_lin) {
            // Hides the soft keyboard before a popup covers the form.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow()
                        .getDecorView().getWindowToken(), 0);
            }
            // The list is fetched once behind a progress dialog; later clicks re-post
            // GET_BANK_LIST_CODE to show the cached list.
            if (bankTypes == null || bankTypes.isEmpty()) {
                showMyDialog();
                new GetBankTypes().start();
            } else {
                handler.obtainMessage(GET_BANK_LIST_CODE).sendToTarget();
            }

        } else if (v.getId() == R.id.ll_card_areid) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow()
                        .getDecorView().getWindowToken(), 0);
            }
            // Empties the lists so the reply refills provinces. isReceiver false routes picks into
            // selectedLand, and state 1 makes the handler open the popup.
            clearData();
            isReceiver = false;
            whichListView = 1;
            selectView = view1;
            new AreaCountryThread(handler, "", 0).start();

        } else if (v.getId() == R.id.aac_bind_btn) {
            Post();
        }
    }

    // 提交
    private void Post() {
        // Checks run in order, and the first failure shows its message and stops. The ID number
        // must be 15 or 18 characters: 17 fails, 18 passes. A region label still starting with
        // "地区" counts as no region chosen.
        if (TextUtils.isEmpty(aac_name_edit.getText())) {
            ShowMsgDialog("请输入持卡人");
        } else if (TextUtils.isEmpty(aac_no_edit.getText())) {
            ShowMsgDialog("请输入卡号");
        } else if (TextUtils.isEmpty(cpcn_no)) {
            ShowMsgDialog("请选择所属银行");
        } else if (bank_id == 0) {
            ShowMsgDialog("请选择所属银行");
        } else if (tv_card_areid.getText().toString().startsWith("地区")) {
            ShowMsgDialog("银行归属地不能为空");
        } else if (attribution_land == 0) {
            ShowMsgDialog("银行归属地不能为空");
        } else if (id_card_edit.getText().toString().length() != 15
                && id_card_edit.getText().toString().length() != 18) {
            ShowMsgDialog("请输入正确的身份证号码");
        }

        else if (TextUtils.isEmpty(card_telephone_edit.getText())) {
            ShowMsgDialog("请输入电话号码");
        }

        else {
            // Only holder, number, cpcn_no, phone and ID go into card; bank_id and
            // attribution_land are sent later in the Bindcard.
            card = new Card();
            card.setName(aac_name_edit.getText().toString());
            card.setCard_no(aac_no_edit.getText().toString());
            card.setCpcn_no(cpcn_no);// 卡的唯一ID
            card.setTelephone(card_telephone_edit.getText().toString());
            card.setId_no(id_card_edit.getText().toString());

            // The button is disabled while the request starts; the helper thread re-enables it
            // after 3 seconds whatever the result.
            aac_bind_btn.setClickable(false);
            new SubCardThread(card, handler, BankAddActivity.this).start();
            // 3秒后恢复按钮可点击
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Thread.sleep(3 * 1000);
                        aac_bind_btn.setClickable(true);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    // 验证码对话框
    public void inputdigonig() {

        // Opens a modal dialog with a code field and a resend button. The negative button,
        // labelled 确定, submits, while the positive 取消 only closes it; setCancelable(false) stops
        // the back key from closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("请输入验证码"); // 设置title
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_digiong, null);
        builder.setView(view);

        btn_loging = (Button) view.findViewById(R.id.btn_comit);
        ed_digiong = (EditText) view.findViewById(R.id.ed_digiong);
        /* 2分钟定时器 */
        timeCount = new TimeCount(120000, 1000, btn_loging);
        timeCount.start();

        // Clicking the countdown button requests a new code and starts the same TimeCount again.
        btn_loging.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resending repeats the first request with the stored card; its SUB_CARD_CODE
                // reply replaces binding_sn but opens no second dialog.
                new SubCardThread(card, handler, BankAddActivity.this).start();
                timeCount.start();// 开始计时

            }
        });

        builder.setNegativeButton("确定", // 给按钮设置监听事件
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Builds the Bindcard from the form fields as they are now, not from card,
                        // with bank_card_id 0 for a new card.
                        showMyDialog(R.string.submiting);
                        timecode = ed_digiong.getText().toString();
                        bindcard = new Bindcard();
                        bindcard.setId(bank_card_id);
                        bindcard.setName(aac_name_edit.getText().toString());
                        bindcard.setBank_id(bank_id);// 银行ID
                        bindcard.setCard_no(aac_no_edit.getText().toString());// 卡号
                        // binding_sn comes from the latest SUB_CARD_CODE reply.
                        bindcard.setBinding_sn(binding_sn.getBinding_sn());// 编码
                        bindcard.setTelephone(card_telephone_edit.getText().toString());
                        bindcard.setId_no(id_card_edit.getText().toString());
                        bindcard.setSms_code(timecode);// 验证码
                        // Holds the id of the last city or district confirmed in the region popup.
                        bindcard.setAttribution_land(attribution_land);// 银行归属地
                        // Stays disabled until a SUB_CARD_bindcard_Failed or 99999 message
                        // re-enables it.
                        aac_bind_btn.setClickable(false);
                        new CpcnbinfcardThread(bindcard, handler,
                                BankAddActivity.this).start();

                    }

                });
        builder.setPositiveButton("取消", null);
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /* 获取验证码提交失败 */
    private void Publish_bank_Failed() {
        // Shows a modal message dialog that only a button click closes. It is shown first, then
        // filled by Init and setButton, the same order the other two result dialogs use.
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init("获取验证码失败");
        msgDialog.setButton(R.string.commit_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, 0, null);

    }

    /* 添加银行卡失败 */
    private void Publish_Cargo_Failed() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init("添加银行卡失败");
        msgDialog.setButton(R.string.commit_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, 0, null);

    }

    /* 添加银行卡成功 */
    private void Publish_Cargo_Success() {
        hideDialog();
        final MessageDialog msgDialog = new MessageDialog.Builder(
                mContext.get()).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init("添加银行卡成功");
        msgDialog.setButton(R.string.commit_sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                new Intent(mContext.get(), BankcardActivity.class);
                // Result code 101 tells the caller the card was added; the activity then closes.
                setResult(101);
                finish();
            }
        }, 0, null);
    }

    /**
     * Runs the HTTP GET off the main thread. The reply is first read as a ResponseError: a null
     * reply or a JSON array makes this throw, leaving str null, and the code then goes on to parse
     * a bank list. Only a non-null message counts as failure.
     */
    class GetBankTypes extends Thread {
        @Override
        public void run() {
            String responseStr = HttpUtil
                    .connectSerGet(CommonUtil.URL_BANK_LIST);

            String str = null;
            try {

                Gson gson = new Gson();
                str = gson.fromJson(responseStr, ResponseError.class)
                        .getMessage();
            } catch (Exception e) {
            }

            // This local hides the field; the field is set only by the handler on the main thread.
            List<BankType> bankTypes = null;

            if (str == null) {
                if (responseStr != null && !responseStr.isEmpty()) {
                    bankTypes = ParseJson.getInstance().ParseBankTypes(
                            responseStr);
                }
                handler.obtainMessage(GET_BANK_LIST_CODE, bankTypes)
                        .sendToTarget();

            } else {
                handler.obtainMessage(GET_BANK_LIST_CODEfailed, str)
                        .sendToTarget();
            }

        }
    }

    @Override
    public void OnTypeSelect(View view, Object selectedItem) {
        // The clicked view is cast to a LinearLayout whose first child shows the bank name. The
        // pick also sets the cpcn_no and bank_id that Post requires.
        TextView tv = (TextView) ((LinearLayout) view).getChildAt(0);
        bankType = (BankType) selectedItem;
        tv.setText(bankType.getName());
        cpcn_no = bankType.getCpcn_no();// 唯一ID
        bank_id = bankType.getBank_id();// 银行ID

        typePopUpWindow.dismiss();
    }

    /******************************* 省市区三级联动 ****************************************/
    private PopupWindow citypopupWindow;
    /**
     * Static, like whichListView, so one value is shared by every instance of this activity;
     * onClick sets it false before each region pick.
     */
    private static boolean isReceiver;
    /**
     * 1 means provinces are shown, 2 means a province was picked, and 3 means a city or district
     * was picked.
     */
    private static int whichListView;// 控制点击了哪个listView
    private List<Area> proList = new ArrayList<Area>(); // 省集合
    private List<Area> cityaList = new ArrayList<Area>(); // 市集合
    private List<Area> subareaList = new ArrayList<Area>(); // 区集合
    private ListView proListView, cityListView,
            subareaListView; // 省、市、区listview
    private SelectAreaAdapter proAdaper, cityAdapter, subareaAdapter;
    // 选中的省、市、区名称
    private String provience = "";
    private String city = "";
    private String subarea = "";
    private int toareid;
    private int selectedLand;
    private View selectView;
    private String provience1 = "";
    private String city1 = "";
    private String subarea1 = "";

    // 初始化popup自定义布局，注册点击事件
    public void initPopWindowForCitys() {

        View pupView = LayoutInflater.from(BankAddActivity.this).inflate(
                R.layout.pop_select_area_layout, null);
        proListView = (ListView) pupView.findViewById(R.id.lv_pro);
        cityListView = (ListView) pupView.findViewById(R.id.lv_city);
        subareaListView = (ListView) pupView.findViewById(R.id.lv_subarea);
        citypopupWindow = new PopupWindow(pupView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        Button cancle = (Button) pupView.findViewById(R.id.pickcitycancle);
        Button confirm = (Button) pupView.findViewById(R.id.pickcityconfirm);

        cancle.getPaint().setFakeBoldText(true);
        cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the state to 1 and leaves attribution_land and the label
                // unchanged, so an earlier choice survives.
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);

            }
        });

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // State 1 closes with nothing chosen, state 3 commits the pick, and state 2 (only
                // a province chosen) keeps the popup open with a toast.
                if (whichListView == 1) {
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else if (whichListView == 3) {
                    if (!isReceiver) {
                        attribution_land = selectedLand;
                        // A province whose name matches its city is shown once, otherwise both
                        // names are joined. The district name is never shown, even when
                        // attribution_land holds a district id.
                        if (provience.equals(city)) {
                            tv_card_areid.setText(city);
                        } else {
                            tv_card_areid.setText(provience + city);
                        }
                    }
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else {
                    ShowToast("必须选择市或区", Toast.LENGTH_SHORT);

                }

            }
        });
        // 130 of 255 gives the popup background about 51% opacity.
        pupView.getBackground().setAlpha(130);
        pupView.invalidate();

        proAdaper = new SelectAreaAdapter(BankAddActivity.this, proList);
        cityAdapter = new SelectAreaAdapter(BankAddActivity.this, cityaList);
        subareaAdapter = new SelectAreaAdapter(BankAddActivity.this, subareaList);
        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);

        proListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A province pick moves to state 2, clears stale districts and requests the cities
                // under that province's area id.
                whichListView = 2;
                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                new AreaCountryThread(handler,
                        proList.get(position).getArea_id() + "", 0).start();
                provience = proList.get(position).getName();

                // Reattached on each province click; any key event on the province list closes the
                // popup and is still passed on, since it returns false.
                proListView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        citypopupWindow.dismiss();
                        return false;
                    }
                });

            }
        });

        cityListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                whichListView = 3;
                // Choosing a different city than before resets subarea to a single space.
                if (!city.equals(cityaList.get(position).getName())) {
                    subarea = " ";
                }
                // isReceiver picks the field that receives the area id: toareid, or
                // selectedLand for this screen, which confirm copies into attribution_land.
                if (isReceiver) {

                    toareid = cityaList.get(position).getArea_id();
                    city = cityaList.get(position).getName();
                }else{
                    selectedLand = cityaList.get(position).getArea_id();
                    city = cityaList.get(position).getName();
                }
            }
        });

        subareaListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Set to 3, so confirm after a district pick sets the label as after a city pick.
                whichListView = 3;
                if (isReceiver) {
                    toareid = subareaList.get(position).getArea_id();
                    subarea = subareaList.get(position).getName();
                }else{
                    selectedLand = subareaList.get(position).getArea_id();
                    subarea = subareaList.get(position).getName();
                }
            }
        });

    }

    // 清空省市区列表
    private void clearData() {
        proList.clear();
        cityaList.clear();
        subareaList.clear();
        proAdaper.notifyDataSetChanged();
        cityAdapter.notifyDataSetChanged();
        subareaAdapter.notifyDataSetChanged();
    }
}
