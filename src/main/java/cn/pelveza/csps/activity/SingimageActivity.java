/*
 * Lets the user attach up to three photos to an order and submit them. Tapping a slot opens a
 * popup to pick from the album or take a picture. onActivityResult compresses the chosen image,
 * uploads it, and ImageUploadHandler stores the returned URL in the shared singtupianE and shows
 * the bitmap in that slot. The submit button requires the first slot's URL, copies the order id
 * and all three URLs into a new entity, and passes it to a background thread. That thread reports
 * back through handler, which closes the screen on code 110.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.BitmapCompressUtils;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.UriUtils;
import cn.pelveza.csps.entity.SingtupianE;
import cn.pelveza.csps.view.PopUpView;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class SingimageActivity extends BaseActivity {

    private LinearLayout ll_Singimage_oneimage;
    private LinearLayout ll_Singimage_twoimage;
    private LinearLayout ll_Singimage_threeimage;
    private ImageView ll_Singimage_oneimage_img_touxiang;
    private ImageView ll_Singimage_twoimage_img;
    private ImageView ll_Singimage_threeimage_img;
    private Button ll_Singimage_comit_img;
    private final int SINGONGHU_CODE = 110;
    /**
     * Target file for the camera app. It is set just before the camera is launched and read back
     * in onActivityResult. It is saved in the instance state so it survives the activity being
     * recreated while the camera is in front.
     */
    private File mfile;
    private SingtupianE singtupianE;
    private int order_id;
    /**
     * Most recently decoded image. Each ImageUploadHandler copies it when constructed, so a later
     * pick cannot change which image a pending upload shows.
     */
    private Bitmap bitmap;
    private LinearLayout layoutdsingimage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before the views are built, so a camera result arriving after
        // recreation can still find its file.
        if (savedInstanceState != null && savedInstanceState.getString("mfile") != null) {
            mfile = new File(savedInstanceState.getString("mfile"));
        }
        setContentView(R.layout.singimage_activity);
        initview();
        initdata();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mfile != null) {
            outState.putString("mfile", mfile.getAbsolutePath());
        }
    }

    private void initdata() {
        // Bundle.getInt yields 0 when the "orderid" key is absent.
        order_id = getIntent().getExtras().getInt("orderid");
        Log.e("SingimageActivity", "order_id=" + order_id);
    }

    private void initview() {
        initActionBar(true,R.string.singimage_title_inage,0,null);
        layoutdsingimage=(LinearLayout)findViewById(R.id.layoutdsingimage);
        singtupianE = new SingtupianE();
        ll_Singimage_oneimage = (LinearLayout) findViewById(R.id.ll_Singimage_oneimage);
        ll_Singimage_twoimage = (LinearLayout) findViewById(R.id.ll_Singimage_twoimage);
        ll_Singimage_threeimage = (LinearLayout) findViewById(R.id.ll_Singimage_threeimage);
        ll_Singimage_comit_img = (Button) findViewById(R.id.ll_Singimage_comit_img);
        ll_Singimage_oneimage_img_touxiang = (ImageView) findViewById(R.id.ll_Singimage_oneimage_img_touxiang);
        ll_Singimage_twoimage_img = (ImageView) findViewById(R.id.ll_Singimage_twoimage_img);
        ll_Singimage_threeimage_img = (ImageView) findViewById(R.id.ll_Singimage_threeimage_img);
        ll_Singimage_oneimage.setOnClickListener(clickListener);
        ll_Singimage_twoimage.setOnClickListener(clickListener);
        ll_Singimage_threeimage.setOnClickListener(clickListener);
        ll_Singimage_comit_img.setOnClickListener(clickListener);
    }

    /**
     * The type is the slot number, 1 to 3. Album requests use it directly and camera requests add
     * 10, which onActivityResult reverses. Example: slot 2 by camera becomes request 12, and the
     * upload handler gets type 12 - 10 = 2.
     */
    private void getPic(final int type) {
        PopUpView.showPopwindow(this, new PopUpView.Click() {
            public void onAlbum() {
                Intent intent;
                // Both intents are limited to JPEG images, and the result comes back with the slot
                // number as the request code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //4.4以上
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                } else {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }
                intent.setType("image/jpeg");
                startActivityForResult(intent, type);

            }

            public void onCamera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(Environment.getExternalStorageDirectory() + "/FengKuai/");
                //检查文件是否存在
                if (!file.exists()) {
                    //不存在则创建
                    file.mkdirs();
                }
                //根据当前时间命名
                mfile = new File(file, System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= 24 ?
                        FileProvider.getUriForFile(SingimageActivity.this, getApplicationContext().getPackageName() + ".provider", mfile) : Uri.fromFile(mfile));
                startActivityForResult(intent, type + 10);
            }

            public void onCancel() {

            }

        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the slot and its stored URL unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5) {
                finish();

            } else if (requestCode >= 1 && requestCode <= 4) {    //打开相册
                // Album branch. The returned URI is resolved to a path, decoded into a compressed
                // bitmap and written to a new timestamped JPEG. That copy, not the user's
                // original, is uploaded under the form field "file".
                String imagePath = UriUtils.getPath(this, data.getData());

                bitmap = BitmapCompressUtils.getimage(imagePath);
                File file = new File(Environment.getExternalStorageDirectory() + "/FengKuai/");
                //检查文件是否存在
                if (!file.exists()) {
                    //不存在则创建
                    file.mkdirs();
                }
                //根据当前时间命名
                File imagefile = new File(file, System.currentTimeMillis() + ".jpg");
                BitmapCompressUtils.saveBitmap2file(SingimageActivity.this, bitmap, imagefile);

                HttpUtil.changePhoto(imagefile, new ImageUploadHandler(requestCode), "file");

            } else if (requestCode >= 11 && requestCode <= 14) {    //相机

                // Camera branch. It only runs if the camera app actually wrote the file. The
                // compressed bitmap overwrites that same file before upload.
                if (mfile.exists()) {      //图片的路径
                    bitmap = BitmapCompressUtils.getimage(mfile.getAbsolutePath());
                    BitmapCompressUtils.saveBitmap2file(SingimageActivity.this, bitmap, mfile);
                    HttpUtil.changePhoto(mfile, new ImageUploadHandler(requestCode - 10), "file");

                }
            }
        }


    }

    /**
     * Per-upload callback that remembers which slot the upload belongs to and fills that slot once
     * the server answers.
     */
    class ImageUploadHandler extends TextHttpResponseHandler {
        private int type;
        /**
         * Captured at construction, so it holds the image decoded for this particular upload.
         */
        private final Bitmap bitmap = SingimageActivity.this.bitmap;

        public ImageUploadHandler(int type) {

            this.type = type;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // A failed upload is only logged; the slot keeps its previous URL and image.
            Log.e("AAAAAAAAAA", "---------------" + responseString);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            String imgeurl = null;
            JSONArray jsonArray = null;
            // imgeurl ends up as the last element's "http" value; on an empty array or a parse
            // error it stays null, and the slot keeps its earlier value and image.
            try {
                jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    imgeurl = jsonArray.getJSONObject(i).getString("http");
                    System.out.println(imgeurl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (imgeurl == null) {
                return;
            }

            // Slots 1 to 3 each set their URL and image together; any other type leaves everything
            // unchanged.
            switch (type) {
                case 1:
                    singtupianE.setSign_img_1(imgeurl);
                    ll_Singimage_oneimage_img_touxiang.setImageBitmap(bitmap);
                    break;
                case 2:
                    ll_Singimage_twoimage_img.setImageBitmap(bitmap);
                    singtupianE.setSign_img_2(imgeurl);
                    break;
                case 3:
                    ll_Singimage_threeimage_img.setImageBitmap(bitmap);
                    singtupianE.setSign_img_3(imgeurl);
                    break;
                default:
                    break;
            }

        }
    }

    //参数验证
    public boolean checkdata() {
        // Only the first slot is mandatory; slots 2 and 3 may still be null when submitting.
        if (singtupianE.getSign_img_1() == null) {
            ShowToast("第一张图片不能为空", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_Singimage_oneimage:
                    getPic(1);

                    break;
                case R.id.ll_Singimage_twoimage:
                    getPic(2);

                    break;
                case R.id.ll_Singimage_threeimage:
                    getPic(3);

                    break;
                case R.id.ll_Singimage_comit_img:               //完工签字中的提交图片信息
                    if (checkdata()) {
                        // A fresh copy is submitted, so uploads finishing later into singtupianE
                        // do not change the object the thread is working on.
                        SingtupianE mingtupianE = new SingtupianE();
                        mingtupianE.setOrder_id(order_id);
                        mingtupianE.setSign_img_1(singtupianE.getSign_img_1());
                        mingtupianE.setSign_img_2(singtupianE.getSign_img_2());
                        mingtupianE.setSign_img_3(singtupianE.getSign_img_3());

                        // 110 is the message code that handler treats as success.
                        new singimThread(handler, 110, mingtupianE, (Context) mContext.get()).start();
                    } else {
                        // Validation failed and checkdata has already shown a toast, so any
                        // progress dialog is dismissed.
                        hideDialog();
                    }
                    break;
                default:
                    break;
            }


        }
    };
    /**
     * Created on the main thread as a field, so messages from the background thread are handled
     * there, where views and toasts may be used.
     */
    private Handler handler = new Handler() {


        public void handleMessage(Message msg) {
            int what = msg.what;
            hideDialog();
            // Only code 110 counts as success and closes the screen. Any other code shows a
            // failure toast and keeps the screen open so the user can try again.
            if (what == 110) {
                ShowToast("保存信息成功",Toast.LENGTH_SHORT);
                finish();
            } else {
                ShowToast("保存信息失败",Toast.LENGTH_SHORT);
            }

        }
    };

}
