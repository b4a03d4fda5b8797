/*
 * Shows the details of one published line, loaded by ReleashutDetailThread for the id passed in
 * the Intent. The thread reports back through mHandler. A success message carries a Findspecial
 * that fills the text views, call icons and logo. A failure message opens a dialog offering cancel
 * or retry, and code 99999 carries a text shown in a message dialog. The values kept on success
 * (company id, logo URL, recommend flag and phone tags) are what the click handler later uses to
 * call, open company info, enlarge the logo or order.
 */
package cn.pelveza.csps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.Findspecial;
import cn.pelveza.csps.model.thread.ReleashutDetailThread;
import cn.pelveza.csps.view.MessageDialog;

public class ReleaseshuttDatailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True when the loaded line's level is non-zero, and decides whether ordering asks for
     * confirmation. It starts false, so ordering before details load also prompts.
     */
    private boolean isRecommend;
    private ImageView shuttleimg_mine_head, img_callfrom_phone, img_callto_phone;
    private TextView shuttle_data_fromadress, shuttle_data_fromphone, shuttle_data_toadress, shuttle_data_tophone,
            shuttle_data_jectprice, shuttle_data_stepprice, shuttle_data_agin,
            shuttle_data_weighe, shuttle_data_orderamount, shuttle_data_ordercont, shuttle_data_companyname;
    private RelativeLayout releinfo_btn;
    private Button shuttle_data_public;
    /**
     * id is the line id from the Intent and is reused for retries and order screens. compayid
     * stays 0 until details load.
     */
    private int id, compayid;
    private View mainview;
    /**
     * mHandler reacts to this code, Get_ReleaseDetail_Failed and 99999. Any other code is ignored.
     */
    public static final int Get_ReleaseDetail_Success = 33;//趟数信息成功
    /**
     * Logo URL from the loaded details. Null or empty means there is no large image to open.
     */
    private String header_url;
    public static final int Get_ReleaseDetail_Failed = 44;//趟数信息失败


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_releashutdatail);
        inteview();
        // -1 is used when the Intent has no id extra, and the thread is started with it unchanged.
        id = this.getIntent().getIntExtra("id", -1);
        new ReleashutDetailThread(id, mHandler, this).start();

    }

    private void inteview() {
        initActionBar(true, R.string.releshutt_datail, 0, null);
        shuttleimg_mine_head = (ImageView) findViewById(R.id.shuttleimg_mine_head);//公司头像
        img_callfrom_phone = (ImageView) findViewById(R.id.img_callfrom_phone);//起始电话
        img_callto_phone = (ImageView) findViewById(R.id.img_callto_phone);//目的地电话
        shuttle_data_fromphone = (TextView) findViewById(R.id.shuttle_data_fromphone);//起始电话号码
        shuttle_data_fromadress = (TextView) findViewById(R.id.shuttle_data_fromadress);//起始地址
        shuttle_data_tophone = (TextView) findViewById(R.id.shuttle_data_tophone);//目的地电话号码
        shuttle_data_toadress = (TextView) findViewById(R.id.shuttle_data_toadress);//目的地址
        shuttle_data_stepprice = (TextView) findViewById(R.id.shuttle_data_stepprice);//趟数价格
        shuttle_data_jectprice = (TextView) findViewById(R.id.shuttle_data_jectprice);//趟数价格
        shuttle_data_weighe = (TextView) findViewById(R.id.shuttle_data_weighe);//趟数价格
        shuttle_data_agin = (TextView) findViewById(R.id.shuttle_data_agin);//趟数时效
        shuttle_data_orderamount = (TextView) findViewById(R.id.shuttle_data_orderamount);//成交金额
        shuttle_data_ordercont = (TextView) findViewById(R.id.shuttle_data_ordercont);//已成交订单
        shuttle_data_companyname = (TextView) findViewById(R.id.shuttle_data_companyname);//公司名称
        shuttle_data_public = (Button) findViewById(R.id.shuttle_data_public);//我要发货
        releinfo_btn = (RelativeLayout) findViewById(R.id.releinfo_btn);//发标公司信息按钮
        img_callfrom_phone.setOnClickListener(this);
        img_callto_phone.setOnClickListener(this);
        shuttle_data_public.setOnClickListener(this);
        shuttleimg_mine_head.setOnClickListener(this);
        releinfo_btn.setOnClickListener(this);
    }


    /**
     * A Handler built without a Looper argument binds to the creating thread's looper. Here that
     * is the main thread, so the view updates below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A wrong msg.obj type or a null Findspecial throws here. The exception is caught and
            // printed, and the activity keeps running.
            try {
                switch (msg.what) {
                    case Get_ReleaseDetail_Success:
                        hideDialog();
                        LoadImage loadImage = new LoadImage(mContext.get());
                        Findspecial findspecial = (Findspecial) msg.obj;
                        if (findspecial.getLevel() != 0) {
                            isRecommend = true;
                        } else {
                            isRecommend = false;
                        }
                        header_url = findspecial.getLogoImgUrl();
                        // The logo URL is both loaded into the head image and kept in header_url
                        // for the full-size viewer.
                        loadImage.geBitmap(findspecial.getLogoImgUrl(), shuttleimg_mine_head);
                        compayid = findspecial.getCompanyId();
                        shuttle_data_fromphone.setText(findspecial.getFromPhone());
                        // The numbers are stored as view tags so the call icons can read them in
                        // onClick.
                        img_callfrom_phone.setTag(findspecial.getFromPhone());
                        shuttle_data_fromadress.setText(findspecial.getFromAddress());
                        shuttle_data_tophone.setText(findspecial.getToPhone());
                        img_callto_phone.setTag(findspecial.getToPhone());
                        shuttle_data_toadress.setText(findspecial.getToAddress());
                        shuttle_data_companyname.setText(findspecial.getCompanyName());
                        // Prices are shown with units: a step price of 50 reads "起步价: 50元", and an
                        // aging of 3 reads "时效：3天".
                        shuttle_data_stepprice.setText("起步价: " + findspecial.getStepPrice() + "元");
                        shuttle_data_jectprice.setText("泡货:" + findspecial.getJettisonPrice() + "元/方");
                        shuttle_data_weighe.setText("重货:" + findspecial.getWeightCargoPrice() + "元/吨");
                        shuttle_data_agin.setText("时效：" + findspecial.getAging() + "天");
                        shuttle_data_orderamount.setText("成交金额：" + findspecial.getOrderAmount() + "元");
                        shuttle_data_ordercont.setText("已成交订单：" + findspecial.getOrderCount() + "笔");
                        break;
                    case Get_ReleaseDetail_Failed:
                        hideDialog();
                        Get_CargoDetail_Failed();
                        break;
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Blocking failure dialog: touching outside or pressing Back does not close it, so the user
     * must choose cancel, which finishes the screen, or retry.
     */
    private void Get_CargoDetail_Failed() {
        final MessageDialog msgDialog = new MessageDialog.Builder(mContext.get()).create();
        msgDialog.show();
        msgDialog.Init(R.string.error_loading_failed);
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        ReleaseshuttDatailActivity.this.finish();
                    }
                }, R.string.retry_again,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        // Retry shows a cancelable loading dialog whose cancel finishes the
                        // screen. It then starts a new thread with the same id that reports to the
                        // same handler.
                        showMyDialog(R.string.loading_data);// 显示加载框
                        loadingDialog.setCancelable(true);
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                        loadingDialog.show();
                        new ReleashutDetailThread(id, mHandler, ReleaseshuttDatailActivity.this).start();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_callfrom_phone://起始电话
                // The tag is the number stored on a successful load. Before that it is null.
                CommonUtil.CallPhone(this, "起始电话", (String) v.getTag());
                break;
            case R.id.img_callto_phone://目的地电话
                CommonUtil.CallPhone(this, "目的地电话", (String) v.getTag());
                break;
            case R.id.releinfo_btn://公司信息
                Intent intent_company = new Intent(this, RelecompanyinfoActivity.class);
                intent_company.putExtra("id", compayid);
                this.startActivity(intent_company);
                break;
            case R.id.shuttle_data_public://我要下单
                // Lines without a recommend level go through a confirmation dialog instead of
                // opening the order screen directly.
                if (!isRecommend) {
                    showNotRecommendTipDialog();
                    break;
                }
                Intent intent_releshutt = new Intent(this, SpecialdeliverActivity.class);
                intent_releshutt.putExtra("id", id);
                this.startActivity(intent_releshutt);
                break;

            case R.id.shuttleimg_mine_head:
                // Only a non-empty logo URL opens the viewer. Otherwise a toast reports that no
                // large image exists.
                if (header_url != null && !header_url.isEmpty()) {
                    Intent intent = new Intent(this, IMageviewpicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("img_head", header_url);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                } else {
                    this.ShowToast("无大图显示", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * Confirm opens the same order screen a recommended line would and only dismisses the dialog.
     * Declining closes this details screen as well.
     */
    private void showNotRecommendTipDialog() {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        // Unlike the failure dialog, Back can dismiss this one, which leaves the user on the
        // details page.
        msgDialog.setCancelable(true);
        msgDialog.Init("该线路没有推荐标识，是否选择该线路？");
        msgDialog.setButton(R.string.sure,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent_releshutt = new Intent(ReleaseshuttDatailActivity.this, SpecialdeliverActivity.class);
                        intent_releshutt.putExtra("id", id);
                        startActivity(intent_releshutt);
                        msgDialog.dismiss();
                    }
                }, R.string.isno_panduan, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgDialog.dismiss();
                        finish();
                    }
                });
    }
}
