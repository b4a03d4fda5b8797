/*
 * Shows one shipping order while it is being dispatched to a driver. onCreate reads order_no, id
 * and lujing from the intent, asks once for the order details, starts a ring progress bar and a
 * chronometer, and starts a Timer that posts XIANCHEG to mHandler every timesone seconds so that a
 * status request is fired. Every background thread reports back through mHandler by message code.
 * Status 6 or 8 shows the failure reason and stops polling. Status 7 opens OrderPublicActivity. A
 * popup lets the user pick or type a reason and send a cancel request, which on success also
 * returns to OrderPublicActivity.
 */
package cn.pelveza.csps.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.adapter.SendasingleScaleAdapter;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.ConstantUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Area;
import cn.pelveza.csps.entity.MatchcancleQ;
import cn.pelveza.csps.entity.OrderDetail;
import cn.pelveza.csps.entity.SendasingleDetail;
import cn.pelveza.csps.entity.Sendasinglelist;
import cn.pelveza.csps.model.thread.OrderDetailThread;
import cn.pelveza.csps.model.thread.PostBizordermatchcancleThread;
import cn.pelveza.csps.model.thread.SendasingleThread;
import cn.pelveza.csps.model.thread.SendscalThread;
import cn.pelveza.csps.view.RingProgressBar;
import cn.pelveza.csps.view.TypePopUpWindow;
import cn.pelveza.csps.view.XPopUpWindow;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 等待派单界面(也是派单结果界面)
 */
public class SendasingleActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        TypePopUpWindow.PouUpClickListener, XPopUpWindow.PouUpClickListener {
    private TextView senda_success, senda_tv_scal, senda_tv_paymen;
    private TextView senda_tv_fromaddress, senda_tv_fromphone;
    private TextView senda_tv_toaddress, senda_tv_tophone;
    private TextView senda_tv_name_commodity, senda_tv_cartype, senda_tv_thedaishou;
    private TextView senda_tv_termsofpayment, senda_tv_thefreight;
    private TextView senda_tv_comit;
    private LinearLayout senda_tv_topayment, ll_shuaxinstate;
    private ImageView senda_img_getphone;
    private LinearLayout lly1, lly2;
    private RingProgressBar progressBar2;
    /**
     * Ring progress value, starting at 1. The runnable raises it by one every 10 seconds until it
     * passes 1000.
     */
    private int progress = 1;
    /**
     * Drives only the progress runnable. It is kept apart from mHandler, which handles network
     * results.
     */
    private Handler handler = new Handler();
    private Chronometer timer;
    private TextView senda_tv_carname, senda_tv_carnumber, senda_tv_filerealos;
    /**
     * Filled by Initstat from each status reply and used by the call button, so both stay null
     * until the first reply arrives.
     */
    private String carname, carphone;
    private String order_no, fromadress, toadress, order_id, fromphone;
    private String tophone, daiprice, orderprice, count, weight, volume, huowuname;
    /**
     * Read from the intent with its own default of 0. The value 2 makes the commit button simply
     * finish.
     */
    private int cartype, spaytype, lujing;
    /**
     * Message codes that the worker threads send to mHandler. Only the codes that have a case in
     * mHandler are acted on; any other code is ignored.
     */
    public static final int Get_Sendasingle_Success = 12;
    public static final int Get_Sendasingle_Failed = 13;
    public static final int Get_Sendscallist_Success = 18;
    public static final int Get_Sendscallist_Failed = 15;
    public static final int Get_Post_Bizorder_matchcancle_Success = 16;
    public static final int Get_Post_Bizorde_rmatchcancle_Failed = 17;
    private PopupWindow popupWindow;
    private ListView lv_sengorscal;
    private SendasingleScaleAdapter adapter;
    private View selectView;
    private EditText ed_sendor_reasone;
    private Button btn_sendor_scal, btn_sendor_yes;
    /**
     * Code posted by the polling TimerTask to ask mHandler for a fresh status request.
     */
    public static final int XIANCHEG = 1;
    /**
     * Created in intime. The task is cancelled on a final status and in onStop, and the Timer
     * thread itself is cancelled in onDestroy.
     */
    private Timer times = null;
    private TimerTask task = null;
    /**
     * Polling period in seconds, read from preferences. For example, 5 gives a Timer period of
     * 5000 ms.
     */
    private int timesone = 1;
    /**
     * The same list instance backs the reason adapter. It is cleared and refilled in place, so the
     * adapter sees new rows after notifyDataSetChanged.
     */
    private List<Sendasinglelist> mDataList = new ArrayList<Sendasinglelist>();
    private MatchcancleQ matchcancleQ;
    /**
     * Created on the main thread during construction, so every result handled here runs on the UI
     * thread and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception while handling a message, such as a bad cast of msg.obj, is printed
            // and swallowed so that the handler keeps running.
            try {
                switch (msg.what) {
                    case Get_Sendasingle_Success:
                        SendasingleDetail sendasingdetail1 = (SendasingleDetail) msg.obj;
                        Initstat(sendasingdetail1);
                        break;
                    // Cancel-reason list arrived. The popup is built in initPopWindow before any
                    // request is started, so it exists here and is shown centred over the root
                    // view.
                    case Get_Sendscallist_Success:
                        List<Sendasinglelist> sendainglist = (List<Sendasinglelist>) msg.obj;
                        mDataList.clear();
                        mDataList.addAll(sendainglist);
                        popupWindow.setAnimationStyle(R.style.PopupAnimation);//设置淡入动画
                        ColorDrawable dw = new ColorDrawable(0x30000000);
                        popupWindow.setBackgroundDrawable(dw);
                        popupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
                        popupWindow.setFocusable(true);
                        popupWindow.update();
                        adapter.notifyDataSetChanged();
                        break;
                    // Error message path: the loading dialog is closed and the text in msg.obj is
                    // shown in a dialog.
                    case 99999:
                        hideDialog();
                        ShowMsgDialog((String) msg.obj);
                        break;
                    // Order detail reply from OrderDetailThread.
                    case 201:
                        OrderDetail orderDetail = (OrderDetail) msg.obj;
                        Initshuju(orderDetail);
                        break;
                    // The dispatch was cancelled on the server, so leave this screen for the order
                    // list.
                    case Get_Post_Bizorder_matchcancle_Success:
                        openActivity(OrderPublicActivity.class);
                        finish();
                        break;
                    // Sent from the Timer thread. Routing it through mHandler makes each status
                    // request start from the main thread.
                    case XIANCHEG:
                        StartorderState();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Root layout, inflated once. It also serves as the anchor when the cancel popup is shown.
     */
    private View view1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (view1 == null) {
            view1 = LayoutInflater.from(this).inflate(R.layout.activity_sendasingle, null);
        }
        setContentView(view1);
        // Must run first, because it reads order_no, order_id and timesone, which the later
        // requests and the Timer depend on.
        inintview();
        //popwindow
        initPopWindow();
        //派单进度  此时需要的是 加载订货单详细信息
        orderDetail();
        //派单进度条
        InitData();
        //定时获取派单状态
        intime();
    }

    // 接口 API
    private void orderDetail() {
        //从网络获取订单详情并展示
        new OrderDetailThread(order_id, mHandler, SendasingleActivity.this).start();
    }

    //接口 API
    private void StartorderState() {
        // 获取派单状态
        new SendasingleThread(order_no, mHandler, SendasingleActivity.this).start();
    }

    private void initPopWindow() {
        // 获取布局文件activity_sendorderscale.xml的视图  自定义popupWindow
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.activity_sendorderscale, null);
        // 创建PopupWindow实例
        lv_sengorscal = (ListView) popupWindow_view.findViewById(R.id.lv_sengorscal);
        // Full-screen popup created with focusable set to true, so it takes key and touch focus
        // while shown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ed_sendor_reasone = (EditText) popupWindow_view.findViewById(R.id.ed_sendor_reasone);
        btn_sendor_scal = (Button) popupWindow_view.findViewById(R.id.btn_sendor_scal);
        btn_sendor_yes = (Button) popupWindow_view.findViewById(R.id.btn_sendor_yes);
        // 处理popWindow 显示内容
        btn_sendor_scal.getPaint().setFakeBoldText(true); //选择粗体
        // 处理取消事件
        btn_sendor_scal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel button: close the popup without sending anything.
                popupWindow.dismiss();
                popupWindow.setFocusable(false);
            }
        });
        btn_sendor_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = ed_sendor_reasone.getText().toString();
                // An empty reason keeps the popup open and only shows a toast. Otherwise the
                // cancel request is sent and the popup closes, while the outcome comes back
                // through mHandler.
                if (reason != null && !reason.equals("")) {
                    matchcancleQ = new MatchcancleQ();
                    matchcancleQ.setOrder_no(order_no);
                    matchcancleQ.setReason(reason);
                    //调用派单取消的接口
                    new PostBizordermatchcancleThread(matchcancleQ, mHandler, SendasingleActivity.this).start();
                    popupWindow.dismiss();
                    popupWindow.setFocusable(false);
                } else {
                    ShowToast("理由不能为空", Toast.LENGTH_SHORT);
                }

            }
        });

        // The adapter shares mDataList, so its rows change when the list is refilled in mHandler.
        adapter = new SendasingleScaleAdapter(mContext.get(), mDataList);
        lv_sengorscal.setAdapter(adapter);
        lv_sengorscal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a reason copies its text into the edit box, where the user can still
                // change it before confirming.
                String reason = mDataList.get(position).getReason();
                ed_sendor_reasone.setText(reason);
            }
        });

    }

    /**
     * Fills the order summary labels from the detail reply. Addresses are area plus street, and
     * contacts are shown as name and phone.
     */
    private void Initshuju(OrderDetail orderDetail) {
        senda_tv_fromaddress.setText(orderDetail.getFrom_area() + orderDetail.getFrom_address());
        senda_tv_fromphone.setText(orderDetail.getFrom_name() + ": " + orderDetail.getFrom_telephone());
        senda_tv_toaddress.setText(orderDetail.getTo_area() + orderDetail.getTo_address());
        senda_tv_tophone.setText(orderDetail.getTo_name() + ": " + orderDetail.getTo_telephone());
        senda_tv_name_commodity.setText("货物名称：" + orderDetail.getName() + CommonUtil.ToCountWeightVol(orderDetail.getCount(), orderDetail.getWeight(), orderDetail.getVolume(), true));
        senda_tv_cartype.setText("车辆类型：" + CommonUtil.caretype(orderDetail.getCar_type_id()));
        senda_tv_termsofpayment.setText("支付方式：" + ConstantUtil.PayTypeMap.get(orderDetail.getPay_type()));
        senda_tv_thefreight.setText(orderDetail.getPrice() + "");
        // Pay type 7 shows the collection row. Its amount adds collection_on_delivery and
        // collect_freight as BigDecimal built from String.valueOf, so double inputs such as 0.1
        // and 0.2 show 0.3 rather than a binary rounding error.
        if (orderDetail.getPay_type() == 7) {
            senda_tv_topayment.setVisibility(View.VISIBLE);
            senda_tv_thedaishou.setText(new BigDecimal(String.valueOf(orderDetail.getCollection_on_delivery())).add(new BigDecimal(String.valueOf(orderDetail.getCollect_freight()))) + "");
        } else {
            senda_tv_topayment.setVisibility(View.GONE);
        }

        // 卸货费用
        View view = LayoutInflater.from(this).inflate(R.layout.item_unloading_fee, null);
        TextView senda_tv_unloading_fee = (TextView) view.findViewById(R.id.senda_tv_unloading_fee);
        senda_tv_unloading_fee.setText(orderDetail.getUnloading_fee() + "");

        // With no collection row, the fee goes in lly1 and lly2 is hidden. Otherwise it goes in
        // lly2, which is shown.
        if (senda_tv_topayment.getVisibility() == View.GONE) {
            lly1.addView(view);
            lly2.setVisibility(View.GONE);
        } else {
            lly2.addView(view);
            lly2.setVisibility(View.VISIBLE);
        }
        // This has to come after addView, because only then does the LinearLayout parent supply
        // LinearLayout.LayoutParams. Width 0 with weight 1 makes the cell share the row evenly
        // with its siblings.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
    }

    private void Initstat(SendasingleDetail sendasingdetail1) {
        // Status 6 and status 8 both show the failure reason, hide the cancel and refresh
        // controls, and stop polling and animation. Status 7 leaves for the order list. Any other
        // value is treated as still dispatching.
        if (sendasingdetail1.getStatus() == 6) {
            senda_success.setText("派单失败");
            senda_tv_scal.setVisibility(View.GONE);
            senda_tv_paymen.setVisibility(View.GONE);
            senda_tv_filerealos.setVisibility(View.VISIBLE);
            ll_shuaxinstate.setVisibility(View.GONE);
            senda_tv_filerealos.setText("派单失败原因：(" + sendasingdetail1.getReasons() + ")");
            // Stops further XIANCHEG posts. The Timer thread stays alive until onDestroy.
            task.cancel();
            progressBar2.setStop(true);
            timer.stop();
        } else if (sendasingdetail1.getStatus() == 7) {
            senda_success.setText("派单成功");
            task.cancel();
            progressBar2.setStop(true);
            timer.stop();
            openActivity(OrderPublicActivity.class);
            finish();
        } else if (sendasingdetail1.getStatus() == 8) {
            senda_success.setText("派单失败");
            senda_tv_scal.setVisibility(View.GONE);
            senda_tv_paymen.setVisibility(View.GONE);
            senda_tv_filerealos.setVisibility(View.VISIBLE);
            ll_shuaxinstate.setVisibility(View.GONE);
            senda_tv_filerealos.setText("派单失败原因：(" + sendasingdetail1.getReasons() + ")");
            task.cancel();
            progressBar2.setStop(true);
            timer.stop();
        } else {
            senda_success.setText("派单中");
            senda_tv_scal.setVisibility(View.VISIBLE);
            senda_tv_paymen.setVisibility(View.GONE);
            senda_tv_filerealos.setVisibility(View.GONE);
            ll_shuaxinstate.setVisibility(View.GONE);
        }
        // Driver name and plate are shown for every status, including while dispatching.
        senda_tv_carname.setText("司机:" + sendasingdetail1.getCarriage_name());
        senda_tv_carnumber.setText("车牌号：" + sendasingdetail1.getCar_no());
        carname = sendasingdetail1.getCarriage_name();
        carphone = sendasingdetail1.getCarriage_telphone();
    }

    private void inintview() {
        order_no = getIntent().getStringExtra("order_no");
        order_id = getIntent().getStringExtra("id");
        // Using lujing as the default keeps its initial value of 0 when the extra is absent.
        lujing = getIntent().getIntExtra("lujing", lujing);
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
        timesone = sharePreferenceUtil.getMatchrefreshfrequency();

        senda_success = (TextView) findViewById(R.id.senda_success);
        senda_tv_scal = (TextView) findViewById(R.id.senda_tv_scal);
        senda_tv_paymen = (TextView) findViewById(R.id.senda_tv_paymen);
        senda_tv_carname = (TextView) findViewById(R.id.senda_tv_carname);
        senda_tv_carnumber = (TextView) findViewById(R.id.senda_tv_carnumber);
        senda_tv_filerealos = (TextView) findViewById(R.id.senda_tv_filerealos);
        senda_tv_fromaddress = (TextView) findViewById(R.id.senda_tv_fromaddress);
        senda_tv_fromphone = (TextView) findViewById(R.id.senda_tv_fromphone);
        senda_tv_toaddress = (TextView) findViewById(R.id.senda_tv_toaddress);
        senda_tv_tophone = (TextView) findViewById(R.id.senda_tv_tophone);
        senda_tv_name_commodity = (TextView) findViewById(R.id.senda_tv_name_commodity);
        senda_tv_cartype = (TextView) findViewById(R.id.senda_tv_cartype);
        senda_tv_termsofpayment = (TextView) findViewById(R.id.senda_tv_termsofpayment);
        senda_tv_thefreight = (TextView) findViewById(R.id.senda_tv_thefreight);
        senda_tv_thedaishou = (TextView) findViewById(R.id.senda_tv_thedaishou);
        senda_tv_comit = (TextView) findViewById(R.id.senda_tv_comit);
        senda_tv_topayment = (LinearLayout) findViewById(R.id.senda_tv_topayment);
        ll_shuaxinstate = (LinearLayout) findViewById(R.id.ll_shuaxinstate);
        // One shared listener handles the commit, call and cancel controls by view id.
        senda_tv_comit.setOnClickListener(clickListener);

        senda_img_getphone = (ImageView) findViewById(R.id.senda_img_getphone);
        senda_img_getphone.setOnClickListener(clickListener);
        senda_tv_scal.setOnClickListener(clickListener);
        senda_tv_paymen.setOnClickListener(clickListener);
        // 卸货费用线性布局 w= 0 权重 为 1
        lly1 = (LinearLayout) findViewById(R.id.lly1);
        lly2 = (LinearLayout) findViewById(R.id.lly2);

    }

    /**
     * Starts the ring progress at 1 and posts the runnable that advances it, then starts the
     * chronometer from its current base.
     */
    private void InitData() {
        // 创建圆形采集进度条
        progressBar2 = (RingProgressBar) this.findViewById(R.id.progress_bar_2);
        // 设置当前进度
        progressBar2.setProgress(1);
        // 开启线程，增加进度
        handler.post(runnable);
        progressBar2 = (RingProgressBar) findViewById(R.id.progress_bar_2);
        progressBar2.setOnProgressListener(new RingProgressBar.OnProgressListener() {
            @Override
            public void progressToComplete() {

            }
        });

        /*计时时钟*/
        timer = (Chronometer) findViewById(R.id.timer);
        long record = (SystemClock.elapsedRealtime() - timer.getBase()) / 1000 / 60;
        /*设置计时器 格式*/
        timer.setFormat("%s");
        /*计时器开始计时*/
        timer.start();
    }

    /**
     * 开启线程，增加进度
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Going from 1 to 1001 takes 1000 steps of 10 seconds, about 10000 seconds, after
            // which the runnable stops rescheduling itself.
            if (progress > 1000) {
                // 移除主线程队列的handler消息
                handler.removeCallbacks(runnable);
            } else {
                // 自己整型++
                progress++;
                // 通过对象调用方法 初始化圆形进度条
                progressBar2.setProgress(progress);
                // 10秒后再次执行
                handler.postDelayed(runnable, 10000);
            }
        }
    };

    /**
     * 定时获取派单状态
     */
    private void intime() {
        // A daemon Timer with no initial delay asks for status at once, then every timesone * 1000
        // ms. A stored value of 0 would give a period of 0, which Timer.schedule rejects with
        // IllegalArgumentException.
        times = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the Timer thread, so it only posts a message and leaves the
                // work to mHandler.
                Message message = new Message();
                message.what = XIANCHEG;
                mHandler.sendMessage(message);
            }
        };
        times.schedule(task, 0, timesone * 1000);
    }

    /**
     * 按钮 暂停 事件处理方法
     *
     * @param view button 的 view对象
     */
    public void btnClick(View view) {
        // Freezes the ring and the chronometer only. Status polling keeps running.
        progressBar2.setStop(true);
        timer.stop();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.senda_img_getphone:
                    // Uses the driver name and phone saved by the last status reply. Both are null
                    // before the first reply.
                    CommonUtil.CallPhone(mContext.get(), carname, carphone);
                    break;
                case R.id.senda_tv_comit:
                    // lujing 2 just closes the screen. Otherwise a dialog offers to publish new
                    // cargo or open the order list, and either choice finishes this screen.
                    if (lujing == 2) {
                        finish();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SendasingleActivity.this);
                        builder.setTitle("请选择")
                                .setNegativeButton(R.string.seng_tv_fahuo, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(mContext.get(), PublishCargoActivity.class);
                                        startActivityForResult(intent, 1);
                                        finish();
                                    }
                                });
                        builder.setPositiveButton(R.string.seng_tv_fahuoorder, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openActivity(OrderPublicActivity.class);
                                finish();
                            }
                        }).create().show();
                    }

                    break;
                case R.id.senda_tv_scal:
                    // Fetches the cancel reasons with type 2. The popup opens only when
                    // Get_Sendscallist_Success comes back to mHandler.
                    selectView = v;
                    // 获取取消派单理由列表
                    new SendscalThread(2, mHandler, SendasingleActivity.this).start();

                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending progress step and ends the Timer thread so that neither runs after
        // the screen is gone.
        handler.removeCallbacks(runnable);
        times.cancel();
        Log.e("", "onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("", "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("", "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("", "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops polling and finishes it, so status is never polled in the
        // background.
        task.cancel();
        finish();
        Log.e("", "onStop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press goes to the order list and finishes, instead of returning to the
        // previous screen. Repeat events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                openActivity(OrderPublicActivity.class);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Required by the popup listener interfaces. There is no behaviour here.
     */
    @Override
    public void OnAreaSelect(View v, Area area) {

    }

    @Override
    public void OnTypeSelect(View v, Object object) {

    }

    /**
     * Required by OnCheckedChangeListener. There is no behaviour here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }
}
