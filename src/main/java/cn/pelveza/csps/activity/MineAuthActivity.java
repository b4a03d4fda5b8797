/*
 * Lets the logged-in user fill up to four verification image slots, upload each image, and submit
 * the returned URLs for review. The account type in MyApplication.user's UserMsg decides which
 * slots are shown, how they are labelled and how many URLs a submission needs: types 1 and 12 use
 * two slots, 11 uses one, and 2 uses all four. A slot button opens a camera-or-album popup,
 * onActivityResult compresses and uploads the chosen picture, and UploadPhotoResponseHandler
 * writes the returned URL into one_url to four_url. The confirm button passes those fields to
 * InformationsubmittedThread, and its reply comes back through handler.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.BitmapCompressUtils;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.common.UriUtils;
import cn.pelveza.csps.entity.Perfectinformation;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.InformationsubmittedThread;
import cn.pelveza.csps.view.PhotoUtils;
import cn.pelveza.csps.view.PopUpView;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

//认证
public class MineAuthActivity extends BaseActivity {
    private TextView mine_auth, mine_auth_yc, mine_auth_one_tv, mine_auth_two_tv, mine_auth_three_tv;
    private RelativeLayout mine_auth_one_re, mine_auth_two_re, mine_auth_three_re, mine_auth_four_re;
    private ImageView mine_auth_one_iv, mine_auth_two_iv, mine_auth_three_iv, mine_auth_four_iv;
    private Button mine_auth_one_btn, mine_auth_two_btn, mine_auth_three_btn, mine_auth_four_btn, btn_sure_next;
    /**
     * Server URLs for slots one to four. They are filled either by showview from the stored
     * UserMsg or by a successful upload. A submission is sent only when every slot its account
     * type needs is non-empty, so a null or empty URL blocks it.
     */
    private String one_url, two_url, three_url, four_url;
    /**
     * Holds the last decoded image for every slot. Each upload callback previews the image that was
     * stored here when its handler was created.
     */
    private Bitmap bitmap;
    /**
     * Read once in initView and sent as the record id with every submission.
     */
    private int userid;

    /**
     * Target file for a camera capture. It survives activity recreation through
     * onSaveInstanceState and onCreate, and onActivityResult reads the captured image from it for
     * request codes 11 to 15.
     */
    private File mfile;
    /**
     * Message codes this handler treats as submit failure and submit success. The handler itself
     * is passed to InformationsubmittedThread when a submission starts.
     */
    public static final int GERENYONGHU_CODE_faid = 101;
    public static final int GERENYONGHU_tijiao = 155;
    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * can touch views. A message with code 99999 hides the progress dialog and shows msg.obj,
     * which must be a String, in a message dialog.
     */
    private   Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99999:
                    hideDialog();
                    ShowMsgDialog((String) msg.obj);
                    break;
                case GERENYONGHU_tijiao://提交成功
                    // On success, each account type refreshes the cached UserMsg on a background
                    // thread from CommonFun.getUserMsg and copies in the same slot URLs its
                    // submission carried. The URL fields are read when the thread runs, not when
                    // this message arrived.
                    if (MyApplication.user.getUserMsg().getType() == 1) {
                        //个人
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg msg = CommonFun.getUserMsg();
                                msg.setId_card_url(one_url);
                                msg.setId_card_negative_url(two_url);
                                MyApplication.user.setUserMsg(msg);
                            }
                        }).start();

                    }else if(MyApplication.user.getUserMsg().getType()==2){
                        //司机
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg msg = CommonFun.getUserMsg();
                                msg.setId_card_url(one_url);
                                msg.setId_card_negative_url(two_url);
                                msg.setDriving_license_url(three_url);
                                msg.setTravel_license_url(four_url);
                                MyApplication.user.setUserMsg(msg);
                            }
                        }).start();
                    }else if(MyApplication.user.getUserMsg().getType()==11){
                        //陕货（车队）
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg msg = CommonFun.getUserMsg();
                                msg.setBiz_license_url(one_url);
                                MyApplication.user.setUserMsg(msg);
                            }
                        }).start();
                    }else if(MyApplication.user.getUserMsg().getType()==12){
                        //陕货（货主）
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                UserMsg msg = CommonFun.getUserMsg();
                                msg.setBiz_license_url(one_url);
                                msg.setTransport_license_url(two_url);
                                MyApplication.user.setUserMsg(msg);
                            }
                        }).start();
                    }
                    // The toast, navigation and finish happen at once. The background threads
                    // started above are not waited for and may complete after this screen has
                    // closed.
                    ShowToast("提交成功", Toast.LENGTH_SHORT);
                    openActivity(MineInformActivity.class);
                    MineAuthActivity.this.finish();
                    btn_sure_next.setVisibility(View.GONE);
                    mine_auth_one_btn.setClickable(false);
                    mine_auth_two_btn.setClickable(false);
                    mine_auth_three_btn.setClickable(false);
                    mine_auth_four_btn.setClickable(false);
                    break;
                // Failure only shows a toast. The uploaded URLs stay in the fields, so pressing
                // confirm again resends the same set.
                case GERENYONGHU_CODE_faid://提交失败
                    ShowToast("提交失败", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the capture path saved by onSaveInstanceState, so a camera result delivered
        // after recreation can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("mfile") != null) {
            mfile = new File(savedInstanceState.getString("mfile"));
        }
        setContentView(R.layout.activity_mine_auth);
        initActionBar(true, "信息认证", 0, null);
        initView();
        // Status 4 is handled as failed review in MineInformActivity. Here it pre-fills the slots
        // with the earlier images and URLs, so a resubmission keeps any slot the user does not
        // replace.
        if (MyApplication.user.getUserMsg().getStatus() == 4) {
            showview();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mfile != null) {
            outState.putString("mfile", mfile.getAbsolutePath());
        }
    }

    private void initView() {
        userid = MyApplication.user.getUser_id();
        mine_auth = (TextView) findViewById(R.id.mine_auth);
        mine_auth_yc = (TextView) findViewById(R.id.mine_auth_yc);
        mine_auth_one_re = (RelativeLayout) findViewById(R.id.mine_auth_one_re);
        mine_auth_two_re = (RelativeLayout) findViewById(R.id.mine_auth_two_re);
        mine_auth_three_re = (RelativeLayout) findViewById(R.id.mine_auth_three_re);
        mine_auth_four_re = (RelativeLayout) findViewById(R.id.mine_auth_four_re);
        mine_auth_one_iv = (ImageView) findViewById(R.id.mine_auth_one_iv);
        mine_auth_two_iv = (ImageView) findViewById(R.id.mine_auth_two_iv);
        mine_auth_three_iv = (ImageView) findViewById(R.id.mine_auth_three_iv);
        mine_auth_four_iv = (ImageView) findViewById(R.id.mine_auth_four_iv);
        mine_auth_one_tv = (TextView) findViewById(R.id.mine_auth_one_tv);
        mine_auth_two_tv = (TextView) findViewById(R.id.mine_auth_two_tv);
        mine_auth_three_tv = (TextView) findViewById(R.id.mine_auth_three_tv);
        mine_auth_one_btn = (Button) findViewById(R.id.mine_auth_one_btn);
        mine_auth_two_btn = (Button) findViewById(R.id.mine_auth_two_btn);
        mine_auth_three_btn = (Button) findViewById(R.id.mine_auth_three_btn);
        mine_auth_four_btn = (Button) findViewById(R.id.mine_auth_four_btn);
        btn_sure_next = (Button) findViewById(R.id.btn_sure_next);
        // setView must run after the views are bound. It hides unused slots but leaves their
        // listeners attached, and a hidden button cannot be tapped.
        setView();
        mine_auth_one_btn.setOnClickListener(onClickListener);
        mine_auth_two_btn.setOnClickListener(onClickListener);
        mine_auth_three_btn.setOnClickListener(onClickListener);
        mine_auth_four_btn.setOnClickListener(onClickListener);
        btn_sure_next.setOnClickListener(onClickListener);

    }
//加载认证资料图片
    private void showview() {
        // Each type copies the URLs of its slots from the stored UserMsg into the url fields and
        // loads them into the matching ImageView. A type other than 1, 2, 11 or 12 loads nothing
        // and leaves all URLs null.
        LoadImage loadImage = new LoadImage(mContext.get());
        UserMsg msg = MyApplication.user.getUserMsg();
        if (MyApplication.user.getUserMsg().getType() == 1) {
            one_url = msg.getId_card_url();
            two_url = msg.getId_card_negative_url();
            loadImage.geBitmap(one_url, mine_auth_one_iv);
            loadImage.geBitmap(two_url, mine_auth_two_iv);
        } else if (MyApplication.user.getUserMsg().getType() == 2) {

            one_url = msg.getId_card_url();
            two_url = msg.getId_card_negative_url();
            three_url = msg.getDriving_license_url();
            four_url = msg.getTravel_license_url();
            loadImage.geBitmap(one_url, mine_auth_one_iv);
            loadImage.geBitmap(two_url, mine_auth_two_iv);
            loadImage.geBitmap(three_url, mine_auth_three_iv);
            loadImage.geBitmap(four_url, mine_auth_four_iv);

        } else if (MyApplication.user.getUserMsg().getType() == 11) {
            one_url = msg.getBiz_license_url();
            loadImage.geBitmap(one_url, mine_auth_one_iv);
        } else if (MyApplication.user.getUserMsg().getType() == 12) {
            one_url = msg.getBiz_license_url();
            two_url = msg.getTransport_license_url();
            loadImage.geBitmap(one_url, mine_auth_one_iv);
            loadImage.geBitmap(two_url, mine_auth_two_iv);
        }
    }

    /**
     * Only hides or relabels views, starting from the layout defaults. Type 1 drops slots three
     * and four. Type 11 keeps only slot one, labelled as a business licence. Type 12 keeps two
     * relabelled slots. Type 2 keeps all four slots and swaps mine_auth_yc for mine_auth.
     */
    private void setView() {
        if (MyApplication.user.getUserMsg().getType() == 1) {
            //个人
            mine_auth_three_re.setVisibility(View.GONE);
            mine_auth_four_re.setVisibility(View.GONE);
        } else if (MyApplication.user.getUserMsg().getType() == 2) {
            //司机
            mine_auth_yc.setVisibility(View.GONE);
            mine_auth.setVisibility(View.VISIBLE);

        } else if (MyApplication.user.getUserMsg().getType() == 11) {
            //陕货（车队）
            mine_auth_two_re.setVisibility(View.GONE);
            mine_auth_three_re.setVisibility(View.GONE);
            mine_auth_four_re.setVisibility(View.GONE);
            mine_auth_one_tv.setText("营业执照");

        } else if (MyApplication.user.getUserMsg().getType() == 12) {
            //陕货（货主）
            mine_auth_three_re.setVisibility(View.GONE);
            mine_auth_four_re.setVisibility(View.GONE);
            mine_auth_one_tv.setText("营业执照");
            mine_auth_two_tv.setText("货运许可证");
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mine_auth_one_btn:
                    getPic(1);
                    break;
                case R.id.mine_auth_two_btn:
                    getPic(2);
                    break;
                case R.id.mine_auth_three_btn:
                    getPic(3);
                    break;
                case R.id.mine_auth_four_btn:
                    getPic(4);
                    break;
                case R.id.btn_sure_next:
                    // Without a network nothing is built or sent, and only hideDialog runs.
                    if (CommonUtil.isNetworkAvailable(MineAuthActivity.this)) {
                        Perfectinformation information = new Perfectinformation();
                        int type = MyApplication.user.getUserMsg().getType();
                        // Every branch fills a Perfectinformation with the header URL, the user
                        // id, operation type COMMITAUDIT and that type's slot URLs, then starts
                        // InformationsubmittedThread. If a required slot is empty, a toast states
                        // how many images are needed. A type outside 1, 2, 11 and 12 sends
                        // nothing.
                        switch (type) {
                            case 2://司机

                                // For example, a type 2 account with three uploaded images still
                                // has four_url null, so only the toast appears and no thread
                                // starts.
                                if (!TextUtils.isEmpty(one_url) && !TextUtils.isEmpty(two_url) && !TextUtils.isEmpty(three_url) && !TextUtils.isEmpty(four_url)) {
                                    information.setHead_url(MyApplication.user.getUserMsg().getHeader_url());
                                    information.setId_card_url(one_url);
                                    information.setId_card_negative_url(two_url);
                                    information.setDriving_license_url(three_url);
                                    information.setTravel_license_url(four_url);
                                    information.setId(userid);
                                    information.setOperation_type("COMMITAUDIT");
                                    new InformationsubmittedThread(handler, information, MineAuthActivity.this).start();
                                } else {
                                    Toast.makeText(MineAuthActivity.this, "请上传四张图片", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1://个人
                                if (!TextUtils.isEmpty(one_url) && !TextUtils.isEmpty(two_url)) {
                                    information.setHead_url(MyApplication.user.getUserMsg().getHeader_url());
                                    information.setId_card_url(one_url);
                                    information.setId_card_negative_url(two_url);
                                    information.setId(userid);
                                    information.setOperation_type("COMMITAUDIT");
                                    new InformationsubmittedThread(handler, information, MineAuthActivity.this).start();
                                } else {
                                    Toast.makeText(MineAuthActivity.this, "请上传两张图片", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 11://营业执照
                                if (!TextUtils.isEmpty(one_url)) {
                                    information.setHead_url(MyApplication.user.getUserMsg().getHeader_url());
                                    information.setBiz_license_url(one_url);
                                    information.setId(userid);
                                    information.setOperation_type("COMMITAUDIT");
                                    new InformationsubmittedThread(handler, information, MineAuthActivity.this).start();
                                } else {
                                    Toast.makeText(MineAuthActivity.this, "请上传一张图片", Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 12://陕货（货主）
                                if (!TextUtils.isEmpty(one_url) && !TextUtils.isEmpty(two_url) ) {
                                    information.setHead_url(MyApplication.user.getUserMsg().getHeader_url());
                                    information.setBiz_license_url(one_url);
                                    information.setTransport_license_url(two_url);
                                    information.setId(userid);
                                    information.setOperation_type("COMMITAUDIT");
                                    new InformationsubmittedThread(handler, information, MineAuthActivity.this).start();
                                } else {
                                    Toast.makeText(MineAuthActivity.this, "请上传两张图片", Toast.LENGTH_SHORT).show();
                                }
                                break;
                        }
                    } else {
                        hideDialog();
                    }
                    break;
            }
        }
    };

    /**
     * type is the slot number 1 to 4. It travels through the request code, so onActivityResult and
     * the upload handler know which slot the picture belongs to.
     */
    private void getPic(final int type) {
        cn.pelveza.csps.view.PopUpView.showPopwindow(MineAuthActivity.this, new PopUpView.Click() {

            @Override
            public void onCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = Environment.getExternalStorageDirectory() + "/FengKuai/";
                File path1 = new File(path);
                if (!path1.exists()){
                    path1.mkdirs();
                }
                // A timestamp name keeps each capture from overwriting an earlier one. The path is
                // held in mfile because onActivityResult reads the capture from that file, not
                // from the result intent.
                mfile = new File(path, System.currentTimeMillis() + ".jpg");
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    //如果是7.0或者以上的版本
                    uri = FileProvider.getUriForFile(MineAuthActivity.this,
                            getApplicationContext().getPackageName() + ".provider", mfile);
                } else {
                    //6.0或者以下
                    uri = Uri.fromFile(mfile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // Camera request codes are slot + 10, that is 11 to 14. This keeps them apart from
                // the codes 1 to 5 that onActivityResult treats as album picks.
                startActivityForResult(intent, type + 10);
            }

            @Override
            public void onAlbum() {
                // onActivityResult handles album results under request codes 1 to 5 and reads the
                // picture's Uri from the result intent.
                PhotoUtils.openPic(MineAuthActivity.this, type);
            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker is ignored, and the slot keeps its URL and image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode >= 1 && requestCode <= 5) {
                // The picked Uri is resolved to a file path, then decoded and compressed by
                // BitmapCompressUtils. The result is stored in bitmap before the handler is
                // created, so that handler previews this image.
                bitmap = BitmapCompressUtils.getimage(UriUtils.getPath(MineAuthActivity.this, data.getData()));
                //创建File对象，用于存储压缩后的图片，避免更改原图
                String path = Environment.getExternalStorageDirectory() + "/FengKuai/";
                File pathfl = new File(path);
                if (!pathfl.exists()){
                    pathfl.mkdirs();
                }
                File file = new File(path, System.currentTimeMillis() + ".jpg");
                BitmapCompressUtils.saveBitmap2file(MineAuthActivity.this, bitmap, file);
                // For album picks the request code is the slot number itself. For example, request
                // 2 creates a handler of type 2, whose URL lands in two_url.
                HttpUtil.changePhoto(file, new UploadPhotoResponseHandler(requestCode), "file");
            } else if (requestCode >= 11 && requestCode <= 15 && mfile.exists()) {
                bitmap = BitmapCompressUtils.getimage(mfile.getAbsolutePath());
                // The capture file is overwritten with its compressed version before that same
                // file is uploaded.
                BitmapCompressUtils.saveBitmap2file(MineAuthActivity.this, bitmap, mfile);
                HttpUtil.changePhoto(mfile, new UploadPhotoResponseHandler(requestCode - 10), "file");
            }
        }
    }


    // 上传图片
    class UploadPhotoResponseHandler extends TextHttpResponseHandler {
        /**
         * Slot number set in onActivityResult. A value outside 1 to 4 makes onSuccess store
         * nothing.
         */
        private int type;
        private Bitmap bitmap = MineAuthActivity.this.bitmap;

        public UploadPhotoResponseHandler(int type) {
            this.type = type;
        }

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2,
                              Throwable arg3) {
            // A failed upload changes neither the slot's URL nor its preview.
            ShowToast("上传图片失败", Toast.LENGTH_SHORT);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // url ends up as the "http" value of the last array element. With an empty array or
            // unparsable JSON it stays null, and the slot keeps its earlier value and image.
            JSONArray json = null;
            String url = null;
            try {
                json = new JSONArray(arg2);
                for (int i = 0; i < json.length(); i++) {
                    url = json.getJSONObject(i).getString("http");
                    System.out.println(url);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (url == null) {
                return;
            }
            // The preview is replaced only after a URL has been returned, so the image shown
            // always matches the URL that will be submitted.
            switch (type) {
                case 1:
                    one_url = url;
                    if (bitmap != null) {
                        mine_auth_one_iv.setImageBitmap(bitmap);
                    }
                    break;
                case 2:
                    two_url = url;
                    if (bitmap != null) {
                        mine_auth_two_iv.setImageBitmap(bitmap);
                    }
                    break;
                case 3:
                    three_url = url;
                    if (bitmap != null) {
                        mine_auth_three_iv.setImageBitmap(bitmap);
                    }
                    break;
                case 4:
                    four_url = url;
                    if (bitmap != null) {
                        mine_auth_four_iv.setImageBitmap(bitmap);
                    }
                    break;
                default:
                    break;
            }

        }
    }
}
