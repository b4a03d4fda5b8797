/*
 * Shows the logged-in company's profile, lets the user edit it, and submits it. onCreate binds the
 * views, builds the province, city and subarea popup, and fills the form from the cached user
 * record in MyApplication.user. Click handlers edit text fields through dialogs and pick the
 * company type from a fixed five-entry list. They also pick an area through three chained lists,
 * and take or pick an avatar that is cropped and uploaded at once. Background threads post to the
 * shared handler: code 2 carries area lists, which are routed by the static whichListView step,
 * while 155, 101 and 99999 report the submit result. The submit reads the form values kept in
 * fields such as name, name1, areaid, hot_phone and header_url, so every edit must land in those
 * fields as well as in the labels.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SelectAreaAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.DistriButionCenter;
import cn.pelveza.csps.entity.Perfectinformation;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.AreaCountryThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.InformationsubmittedThread;
import cn.pelveza.csps.model.thread.Usetprefect;
import cn.pelveza.csps.view.CircleImageView;
import cn.pelveza.csps.view.PhotoUtils;
import cn.pelveza.csps.view.PopUpView;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both popup classes: company-type picks arrive through OnAreaSelect and
 * distribution-centre picks through OnTypeSelect.
 */
public class PerfectInformationActivity extends BaseActivity implements XPopUpWindow.PouUpClickListener, TypePopUpWindow.PouUpClickListener {
    /**
     * Adapters over proList, cityaList and subareaList; the lists are changed in place and each
     * change is followed by notifyDataSetChanged on the matching adapter.
     */
    private SelectAreaAdapter proAdaper;

    private SelectAreaAdapter cityAdapter;

    private SelectAreaAdapter subareaAdapter;

    private PopupWindow citypopupWindow;
    private LoadImage loadImage;

    /**
     * Names of the chosen subarea, province and city; the confirm button joins them into the area
     * label.
     */
    private String subarea = "";

    private String provience = "";

    private String city = "";

    /**
     * Id of the subarea tapped since the area popup last opened; 0 means none was tapped, and
     * confirm then leaves areaid as it was.
     */
    private int from_area;

    private int to_area;

    private static TypePopUpWindow<CarType> tanPopupWindow;

    private CircleImageView ll_perfectinformationcompany_img;

    private TextView perfectinformationcompany_contact_address;

    private TextView ll_perfectinformation_tv_jianjie,//公司名称
            tv_perfectinformationwuliuqiye_refereesphone,//推荐人
            ll_perfectinformation_tv_contentphone,//客服电话
            ll_perfectinformation_tv_yewucontent,//业务联系人
            ll_PerfectInformatiwuliu_tv_quyue,//区域
            ll_PerfectInformatiwuliu_tv_company_type,//公司类型
            tv_perfectinformationwuliuqiye_centre_name;//配送中心
    private Button ll_perfectinformation_conmit;
    private Usetprefect usetprefect;
    private LinearLayout ll_perfectinformationwuliuqiye_refereesphone,//推荐人
            ll_perfectinformation_contentphone,//客服电话
            ll_perfectinformation_yewucontent,//业务联系人
            ll_perfectinformation_logo,
            ll_PerfectInformatiwuliuqi_quyue,//区域
            ll_perfectrmationgdfgdf_contactshanghu_address,
            ll_PerfectInformatiwuliu_company_type,//公司类型
            ll_perfectinformationwuliuqiye_centre;//配送中心
    private RelativeLayout perInform_wuliu_back;
    private int userid;
    private View selectView;
    private ListView proListView, cityListView, subareaListView;
    private XPopUpWindow popupWindow1;
    private DistriButionCenter distriButionCenter;//配送中心
    private List<DistriButionCenter> distriButionCenters;
    /**
     * Company type code, 1 to 5, turned into its label by getType and sent as is on submit.
     */
    private int type_of_enterprise;//公司类型
    private String hot_phone;//客服电话
    /**
     * Area id sent on submit; seeded from the user record and replaced only by a confirmed subarea
     * pick.
     */
    private String areaid;//区域ID
    private String deatailadress;//详细地址
    private final int GET_CENTRE_TYPE = 2001;
    private LinearLayout layout;

    private String name, name2, name1;
    /**
     * Loaded from the user record and resent unchanged, since the referee row cannot be edited.
     */
    private String referee_telephone = "";//推荐人的电话

    private static boolean isReceiver;
    private SharedPreferences sharedPreferences;
    /**
     * Step of the area picker, shared by every instance because it is static: 1 means the next
     * area list fills the province list and opens the popup (or a subarea is chosen), 2 means it
     * fills the city list, and 3 means it fills the subarea list.
     */
    private static int whichListView;

    private int istijiao = 0;

    /**
     * Request codes passed to the camera, gallery and crop activities; onActivityResult tells the
     * replies apart by them, so they only need to differ.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    /**
     * Crop output size in pixels; together with the 1:1 aspect used in onActivityResult it gives a
     * square 480 by 480 avatar.
     */
    private static final int output_X = 480;
    private static final int output_Y = 480;

    /**
     * Uri of the photo to crop or to preview; set by the camera and gallery paths before each
     * crop.
     */
    private Uri cropImageUri;

    /**
     * One fixed file that serves as the camera target, the crop output and the upload source, so
     * each new photo overwrites the previous one.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Avatar URL; null until the user record or a successful upload sets it, and sent as the head
     * url on submit.
     */
    private String header_url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfectinformation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // initview must run before shujview, which writes into the views it binds, and before any
        // click, because it attaches the listeners.
        initview();
        initPopWindowForCitys();
        shujview();


    }

    /**
     * Copies the cached user record into the labels and into the fields the submit sends, so
     * fields the user leaves untouched are resubmitted with their stored values. Nothing happens
     * when no user is logged in.
     */
    private void shujview() {
        // A fresh loader in a local variable, used only for the avatar below.
        LoadImage loadImage = new LoadImage(mContext.get());

        if (MyApplication.user != null) {
            userid = MyApplication.user.getUser_id();
            UserMsg userMsg = MyApplication.user.getUserMsg();
            if (userMsg != null) {

                header_url = userMsg.getHeader_url();
                //公司
                if (!TextUtils.isEmpty(userMsg.getCompany_name())) {
                    ll_perfectinformation_tv_jianjie.setText(userMsg.getCompany_name());
                }
                //推荐人
                if (!TextUtils.isEmpty(userMsg.getReferee_telephone())) {
                    ll_perfectinformationwuliuqiye_refereesphone.setVisibility(View.VISIBLE);
                    // Shows the referee as name followed by the phone in brackets; for example,
                    // name A and phone 123 display as A(123).
                    tv_perfectinformationwuliuqiye_refereesphone.setText(userMsg.getReferee_name() + "(" + userMsg.getReferee_telephone() + ")");
                } else {
                    ll_perfectinformationwuliuqiye_refereesphone.setVisibility(View.VISIBLE);
                }
                //联系人
                if (!TextUtils.isEmpty(userMsg.getName())) {
                    ll_perfectinformation_tv_yewucontent.setText(userMsg.getName());
                }
                //区域
                if (!TextUtils.isEmpty(userMsg.getArea_name())) {
                    ll_PerfectInformatiwuliu_tv_quyue.setText(userMsg.getArea_name());
                }
                //公司类型
                if (!TextUtils.isEmpty(String.valueOf(userMsg.getType_of_enterprise()))) {
                    // getType returns an empty string for any code outside 1 to 5, so an unknown
                    // type shows a blank label.
                    ll_PerfectInformatiwuliu_tv_company_type.setText(getType(userMsg.getType_of_enterprise()));
                }
                //客服电话
                if (!TextUtils.isEmpty(userMsg.getHot_phone())) {
                    ll_perfectinformation_tv_contentphone.setText(userMsg.getHot_phone());
                }
                //配送中心
                if (!TextUtils.isEmpty(userMsg.getDistribution_center())) {
                    ll_perfectinformationwuliuqiye_centre.setVisibility(View.VISIBLE);
                    tv_perfectinformationwuliuqiye_centre_name.setText(userMsg.getDistribution_center());
                } else {
                    ll_perfectinformationwuliuqiye_centre.setVisibility(View.VISIBLE);
                }
                //详细地址
                if (!TextUtils.isEmpty(userMsg.getAddress())) {
                    perfectinformationcompany_contact_address.setText(userMsg.getAddress());
                }

                // These fields are assigned even when the values are empty or null, so the submit
                // sends back exactly what the record held for any field left unedited.
                referee_telephone = userMsg.getReferee_telephone();
                name = userMsg.getCompany_name();
                name1 = userMsg.getName();
                name2 = userMsg.getPrimary_biz();//主营业务
                name3 = userMsg.getLegal_person_name();//法人姓名
                type_of_enterprise = userMsg.getType_of_enterprise();
                hot_phone = userMsg.getHot_phone();
                areaid = userMsg.getArea_id();
                deatailadress = userMsg.getAddress();
                // Distribution centre as stored in the record; the submit sends it only when it is
                // non-empty.
                centre_typeid = userMsg.getDistribution_center();
            }

            // The avatar is fetched only when a URL exists; otherwise the view keeps its layout
            // default.
            if (header_url != null && !header_url.isEmpty()) {
                loadImage.geBitmap(header_url, ll_perfectinformationcompany_img);
            }
        }
    }

    /**
     * Builds the area popup once; each opening from the area row clears its three lists and fills
     * them again through the handler.
     */
    private void initPopWindowForCitys() {

        View view = LayoutInflater.from(this)
                .inflate(R.layout.pop_select_area_layout, null);

        proListView = (ListView) view.findViewById(R.id.lv_pro);
        cityListView = (ListView) view.findViewById(R.id.lv_city);
        subareaListView = (ListView) view.findViewById(R.id.lv_subarea);

        // 创建一个PopuWidow对象
        citypopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        Button cancle = (Button) view.findViewById(R.id.pickcitycancle);
        Button confirm = (Button) view.findViewById(R.id.pickcityconfirm);
        cancle.getPaint().setFakeBoldText(true);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets the step to 1 and leaves areaid and the label unchanged.
                whichListView = 1;
                citypopupWindow.dismiss();
                citypopupWindow.setFocusable(false);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm is accepted only at step 1, that is, right after a subarea tap or with
                // no tap since opening. After a province or city tap the step is 2 or 3 and a
                // toast asks the user to choose a district.
                if (whichListView == 1) {
                    // With no subarea picked since the popup opened, the area stays as it was.
                    if (from_area != 0) {
                        areaid = Integer.toString(from_area);
                        // When province and city have the same name, the name is written once; for
                        // example, X, X and Y give XY rather than XXY.
                        if (provience.equals(city)) {
                            ll_PerfectInformatiwuliu_tv_quyue.setText(city + subarea);
                        } else {
                            ll_PerfectInformatiwuliu_tv_quyue.setText(provience + city + subarea);
                        }
                    }
                    citypopupWindow.dismiss();
                    citypopupWindow.setFocusable(false);
                } else {
                    ShowToast("必须选择区", Toast.LENGTH_SHORT);
                }
            }
        });

        // Sets the popup background alpha to 130 of 255, about half opacity; the layout's root
        // must have a background for this call to work.
        view.getBackground().setAlpha(130);    //0-255 设置半透明度
        view.invalidate();

        // The adapters keep references to these lists, which is why the code only clears and
        // refills them and never assigns new lists.
        proAdaper = new SelectAreaAdapter(this, proList);
        cityAdapter = new SelectAreaAdapter(this, cityaList);
        subareaAdapter = new SelectAreaAdapter(this, subareaList);

        proListView.setAdapter(proAdaper);
        cityListView.setAdapter(cityAdapter);
        subareaListView.setAdapter(subareaAdapter);

        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Step 2 makes the handler route the coming reply into the city list.
                whichListView = 2;
                // Subareas of the previous city are cleared at once, so they do not stay visible
                // while the new city list loads.
                if (subareaList.size() != 0) {
                    subareaList.clear();
                    subareaAdapter.notifyDataSetChanged();
                }
                // Fetches the children of the tapped province on a background thread; the result
                // comes back to the handler as message 2.
                AreaCountryThread countryThread = new AreaCountryThread(handler, proList.get(position).getArea_id() + "", 0);
                countryThread.start();
                provience = (String) proList.get(position).getName();

                // Attached again on every province tap. Any key event on the province list
                // dismisses the popup, and returning false lets the event continue.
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
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Step 3 routes the coming reply into the subarea list.
                whichListView = 3;
                // city still holds the previous choice here, because it is reassigned only after
                // this check. A different city resets the subarea name so the old subarea is not
                // joined to the new city.
                if (!city.equals(cityaList.get(position).getName())) {
                    subarea = " ";
                }
                AreaCountryThread countryThread = new AreaCountryThread(handler, cityaList.get(position).getArea_id() + "", 0);
                countryThread.start();
                city = (String) cityaList.get(position).getName();


            }
        });
        subareaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Only a subarea tap sets this back to 1 and picks an area id. Choosing just a
                // province or a city leaves the submitted area id unchanged.
                whichListView = 1;

                // The subarea id is kept here; confirm copies it as a string into areaid, which is
                // the value submitted.
                from_area = subareaList.get(position).getArea_id();
                subarea = (String) subareaList.get(position).getName();

            }
        });
    }

    /**
     * Empties all three lists so the handler's empty-list check reloads provinces on the next
     * opening.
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
     * Binds the views and sends every tappable row and button to the one onClickListener, which
     * dispatches by view id.
     */
    private void initview() {

        layout = (LinearLayout) findViewById(R.id.layout);
        perInform_wuliu_back = (RelativeLayout) findViewById(R.id.perInform_wuliu_back);
        ll_perfectinformationwuliuqiye_centre = (LinearLayout) findViewById(R.id.ll_perfectinformationwuliuqiye_centre); //配送中心
        tv_perfectinformationwuliuqiye_centre_name = (TextView) findViewById(R.id.tv_perfectinformationwuliuqiye_centre_name); //配送中心名字

        ll_perfectinformation_logo = (LinearLayout) findViewById(R.id.ll_perfectinformation_logo);  //公司logo
        ll_perfectinformationwuliuqiye_refereesphone = (LinearLayout) findViewById(R.id.ll_perfectinformationwuliuqiye_refereesphone);  //推荐人
        ll_perfectinformation_yewucontent = (LinearLayout) findViewById(R.id.ll_perfectinformation_yewucontent);  //业务联系人
        ll_perfectinformation_contentphone = (LinearLayout) findViewById(R.id.ll_perfectinformation_contentphone);  //客服电话
        ll_PerfectInformatiwuliuqi_quyue = (LinearLayout) findViewById(R.id.ll_PerfectInformatiwuliuqi_quyue);  //区域
        ll_perfectrmationgdfgdf_contactshanghu_address = (LinearLayout) findViewById(R.id.ll_perfectrmationgdfgdf_contactshanghu_address);  //详细地址
        ll_PerfectInformatiwuliu_company_type = (LinearLayout) findViewById(R.id.ll_PerfectInformatiwuliu_company_type);  //公司类型

        ll_perfectinformationcompany_img = (CircleImageView) findViewById(R.id.ll_perfectinformationcompany_img);  //公司logo  图像

        ll_perfectinformation_tv_jianjie = (TextView) findViewById(R.id.ll_perfectinformation_tv_jianjie);//公司名称
        tv_perfectinformationwuliuqiye_refereesphone = (TextView) findViewById(R.id.tv_perfectinformationwuliuqiye_refereesphone);//推荐人
        ll_perfectinformation_tv_yewucontent = (TextView) findViewById(R.id.ll_perfectinformation_tv_yewucontent);//业务联系人
        ll_PerfectInformatiwuliu_tv_quyue = (TextView) findViewById(R.id.ll_PerfectInformatiwuliu_tv_quyue);//区域
        ll_PerfectInformatiwuliu_tv_company_type = (TextView) findViewById(R.id.ll_PerfectInformatiwuliu_tv_company_type);//公司类型
        ll_perfectinformation_conmit = (Button) findViewById(R.id.ll_perfectinformation_conmit);//提交
        ll_perfectinformation_tv_contentphone = (TextView) findViewById(R.id.ll_perfectinformation_tv_contentphone); //客服热线电话
        perfectinformationcompany_contact_address = (TextView) findViewById(R.id.perfectinformationcompany_contact_address); //联系地址


        perInform_wuliu_back.setOnClickListener(onClickListener);
        ll_perfectinformationcompany_img.setOnClickListener(onClickListener);
        ll_perfectinformationwuliuqiye_centre.setOnClickListener(onClickListener);
        ll_perfectinformation_logo.setOnClickListener(onClickListener);
        ll_perfectinformation_tv_jianjie.setOnClickListener(onClickListener);
        ll_perfectinformationwuliuqiye_refereesphone.setOnClickListener(onClickListener);
        ll_perfectinformation_yewucontent.setOnClickListener(onClickListener);
        ll_perfectinformation_contentphone.setOnClickListener(onClickListener);
        ll_perfectinformation_conmit.setOnClickListener(onClickListener);
        ll_PerfectInformatiwuliuqi_quyue.setOnClickListener(onClickListener);
        ll_perfectrmationgdfgdf_contactshanghu_address.setOnClickListener(onClickListener);
        ll_PerfectInformatiwuliu_company_type.setOnClickListener(onClickListener);
    }

    /**
     * 获取logo图片
     */
    private void getPic() {
        PopUpView.showPopwindow(this, new PopUpView.Click() {
            @Override
            public void onCamera() {
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImageUri = FileProvider.getUriForFile(PerfectInformationActivity.this, getApplicationContext().getPackageName() + ".provider", fileCropUri);
                } else {
                    cropImageUri = Uri.fromFile(fileCropUri);
                }
                PhotoUtils.takePicture(PerfectInformationActivity.this, cropImageUri, CODE_CAMERA_REQUEST);
            }

            @Override
            public void onAlbum() {
                PhotoUtils.openPic(PerfectInformationActivity.this, CODE_GALLERY_REQUEST);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Chains the photo steps: a gallery or camera result starts a crop, and the crop result starts
     * the upload. Results other than RESULT_OK are ignored, so backing out at any step leaves the
     * avatar and header_url unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_GALLERY_REQUEST:
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri newUri = null;
                    // From API 24 the gallery's content Uri is passed straight to the crop; below
                    // that it is first turned into a path by PhotoUtils.getPath.
                    if (Build.VERSION.SDK_INT >= 24) {
                        newUri = data.getData();
                    } else {
                        newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    }
                    PhotoUtils.cropImageUri(PerfectInformationActivity.this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_CAMERA_REQUEST:
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropImageUri = FileProvider.getUriForFile(PerfectInformationActivity.this, getApplicationContext().getPackageName() + ".provider", fileCropUri);
                    } else {
                        cropImageUri = Uri.fromFile(fileCropUri);
                    }
                    PhotoUtils.cropImageUri(PerfectInformationActivity.this, cropImageUri, Uri.fromFile(fileCropUri), 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                case CODE_RESULT_REQUEST:
                    Log.i("HeadImage2Activity", "onActivityResult: " + fileCropUri);
                    // Uploads the cropped file under the form field name "file"; RH handles the
                    // reply.
                    HttpUtil.changePhoto(fileCropUri, new RH(), "file");
                    break;
            }
        }
    }

    /**
     * Handles the avatar upload reply. On failure, the shown avatar is reloaded from header_url,
     * and the other fields keep their unsaved edits.
     */
    class RH extends TextHttpResponseHandler {


        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            if (header_url != null && !header_url.isEmpty()) {
                new LoadImage(mContext.get()).geBitmap(header_url, ll_perfectinformationcompany_img);
            }
            ShowToast("上传图片失败", Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // The reply is parsed as a JSON array, and header_url takes the "http" value of
                // the last element. An empty array keeps the previous header_url; a parse error
                // is handled as a failure and the preview is not changed.
                JSONArray jArray = new JSONArray(responseString);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    String url = json_data.getString("http");
                    System.out.println(url);
                    header_url = url;

                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseString, e);
                return;
            }
            // The preview is updated only after a successful parse and comes from the local
            // cropped image, not from the uploaded URL.
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, PerfectInformationActivity.this);
            if (bitmap != null) {
                ll_perfectinformationcompany_img.setImageBitmap(bitmap);
            }
        }


    }



    /**
     * Runs only when the popup was anchored on the company-type row. The label always takes the
     * picked name, and ids 1 to 5 copy into type_of_enterprise; any other id leaves the code
     * unchanged.
     */
    @Override
    public void OnAreaSelect(View v, Area p) {
        if (v.getId() == R.id.ll_PerfectInformatiwuliu_company_type) {
            ll_PerfectInformatiwuliu_tv_company_type.setText(p.getName());
            popupWindow1.dismiss();
            if (p.getArea_id() == 1) {
                type_of_enterprise = 1;
            } else if (p.getArea_id() == 2) {
                type_of_enterprise = 2;
            } else if (p.getArea_id() == 3) {
                type_of_enterprise = 3;
            } else if (p.getArea_id() == 4) {
                type_of_enterprise = 4;
            } else if (p.getArea_id() == 5) {
                type_of_enterprise = 5;
            }
        }
    }


    /**
     * Stores the picked centre's id as a string in centre_typeid, the value the submit sends, and
     * shows its name.
     */
    @Override
    public void OnTypeSelect(View v, Object p) {
        DistriButionCenter distriButionCenter = (DistriButionCenter) p;
        tv_perfectinformationwuliuqiye_centre_name.setText(distriButionCenter.getName());
        centre_typeid = String.valueOf(distriButionCenter.getId());
        this.distriButionCenter = (DistriButionCenter) p;
        tanPopupWindow.dismiss();
    }

    /**
     * Turns a type code into its label. It must match the five Area entries built in the
     * company-type click case: 1 to 5 map in the same order, and any other code gives an empty
     * string.
     */
    private String getType(int type_of_enterprise) {
        if (type_of_enterprise == 1) {
            return "三方";
        } else if (type_of_enterprise == 2) {
            return "省外专线";
        } else if (type_of_enterprise == 3) {
            return "省内专线";
        } else if (type_of_enterprise == 4) {
            return "城配公司";
        } else if (type_of_enterprise == 5) {
            return "落地配";
        } else {
            return "";
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each dialog case creates a new EditText that starts empty, and the dialog's button
            // handler reads it, which is why it is final.
            final EditText nameedit;
            switch (view.getId()) {
                case R.id.perInform_wuliu_back:
                    finish();
                    break;
                case R.id.ll_perfectinformationcompany_img://公司logo
                    getPic();
                    break;
                case R.id.ll_perfectinformationwuliuqiye_centre://配送中心
                    // The distribution-centre and referee rows are read-only and only show a
                    // toast.
                    Toast.makeText(getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();

                    break;
                case R.id.ll_perfectinformationwuliuqiye_refereesphone://推荐人
                    Toast.makeText(getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
                    break;
                case R.id.ll_perfectinformation_tv_jianjie://公司名称
                    nameedit = new EditText(PerfectInformationActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerfectInformationActivity.this);
                    builder.setTitle("公司名称").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                    builder.setPositiveButton(R.string.pickerview_submit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The trimmed text goes both to the label and to the field the
                                    // submit reads; cancel changes neither. Confirming an empty
                                    // box stores an empty string.
                                    ll_perfectinformation_tv_jianjie.setText(nameedit.getText().toString().trim());
                                    name = nameedit.getText().toString().trim();
                                }
                            }).create().show();

                    break;
                case R.id.ll_perfectinformation_yewucontent://业务联系人
                    nameedit = new EditText(PerfectInformationActivity.this);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(PerfectInformationActivity.this);
                    builder2.setTitle("业务联系人").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                    builder2.setPositiveButton(R.string.pickerview_submit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ll_perfectinformation_tv_yewucontent.setText(nameedit.getText().toString().trim());
                                    name1 = nameedit.getText().toString().trim();
                                }
                            }).create().show();
                    break;
                case R.id.ll_perfectinformation_contentphone://客服电话
                    nameedit = new EditText(PerfectInformationActivity.this);
                    AlertDialog.Builder builder3 = new AlertDialog.Builder(PerfectInformationActivity.this);
                    builder3.setTitle("联系电话").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                    builder3.setPositiveButton(R.string.pickerview_submit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    ll_perfectinformation_tv_contentphone.setText(nameedit.getText().toString().trim());
                                    hot_phone = nameedit.getText().toString().trim();
                                }
                            }).create().show();
                    break;
                case R.id.ll_perfectinformation_conmit://提交
                    // Disabled to block a second submit while one is running; it is enabled again
                    // on message 155, 101 or 99999, or right away when there is no network.
                    ll_perfectinformation_conmit.setClickable(false);
                    // The area label is read at submit time and kept for the cached record update
                    // after a successful save.
                    area_name = ll_PerfectInformatiwuliu_tv_quyue.getText().toString().trim();
                    if (CommonUtil.isNetworkAvailable(PerfectInformationActivity.this)) {

                        final Perfectinformation informationmsg = new Perfectinformation();
                        informationmsg.setHead_url(header_url);
                        // The licence URLs are copied from the cached record, so a submit needs
                        // MyApplication.user and its UserMsg to be non-null.
                        informationmsg.setBiz_license_url(MyApplication.user.getUserMsg().getBiz_license_url());
                        informationmsg.setTransport_license_url(MyApplication.user.getUserMsg().getTransport_license_url());
                        informationmsg.setCompany_name(name);
                        informationmsg.setName(name1);
                        informationmsg.setId(userid);
                        // The distribution centre is set only when non-empty; otherwise it is left
                        // out of the request.
                        if (centre_typeid != null && !centre_typeid.isEmpty()) {
                            informationmsg.setDistribution_center(centre_typeid);
                        }
                        informationmsg.setType_of_enterprise(type_of_enterprise);
                        informationmsg.setHot_phone(hot_phone);
                        informationmsg.setAre_id(areaid);
                        informationmsg.setDataile_adress(deatailadress);
                        informationmsg.setReferee_telephone(referee_telephone);
                        informationmsg.setOperation_type("EDIT");
                        // The thread sends the form and reports back through the handler with code
                        // 155, 101 or 99999.
                        new InformationsubmittedThread(handler, informationmsg, PerfectInformationActivity.this).start();

                    } else {
                        Toast.makeText(getApplicationContext(), "提交失败！", Toast.LENGTH_LONG).show();
                        ll_perfectinformation_conmit.setClickable(true);
                    }

                    break;
                case R.id.ll_PerfectInformatiwuliuqi_quyue://区域
                    // Starts the picker from scratch: empty lists, step 1, and from_area 0, so an
                    // earlier pick is not reapplied. An empty parent id requests the top-level
                    // list, and the handler opens the popup when it arrives.
                    clearData();
                    whichListView = 1;
                    from_area = 0;
                    selectView = view;
                    AreaCountryThread countryThread = new AreaCountryThread(
                            handler, "", 0);
                    countryThread.start();
                    break;
                case R.id.ll_perfectrmationgdfgdf_contactshanghu_address://详细地址
                    nameedit = new EditText(PerfectInformationActivity.this);
                    AlertDialog.Builder builder5 = new AlertDialog.Builder(PerfectInformationActivity.this);
                    builder5.setTitle("详细地址").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                    builder5.setPositiveButton(R.string.pickerview_submit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    perfectinformationcompany_contact_address.setText(nameedit.getText().toString().trim());
                                    deatailadress = nameedit.getText().toString().trim();
                                }
                            }).create().show();


                    break;
                case R.id.ll_PerfectInformatiwuliu_company_type://公司类型
                    // The five type entries are rebuilt on every click; their ids are the codes
                    // that OnAreaSelect stores and getType reads.
                    selectView = view;
                    List<Area> areaList = new ArrayList<>();
                    areaList.add(new Area(1, "三方"));
                    areaList.add(new Area(2, "省外专线"));
                    areaList.add(new Area(3, "省内专线"));
                    areaList.add(new Area(4, "城配公司"));
                    areaList.add(new Area(5, "落地配"));
                    popupWindow1 = new XPopUpWindow(PerfectInformationActivity.this, areaList, selectView);
                    popupWindow1.setPouUpClickListener(PerfectInformationActivity.this);
                    popupWindow1.showAsDropDown(selectView, 0, 0);
                    break;
            }

        }
    };
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper, and the worker threads' results touch views there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 2:// 地区列表
                        hideDialog();
                        // Routes area lists by the current step: step 1 fills provinces and shows
                        // the popup, step 2 replaces cities, and step 3 replaces subareas.
                        if (msg.obj instanceof List<?>) {
                            if (whichListView == 1) {
                                // Provinces are added only into an empty list, so a repeated reply
                                // does not duplicate the entries.
                                if (proList.size() == 0) {
                                    proList.addAll((List<Area>) msg.obj);
                                }
                                // The popup is shown only at step 1, which the area row sets
                                // before fetching the top-level list.
                                citypopupWindow.setAnimationStyle(R.style.PopupAnimation);
                                citypopupWindow.showAtLocation(layout,
                                        Gravity.BOTTOM, 0, 0);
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

                            }
                        }
                        break;
                    // After a save the screen closes, and a background thread writes the edited
                    // values into the cached user record so other screens see them.
                    case 155:// 保存成功
                        ShowToast("保存成功", Toast.LENGTH_SHORT);
                        ll_perfectinformation_conmit.setClickable(true);
                        finish();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg userMsg = CommonFun.getUserMsg();
                                userMsg.setHeader_url(header_url);//头像
                                userMsg.setCompany_name(name);//公司名字
                                userMsg.setName(name1);//联系人
                                userMsg.setArea_id(areaid);//区域ID
                                userMsg.setArea_name(area_name);//区域名称
                                userMsg.setAddress(deatailadress);//详细地址
                                userMsg.setReferee_telephone(referee_telephone);//推荐人电话
                                MyApplication.user.setUserMsg(userMsg);
                            }
                        }).start();
                        break;
                    case 101:// 保存失败
                        ll_perfectinformation_conmit.setClickable(true);
                        ShowToast("保存失败", Toast.LENGTH_SHORT);
                        break;
                    // The error text is shown in a dialog, and the submit button is enabled again
                    // so the user can retry.
                    case 99999:// 错误信息
                        ll_perfectinformation_conmit.setClickable(true);
                        hideDialog();
                        String errormessage = (String) msg.obj;
                        ShowMsgDialog(errormessage);
                        break;
                }
                // Any loading dialog is hidden after every message, including codes no case
                // handles.
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    private String name3;
    /**
     * Distribution centre id sent on submit; seeded from the user record and replaced by
     * OnTypeSelect.
     */
    private String centre_typeid;
    private String subarea1 = "";
    private String city1 = "";
    private String provience1 = "";
    /**
     * Backing lists for the three area adapters; they are never reassigned, only cleared and
     * refilled.
     */
    private List<Area> proList = new ArrayList<>();
    private List<Area> cityaList = new ArrayList<>();
    private List<Area> subareaList = new ArrayList<>();
    /**
     * Area label captured at submit time and written into the cached record after a successful
     * save.
     */
    private String area_name;

}
