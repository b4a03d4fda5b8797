/*
 * Shows one mall item's details and lets the user redeem it for points. onCreate starts a
 * background thread, and each thread reports back through mHandler by a message code. For a
 * logged-in user, the wallet balance is fetched first and its reply then requests the item
 * details; guests request the details straight away. The item reply fills the views and the stock,
 * unit cost and redemption mode fields that the click listener reads. The click listener then
 * changes the quantity, or redeems the item either on a separate screen or by posting the exchange
 * directly.
 */
package cn.pelveza.csps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.entity.MalldetailsBean;
import cn.pelveza.csps.entity.Mywalletcount;
import cn.pelveza.csps.entity.Pointexchange;
import cn.pelveza.csps.model.thread.MalldetailsThread;
import cn.pelveza.csps.model.thread.MywalletThread;
import cn.pelveza.csps.model.thread.POSTintegralconvertecordThread;
import cn.pelveza.csps.view.MessageDialog;

public class MalldetailsActivity extends Activity {
    /**
     * Message codes that the details thread is expected to send; mHandler has a case for 12, while
     * 13 has none and falls through to default.
     */
    public static final int Get_Malldetails_Success = 12;
    public static final int Get_Malldetails_Failed = 13;
    private RelativeLayout real_malldetail_exchange;
    /**
     * Chosen quantity, starting at 1; the plus and minus buttons keep it between 1 and zongjian.
     */
    private int jiannum = 1;
    private TextView tv_mall_detail_exchange, ed_malldate_count, tv_malldate_jian,
            tv_malldate_jia, tv_malldetail_title_text, tv_malldate_merchant,
            tv_malldate_inventory, tv_malldetail_exchangecurrency, tv_malldate_type,
            tv_malldetail_fengkuaibi, tv_mall_date_name;
    private Pointexchange pointexchange;
    MalldetailsBean bean;
    private double price;
    private int convert_way;
    /**
     * zongjian is the stock from the bean, fengkuabi the points per unit, and zong the total cost
     * fengkuabi * jiannum.
     */
    private int zongjian, zong, fengkuabi;
    private WebView wbv_mall_tail;
    private String goods_code, html;

    private ImageView img_mall_date_url, img_mall_date_type;

    private LinearLayout ll_malldetail_back;

    /**
     * shengfengkuai holds the user's point balance from the wallet reply and is compared with zong
     * before redeeming; it stays 0 until that reply arrives.
     */
    private int fen = 0, shengfengkuai;
    private String numcont;
    private Mywalletcount mywalletcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);
        // Key of the item to load; the details thread and the direct exchange request both use it.
        goods_code = getIntent().getStringExtra("goods_code");
        initview();
        // A logged-in user gets the balance first, and handler case 100 then starts the details
        // request, so the balance is known before the redeem button is usable.
        if (MyApplication.user != null) {
            new MywalletThread(mHandler, this).start();
        } else {
            StartNewSearch();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the login screen: the balance has not been fetched yet.
        if (MyApplication.user != null && mywalletcount == null) {
            new MywalletThread(mHandler, this).start();
        }
    }

    /**
     * Binds the views and routes the back, redeem, plus and minus controls to the single
     * clickListener.
     */
    private void initview() {
        wbv_mall_tail = (WebView) findViewById(R.id.wbv_mall_tail);
        ll_malldetail_back = (LinearLayout) findViewById(R.id.ll_malldetail_back);
        tv_malldetail_title_text = (TextView) findViewById(R.id.tv_malldetail_title_text);

        img_mall_date_url = (ImageView) findViewById(R.id.img_mall_date_url);
        img_mall_date_type = (ImageView) findViewById(R.id.img_mall_date_type);
        tv_mall_date_name = (TextView) findViewById(R.id.tv_mall_date_name);
        tv_malldetail_fengkuaibi = (TextView) findViewById(R.id.tv_malldetail_fengkuaibi);
        tv_malldate_type = (TextView) findViewById(R.id.tv_malldate_type);
        tv_malldate_merchant = (TextView) findViewById(R.id.tv_malldate_merchant);
        tv_malldate_inventory = (TextView) findViewById(R.id.tv_malldate_inventory);
        tv_malldetail_exchangecurrency = (TextView) findViewById(R.id.tv_malldetail_exchangecurrency);
        tv_mall_detail_exchange = (TextView) findViewById(R.id.tv_mall_detail_exchange);
        tv_malldate_jian = (TextView) findViewById(R.id.tv_malldate_jian);
        ed_malldate_count = (TextView) findViewById(R.id.ed_malldate_count);
        tv_malldate_jia = (TextView) findViewById(R.id.tv_malldate_jia);
        real_malldetail_exchange = (RelativeLayout) findViewById(R.id.real_malldetail_exchange);
        ll_malldetail_back.setOnClickListener(clickListener);
        real_malldetail_exchange.setOnClickListener(clickListener);
        tv_malldate_jian.setOnClickListener(clickListener);
        tv_malldate_jia.setOnClickListener(clickListener);
        tv_malldetail_title_text.setText("商品详情");
    }

    /**
     * Renders the HTML description that was last stored in html; it is called only after a details
     * reply has set that field.
     */
    private void webview() {
        openJavaScript();
        // With a null base URL, relative links in the description have nothing to resolve against.
        wbv_mall_tail.loadDataWithBaseURL(null, html, "text/html",
                "utf-8", null);
        wbv_mall_tail.setWebViewClient(new WebViewClient() {

            // Returning true after loading the URL into this same view keeps tapped links inside
            // the page rather than handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void StartNewSearch() {
        new MalldetailsThread(goods_code, mHandler, this).start();
    }

    private void openJavaScript() {
        // 启用JavaScript
        wbv_mall_tail.getSettings().setJavaScriptEnabled(true);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_malldetail_back:
                    MalldetailsActivity.this.finish();
                    break;
                // A guest is sent to the login screen. Otherwise redemption needs enough points
                // (shengfengkuai >= zong) and stock above zero; convert_way then selects the flow.
                case R.id.real_malldetail_exchange:
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(MalldetailsActivity.this, MemberloginActivity.class);
                        MalldetailsActivity.this.startActivity(intent);
                    } else {
                        if (shengfengkuai >= zong) {
                            if (zongjian > 0) {
                                // Mode 1 hands the item, the unit price, the per-unit points, the
                                // quantity and the total to PointexchangeActivity; any other mode
                                // asks for confirmation here and posts the exchange itself.
                                if (convert_way == 1) {
                                    Intent intent = new Intent(MalldetailsActivity.this, PointexchangeActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", bean.getImage_url());
                                    bundle.putString("name", bean.getName());
                                    bundle.putString("goods_code", bean.getGoods_code());
                                    bundle.putDouble("price", price);
                                    bundle.putInt("fengkuaib", bean.getIntegral_num());
                                    bundle.putInt("jian", jiannum);
                                    bundle.putInt("zongfengkuaib", zong);
                                    intent.putExtras(bundle);
                                    MalldetailsActivity.this.startActivity(intent);
                                } else {
                                    // 确认后直接提交兑换
                                    final MessageDialog msgDialog = new MessageDialog.Builder(MalldetailsActivity.this)
                                            .create();
                                    msgDialog.show();
                                    msgDialog.setCanceledOnTouchOutside(false);
                                    msgDialog.setCancelable(false);
                                    msgDialog.Init(R.string.malldatil_tile_duihuantishi);
                                    msgDialog.setButton(R.string.cancel, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            msgDialog.dismiss();
                                        }
                                    }, R.string.fist_tv_quren, new View.OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            msgDialog.dismiss();
                                            pointexchange = new Pointexchange();
                                            pointexchange.setGoods_code(goods_code);
                                            pointexchange.setQuantity(jiannum);
                                            // Only the item code and the quantity are sent; the
                                            // reply comes back to mHandler as code 7 or 8.
                                            new POSTintegralconvertecordThread(pointexchange, mHandler,
                                                    MalldetailsActivity.this).start();
                                        }
                                    });
                                }
                            } else {
                                ShowMsgDialog("库存不足,不能兑换!");
                            }
                        } else {
                            ShowMsgDialog("抱歉，您的积分不足!");
                        }
                    }
                    break;
                case R.id.tv_malldate_jia:
                    // Allows an increase only while jiannum < zongjian. For example, with stock 5
                    // the count can reach 5, and with fengkuabi 20 the total shown becomes 100.
                    if (jiannum <= zongjian - 1) {
                        jiannum++;
                        ed_malldate_count.setText(jiannum + "");
                        zong = fengkuabi * jiannum;
                        tv_malldetail_exchangecurrency.setText("共：" + zong + "个风快积分");
                    } else {
                        ShowMsgDialog("不能超过库存");
                    }

                    break;
                case R.id.tv_malldate_jian:
                    // The lower bound is checked against the displayed text rather than jiannum;
                    // the two stay equal because each change to jiannum is written back to the
                    // view.
                    numcont = ed_malldate_count.getText().toString().trim();
                    if (numcont.equals("1")) {
                        break;
                    } else {
                        jiannum--;
                        ed_malldate_count.setText(jiannum + "");
                        zong = fengkuabi * jiannum;
                        tv_malldetail_exchangecurrency.setText("共：" + zong + "个风快积分");
                    }

                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Created on the UI thread, so replies from the worker threads are handled there and may touch
     * views. Any exception thrown in a branch is printed and the message is dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case 100:
                        // 获取钱包余额
                        mywalletcount = (Mywalletcount) msg.obj;
                        shengfengkuai = mywalletcount.getIntegral_num();
                        fen = mywalletcount.getIntegral_num();
                        // Requests the details only if they have not been loaded yet, so a repeat
                        // wallet fetch after returning from login does not reload the page.
                        if (bean == null) {
                            StartNewSearch();
                        }
                        break;
                    case Get_Malldetails_Success:
                        // 成功
                        LoadImage image = new LoadImage(MalldetailsActivity.this);
                        bean = (MalldetailsBean) msg.obj;
                        image.geBitmap(bean.getImage_url(), img_mall_date_url);
                        // Mark 0 hides the badge and marks 1 to 3 pick one of three badge images;
                        // any other value leaves the badge visible with whatever image it already
                        // had.
                        if (bean.getMark() == 0) {
                            img_mall_date_type.setVisibility(View.GONE);
                        } else {
                            img_mall_date_type.setVisibility(View.VISIBLE);
                            if (bean.getMark() == 1) {
                                img_mall_date_type.setImageResource(R.drawable.img_mygoods_tuijian);
                            } else if (bean.getMark() == 2) {
                                img_mall_date_type.setImageResource(R.drawable.img_mygoods_reimen);
                            } else if (bean.getMark() == 3) {
                                img_mall_date_type.setImageResource(R.drawable.img_mygoods_hot);
                            }
                        }
                        tv_mall_date_name.setText(bean.getName());
                        price = bean.getPrice();
                        tv_malldetail_fengkuaibi.setText("风快积分：" + bean.getIntegral_num() + "个");
                        tv_malldate_type.setText(bean.getType());
                        tv_malldate_merchant.setText(bean.getMerchant_name());
                        tv_malldate_inventory.setText(bean.getQuantity() + "件");
                        // Resets the cost basis: the total zong is set to a single unit's points,
                        // which matches jiannum's starting value of 1.
                        fengkuabi = bean.getIntegral_num();
                        convert_way = bean.getConvert_way();
                        zongjian = bean.getQuantity();
                        zong = bean.getIntegral_num();
                        tv_malldetail_exchangecurrency.setText("共：" + bean.getIntegral_num() + "个风快积分");
                        Log.e("fengkuabi", "fengkuabi" + fengkuabi);
                        Log.e("fen", "fen" + fen);
                        // The description is treated as HTML and passed to webview(), which
                        // enables JavaScript before loading it.
                        html = bean.getDescription();
                        webview();
                        break;
                    case 7:
                        // 兑换返回状态
                        if (bean.getType().equals("优惠券")) {
                            ShowToast("兑换成功,在我的-钱包-优惠券中查看", Toast.LENGTH_LONG);
                        } else {
                            ShowToast("兑换成功,您可以在积分明细支出中查看", Toast.LENGTH_LONG);
                        }


                        Intent intent = new Intent(MalldetailsActivity.this, MainActivity.class);
                        MalldetailsActivity.this.startActivity(intent);
                        MalldetailsActivity.this.finish();
                        break;
                    case 8:
                        // 兑换返回状态
                        ShowMsgDialog("提交失败");
                        break;
                    case 99999:
                        // Code 99999 carries a ready-made error string in msg.obj, which is shown
                        // as it is.
                        ShowMsgDialog((String) msg.obj);
                        break;
                    default:
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };

    /**
     * Shows a one-button notice; passing 0 and null for the second button leaves only the confirm
     * button active.
     */
    public void ShowMsgDialog(String error) {
        // 消息提示
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.Init(error);
        msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, 0, null);
    }

    private void shangcheng() {
        // 商城提示弹窗
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.malldatil_tile_tishi);
        msgDialog.setButton(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        }, R.string.fist_tv_quren, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                msgDialog.dismiss();
            }
        });
    }

    protected Toast toast;

    /**
     * Reuses one Toast instance, so a new message replaces the text and duration of the current
     * one instead of queueing behind it.
     */
    protected void ShowToast(String msg, int i) {
        Log.e("String msg", msg.toString());
        if (toast == null) {
            toast = Toast.makeText(this, msg, i);
        } else {
            toast.setText(msg);
            toast.setDuration(i);
        }
        toast.show();
    }

}
