/*
 * Collects up to five photos as proof for accepting the cargo order identified by the Intent's
 * "order_id", then submits their uploaded addresses. Tapping a slot remembers its ImageView and
 * opens a bottom menu for the camera or the gallery; the returned picture is masked by roundPic,
 * shown in that slot, written to external storage and uploaded by HttpUtil.changePhoto. Each
 * upload reply puts the returned "http" address into list, replacing the slot's earlier address.
 * Submitting joins list into one comma-separated string for CargoAcceptTUThread, whose messages
 * mHandler turns into finishing the screen, a retry dialog or a message dialog.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.common.LogUtil;
import cn.pelveza.csps.model.thread.CargoAcceptTUThread;
import cn.pelveza.csps.service.LocationServer;
import cn.pelveza.csps.view.MessageDialog;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives LoadImage callbacks through imageLoadOk, which only ever fill the first slot.
 */
public class CargoAcceptTUActivity extends BaseActivity implements LoadImage.ImageLoadListener
{
    private Button ll_cargoaccepttu_comit_img;
    private LinearLayout ll_cargoaccepttu_oneimage, ll_cargoaccepttu_twoimage, ll_cargoaccepttu_threeimage, ll_cargoaccepttu_fourimage, ll_cargoaccepttu_fiveimage;
    private ImageView ll_cargoaccepttu_oneimage_img_touxiang, ll_cargoaccepttu_twoimage_img, ll_cargoaccepttu_threeimage_img, ll_cargoaccepttu_fourimage_img, ll_cargoaccepttu_fiveimage_img;
    private LinearLayout layoutcargoaccepttu;
    private PopupWindow popupWindow;
    /**
     * External-storage file that save overwrites before each upload, so only the latest picture is
     * kept on disk.
     */
    private File filename;
    private Bitmap bitmap;
    /**
     * Masked copy built by roundPic; save compresses this one, not the raw picture.
     */
    private Bitmap alterBitmap;
    /**
     * Slot chosen by the last tap; onActivityResult reads it when the camera or gallery returns,
     * so it must be set before either is started.
     */
    private ImageView currentImage;

    /**
     * Message codes that mHandler treats as success and failure of the accept request.
     */
    public static final int Get_ReceiveOrder_Success = 21;
    public static final int Get_ReceiveOrder_Failed = 22;        // 接单失败
    private int order_id;
    /**
     * Uploaded addresses, at most one per slot; submission requires at least one.
     */
    List<String> list = new ArrayList<String>();
    /**
     * Current address of each slot, kept so that a new upload for that slot can remove the old
     * entry from list.
     */
    private String Sign_img_1;
    private String Sign_img_2;
    private String Sign_img_3;
    private String Sign_img_4;
    private String Sign_img_5;


    /**
     * Requires the starting Intent to carry extras; if they lack "order_id", getInt returns 0.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cargoaccepttu_activity);
//        获取order_id
        order_id=getIntent().getExtras().getInt("order_id");
        Log.e("1111","order_id="+order_id);
        initview();
        // Builds the menu after the views exist; its two items share clickListener with the slots.
        initpopupwindow();
    }

    private void initview()
    {
        initActionBar(true, R.string.orderrecevice_accept, 0, null);

        layoutcargoaccepttu = (LinearLayout) findViewById(R.id.layoutcargoaccepttu);
//        所有的 LinearLayout控件
        ll_cargoaccepttu_oneimage = (LinearLayout) findViewById(R.id.ll_cargoaccepttu_oneimage);
        ll_cargoaccepttu_twoimage = (LinearLayout) findViewById(R.id.ll_cargoaccepttu_twoimage);
        ll_cargoaccepttu_threeimage = (LinearLayout) findViewById(R.id.ll_cargoaccepttu_threeimage);
        ll_cargoaccepttu_fourimage = (LinearLayout) findViewById(R.id.ll_cargoaccepttu_fourimage);
        ll_cargoaccepttu_fiveimage = (LinearLayout) findViewById(R.id.ll_cargoaccepttu_fiveimage);
//        所以的Imageview并赋值
        ll_cargoaccepttu_oneimage_img_touxiang = (ImageView) findViewById(R.id.ll_cargoaccepttu_oneimage_img_touxiang);
        ll_cargoaccepttu_twoimage_img = (ImageView) findViewById(R.id.ll_cargoaccepttu_twoimage_img);
        ll_cargoaccepttu_threeimage_img = (ImageView) findViewById(R.id.ll_cargoaccepttu_threeimage_img);
        ll_cargoaccepttu_fourimage_img = (ImageView) findViewById(R.id.ll_cargoaccepttu_fourimage_img);
        ll_cargoaccepttu_fiveimage_img = (ImageView) findViewById(R.id.ll_cargoaccepttu_fiveimage_img);

        ll_cargoaccepttu_comit_img = (Button) findViewById(R.id.ll_cargoaccepttu_comit_img);

        ll_cargoaccepttu_oneimage.setOnClickListener(clickListener);
        ll_cargoaccepttu_twoimage.setOnClickListener(clickListener);
        ll_cargoaccepttu_threeimage.setOnClickListener(clickListener);
        ll_cargoaccepttu_fourimage.setOnClickListener(clickListener);
        ll_cargoaccepttu_fiveimage.setOnClickListener(clickListener);
        ll_cargoaccepttu_comit_img.setOnClickListener(clickListener);
    }

    /**
     * Records which slot the coming picture belongs to.
     */
    private void set(ImageView iv)
    {
        currentImage = iv;
    }

    /**
     * Shows a toast and returns false when no upload has succeeded yet.
     */
    public boolean checkdata()
    {
        if (list != null && !list.isEmpty())
            return true;
        ShowToast("至少上传一张图片", Toast.LENGTH_SHORT);
        return false;

    }

    //操作事件
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Slot taps open the menu and pick the target; menu items start the camera or the
            // gallery; the button submits.
            switch (v.getId())
            {
                case R.id.ll_cargoaccepttu_oneimage:
                    popupWindow.showAtLocation(layoutcargoaccepttu, Gravity.BOTTOM, 0, 0);
                    set(ll_cargoaccepttu_oneimage_img_touxiang);
                    break;
                case R.id.ll_cargoaccepttu_twoimage:
                    popupWindow.showAtLocation(layoutcargoaccepttu, Gravity.BOTTOM, 0, 0);
                    set(ll_cargoaccepttu_twoimage_img);
                    break;
                case R.id.ll_cargoaccepttu_threeimage:
                    popupWindow.showAtLocation(layoutcargoaccepttu, Gravity.BOTTOM, 0, 0);
                    set(ll_cargoaccepttu_threeimage_img);
                    break;
                case R.id.ll_cargoaccepttu_fourimage:
                    popupWindow.showAtLocation(layoutcargoaccepttu, Gravity.BOTTOM, 0, 0);
                    set(ll_cargoaccepttu_fourimage_img);
                    break;
                case R.id.ll_cargoaccepttu_fiveimage:
                    popupWindow.showAtLocation(layoutcargoaccepttu, Gravity.BOTTOM, 0, 0);
                    set(ll_cargoaccepttu_fiveimage_img);
                    break;
                case R.id.ll_cargoaccepttu_comit_img:
                    if (checkdata())
                    {
                        // For example ["a1", "b2"] prints as "[a1, b2]", loses its spaces to
                        // become "[a1,b2]", and the brackets are cut off to give "a1,b2"; spaces
                        // inside an address are removed too.
                        String str = list.toString();
                        String s=str.replaceAll(" ","");
                        String str1 = s.substring(1, s.length() - 1);
                        String str2 = str1.replaceAll(" ", "");
                        // The thread reports back through mHandler, which needs order_id and the
                        // joined addresses.
                        CargoAcceptTUThread cargoAcceptTUThread = new CargoAcceptTUThread(order_id,str2,mHandler,CargoAcceptTUActivity.this);
                        cargoAcceptTUThread.start();

                    }else
                    {
                        // Closes any progress dialog when the check fails.
                        hideDialog();

                    }
                    break;
                case R.id.photo_sel:
                    selectPhoto();
                    break;
                case R.id.photo_take:
                    takePhoto();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
//        照相机
        if (requestCode == 100)
        {
            // A cancelled capture or pick leaves the slot and list unchanged.
            if (resultCode == RESULT_OK)
            {
                // Without an output location the camera returns only a small bitmap in the "data"
                // extra.
                bitmap = (Bitmap) data.getExtras().get("data");
                save(bitmap, currentImage, "file");
            }
        } else if (requestCode == 200)
        {   //   从相册选取
            // The gallery path reads the picture from the returned Uri and ignores any "data"
            // extra.
            if (resultCode == RESULT_OK)
            {
                bitmap = null;
                ContentResolver resolver = getContentResolver();
                // 照片的原始资源地址
                Uri originalUri = data.getData();
                try
                {
                    // 使用ContentProvider通过URI获取原始图片
                    bitmap = MediaStore.Images.Media.getBitmap(resolver,originalUri);
                } catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                // A failed read gives a toast; save then returns at once because bitmap is null.
                if (bitmap == null)
                    ShowToast("图片读取失败", Toast.LENGTH_SHORT);
                save(bitmap, currentImage, "file");
            }
        }
    }
    /**
     * Only the null check reads bitmap1; roundPic works on the bitmap field, which both callers
     * set just before.
     */
    private void save(Bitmap bitmap1,ImageView iv, String name)
    {
        if (bitmap1 == null)
        {
            return;
        }
        // Masks and shows the picture first, so the slot shows it even if writing or uploading
        // fails.
        roundPic(iv);
        // 写入内存卡中
        File sdDir = new File(Environment.getExternalStorageDirectory(), "azynews");
        // Creates the folder when absent; when it exists, the call does nothing.
        sdDir.mkdirs();
        filename = new File(sdDir, "userpic.jpg");

        try
        {
            FileOutputStream fos = new FileOutputStream(filename);
            boolean compressed;
            try
            {
                // PNG ignores the quality value of 100, so the file is lossless whatever its
                // extension.
                compressed = alterBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally
            {
                // Closes the stream before the upload starts, so the whole file is written when it
                // is sent.
                fos.close();
            }
            if (compressed)
            {
                // Each upload gets its own handler holding this slot, so a later tap on another
                // slot cannot redirect the reply.
                HttpUtil.changePhoto(filename, new UploadResponseHandler(iv), name);
            }
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns an upload reply into an entry of list for the slot it was created with.
     */
    class UploadResponseHandler extends TextHttpResponseHandler
    {
        ImageView imageView;

        public UploadResponseHandler(ImageView iv)
        {
            imageView = iv;
        }

        @Override
        public void onSuccess(final int statusCode, final Header[] headers, final String responseString)
        {

            // jsonmsg ends as the "http" value of the last array element. It stays null for an
            // empty array or a parse error, and then nothing is added to the list.
            String jsonmsg = null;
            try
            {
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject object = jsonArray.getJSONObject(i);
                    jsonmsg = object.getString("http");
                    System.out.println(jsonmsg);
                }
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (jsonmsg == null)
            {
                ShowToast("图片上传失败", Toast.LENGTH_SHORT);
                return;
            }
            // Each slot branch replaces that slot's previous entry, so the list holds one entry
            // per slot, in completion order of the latest upload for each slot.
            if (imageView == ll_cargoaccepttu_oneimage_img_touxiang)
            {
                list.remove(Sign_img_1);
                Sign_img_1 = jsonmsg;
                list.add(jsonmsg);
            } else if (imageView == ll_cargoaccepttu_twoimage_img)
            {
                list.remove(Sign_img_2);
                Sign_img_2 = jsonmsg;
                list.add(jsonmsg);
            } else if (imageView == ll_cargoaccepttu_threeimage_img)
            {
                list.remove(Sign_img_3);
                Sign_img_3 = jsonmsg;
                list.add(jsonmsg);
            } else if (imageView == ll_cargoaccepttu_fourimage_img)
            {
                list.remove(Sign_img_4);
                Sign_img_4 = jsonmsg;
                list.add(jsonmsg);
            } else if (imageView == ll_cargoaccepttu_fiveimage_img)
            {
                list.remove(Sign_img_5);
                Sign_img_5 = jsonmsg;
                list.add(jsonmsg);
            }
        }

        /**
         * A failed request leaves list and the slot's address unchanged, though the slot already
         * shows the new picture.
         */
        @Override
        public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable)
        {
            Log.e("AAAAAAAAAA", "---------------" + responseString);
            ShowToast("图片上传失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 制作圆角图片
     */
    private void roundPic(ImageView imageView)
    {
        // The mask's size sets the target size and its opaque pixels set the visible shape.
        Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bengjing);
        // The next branch fits the picture inside the mask while keeping its aspect ratio: for a
        // 200x200 mask and a 400x800 photo, 800*200/400 = 400 exceeds 200, so width becomes
        // 200*400/800 = 100 and the result is 100x200. Integer division truncates the shorter
        // side.
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        // 缩放到规定图像大小
        if ((bitmap.getHeight() * width / bitmap.getWidth()) > maskBitmap.getHeight())
            width = height * bitmap.getWidth() / bitmap.getHeight();
        else
            height = width * bitmap.getHeight() / bitmap.getWidth();
        // 先制作带圆角的图片
        alterBitmap = Bitmap.createBitmap(width, height, maskBitmap.getConfig());
        // The mask is drawn unscaled at the origin, so it is clipped when one side of alterBitmap
        // is shorter.
        Canvas canvas = new Canvas(alterBitmap);
        final Paint paint = new Paint();
        // 消除锯齿
        paint.setAntiAlias(true);
        // With SRC_IN set next, the picture is kept only where the mask already drew opaque
        // pixels.
        canvas.drawBitmap(maskBitmap, new Matrix(), paint);
        // 核心代码，取两个图片的交集部分。
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Replaces the bitmap field with the scaled copy, matching alterBitmap's size exactly.
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // 将用户上传的图片缩放到为原圆角图片规定的大小。
        // 将原图画上去
        canvas.drawBitmap(bitmap, new Matrix(), paint);
        // The slot shows the same masked bitmap that save will upload.
        imageView.setImageBitmap(alterBitmap);
    }

    /**
     * 初始化底部菜单窗口
     */
    private void initpopupwindow()
    {
        View v = getLayoutInflater().inflate(R.layout.item_pop_selectpic, null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable together with focus lets a touch outside or the back key close the
        // popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        LinearLayout takePhoto = (LinearLayout) v.findViewById(R.id.photo_take); // 拍照
        LinearLayout selPhoto = (LinearLayout) v.findViewById(R.id.photo_sel); // 选择图片
        takePhoto.setOnClickListener(clickListener);
        selPhoto.setOnClickListener(clickListener);
    }

    protected void takePhoto()
    {
        // Request code 100 routes the result to the camera branch of onActivityResult.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 100);


    }

    protected void selectPhoto()
    {
        // Request code 200 routes the result to the gallery branch.
        startActivityForResult(getPhotoPickIntent(), 200);

    }

    /**
     * 裁剪图片方法实现
     */
    private static Intent getPhotoPickIntent()
    {
        // Asks for any image with a square 300x300 crop and the data returned inline;
        // onActivityResult still loads the picture from the Uri.
        Intent intentReceive = new Intent(Intent.ACTION_GET_CONTENT, null);
        intentReceive.setType("image/*");
        intentReceive.putExtra("crop", "true");// 设置可裁剪
        intentReceive.putExtra("aspectX", 1);// 宽高比例
        intentReceive.putExtra("aspectY", 1);// 宽高比例
        intentReceive.putExtra("outputX", 300);// 裁剪后的宽
        intentReceive.putExtra("outputY", 300);// 裁剪后的高
        intentReceive.putExtra("return-data", true);
        return intentReceive;
    }
    @Override
    public void imageLoadOk(Bitmap bitmap, String url)
    {
        LogUtil.d("示例应用", "onlistener...load iamge..." + bitmap + "---url=" + url);
        // A null bitmap leaves the first slot as it was.
        if (bitmap != null)
            ll_cargoaccepttu_oneimage_img_touxiang.setImageBitmap(bitmap);
    }
    /**
     * Runs on the thread that created the activity, so it may touch views and start activities.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case Get_ReceiveOrder_Success:
                        // On success, starts LocationServer with the user's collection frequency
                        // as "time_one" before closing.
                        Intent serviceIntent = new Intent(mContext.get(), LocationServer.class);
                        serviceIntent.putExtra("time_one", MyApplication.user.getUserMsg().getCollection_frequency());
                        startService(serviceIntent);

                        ShowToast("接单成功", Toast.LENGTH_SHORT);

                        // Returns RESULT_OK with "statut" 0 to the caller, then finish closes this
                        // screen.
                        Intent data = new Intent(mContext.get(), OrderReceiveActivity.class);
                        data.putExtra("statut", 0);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                        break;
                    case Get_ReceiveOrder_Failed:
                        OrderPublic_Cancel_Failed();
                        break;
                    // Code 99999 must carry a String in obj; a wrong type is caught below and only
                    // printed.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                }
            } catch (Exception e)
            {
                // Swallows errors such as a missing user record or a bad cast, so a bad message
                // cannot crash the screen.
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows a dialog that cannot be dismissed by touching outside or pressing back; the user must
     * choose cancel or retry.
     */
    private void OrderPublic_Cancel_Failed()
    {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.error_cargo_accept_failed);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                msgDialog.dismiss();
            }
        }, R.string.retry_again, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry shows the progress dialog and resends the same order_id and addresses; the
                // order of steps gives the same "a1,b2" string as the submit button.
                msgDialog.dismiss();
                showMyDialog();
                String str = list.toString();
                String str1 = str.substring(1, str.length() - 1);
                String s=str1.replaceAll(" ","");
                CargoAcceptTUThread cargoAcceptTUThread = new CargoAcceptTUThread(order_id,s,mHandler,CargoAcceptTUActivity.this);
                cargoAcceptTUThread.start();
            }
        });
    }

}
