/*
 * Lets a signed-in individual user view and edit their own profile. The screen is filled from the
 * cached user record in MyApplication. The user can retype their name and replace the head photo,
 * then submit the whole record back to the server. A new photo goes through camera or gallery,
 * then a 480×480 square crop into one shared file, then an upload whose reply sets header_url. On
 * submit a Perfectinformation marked "EDIT" is built from the fields name, referee_telephone,
 * centre_typeid, header_url and userid, and sent on InformationsubmittedThread, which reports back
 * to the handler with a message code.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.app.AlertDialog;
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

/*个人  配送中心和推荐人不能修改*/
public class PerfectInformationgerenActivity extends BaseActivity implements TypePopUpWindow.PouUpClickListener{

    // 头像1:
    private LinearLayout perInform_geren_re;
    /**
     * Circular head picture. Tapping it opens the photo picker, and it shows either the image
     * downloaded from header_url or the freshly cropped local bitmap.
     */
    private CircleImageView perInform_geren_head;

    private LinearLayout perInform_geren_referees;
    private TextView perInform_geren_referees_phone;
    private TextView perInform_geren_centre_name;
    /**
     * Last centre picked through OnTypeSelect.
     */
    private DistriButionCenter distriButionCenter;
    private List<DistriButionCenter> distriButionCenters;
    private TextView perInform_geren_identy;
    private Button perInform_geren_conmit;
    /**
     * Starts empty, then takes the cached name in showview and the dialog text on confirm. It is
     * sent as it stands, so it can be null when the cached name is null.
     */
    private String name = "";
    private String referee_telephone;
    private String centre_typeid;
    /**
     * Head image URL. It is seeded from the cache, replaced by the last "http" entry of a
     * successful upload reply, and reset from the cache when an upload fails.
     */
    private String header_url ="";

    /**
     * Stays 0 if no user is logged in when showview runs, and is sent as the record id on submit.
     */
    private int userid;
    private RelativeLayout perInform_geren_back;
    private LinearLayout perInform_geren_centre;
    private final int GET_CENTRE_TYPE = 2001;
    /**
     * The handler treats 155 as saved and 101 as failed, and treats 99999 as an error whose text
     * is in msg.obj.
     */
    public static final int GERENYONGHU_CODE_faid = 101;
    public static final int GERENYONGHU_tijiao = 155;
    /**
     * Static popup that OnTypeSelect dismisses after a centre is chosen.
     */
    private static TypePopUpWindow<CarType> tanPopupWindow;

    // 调用照相机返回图片文件
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath()+"/crop_photo.jpg");
    // 封装剪裁图片的uri
    private Uri cropImageUri;
    // 结果code

    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * The three request codes are 160, 161 and 162, distinct so that onActivityResult can tell the
     * gallery, camera and crop results apart.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    // 输出图片大小
    private static final int output_X = 480;
    /**
     * Together with the 1:1 aspect passed to the crop, the head image comes out as a 480 by 480
     * square.
     */
    private static final int output_Y = 480;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initview must run before showview, because showview writes into the views that initview
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinformationgeren);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initview();
        showview();
    }

    /**
     * Copies the cached UserMsg into the labels and the editable fields. If MyApplication.user is
     * null, nothing is filled and userid stays 0.
     */
    private void showview() {
        LoadImage loadImage = new LoadImage(mContext.get());
        if(MyApplication.user != null){
            userid = MyApplication.user.getUser_id();
            UserMsg userMsg = MyApplication.user.getUserMsg();
            if(userMsg != null){
                header_url = userMsg.getHeader_url();
                // Both branches make the centre row visible. Only whether the label gets text
                // depends on the cached centre.
                if(!TextUtils.isEmpty(userMsg.getDistribution_center())){
                    perInform_geren_centre.setVisibility(View.VISIBLE);
                    perInform_geren_centre_name.setText(userMsg.getDistribution_center());
                }else {
                    perInform_geren_centre.setVisibility(View.VISIBLE);
                }
                if(!TextUtils.isEmpty(userMsg.getName())){
                    perInform_geren_identy.setText(userMsg.getName());
                }
                // The referee label reads as name(phone), for example Li(13800000000).
                if(!TextUtils.isEmpty(userMsg.getReferee_telephone())){
                    perInform_geren_referees.setVisibility(View.VISIBLE);
                    perInform_geren_referees_phone.setText(userMsg.getReferee_name()+"("+userMsg.getReferee_telephone()+")");
                }else {
                    perInform_geren_referees.setVisibility(View.VISIBLE);

                }
                Log.i("PerfectInformationgeren", "showview: "+userMsg.getDistribution_center());
                // These fields are what a later submit sends. centre_typeid is seeded with the
                // same string that is shown in the centre label.
                name = userMsg.getName();
                referee_telephone = userMsg.getReferee_telephone();
                centre_typeid = userMsg.getDistribution_center();
            }
            // A download is started only when there is a non-empty URL, so the layout's default
            // picture stays otherwise.
            if(header_url!= null && !header_url.isEmpty()){
                loadImage.geBitmap(header_url,perInform_geren_head);
            }
        }
    }

    private void initview() {

        // One shared listener handles every clickable view by its id. A view whose id has no case
        // in that switch does nothing when clicked.
        perInform_geren_back = (RelativeLayout) findViewById(R.id.perInform_geren_back);
        perInform_geren_head = (CircleImageView) findViewById(R.id.perInform_geren_head);
        perInform_geren_re = (LinearLayout) findViewById(R.id.perInform_geren_re);
        perInform_geren_referees = (LinearLayout) findViewById(R.id.perInform_geren_referees);
        perInform_geren_centre = (LinearLayout) findViewById(R.id.perInform_geren_centre);
        perInform_geren_referees_phone = (TextView) findViewById(R.id.perInform_geren_referees_phone);
        perInform_geren_centre_name = (TextView) findViewById(R.id.perInform_geren_centre_name);
        perInform_geren_identy = (TextView) findViewById(R.id.perInform_geren_identy);
        perInform_geren_conmit = (Button) findViewById(R.id.perInform_geren_conmit);


        perInform_geren_back.setOnClickListener(onClickListener);
        perInform_geren_head.setOnClickListener(onClickListener);
        perInform_geren_re.setOnClickListener(onClickListener);
        perInform_geren_identy.setOnClickListener(onClickListener);
        perInform_geren_referees.setOnClickListener(onClickListener);
        perInform_geren_centre.setOnClickListener(onClickListener);
        perInform_geren_conmit.setOnClickListener(onClickListener);

    }

    /**
     * Shows the album/camera/cancel popup. Each choice starts another activity whose result
     * returns through onActivityResult.
     */
    private void getPic() {
        PopUpView.showPopwindow(PerfectInformationgerenActivity.this, new PopUpView.Click() {
            @Override
            public void onAlbum() {
                // 打开相册选择照片
                PhotoUtils.openPic(PerfectInformationgerenActivity.this, CODE_GALLERY_REQUEST);
            }

            @Override
            public void onCamera() {
                if (Build.VERSION.SDK_INT >= 24) {
                    cropImageUri = FileProvider.getUriForFile(PerfectInformationgerenActivity.this,getApplicationContext().getPackageName() + ".provider",fileCropUri);
                } else {
                    cropImageUri = Uri.fromFile(fileCropUri);
                }
                PhotoUtils.takePicture(PerfectInformationgerenActivity.this, cropImageUri, CODE_CAMERA_REQUEST);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results fall through untouched, so the current photo and header_url
        // stay as they were.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                /**
                 * 如果拍照成功，将Uri用PhotoUtils.cropImageUri方法裁剪
                 */
                case CODE_CAMERA_REQUEST:
                    // The crop reads the camera's photo through a content Uri and writes its
                    // result back into the same file through a file Uri.
                    if (Build.VERSION.SDK_INT >= 24) {
                        cropImageUri = FileProvider.getUriForFile(PerfectInformationgerenActivity.this, getApplicationContext().getPackageName() + ".provider", fileCropUri);
                    } else {
                        cropImageUri = Uri.fromFile(fileCropUri);
                    }
                    PhotoUtils.cropImageUri(PerfectInformationgerenActivity.this, cropImageUri, Uri.fromFile(fileCropUri), 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;
                /**
                 * 选择图片库的图片后，获取图片的Uri，然后用PhotoUtils.cropImageUri方法裁剪
                 */
                case CODE_GALLERY_REQUEST:
                    // On API 24 and above the picked Uri is passed straight to the crop. Below
                    // that it is first turned into a path with PhotoUtils.getPath. Either way the
                    // crop output is the shared file.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    Uri newUri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        newUri = data.getData();
                    } else {
                        newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                    }
                    PhotoUtils.cropImageUri(PerfectInformationgerenActivity.this, newUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;

                case CODE_RESULT_REQUEST:
                    Log.i("HeadImage2Activity", "onActivityResult: "+fileCropUri);
                    // The cropped file is uploaded under the form field "file", and the reply is
                    // handled by RH.
                    HttpUtil.changePhoto( fileCropUri,new RH(), "file");

                    break;

                default:
                    break;
            }
        }
    }
    /**
     * Upload reply handler. Success swaps the preview for the cropped image, and failure restores
     * the previous picture from the cached URL and shows a toast.
     */
    class RH extends TextHttpResponseHandler {

        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            if(MyApplication.user != null && MyApplication.user.getUserMsg() != null){
                header_url = MyApplication.user.getUserMsg().getHeader_url();
                if(header_url != null && !header_url.isEmpty()){
                    new LoadImage(mContext.get()).geBitmap(header_url, perInform_geren_head);
                }
            }
            ShowToast("上传图片失败",Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {

            JSONArray ja = null;
            try {
                // The reply is read as an array of objects with an "http" key, and the last entry
                // wins. If the JSON cannot be parsed, the upload is handled as a failure and the
                // preview is not changed.
                ja = new JSONArray(s);
                for (int x = 0; x <ja.length() ; x++) {
                    JSONObject obj = ja.getJSONObject(x);
                    String filepath = obj.getString("http");
                    System.out.println(filepath);
                    header_url = filepath;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(i, headers, s, e);
                return;
            }

            // On both paths cropImageUri refers to the shared crop file. A null bitmap leaves the
            // preview unchanged, even though header_url has already been updated.
            Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, PerfectInformationgerenActivity.this);
            if (bitmap != null) {
                perInform_geren_head.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * A Handler made with no Looper argument binds to the thread that creates it, here the main
     * thread, so the views can be touched in handleMessage. After every case the progress dialog
     * is hidden.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                int code = msg.what;
                switch (code) {
                    // The screen closes first. A background thread then loads a fresh UserMsg
                    // through CommonFun.getUserMsg, overlays this screen's header_url, name and
                    // referee_telephone on it, and stores it on MyApplication.user.
                    case GERENYONGHU_tijiao:
                        ShowToast("保存成功",Toast.LENGTH_SHORT);
                        perInform_geren_conmit.setClickable(true);
                        PerfectInformationgerenActivity.this.finish();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg userMsg = CommonFun.getUserMsg();
                                userMsg.setHeader_url(header_url);
                                userMsg.setName(name);
                                userMsg.setReferee_telephone(referee_telephone);
                                MyApplication.user.setUserMsg(userMsg);
                            }
                        }).start();
                        break;
                    case GERENYONGHU_CODE_faid:
                        // The submit button is re-enabled so that the user can try again.
                        perInform_geren_conmit.setClickable(true);
                        ShowToast("保存失败",Toast.LENGTH_SHORT);
                        break;
                    case 99999:
                        perInform_geren_conmit.setClickable(true);
                        hideDialog();
                        ShowMsgDialog((String)msg.obj);
                        break;
                }
                hideDialog();
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.perInform_geren_back:
                    PerfectInformationgerenActivity.this.finish();
                    break;
                case R.id.perInform_geren_head:
                    getPic();
                    break;
                case R.id.perInform_geren_identy:
                    //真实姓名
                    System.out.println("hahahhhhhhhhhhhhh4");
                    // Name entry dialog. The trimmed text goes into both the label and name, so
                    // blank input gives "". Cancel leaves both unchanged.
                    final EditText nameedit = new EditText(PerfectInformationgerenActivity.this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(PerfectInformationgerenActivity.this);
                    builder.setTitle("你的姓名").setIcon(android.R.drawable.ic_dialog_info).setView(nameedit)
                            .setNegativeButton(R.string.pickerview_cancel, null);//点击按钮事件
                    builder.setPositiveButton(R.string.pickerview_submit, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            perInform_geren_identy.setText(nameedit.getText().toString().trim());
                            name = nameedit.getText().toString().trim();
                            System.out.println(name);
                        }
                    }).create().show();//在按键响应事件中显示此对话框
                    break;
                case R.id.perInform_geren_referees:
                    // The referee and centre rows can't be edited here. Tapping them only shows a
                    // toast.
                    Toast.makeText(getApplicationContext(),"不能修改",Toast.LENGTH_LONG).show();
                    break;
                case R.id.perInform_geren_centre:
                    Toast.makeText(getApplicationContext(),"不能修改",Toast.LENGTH_LONG).show();
                    break;
                case R.id.perInform_geren_conmit:
                    // The button is disabled against double submits. Each handler case re-enables
                    // it, and so does the offline check, which returns with no message.
                    perInform_geren_conmit.setClickable(false);
                    if(!CommonUtil.isNetworkAvailable(PerfectInformationgerenActivity.this)){
                        perInform_geren_conmit.setClickable(true);
                        hideDialog();
                        return;
                    }
                    Perfectinformation perfectinformation = new Perfectinformation();
                    perfectinformation.setHead_url(header_url);
                    // Needs MyApplication.user and its UserMsg to be non-null. The two ID card
                    // URLs are passed through unchanged from the cache.
                    perfectinformation.setId_card_url(MyApplication.user.getUserMsg().getId_card_url());
                    perfectinformation.setId_card_negative_url(MyApplication.user.getUserMsg().getId_card_negative_url());
                    perfectinformation.setName(name);
                    perfectinformation.setReferee_telephone(referee_telephone);
                    perfectinformation.setId(userid);
                    perfectinformation.setDistribution_center(centre_typeid);
                    // The record goes to InformationsubmittedThread with operation type "EDIT",
                    // and the result comes back as a handler message.
                    perfectinformation.setOperation_type("EDIT");
                    new InformationsubmittedThread(handler,perfectinformation,PerfectInformationgerenActivity.this).start();
            }

        }
    };

    /**
     * Selection callback from TypePopUpWindow. The object must be a DistriButionCenter, and its
     * numeric id is kept as text, so id 7 becomes "7".
     */
    @Override
    public void OnTypeSelect(View view, Object object) {
        DistriButionCenter distriButionCenter=(DistriButionCenter)object;
        perInform_geren_centre_name.setText(distriButionCenter.getName());
        centre_typeid = String.valueOf(distriButionCenter.getId());
        this.distriButionCenter = distriButionCenter;
        tanPopupWindow.dismiss();
    }
}
