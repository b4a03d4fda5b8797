/*
 * Shows a form for a contact's name, phone, map area and detailed address, with a shipper or
 * receiver role and a default flag, and submits it on a worker thread. When the launching intent
 * carries a "cantactE" extra, the form is filled from a copy of it, and on success that copy is
 * updated and returned through setResult. Otherwise a new Cantacts is built. Typing in the area
 * field drives an InputTask suggestion list, and the entry picked there supplies the area code,
 * coordinates and address. A province, city and district popup loads its lists through
 * AreaCountryThread, and every worker thread reports back to mHandler, which routes the result by
 * msg.what and by the static whichListView level.
 */
package cn.pelveza.csps.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SearchAdapter;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.InputTask;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.AddressBean;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.entity.Cantacts;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.SubCantactThread;
import cn.pelveza.csps.view.XPopUpWindow;

import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 编辑联系人界面
 */
public class EditContactAvtivity extends BaseActivity {

    // 申明控件
    private EditText ed_contact_name, ed_contact_ditu, ed_contact_phonenum;
    private EditText ed_contact_address;
    private Button btn_ed_contact_sure;
    private RadioButton rbtn_shipper, rbtn_receiving;
    private ToggleButton tbtn_defaulttype;
    /**
     * Launching intent, kept so that initUI can read the "cantactE" and "mposition" extras after
     * onCreate has stored it.
     */
    private Intent intent;
    /**
     * Non-null only in edit mode; it is a field-by-field copy of the incoming extra, and it is the
     * object sent back to the caller on success.
     */
    private CantactE cantactE;
    private String area;
    /**
     * List position of the edited contact, returned unchanged so the caller can replace that row.
     */
    private int mposition;
    private int request; // 请求码
    private ListView edit_search_list;
    private SearchAdapter searchAdapter;
    /**
     * The three lists below are the shared backing data of the popup adapters, so they are mutated
     * in place (clear/addAll) rather than reassigned.
     */
    private List<Area> areaList = new ArrayList<Area>();
    private List<Area> proList = new ArrayList<Area>();
    private List<Area> cityaList = new ArrayList<Area>();
    private List<Area> subareaList = new ArrayList<Area>();
    /**
     * Names picked in the popup; they start empty so that equals comparisons never see null.
     */
    private String provience = "";
    private String city = "";
    private String subarea = "";
    private String receiving;     // 收货方
    private String shipper;       // 发货方
    /**
     * to_areid holds the last clicked province or district id; quyue receives it when a district
     * is picked, or on confirm in shipper mode.
     */
    private int to_areid, quyue;
    private Area toarea, fromarea;
    private Cantacts cantact;
    private String address, phone, name;
    // popwindow用到的控件
    private PopupWindow citypopupWindow;
    private ListView proListView, cityListView, subareaListView;
    private SelectAreaAdapter proAdaper, cityAdapter, subareaAdapter;
    /**
     * Static, so the level is shared by every instance of this activity; mHandler reads it to
     * decide which list a code-2 result fills.
     */
    private static int whichListView = 1;//当前加载的列表：1省份，2城市，3区县
    /**
     * True lets typing in the area field run a suggestion search; it is cleared when a suggestion
     * is applied so the programmatic setText does not search again.
     */
    private boolean isSearch = true;
    private final int SUB_CODE = 0;
    private String telephone_receve;
    private String adreess_receve;
    private String name_receve;
    /**
     * Area code that becomes the submitted area; it is set from a picked suggestion or from the
     * edited contact, and stays null otherwise, which editIsRight rejects.
     */
    private String areid_receve;
    private String arename_receve;
    private static XPopUpWindow popupWindow;
    /**
     * Both coordinates start at 0, and editIsRight treats 0/0 as "no location chosen".
     */
    private double latitude_receve;
    private double longitude_receve;
    // -----------------------------activity的生命周期---------------------------------//

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_contact);
        intent = getIntent();
        // 获取请求码
        request = intent.getExtras().getInt("request");
        // initUI must run after intent is assigned, because it reads the edit extras from it.
        initUI();
        initPopWindowForCitys();
    }

    private void initPopWindowForCitys() {
        View viewpopup = LayoutInflater.from(this).inflate(R.layout.pop_select_area_layout, null);
        proListView = (ListView) viewpopup.findViewById(R.id.lv_pro);
        cityListView = (ListView) viewpopup.findViewById(R.id.lv_city);
        subareaListView = (ListView) viewpopup.findViewById(R.id.lv_subarea);
        // The last argument makes the full-screen popup focusable so it receives touches and the
        // back key while shown; the button handlers turn focus off again after dismissing.
        citypopupWindow = new PopupWindow(viewpopup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // 取消
        Button pickcitycancle = (Button) viewpopup.findViewById(R.id.pickcitycancle);
        // 确定
        Button pickcityconfirm = (Button) viewpopup.findViewById(R.id.pickcityconfirm);
        pickcitycancle.getPaint().setFakeBoldText(true);
        pickcitycancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the level so that the next list delivered to mHandler is treated as
                // provinces again.
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        pickcityconfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                whichListView = 1;
                // In shipper mode only the province is picked, so its id becomes quyue at
                // confirmation.
                if (rbtn_shipper.isChecked()) {
                    quyue = to_areid;
                } else {
                    provience.equals(city);
                }
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        // Alpha 130 of 255 leaves the popup background about half transparent.
        viewpopup.getBackground().setAlpha(130);// 取值范围0~255
        viewpopup.invalidate();
        proAdaper = new SelectAreaAdapter(EditContactAvtivity.this, proList);
        cityAdapter = new SelectAreaAdapter(EditContactAvtivity.this, cityaList);
        subareaAdapter = new SelectAreaAdapter(EditContactAvtivity.this, subareaList);
        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);
        proListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the thread starts, so the list that arrives in mHandler is stored as
                // cities.
                whichListView = 2;
                //点击省份由于是外部的list，如果选择省份1，再选择省份2，清空市区列表的数据
                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                // 点击省份，获得第二个集合
                if (rbtn_shipper.isChecked()) {
                    // The id and the literal are concatenated as strings, not added; for example,
                    // id 36 gives "36360100".
                    new AreaCountryThread(mHandler, proList.get(position).getArea_id() + "360100", SUB_CODE).start();
                } else {
                    // 点击省份，如果是收货方，则获取所点省份下的市区列表，调用了AreaCountryThread，并将所点省份id传入
                    new AreaCountryThread(mHandler, proList.get(position).getArea_id() + "", SUB_CODE).start();
                }
                provience = proList.get(position).getName();//表示获取点击省份的名称
                // Recorded for both roles; in shipper mode the confirm button copies it to quyue.
                to_areid = proList.get(position).getArea_id();
            }
        });
        cityListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The next list delivered to mHandler fills the district list; in shipper mode no
                // thread is started, so nothing arrives.
                whichListView = 3;
                // Picking a different city than before discards the previous district name;
                // picking the same city keeps it.
                if (city.equals(cityaList.get(position).getName())) {

                } else {
                    subarea = "";
                }
                //这儿判断如果是收货方，执行语句
                if (!rbtn_shipper.isChecked()) {
                    // 点击市区，获得第三个集合
                    new AreaCountryThread(mHandler, cityaList.get(position).getArea_id() + "", SUB_CODE).start();
                    city = cityaList.get(position).getName();
                }
            }
        });
        subareaListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After a district is chosen, the level returns to provinces for the next popup
                // use.
                whichListView = 1;
                //只有收货方才记录所选区域
                if (!rbtn_shipper.isChecked()) {
                    // 点击小区域
                    subarea = subareaList.get(position).getName();
                    to_areid = subareaList.get(position).getArea_id();
                    quyue = to_areid;
                }
            }
        });
    }

    // ------------------------------子线程的消息传递--------------------------------//
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is hidden for every message, whichever thread sent it.
            hideDialog();
            switch (msg.what) {
                case 0:
                    String message = (String) msg.obj;
                    ShowToast(message, Toast.LENGTH_SHORT);
                    // 如果提交成功，就返回界面,将cantactE传到上个界面，修改cantactE里面的值
                    if (message.equals(getString(R.string.sub_suss))) {
                        Intent intent = new Intent(mContext.get(), ContactManagerActivity.class);
                        intent.putExtra("mposition", mposition);
                        intent.putExtra("cantactE", cantactE);
                        // The original request code is reused as the result code, and mposition
                        // together with the updated cantactE lets the caller patch its list.
                        setResult(request, intent);
                        finish();
                    }
                    break;
                // Code 10 carries a ResponseError; a null object shows nothing.
                case 10:
                    ResponseError erro_message = (ResponseError) msg.obj;
                    if (erro_message != null) {
                        ShowToast(erro_message.getMessage(), Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof List<?>) {
                        // The province list is filled only while empty, so repeated deliveries do
                        // not duplicate provinces.
                        if (whichListView == 1) {
                            if (EditContactAvtivity.this.proList.size() == 0)
                                EditContactAvtivity.this.proList.addAll((List<Area>) msg.obj);
                            citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
                            citypopupWindow.update();
                            proAdaper.notifyDataSetChanged();
                        } else if (whichListView == 2) {
                            // City and district lists are replaced on each delivery, so one
                            // province's cities never mix with another's.
                            cityaList.clear();
                            EditContactAvtivity.this.cityaList.addAll((List<Area>) msg.obj);
                            cityAdapter.notifyDataSetChanged();
                        } else if (whichListView == 3) {
                            subareaList.clear();
                            EditContactAvtivity.this.subareaList.addAll((List<Area>) msg.obj);
                            subareaAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };
    private ResponseHandlerInterface editResponseHandler = new TextHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            Log.e("请求网络", "         成功                 ");
            // A 2xx callback with a status other than 200 is still reported as a failed edit.
            if (statusCode == 200) {
            } else {
                Toast.makeText(EditContactAvtivity.this, "编辑提交失败", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
            Log.e("onFailure请求网络", "            失败               ");
            Log.e("EditContactAvtivity", "onFailure" + response.toString());
            // Every transport failure is shown to the user as an expired login.
            Toast.makeText(EditContactAvtivity.this, "登陆失效，请重新登陆", Toast.LENGTH_SHORT).show();
        }
    };

    //-----------------------------单击文本框结束事件-------------------------------//
    private OnClickListener onClickListener = new OnClickListener() {
        private ResponseHandlerInterface handler;
        private String as;
        private Cantacts cantacts;

        @SuppressLint("ResourceAsColor")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ed_contact_ditu:
                    // Tapping the area field re-enables searching after a suggestion had switched
                    // it off.
                    isSearch = true;
                    break;
                case R.id.btn_ed_contact_sure:
                    name = ed_contact_name.getText().toString().trim();
                    phone = ed_contact_phonenum.getText().toString().trim();
                    // The submitted area comes from the stored area code, not from the visible
                    // text of the area field.
                    area = areid_receve;
                    address = ed_contact_address.getText().toString().trim();
                    // Fields are validated before the object is built; the builder re-reads the
                    // inputs, so validation runs again on exactly what will be sent. For example,
                    // an empty phone stops at the "电话号码不能为空" toast.
                    if (editIsRight()) {
                        cantacts = saveCantactEditMessage();
                        if (editIsRight()) {
                            // The dialog is shown only once the thread is about to start; mHandler
                            // hides it when the thread reports back.
                            showMyDialog(R.string.submiting);
                            int pro_httpreq = 0;
                            new SubCantactThread(mContext.get(), mHandler, pro_httpreq, cantacts).start();
                        } else {
                            hideDialog();
                        }
                    } else {
                        hideDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Mirrors the three text fields into the *_receve fields after each edit of the
            // address field.
            adreess_receve = ed_contact_address.getText().toString().trim();
            name_receve = ed_contact_name.getText().toString().trim();
            telephone_receve = ed_contact_phonenum.getText().toString().trim();
        }
    };

    @Override
    protected void initUI() {
        super.initUI();
        initActionBar(true, R.string.activity_edit_contact, 0, null);
        ed_contact_name = (EditText) findViewById(R.id.ed_contact_name);

        ed_contact_ditu = (EditText) findViewById(R.id.ed_contact_ditu);
        ed_contact_ditu.setOnClickListener(onClickListener);
        ed_contact_phonenum = (EditText) findViewById(R.id.ed_contact_phonenum);
        ed_contact_address = (EditText) findViewById(R.id.ed_contact_address);
        ed_contact_address.addTextChangedListener(mTextWatcher);
        btn_ed_contact_sure = (Button) findViewById(R.id.btn_ed_contact_sure);

        rbtn_shipper = (RadioButton) findViewById(R.id.rbtn_shipper);
        rbtn_receiving = (RadioButton) findViewById(R.id.rbtn_receiving);
        tbtn_defaulttype = (ToggleButton) findViewById(R.id.tbtn_defaulttype);
        //search
        edit_search_list = (ListView) findViewById(R.id.edit_search_list);
        searchAdapter = new SearchAdapter(this);
        edit_search_list.setAdapter(searchAdapter);
        // Each keystroke starts a search with the whole current text through the shared InputTask
        // instance, which fills searchAdapter.
        ed_contact_ditu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("isSearch", isSearch + "");
                if (isSearch) {
                    int visibility = edit_search_list.getVisibility();
                    final String keyWord = charSequence + "";
                    InputTask task = InputTask.getInstance(EditContactAvtivity.this, searchAdapter);
                    //设置适配器
                    task.setAdapter(searchAdapter);
                    //设置提示词
                    task.onSearch(keyWord, "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // The list is only revealed while the field has focus, so programmatic setText
                // calls (edit mode, a picked suggestion) do not pop it open.
                if (ed_contact_ditu.hasFocus()) {
                    edit_search_list.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchAdapter.notifyDataSetChanged();
            }
        });
        edit_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Must be cleared before the setText calls below, or they would fire onTextChanged
                // and search for the district name.
                isSearch = false;
                AddressBean item = (AddressBean) searchAdapter.getItem(position);
                //查出来的区域编码
                areid_receve = item.getAdCode();
                //经度
                longitude_receve = item.getLongitude();//获取经度
                latitude_receve = item.getLatitude();//获取纬度
                Log.e("收货方", "longitude_receve=" + longitude_receve);
                Log.e("收货方", "latitude_receve=" + latitude_receve);
                // 区名称
                arename_receve = item.getAdName();
                // 详细地址
                adreess_receve = item.getTitle() + item.getSnippet();
                // 区名称
                ed_contact_ditu.setText(item.getAdName());
                // 详细地址
                ed_contact_address.setText(adreess_receve);
                //点击item点击隐藏的view，然后清除数据
                searchAdapter.clearData();
                searchAdapter.notifyDataSetChanged();
            }
        });
        // 如果intent里面有值，应该是编辑过来，应该初始化信息
        CantactE serializableExtra = (CantactE) intent.getSerializableExtra("cantactE");
        if (serializableExtra != null) {
            // A copy is edited instead of the extra itself; the copy leaves out coordinates and
            // area id, which go into the *_receve fields instead.
            cantactE = new CantactE();
            cantactE.setAddress(serializableExtra.getAddress());
            cantactE.setArea(serializableExtra.getArea());
            cantactE.setContact_type(serializableExtra.getContact_type());
            cantactE.setDefault_type(serializableExtra.getDefault_type());
            cantactE.setName(serializableExtra.getName());
            cantactE.setTelephone(serializableExtra.getTelephone());
            cantactE.setContact_id(serializableExtra.getContact_id());
            Log.e("moren", "area=" + area);
            // Read only in edit mode; for a new contact mposition stays 0.
            mposition = intent.getExtras().getInt("mposition");
            ed_contact_name.setText(cantactE.getName());
            ed_contact_phonenum.setText(cantactE.getTelephone());
            ed_contact_address.setText(cantactE.getAddress());
            // The area field shows the stored area text, while areid_receve keeps the code that is
            // actually submitted.
            ed_contact_ditu.setText(cantactE.getArea());
            areid_receve = serializableExtra.getAreaId();
            longitude_receve = serializableExtra.getLng();
            latitude_receve = serializableExtra.getLat();
            // Contact type 1 means shipper, and any other value selects receiver, matching the 1/2
            // written in saveCantactEditMessage.
            if (cantactE.getContact_type() == 1) {
                rbtn_shipper.setChecked(true);
                rbtn_receiving.setChecked(false);
            } else {
                rbtn_shipper.setChecked(false);
                rbtn_receiving.setChecked(true);
            }
            String default_type = cantactE.getDefault_type();
            // Only the exact string "Y" turns the default toggle on; null or any other value
            // leaves it off.
            if (default_type != null && default_type.equals("Y")) {
                tbtn_defaulttype.setChecked(true);
            } else {
                tbtn_defaulttype.setChecked(false);
            }
        }
        tbtn_defaulttype.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // The two radio buttons keep each other complementary. The echo from the other listener
        // stops because setChecked does not notify when the state is unchanged.
        rbtn_shipper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbtn_receiving.setChecked(false);
                } else {
                    rbtn_receiving.setChecked(true);
                }
            }
        });
        rbtn_receiving.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rbtn_shipper.setChecked(false);
                } else {
                    rbtn_shipper.setChecked(true);
                }
            }
        });
        btn_ed_contact_sure.setOnClickListener(onClickListener);
    }

    //-----------------------------判断输入的cantact是否正确-------------------------------//
    public boolean editIsRight() {
        // Checks run in this order and stop at the first failure, showing one toast for it;
        // coordinates are checked first, so a contact with no picked location fails before the
        // name is looked at.
        if (longitude_receve == 0 && latitude_receve == 0) {
            ShowToast(R.string.liglot_null, Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(name)) {
            ShowToast(R.string.name_null, Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(phone)) {
            ShowToast("电话号码不能为空", Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonUtil.verifyPhone(phone)) {
            ShowToast("电话号码格式不正确", Toast.LENGTH_SHORT);
            return false;
        } else if (area == null) {
            ShowToast(R.string.area_null, Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(address)) {
            ShowToast(R.string.addre_null, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // 根据输入内容生成要提交的联系人
    private Cantacts saveCantactEditMessage() {
        // A new Cantacts is allocated on each call but is returned only when no contact is being
        // edited.
        cantact = new Cantacts();
        name = ed_contact_name.getText().toString().trim();
        phone = ed_contact_phonenum.getText().toString().trim();
        address = ed_contact_address.getText().toString().trim();
        // Both roles take the area code from areid_receve.
        if (rbtn_shipper.isChecked()) {
            area = areid_receve;
        } else {
            area = areid_receve;
        }
        // Log.e needs a non-null message, and the earlier validation has already rejected a null
        // area.
        Log.e("saveCantactEditMessage----area=", area);
        if (cantactE != null) {
            cantactE.setName(name);
            cantactE.setAddress(address);
            cantactE.setLat(latitude_receve);
            cantactE.setLng(longitude_receve);
            // Keeps the previous area text when no area code is available.
            if (area != null) cantactE.setArea(area);
            if (rbtn_shipper.isChecked()) {
                // Role is stored as 1 for shipper and 2 for receiver, and the default flag as "Y"
                // or "N"; the same encoding is used in both branches.
                cantactE.setContact_type(1);
            } else {
                cantactE.setContact_type(2);
            }
            if (tbtn_defaulttype.isChecked()) {
                cantactE.setDefault_type("Y");
            } else {
                cantactE.setDefault_type("N");
            }
            cantactE.setTelephone(phone);
            // CantactE is returned where Cantacts is expected, so in edit mode the updated copy is
            // what gets submitted and later handed back to the caller.
            return cantactE;
        } else {
            cantact.setName(name);
            cantact.setAddress(address);
            cantact.setArea(area);
            cantact.setLat(latitude_receve);
            cantact.setLng(longitude_receve);
            if (rbtn_shipper.isChecked()) {
                cantact.setContact_type(1);
            } else {
                cantact.setContact_type(2);
            }
            if (tbtn_defaulttype.isChecked()) {
                cantact.setDefault_type("Y");
            } else {
                cantact.setDefault_type("N");
            }
            cantact.setTelephone(phone);
            return cantact;
        }
    }
}
