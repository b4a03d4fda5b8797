/*
 * Shows one cargo order's details and lets the user attach photos to it. onCreate starts
 * CargoDetailThread for the cargo_id intent extra, and its result comes back through mHandler. On
 * success the handler fills the views in InitData, remembers order_no and then starts
 * OrderDetaBargainThread, whose result decides whether the bargain link appears; on failure it
 * offers retry or exit. For photos, UploadImgAdapter calls showUploadImgDialog, CameraProxy
 * delivers a file path to onSuccess, and the file is compressed and posted with HttpUtil. Each URL
 * in the reply is added to mImgList and sent with order_no to UpdateOrderImagesThread.
 */
package cn.pelveza.csps.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.UploadImgAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.base.camera.CameraCore;
import cn.pelveza.csps.activity.base.camera.CameraProxy;
import cn.pelveza.csps.bean.UploadImgInfo;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CaroreleDatil;
import cn.pelveza.csps.entity.OrderDetaBargaPage;
import cn.pelveza.csps.entity.UpdateOrderImages;
import cn.pelveza.csps.model.thread.CargoDetailThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.OrderDetaBargainThread;
import cn.pelveza.csps.model.thread.UpdateOrderImagesThread;
import cn.pelveza.csps.view.MessageDialog;

import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import net.bither.util.NativeUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流详情
 *
 */
public class CargoDetailActivity extends BaseActivity implements View.OnClickListener, UploadImgAdapter.Listener, CameraCore.CameraResult {
    /**
     * Message codes that mHandler switches on. They share the what field with the literal cases 0
     * and 99999 below, so any new code must differ from all of them.
     */
    public static final int Get_CargoDetail_Success = 66;
    public static final int Get_CargoDetail_Failed = 1;
    //修改图片的返回
    public static final int UpdateImage_Success = 81;
    public static final int UpdateImage_Failed = 80;
    private static final String CAMERA_PHOTO_PATH = Environment.getExternalStorageDirectory() + "/AppPhotos/";

    private TextView detail_getAddress, detail_postAddress, detail_name, transction_order_bagaine,
            detail_postperson, detail_tonameperson, detail_use_cartime, detail_vol, detail_publictimes, detail_updatetime,
            transction_order_tihuofangshi, detail_weight, //实际支付
            detail_payt_ype, detail_daishouhuokuan, detail_zhongzhuan, detail_youhuijuan, detail_remark, transction_order_oneprice;
    /**
     * Read from the "cargo_id" intent extra, which defaults to -1 when absent, and reused
     * unchanged when the failure dialog retries the load.
     */
    private int cargo_id;
    /**
     * Empty until the detail loads. The bargain link, the bargain query and the image updates all
     * send it, so they depend on the detail having arrived first.
     */
    private String order_no;
    private ImageView detail_postPhone, detail_tonamePhone, detail_kefu_tonamePhone;
    private TextView detail_kefu_person; //获客服电话
    private LinearLayout ll_daishouluanfjing, ll_Coupons;
    private View MainView;
    private TextView detail_delivery_price, detail_huowu_price;

    // 派车、派车费
    private LinearLayout ll_dispatch;
    private TextView tvDispatchNum, tvDispatchAmt;

    /**
     * 上传图片相关
     */
    private RecyclerView recyclerView;
    /**
     * Created in InitData and passed to mAdapter. Each add or remove below is followed by
     * notifyDataSetChanged and a recalculation of the grid height.
     */
    private ArrayList<UploadImgInfo> mImgList;
    private UploadImgAdapter mAdapter;
    private CameraProxy cameraProxy;
    /**
     * Keeps InitData's add-button decision so that removeImage sizes the grid by the same rule.
     */
    private boolean mShowAddButton;

    /**
     * Created on the main thread, so messages from the worker threads are handled where views may
     * be touched. Any exception in a case is caught and only printed, including one thrown from
     * InitData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case Get_CargoDetail_Success:
                        CaroreleDatil datas = (CaroreleDatil) msg.obj;
                        // Stored before the bargain query below, which sends it.
                        order_no = datas.getOrder_no();
                        InitData(datas);
                        hideDialog();
                        new OrderDetaBargainThread("", 0, order_no, mHandler, CargoDetailActivity.this).start();
                        break;
                    case Get_CargoDetail_Failed:
                        Get_CargoDetail_Failed();
                        break;
                    // Treats msg.obj as an OrderDetaBargaPage. The bargain link, hidden in
                    // InitView, becomes visible only when the page holds at least one entry; a
                    // null page or an empty list leaves it hidden.
                    case 0:
                        OrderDetaBargaPage datasa = (OrderDetaBargaPage) msg.obj;
                        if (datasa != null) {
                            if (datasa.getDatas() != null && datasa.getDatas().size() > 0) {
                                transction_order_bagaine.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    // Hides the loading dialog, then shows msg.obj as a message dialog. msg.obj
                    // must be a String, or the cast throws and the catch below swallows it.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    // A failed image update only hides the dialog and shows a fixed toast. The
                    // image already added to mImgList stays in the grid.
                    case UpdateImage_Failed:
                        //修改图片返回
                        hideDialog();
                        ShowToast("\u4fee\u6539\u56fe\u7247\u5931\u8d25", 0);
                        break;
                    case UpdateImage_Success:
                        hideDialog();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //获取详情失败
    private void Get_CargoDetail_Failed() {
        // Cancel-on-touch and cancel are both turned off, so the user must choose one of the two
        // buttons.
        final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                finish();
            }
        }, R.string.retry_again, new View.OnClickListener() {
            // Retry repeats onCreate's loading sequence: a cancelable loading dialog whose cancel
            // closes the activity, then a new CargoDetailThread for the same cargo_id, whose reply
            // again arrives in mHandler.
            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                showMyDialog(R.string.loading_data);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                loadingDialog.show();
                new CargoDetailThread(cargo_id, mHandler, CargoDetailActivity.this).start();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InitView();
        // Cancelling the loading dialog finishes the activity, so the user is not left on the
        // still-invisible page.
        showMyDialog(R.string.loading_data);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        loadingDialog.show();

        /**
         * 以下为上传图片入口
         */
        cameraProxy = new CameraProxy(this, this);

        // A missing extra yields -1, and that value is still passed to the thread.
        cargo_id = getIntent().getIntExtra("cargo_id", -1);
        new CargoDetailThread(cargo_id, mHandler, this).start();
    }

    private void InitView() {
        // The whole content starts INVISIBLE, and InitData makes it visible only after filling the
        // fields, so half-empty fields are never shown.
        MainView = LayoutInflater.from(this).inflate(R.layout.transction_detail, null);
        setContentView(MainView);
        MainView.setVisibility(View.INVISIBLE);
        initActionBar(true, R.string.releshutt_order_datail, 0, null);
        detail_postPhone = (ImageView) findViewById(R.id.detail_postPhone);
        detail_tonamePhone = (ImageView) findViewById(R.id.detail_tonamePhone);
        detail_kefu_tonamePhone = (ImageView) findViewById(R.id.detail_kefu_tonamePhone);
        detail_getAddress = (TextView) findViewById(R.id.detail_getAddress);
        detail_postAddress = (TextView) findViewById(R.id.detail_postAddress);
        detail_name = (TextView) findViewById(R.id.detail_name);
        transction_order_bagaine = (TextView) findViewById(R.id.transction_order_bagaine);
        // Hidden until mHandler case 0 finds bargain entries. INVISIBLE keeps its space in the
        // layout.
        transction_order_bagaine.setVisibility(View.INVISIBLE);
        detail_publictimes = (TextView) findViewById(R.id.detail_publictimes);
        detail_updatetime = (TextView) findViewById(R.id.detail_updatetime);
        detail_vol = (TextView) findViewById(R.id.detail_vol);
        detail_weight = (TextView) findViewById(R.id.detail_weight);
        ll_daishouluanfjing = (LinearLayout) findViewById(R.id.ll_daishouluanfjing);
        ll_Coupons = (LinearLayout) findViewById(R.id.ll_Coupons);
        ll_dispatch = (LinearLayout) findViewById(R.id.ll_dispatch);
        tvDispatchNum = (TextView) findViewById(R.id.tv_dispatch_num);
        tvDispatchAmt = (TextView) findViewById(R.id.tv_dispatch_amt);

        detail_payt_ype = (TextView) findViewById(R.id.detail_payt_ype);
        detail_daishouhuokuan = (TextView) findViewById(R.id.detail_daishouhuokuan);  //待收货款
        detail_zhongzhuan = (TextView) findViewById(R.id.detail_zhongzhuan);  //中转垫付款
        detail_youhuijuan = (TextView) findViewById(R.id.detail_youhuijuan);  //优惠券金额
        transction_order_tihuofangshi = (TextView) findViewById(R.id.transction_order_tihuofangshi);
        transction_order_oneprice = (TextView) findViewById(R.id.transction_order_oneprice);
        detail_use_cartime = (TextView) findViewById(R.id.detail_use_cartime);
        detail_postperson = (TextView) findViewById(R.id.detail_postperson);
        detail_remark = (TextView) findViewById(R.id.detail_remark);
        detail_tonameperson = (TextView) findViewById(R.id.detail_tonameperson);
        detail_kefu_person = (TextView) findViewById(R.id.detail_kefu_person);
        detail_delivery_price = (TextView) findViewById(R.id.detail_delivery_price);
        detail_huowu_price = (TextView) findViewById(R.id.detail_huowu_price);

        detail_postPhone.setOnClickListener(this);
        detail_tonamePhone.setOnClickListener(this);
        detail_kefu_tonamePhone.setOnClickListener(this);
        transction_order_bagaine.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // Four columns, with nested scrolling turned off. The grid's height is set by hand from
        // the image count in InitData, removeImage and onUploadImgSuccess.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

    }

    private void InitData(CaroreleDatil datas) {
        // The phone numbers are stored in the icons' tags, and onClick reads them back to place
        // the call.
        detail_postPhone.setTag(datas.getFrom_phone());
        detail_tonamePhone.setTag(datas.getTo_phone());
        detail_kefu_tonamePhone.setTag(datas.getLogisticsline_from_phone());
        detail_getAddress.setText(datas.getTo_area() + datas.getTo_address());
        detail_postAddress.setText(datas.getFrom_area() + datas.getFrom_address());
        detail_name.setText(datas.getCargo_name());
        detail_use_cartime.setText("\u627f\u8fd0\u65b9\uff1a" + datas.getCompany_name());
        detail_vol.setText("\u8ba2\u5355\u53f7\uff1a" + datas.getOrder_no());
        detail_publictimes.setText("\u521b\u5efa\u65f6\u95f4\uff1a" + CommonFun.getDate2(datas.getCreate_time()));
        detail_updatetime.setText("\u66f4\u65b0\u65f6\u95f4\uff1a" + CommonFun.getDate2(datas.getUpdate_time()));
        // Only delivery types 1 and 2 have labels. Any other value leaves the layout's default
        // text.
        if (datas.getDelivery_type() == 1) {
            transction_order_tihuofangshi.setText("\u81ea\u63d0");
        } else if (datas.getDelivery_type() == 2) {
            transction_order_tihuofangshi.setText("\u9001\u8d27");
        }
        detail_weight.setText("\u5b9e\u9645\u652f\u4ed8\uff1a" + CommonUtil.getDoubleString(datas.getPay_amount()) + "\u5143");
        // The pay-type label is looked up by the integer pay type in ConstantUtil.Orderlinstzypes.
        // An unknown type gives null, which prints as "null" after the prefix.
        detail_payt_ype.setText("\u652f\u4ed8\u65b9\u5f0f\uff1a" + (String) ConstantUtil.Orderlinstzypes.get(Integer.valueOf(datas.getPay_type())));

        // The collection block shows only for pay type 2 with a positive collection amount or a
        // positive collect freight. For example, pay type 2 with amounts 0 and 15.0 shows it,
        // while pay type 1 always hides it.
        if (datas.getPay_type() == 2) {
            if (datas.getCollection_on_delivery() > 0 || datas.getCollect_freight() > 0) {
                ll_daishouluanfjing.setVisibility(View.VISIBLE);
            } else {
                ll_daishouluanfjing.setVisibility(View.GONE);
            }
        } else {
            ll_daishouluanfjing.setVisibility(View.GONE);
        }

        detail_daishouhuokuan.setText("\u4ee3\u6536\u8d27\u6b3e\uff1a" + CommonUtil.getDoubleString(datas.getCollection_on_delivery()) + "\u5143");
        detail_zhongzhuan.setText("\u4e2d\u8f6c\u57ab\u4ed8\u6b3e\uff1a" + CommonUtil.getDoubleString(datas.getCollect_freight()) + "\u5143");

        // The coupon row appears only once the order has a non-empty pay time.
        if (TextUtils.isEmpty(datas.getPay_time())) {
            ll_Coupons.setVisibility(View.GONE);
        } else {
            ll_Coupons.setVisibility(View.VISIBLE);
        }

        // A deduction of exactly 0 gets fixed text instead of an amount. A null or empty coupon
        // code becomes "", so "null" is never printed.
        String amount = (datas.getDeduction_money() == 0) ? "\u672a\u4f7f\u7528\u4f18\u60e0" : CommonUtil.getDoubleString(datas.getDeduction_money()) + "\u5143";
        String code = TextUtils.isEmpty(datas.getCoupons_code()) ? "" : datas.getCoupons_code();
        detail_youhuijuan.setText("\u4f18\u60e0\u91d1\u989d\uff1a" + amount + "    " + code);
        transction_order_oneprice.setText("\u8fd0\u4ef7\uff1a" + CommonUtil.getDoubleString(datas.getPrice()) + "\u5143");
        detail_remark.setText(datas.getLogisticsline_from_area_name() + "--" + datas.getLogisticsline_to_area_name());
        // Without a logged-in user, both contact names are replaced by fixed text and the two
        // contact phone icons are hidden. The support phone icon stays visible in either case.
        if (MyApplication.user == null) {
            detail_postperson.setText("\u767b\u5f55\u540e\u53ef\u89c1");
            detail_tonameperson.setText("\u767b\u5f55\u540e\u53ef\u89c1");
            detail_postPhone.setVisibility(View.GONE);
            detail_tonamePhone.setVisibility(View.GONE);
        } else {
            detail_postperson.setText(datas.getFrom_name());
            detail_tonameperson.setText(datas.getTo_name());
            detail_postPhone.setVisibility(View.VISIBLE);
            detail_tonamePhone.setVisibility(View.VISIBLE);
        }
        detail_delivery_price.setText("\u9001\u8d27\u4ef7\u683c\uff1a" + CommonUtil.getDoubleString(datas.getDelivery_price()) + "\u5143");
        // Freight arrives as text and is parsed to a number before it is formatted like the other
        // amounts.
        Double delivery_price = (Double.parseDouble(datas.getFreight()));
        detail_huowu_price.setText("\u8d27\u7269\u8fd0\u8d39\uff1a" + CommonUtil.getDoubleString(delivery_price)
                + "\u5143");

        MainView.setVisibility(View.VISIBLE);

        // The dispatch count stays 0 when the text is empty or cannot be parsed, and a count of 0
        // keeps the dispatch row hidden.
        int num = 0;
        if (!TextUtils.isEmpty(datas.getDispatch_num())) {
            try {
                num = Integer.parseInt(datas.getDispatch_num());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // True only for a logged-in user whose id equals the order's user id; that owner never
        // sees the dispatch row.
        boolean isOwn = MyApplication.user != null && MyApplication.user.getUser_id() == datas.getUser_id();

        // The dispatch row needs all of these: a logged-in user of type 2 or 12, an order status
        // above 1, a dispatch count above 0, and an order the user does not own.
        if (MyApplication.user != null && (MyApplication.user.getUserMsg().getType() == 2 || MyApplication.user.getUserMsg().getType() == 12) && datas.getStatus() > 1 && num > 0 && !isOwn) {
            ll_dispatch.setVisibility(View.VISIBLE);
        } else {
            ll_dispatch.setVisibility(View.GONE);
        }

        if (ll_dispatch.getVisibility() == View.VISIBLE) {
            String orderDispatchNum = TextUtils.isEmpty(datas.getDispatch_num()) ? "0" : datas.getDispatch_num();
            String orderDispatchAmt = datas.getDispatch_amount();
            // If parsing fails, the raw dispatch_amount text is kept. The next step then turns an
            // empty value into "0", so "" shows as 0 while "12.5" is formatted by getDoubleString.
            try {
                orderDispatchAmt = CommonUtil.getDoubleString(Double.parseDouble(datas.getDispatch_amount()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            orderDispatchAmt = TextUtils.isEmpty(datas.getDispatch_amount()) ? "0" : orderDispatchAmt;

            tvDispatchNum.setText("\u6d3e\u8f66\u6570\u91cf\uff1a" + orderDispatchNum + "\u8f86");
            tvDispatchAmt.setText("\u6d3e\u8f66\u8d39\uff1a" + orderDispatchAmt + "\u5143");
        }


        /**
         * 以下是图片Adapter的赋值
         */
        SharePreferenceUtil sp = new SharePreferenceUtil(this);
        // The maximum photo count comes from SharePreferenceUtil and is read again wherever the
        // grid height is recomputed.
        int maximageNum = sp.getOrderImageMax();
        mImgList = new ArrayList<>();

        boolean showAddButton = false;
        // Add-button rule: pay type 1 allows uploads at status 1 or 2, and pay types 2 and 3 also
        // allow them at status 5. Every other pay type leaves the button off.
        if (datas.getPay_type() == 1) {
            if (datas.getStatus() == 1 || datas.getStatus() == 2) {
                showAddButton = true;
            }
        } else if (datas.getPay_type() == 2 || datas.getPay_type() == 3) {
            if (datas.getStatus() == 1 || datas.getStatus() == 2 || datas.getStatus() == 5) {
                showAddButton = true;
            }

        }

        // Kept for removeImage, which recomputes the height without access to datas.
        mShowAddButton = showAddButton;
        mAdapter = new UploadImgAdapter(this, mImgList, this, maximageNum, showAddButton, false);
        recyclerView.setAdapter(mAdapter);


        // Images already on the server enter the list with only a remote URL and a null local
        // path.
        String[] imagesList = datas.getImages_list();
        if (imagesList != null && imagesList.length > 0) {
            for (int i = 0; i < imagesList.length; i++) {
                String url = imagesList[i];
                UploadImgInfo imgInfo = new UploadImgInfo(null, url);
                mImgList.add(imgInfo);
            }
            mAdapter.notifyDataSetChanged();
        }

        // Cell count for sizing: a full list uses the maximum with no add cell; otherwise one
        // extra cell is added when the add button shows. For example, a maximum of 9 with five
        // images and the button shown gives six cells.
        int imageSize = maximageNum;
        if (mImgList.size() != maximageNum) {
            imageSize = showAddButton ? mImgList.size() + 1 : mImgList.size();
        }

        // Rows are the cells divided by the four columns, rounded up, and each row is 85dp tall.
        // Six cells give 6/4.0 = 1.5, rounded up to 2 rows, so 170dp converted to pixels by
        // dip2px. Zero cells give zero height.
        int rows = new BigDecimal(imageSize / 4.0).setScale(0, RoundingMode.UP).intValue();
        int heightAll = CommonUtil.dip2px(this, rows * 85);

        LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerParams.height = heightAll;
        recyclerView.setLayoutParams(recyclerParams);

    }


    @Override
    public void onClick(View v) {
        // Each call passes the name shown on screen and the number stored in the icon's tag by
        // InitData.
        if (v.getId() == R.id.detail_postPhone) {
            CommonUtil.CallPhone(this, detail_postperson.getText().toString(), (String) v.getTag());
        } else if (v.getId() == R.id.detail_tonamePhone) {
            CommonUtil.CallPhone(this, detail_tonameperson.getText().toString(), (String) v.getTag());
        } else if (v.getId() == R.id.detail_kefu_tonamePhone) {
            CommonUtil.CallPhone(this, detail_kefu_person.getText().toString(), (String) v.getTag());
        } else if (v.getId() == R.id.transction_order_bagaine) {
            // The order number is passed under the extra key "order_id".
            Intent intent = new Intent(this, OrderDetaBargainActivity.class);
            intent.putExtra("order_id", order_no);
            startActivity(intent);
        }
    }


    @Override
    public void showUploadImgDialog() {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_image, null);
        dialog.setContentView(view);

        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Stretches the dialog to the full display width and centres it.
        p.width = (int) (display.getWidth() * 1);
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();

        view.findViewById(R.id.view_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Each choice dismisses the dialog first. The chosen image comes back through
                // onActivityResult and CameraProxy to onSuccess or onFail.
                cameraProxy.getPhoto2Album();
            }
        });
        view.findViewById(R.id.view_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String path = CAMERA_PHOTO_PATH + System.currentTimeMillis() + ".jpg";
                // The camera target is a .jpg named by the current milliseconds in the app's
                // external cache directory.
                File file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
                cameraProxy.getPhoto2Camera(file);
            }
        });
    }

    @Override
    public void removeImage(UploadImgInfo info, int position) {
        // Removes the entry at the adapter's position, then resizes the grid using the add-button
        // decision saved in InitData.
        mImgList.remove(position);
        mAdapter.notifyDataSetChanged();

        boolean showAddButton = mShowAddButton;

        SharePreferenceUtil sp = new SharePreferenceUtil(this);
        int maximageNum = sp.getOrderImageMax();

        /**
         * 刷新RecyclerVIew高度
         */
        int imageSize = maximageNum;
        if (mImgList.size() != maximageNum) {
            imageSize = showAddButton ? mImgList.size() + 1 : mImgList.size();
        }

        int rows = new BigDecimal(imageSize / 4.0).setScale(0, RoundingMode.UP).intValue();
        int heightAll = CommonUtil.dip2px(this, rows * 85);

        LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerParams.height = heightAll;
        recyclerView.setLayoutParams(recyclerParams);

    }

    @Override
    public void onSuccess(String result) {
        // A path whose file does not exist is dropped: nothing is uploaded and no message is
        // shown.
        File file = new File(result);
        if (file.exists()) {
            uploadImage(result);
        }
    }

    @Override
    public void onFail(String msg) {
        // An empty failure message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 进行图片上传、压缩
     * @param path
     */
    private void uploadImage(String path) {
        // Compression writes a new .jpg named by the current milliseconds into the app's
        // "compressimg" files directory. Only that compressed copy is posted, under the name
        // "file".
        File outDir = getExternalFilesDir("compressimg");
        File compressFile = new File(outDir.getPath() + "/" + System.currentTimeMillis() + ".jpg");
        NativeUtil.compressBitmap(path, compressFile.getPath());

        File postFile = new File(compressFile.getPath());
        // The response handler keeps the compressed path so each new list entry records it as the
        // local path.
        HttpUtil.changePhoto(postFile, new ImageUploadResponseHandler(compressFile.getPath()), "file");
    }

    /**
     * Called once for each URL in the upload reply. The height here reserves an add cell whenever
     * the list is below the maximum. For example, a maximum of 9 with four images sizes five
     * cells, which gives two rows.
     */
    private void onUploadImgSuccess(String locUrl, String httpUrl) {
        UploadImgInfo imgInfo = new UploadImgInfo(locUrl, httpUrl);
        mImgList.add(imgInfo);
        mAdapter.notifyDataSetChanged();

        /**
         * 刷新RecyclerVIew高度
         */
        SharePreferenceUtil sp = new SharePreferenceUtil(this);
        int maximageNum = sp.getOrderImageMax();
        int imageSize = maximageNum;
        if (mImgList.size() != maximageNum) {
            imageSize = mImgList.size() + 1;
        }
        int rows = new BigDecimal(imageSize / 4.0).setScale(0, RoundingMode.UP).intValue();
        int heightAll = CommonUtil.dip2px(this, rows * 85);
        LinearLayout.LayoutParams recyclerParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerParams.height = heightAll;
        recyclerView.setLayoutParams(recyclerParams);

        //更新订单图片：
        UpdateOrderImages images = new UpdateOrderImages();
        // Only this new URL is sent as images_list with order_no, not a comma-joined list of all
        // images.
        images.order_no = order_no;
        images.images_list = httpUrl;
        new UpdateOrderImagesThread(mHandler, this, images).start();
    }

    /**
     * 以逗号拼接全部图片地址并更新订单图片
     */
    private void updateOrderImages() {
        // Stays null when the list is empty, so an empty list sends null rather than an empty
        // string.
        String images_list = null;  //逗号分隔的字符串
        if (mImgList != null && mImgList.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < mImgList.size(); i++) {
                if (i > 0) {
                    buffer.append(",");
                }

                // Joins the remote paths in list order, for example "u1,u2,u3" for three images.
                buffer.append(mImgList.get(i).httpPath);
            }
            images_list = buffer.toString();
        }

        UpdateOrderImages images = new UpdateOrderImages();
        images.order_no = order_no;
        images.images_list = images_list;
        new UpdateOrderImagesThread(mHandler, this, images).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are forwarded to CameraProxy; any other result code goes no
        // further.
        if (resultCode == RESULT_OK) {
            cameraProxy.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImageInfoClick(UploadImgInfo item, int position) {

    }

    /**
     * An inner class, so its callbacks can reach the activity's toast and onUploadImgSuccess. It
     * carries the compressed local path for the single upload it answers.
     */
    class ImageUploadResponseHandler extends TextHttpResponseHandler {
        private String locPath;

        public ImageUploadResponseHandler(String loc) {
            this.locPath = loc;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            ShowToast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25", 0);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // Expects a JSON array whose objects each hold an "http" URL, and each one becomes
                // a grid entry with the same local path. Malformed JSON or a missing key is only
                // printed, with no toast.
                JSONArray jsonArray = new JSONArray(responseString);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String httpUrl = jsonObject.getString("http");
                    onUploadImgSuccess(locPath, httpUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
