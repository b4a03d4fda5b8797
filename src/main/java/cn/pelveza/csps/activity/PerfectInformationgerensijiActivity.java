/*
 * Lets a driver edit their profile. Cached user data is loaded into the views. The name is edited
 * in a dialog, and the avatar comes from the camera or gallery, is cropped, then uploaded. The
 * submit button packs header_url, name, referee_telephone, centre_typeid and userid into a
 * Perfectinformation with operation "EDIT" and runs InformationsubmittedThread, whose outcome
 * arrives as messages on handler. The avatar flow runs getPic, then onActivityResult for the
 * camera or gallery step, then a crop, then the upload. PhotoUploadResponseHandler then replaces
 * header_url, which is only sent on the next submit.
 */
package cn.pelveza.csps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.CarType;
import cn.pelveza.csps.entity.DistriButionCenter;
import cn.pelveza.csps.entity.Perfectinformation;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.InformationsubmittedThread;
import cn.pelveza.csps.view.CircleImageView;
import cn.pelveza.csps.view.PhotoUtils;
import cn.pelveza.csps.view.PopUpView;
import cn.pelveza.csps.view.TypePopUpWindow;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善个人信息：司机
 *
 */
public class PerfectInformationgerensijiActivity extends BaseActivity implements TypePopUpWindow.PouUpClickListener {

    private RelativeLayout perInform_siji_back;
    private CircleImageView perInform_siji_head;
    private LinearLayout perInform_siji_re;
    private LinearLayout perInform_siji_referees;
    private LinearLayout perInform_siji_centre;
    private TextView perInform_siji_referees_phone;
    private TextView perInform_siji_centre_name;
    private TextView perInform_siji_identy;
    private Button perInform_siji_conmit;
    /**
     * The handler treats 101 as a failed save and 155 as a successful one; a thread given this
     * handler must post these exact codes.
     */
    public static final int GERENYONGHU_CODE_faid = 101;
    public static final int GERENYONGHU_tijiao = 155;
    /**
     * Starts empty, is seeded from the cached user in showview, and is overwritten by the upload
     * response; its value at submit time is what gets sent as the head URL.
     */
    private String header_url = "";
    /**
     * All three capture paths share fileCropUri, so each new photo or crop overwrites the previous
     * file.
     */
    private void getPic() {
        PopUpView.showPopwindow(PerfectInformationgerensijiActivity.this, new PopUpView.Click() {

            @Override
            public void onCamera() {
                //激活相機
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImageUri = FileProvider.getUriForFile(PerfectInformationgerensijiActivity.this, getApplicationContext().getPackageName() + ".provider", fileCropUri);
                } else {
                    cropImageUri = Uri.fromFile(fileCropUri);
                }

                // The camera writes its image to cropImageUri and reports back to onActivityResult
                // with CODE_CAMERA_REQUEST.
                PhotoUtils.takePicture(PerfectInformationgerensijiActivity.this, cropImageUri, CODE_CAMERA_REQUEST);
            }

            @Override
            public void onAlbum() {
                //激活画册
                PhotoUtils.openPic(PerfectInformationgerensijiActivity.this, CODE_GALLERY_REQUEST);

            }

            @Override
            public void onCancel() {

            }

        });
    }
    /**
     * Callback from the centre popup; it stores the selected id as a string in centre_typeid,
     * which replaces the value that showview seeded, so submit sends the newly chosen centre.
     */
    @Override
    public void OnTypeSelect(View v, Object message) {
        DistriButionCenter type = (DistriButionCenter) message;
        perInform_siji_centre_name.setText(type.getName());
        centre_typeid=String.valueOf(type.getId());
        distriButionCenter = type;
        tanPopupWindow.dismiss();
    }

    private List<DistriButionCenter> distriButionCenters;
    private static TypePopUpWindow<CarType> tanPopupWindow;
    private DistriButionCenter distriButionCenter;
    private String centre_typeid;
    private String referee_telephone;
    /**
     * Stays 0 when MyApplication.user is null; it is sent as the record id on submit.
     */
    private  int userid;
    /**
     * Fills the views from MyApplication.user and seeds header_url, name, referee_telephone and
     * centre_typeid, which the submit button sends.
     */
    private void showview(){
        LoadImage imageLoadhead = new LoadImage(mContext.get());
        //初始化信息
        if(MyApplication.user!=null){
            userid = MyApplication.user.getUser_id();
            UserMsg userMsg=MyApplication.user.getUserMsg();
            if(userMsg!=null){
                header_url=userMsg.getHeader_url();
                // Both branches make the centre row visible; the check only decides whether its
                // text is filled.
                if (!TextUtils.isEmpty(userMsg.getDistribution_center())) {
                    perInform_siji_centre.setVisibility(View.VISIBLE);
                    perInform_siji_centre_name.setText(userMsg.getDistribution_center());
                }else {
                    perInform_siji_centre.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(userMsg.getName())) {
                    perInform_siji_identy.setText(userMsg.getName());
                }
                if (!TextUtils.isEmpty(userMsg.getReferee_telephone())) {
                    perInform_siji_referees.setVisibility(View.VISIBLE);
                    perInform_siji_referees_phone.setText(userMsg.getReferee_name() + "(" + userMsg.getReferee_telephone() + ")");
                }else {
                    perInform_siji_referees.setVisibility(View.VISIBLE);
                }
                // These fields are seeded so that a submit with no edits resends the stored
                // values. centre_typeid receives the same string shown in the centre row, not a
                // numeric id, until OnTypeSelect replaces it.
                name=userMsg.getName();
                referee_telephone=userMsg.getReferee_telephone();
                centre_typeid=userMsg.getDistribution_center();
            }
            // The avatar is fetched only for a non-empty URL; otherwise the layout's default image
            // stays.
            if (header_url != null && !header_url.isEmpty()) {
                imageLoadhead.geBitmap(header_url, perInform_siji_head);
            }
        }
    }
    /**
     * This must run before showview, which writes into the views found here.
     */
    private void initview(){
        perInform_siji_back= (RelativeLayout) findViewById(R.id.perInform_siji_back);
        perInform_siji_head= (CircleImageView) findViewById(R.id.perInform_siji_head);
        perInform_siji_re= (LinearLayout) findViewById(R.id.perInform_siji_re);
        perInform_siji_referees= (LinearLayout) findViewById(R.id.perInform_siji_referees);
        perInform_siji_centre= (LinearLayout) findViewById(R.id.perInform_siji_centre);
        perInform_siji_referees_phone = (TextView) findViewById(R.id.perInform_siji_referees_phone);
        perInform_siji_centre_name = (TextView) findViewById(R.id.perInform_siji_centre_name);
        perInform_siji_identy= (TextView) findViewById(R.id.perInform_siji_identy);
        perInform_siji_conmit= (Button) findViewById(R.id.perInform_siji_conmit);

        perInform_siji_back.setOnClickListener(onClickListener);
        perInform_siji_head.setOnClickListener(onClickListener);
        perInform_siji_re.setOnClickListener(onClickListener);
        perInform_siji_identy.setOnClickListener(onClickListener);
        perInform_siji_referees.setOnClickListener(onClickListener);
        perInform_siji_centre.setOnClickListener(onClickListener);
        perInform_siji_conmit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.perInform_siji_back:
                    finish();
                    break;
                case R.id.perInform_siji_head:
                    getPic();
                    break;
                case R.id.perInform_siji_identy:
                    System.out.println("hahahhhhhhhhhhhhh4");
                    // OK sets both the label and name to the trimmed input, so blank input clears
                    // the name to ""; Cancel leaves both unchanged.
                    final EditText nameedit = new EditText(PerfectInformationgerensijiActivity.this);
                    android.app.AlertDialog.Builder namebuild = new android.app.AlertDialog.Builder(PerfectInformationgerensijiActivity.this);
                    namebuild.setTitle("你的姓名").setIcon(
                            android.R.drawable.ic_dialog_info).setView(
                            nameedit).setNegativeButton(R.string.pickerview_cancel, null);
                    namebuild.setPositiveButton(R.string.pickerview_submit,
                            new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    perInform_siji_identy
                                            .setText(nameedit
                                                    .getText()
                                                    .toString()
                                                    .trim());
                                    name = nameedit
                                            .getText()
                                            .toString()
                                            .trim();
                                }
                            }).create().show();
                    break;
                case R.id.perInform_siji_referees:
                    // The referee and centre rows are read-only here and only show a "cannot
                    // modify" toast.
                    Toast.makeText(PerfectInformationgerensijiActivity.this.getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
                    break;
                case R.id.perInform_siji_centre:
                    Toast.makeText(PerfectInformationgerensijiActivity.this.getApplicationContext(), "不能修改", Toast.LENGTH_LONG).show();
                    break;

                case R.id.perInform_siji_conmit:
                    // Disabling the button blocks a second submit until a handler message or the
                    // no-network branch re-enables it.
                    perInform_siji_conmit.setClickable(false);
                    if (CommonUtil.isNetworkAvailable(PerfectInformationgerensijiActivity.this)) {
                        Perfectinformation perfectinformation=new Perfectinformation();
                        perfectinformation.setHead_url(header_url);
                        // The ID card and licence image URLs are copied unchanged from the cached
                        // user, so this screen only resubmits them.
                        perfectinformation.setId_card_url(MyApplication.user.getUserMsg().getId_card_url());
                        perfectinformation.setId_card_negative_url(MyApplication.user.getUserMsg().getId_card_negative_url());
                        perfectinformation.setDriving_license_url(MyApplication.user.getUserMsg().getDriving_license_url());
                        perfectinformation.setTravel_license_url(MyApplication.user.getUserMsg().getTravel_license_url());

                        perfectinformation.setName(name);
                        perfectinformation.setReferee_telephone(referee_telephone);
                        perfectinformation.setId(userid);
                        // An empty or null centre is left unset on the request rather than sent as
                        // "".
                        if (centre_typeid!=null&&!centre_typeid.isEmpty()){
                            perfectinformation.setDistribution_center(centre_typeid);
                        }
                        perfectinformation.setOperation_type("EDIT");
                        // The thread gets the handler and reports the result by posting a message
                        // to it.
                        new InformationsubmittedThread(handler, perfectinformation,PerfectInformationgerensijiActivity.this).start();
                    } else {
                        Toast.makeText(PerfectInformationgerensijiActivity.this.getApplicationContext(), "提交失败！", Toast.LENGTH_LONG).show();
                        // Re-enabled here because no thread was started, so no message will arrive
                        // to do it.
                        perInform_siji_conmit.setClickable(true);
                    }
                    break;}
        }
    };
    /**
     * Created during field initialisation on the UI thread, so it uses the main looper and may
     * touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case GERENYONGHU_CODE_faid:
                        perInform_siji_conmit.setClickable(true);
                        ShowToast("保存失败", 0);
                        break;
                    case GERENYONGHU_tijiao:
                        perInform_siji_conmit.setClickable(true);
                        ShowToast("保存成功", 0);
                        finish();
                        // After a successful save, a background thread re-fetches the user record
                        // and overwrites its header, name and referee with the values just
                        // submitted, then stores it on MyApplication.user.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg userMsg=CommonFun.getUserMsg();
                                userMsg.setHeader_url(header_url);
                                userMsg.setName(name);
                                userMsg.setReferee_telephone(referee_telephone);
                                MyApplication.user.setUserMsg(userMsg);
                            }
                        }).start();

                        break;
                    // This code carries a String in msg.obj, which is shown in a message dialog.
                    case 99999:
                        perInform_siji_conmit.setClickable(true);
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
                // This runs after every message, including unknown codes; any exception in
                // handling is only printed.
                hideDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private final int GET_CENTRE_TYPE=2001;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinformationgerensiji);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initview();
        showview();
    }

    /**
     * Request codes that tell the three onActivityResult steps apart: gallery pick, camera shot
     * and crop result.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    //裁剪后图片的宽(X)和高(Y),480 X 480的正方形。
    private static final int output_X = 480;
    /**
     * The crop aspect ratio is 1:1 with a 480×480 output.
     */
    private static final int output_Y = 480;
    private Uri cropImageUri;
    /**
     * This single file is the camera output, the crop output and the upload source.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private String name="";

    /**
     * 上传头像
     */
    class PhotoUploadResponseHandler extends TextHttpResponseHandler {

        public PhotoUploadResponseHandler() {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Restores header_url and the avatar from the cached user; the unsaved name stays.
            if(MyApplication.user!=null&&MyApplication.user.getUserMsg()!=null){
                header_url=MyApplication.user.getUserMsg().getHeader_url();
                if (header_url != null && !header_url.isEmpty()) {
                    new LoadImage(mContext.get()).geBitmap(header_url, perInform_siji_head);
                }
            }
            ShowToast("上传图片失败", 0);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // A JSON array is expected. If several elements carry "http", the last one wins.
                // An empty array leaves header_url unchanged; a parse error is handled as a
                // failure and the preview is not set.
                JSONArray json_array = new JSONArray(responseString);
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject two = json_array.getJSONObject(i);
                    String picurl = two.getString("http");
                    header_url = picurl;
                    System.out.println(picurl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(statusCode, headers, responseString, e);
                return;
            }
            // The preview is decoded from cropImageUri only after a URL was accepted; a null
            // bitmap leaves the old avatar in place.
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, PerfectInformationgerensijiActivity.this);
            if (bitmap != null) {
                perInform_siji_head.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancelled picker, stops the chain, so nothing is
        // cropped or uploaded.
        if (resultCode!=this.RESULT_OK){
            return;
        }
        switch (requestCode){
            case CODE_GALLERY_REQUEST://相册
                // For a gallery pick, the crop source is the picked URI and the target is the
                // file. Below API 24 the URI is first turned into a path through
                // PhotoUtils.getPath.
                cropImageUri = Uri.fromFile(fileCropUri);
                Uri newUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    newUri = data.getData();
                } else {
                    newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                }
                PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);

                break;
            case CODE_CAMERA_REQUEST://拍照
                // For a camera shot, the crop reads from and writes to the same file, through a
                // content URI for reading on API 24 and above.
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImageUri = FileProvider.getUriForFile(PerfectInformationgerensijiActivity.this, getApplicationContext().getPackageName() + ".provider", fileCropUri);
                } else {
                    cropImageUri = Uri.fromFile(fileCropUri);
                }
                PhotoUtils.cropImageUri(this, cropImageUri, Uri.fromFile(fileCropUri), 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);

                break;
            case CODE_RESULT_REQUEST:
                Log.i("HeadImage2Activity","onActivityResult: "+fileCropUri);
                // The cropped file is uploaded as form field "file"; the response handler then
                // updates header_url and the preview.
                HttpUtil.changePhoto(fileCropUri, new PhotoUploadResponseHandler(), "file");
                break;
        }
    }
}
