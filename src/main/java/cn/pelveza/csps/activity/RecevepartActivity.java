/*
 * Collects a receiver's area, detailed address, name and phone for a cargo order, and returns them
 * to the calling activity as a result Intent. Typing in search_edit runs a suggestion search
 * through InputTask, which fills the SearchAdapter list. Picking a row stores the area code,
 * coordinates and address in fields and turns searching off until search_edit is tapped again. A
 * shared TextWatcher copies the detail, name and phone boxes into the same fields after each edit.
 * The submit button checks them with checkdata, then packs them into a Bundle with RESULT_OK and
 * finishes.
 */
package cn.pelveza.csps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SearchAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.bean.InputTask;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.AddressBean;

public class RecevepartActivity extends BaseActivity implements View.OnClickListener {


    public AddressBean addressBean;

    /**
     * Receiver values, filled from the picked suggestion and from the text boxes. checkdata
     * validates them and onClick packs them into the result.
     */
    private String adreess_receve, areid_receve, arename_receve, telephone_receve, name_receve;
    /**
     * Set only when a suggestion row is picked. Until then they keep their default 0.0.
     */
    private double longitude_receve, latitude_receve;

    public EditText search_edit, search_edit_detail, name_edit, telphone_edit;
    public Button public_gooddelive_btn;
    public ListView search_list;

    //存储默认城市
    private String localname;
    public ImageView shipper_location;

    public SearchAdapter adapter;
    /**
     * 控制是否输入数据
     */
    private boolean isSearch = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();

        //获取默认城市
        String city = new SharePreferenceUtil(mContext.get()).getlocaname();
        this.localname = city;

    }


    private void initview() {
        LayoutInflater inflater = getLayoutInflater();
        View mainView = inflater.inflate(R.layout.publish_good_delive, null);
        setContentView(mainView);
        initActionBar(true, "收货信息", 0, this);
        search_edit = (EditText) findViewById(R.id.search_edit);
        search_edit.setOnClickListener(this);
        shipper_location = (ImageView) findViewById(R.id.shipper_location);
        // This screen reuses the publish_good_delive layout but hides its location icon.
        shipper_location.setVisibility(View.GONE);
        search_edit_detail = (EditText) findViewById(R.id.search_edit_detail);
        name_edit = (EditText) findViewById(R.id.name_edit);
        telphone_edit = (EditText) findViewById(R.id.telphone_edit);
        // One watcher serves all three boxes and re-reads every one of them on each edit.
        search_edit_detail.addTextChangedListener(mTextWatcher);
        name_edit.addTextChangedListener(mTextWatcher);
        telphone_edit.addTextChangedListener(mTextWatcher);
        public_gooddelive_btn = (Button) findViewById(R.id.public_gooddelive_btn);
        public_gooddelive_btn.setOnClickListener(this);

        search_list = (ListView) mainView.findViewById(R.id.search_list);
        adapter = new SearchAdapter(this);
        search_list.setAdapter(adapter);
        // Initial read of name and phone. Later edits reach these fields through mTextWatcher.
        name_receve = name_edit.getText().toString().trim();
        telephone_receve = telphone_edit.getText().toString().trim();

        search_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("isSearch", "" + isSearch);
                int visibity = search_list.getVisibility();
                if (isSearch) {
                    // The query is the default city followed by the typed text: with localname
                    // "深圳" and typed text "南山", the query is "深圳南山".
                    String name = localname + s;
                    InputTask task = InputTask.getInstance(RecevepartActivity.this, adapter);
                    // The adapter is set again on each keystroke, so the task writes its results
                    // into this screen's list.
                    task.setAdapter(adapter);
                    task.onSearch(name, localname);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The list is made visible only while the box has focus, so text changes made
                // elsewhere do not pop it open.
                if (search_edit.hasFocus())
                    search_list.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.notifyDataSetChanged();
            }

        });
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Searching is turned off first, so setting the area name into search_edit below
                // does not fire a new query.
                isSearch = false;
                AddressBean addressInfo = (AddressBean) adapter.getItem(position);
                areid_receve = addressInfo.getAdCode();//区域码
                longitude_receve = addressInfo.getLongitude();//经度
                latitude_receve = addressInfo.getLatitude();//纬度
                Log.e("收货方", "longitude_receve=" + longitude_receve);
                Log.e("收货方", "latitude_receve=" + latitude_receve);
                arename_receve = addressInfo.getAdName();//城市
                // The detailed address is the title followed directly by the snippet, with no
                // separator.
                adreess_receve = addressInfo.getTitle() + addressInfo.getSnippet();//从列表中获取详细地址
                search_edit.setText(addressInfo.getAdName());
                search_edit_detail.setText(adreess_receve);
                // Emptying the adapter hides the old suggestions once a choice is made.
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_edit:
                // Tapping the area box again turns searching back on after a pick.
                isSearch = true;
                break;

            case R.id.public_gooddelive_btn:
                boolean isReceveAdress = checkdata();
                if (isReceveAdress) {
                    Bundle bundle = new Bundle();
                    //传送经纬度
                    bundle.putDouble("lat_receve", latitude_receve);
                    bundle.putDouble("lon_receve", longitude_receve);
                    Log.e("CCCCCCCC", "name" + name_receve);
                    bundle.putString("areid_receve", areid_receve);
                    bundle.putString("sendAddress_receve", arename_receve);
                    bundle.putString("detailAddress_receve", adreess_receve);
                    bundle.putString("name_receve", name_receve);
                    bundle.putString("telphone_receve", telephone_receve);
                    Intent intent = new Intent(RecevepartActivity.this, PublishCargoActivity.class);
                    intent.putExtras(bundle);
                    // The Intent goes back to whichever activity started this one for a result.
                    // Its PublishCargoActivity component only labels the data; nothing is
                    // launched.
                    setResult(RESULT_OK, intent);

                    this.finish();
                } else {
                    // checkdata has already shown the toast for the first failing check, so only
                    // the loading dialog is cleared here.
                    hideDialog();
                }

                break;
        }


    }

    /**
     * 控件实现监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // setText on search_edit_detail in the item click also fires this watcher. So the
            // picked address is stored again in trimmed form, and any later manual edit replaces
            // it.
            adreess_receve = search_edit_detail.getText().toString().trim();
            name_receve = name_edit.getText().toString().trim();
            telephone_receve = telphone_edit.getText().toString().trim();
        }
    };

    /**
     * @description:判断数据
     */
    public boolean checkdata() {
        // Checks run in order and only the first failure is reported. The area fields are only
        // null-checked. Address, name and phone must be non-empty, and the phone must also pass
        // CommonUtil.verifyPhone.
        if (areid_receve == null) {
            ShowToast("区域名不能为空!", Toast.LENGTH_SHORT);
            return false;
        } else if (arename_receve == null) {
            ShowToast("区域名不能为空!", Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(adreess_receve)) {
            ShowToast("详细地址不能为空", Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(name_receve)) {
            ShowToast("名字不能为空", Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(telephone_receve)) {
            ShowToast("电话号码不能为空", Toast.LENGTH_SHORT);
            return false;
        } else {
            if (!CommonUtil.verifyPhone(telephone_receve)) {
                ShowToast("电话号码格式不正确", Toast.LENGTH_SHORT);
                return false;
            }
        }
        return true;
    }
}
