/*
 * Drives an app home screen: an ad banner that auto-advances, a rotating line of notice titles,
 * the current city from a one-shot location fix, and tiles that open other screens, with a match
 * switch and location reporting shown for drivers. Background threads and the location callback
 * report to mhandler by message code, and mhandler updates views on the main thread; the ad list
 * (code 346) rebuilds the banner and then starts location if it is permitted. ScrollTask runs on a
 * scheduler created in onStart and stopped in onStop, and shares currentItem with the page
 * listener under a lock on viewPager. Whether LocationServer runs is decided by the collection
 * time window, the match switch and an unfinished-order query, which is re-run after switch
 * changes, EventBus events and an order broadcast.
 */
package cn.pelveza.csps.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.activity.base.MessageEvent;
import cn.pelveza.csps.bean.NotifyBean;
import cn.pelveza.csps.bean.SpecienterHistory;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.LoadImage;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Advertisement;
import cn.pelveza.csps.entity.AppVersion;
import cn.pelveza.csps.entity.Setmatch;
import cn.pelveza.csps.entity.UserMsg;
import cn.pelveza.csps.model.response.UnFinishedOrderResponse;
import cn.pelveza.csps.model.thread.AdvertisementThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GetNewAppThread;
import cn.pelveza.csps.model.thread.GetNotifyListThread;
import cn.pelveza.csps.model.thread.RonglistidThread;
import cn.pelveza.csps.model.thread.SetMatchSwitchThread;
import cn.pelveza.csps.model.thread.UnFinishedOrderThread;
import cn.pelveza.csps.service.CheckServer;
import cn.pelveza.csps.service.LocationServer;
import cn.pelveza.csps.view.AutoVerticalScrollTextView;
import cn.pelveza.csps.view.ComPopUpWindow;
import cn.pelveza.csps.view.MessageDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.PermissionUtils;

/**
 * Twopager 页面
 */
public class TwopagerActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Tapping this row opens customer service: a web page when logged out, or a chat after
     * connecting with the stored token when logged in (see the rong_yun_two_li case in
     * clickListener).
     */
    private LinearLayout rong_yun_two_li;//融云客服跳转
    /**
     * Tiles routed through clickListener, each wired to it at the end of initview; most send a
     * logged-out user to the login screen instead of their feature.
     */
    private ImageView imgb_girds, imgb_destribes, imgb_rders, imgb_order, imgb_qianshou
            , imgb_citysend
            , imgb_rderswl, imgb_girdswl//物流专用
            ;
    /**
     * Found and given a fresh MyAdapter twice: once in initview with four fixed images, and again
     * in inviewpage once the ad list arrives.
     */
    private ViewPager viewPager;// 展示广告条的ViewPager
    private ImageView tv_fist_two_off, tv_fist_two_on;
    private AppVersion appVersion;
    private LinearLayout layoutDot;//显示点
    private AutoVerticalScrollTextView mTvArticle;
    /**
     * Created anew in every onStart and shut down in every onStop, so the banner only
     * auto-advances while the activity is visible.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private OrderFinishedBroad orderFinishedBroad;
    /**
     * Backs MyAdapter. inviewpage replaces it with one view per ad, and index i must match
     * ads.get(i), because mhandler loads images and wires clicks by that same index.
     */
    private List<ImageView> imageViews;// 装ImageView数组
    private List<View> dots;// 装小圆点的数组
    private int[] imageResId;// 图片资源的数组
    /**
     * Written from the scheduler thread in ScrollTask and from the main thread in onPageSelected,
     * both inside synchronized(viewPager); handler reads it to move the pager.
     */
    private int currentItem = 0;// 当前图片的索引号
    private LinearLayout lintwo, ll_zhuanxian;
    /**
     * Null until the advertisement thread reports code 346; while it is null or empty, ScrollTask
     * and changeDot return without doing anything.
     */
    private List<Advertisement> ads;
    private final int UPDATE_CODE = 110;
    /**
     * Set from the parsed adCode of a location fix, or from the picker's to_areid extra in
     * onActivityResult.
     */
    private int from;//定位后透传出去 地域id
    private LinearLayout ll_twoqianshou, ll_wuliu, ll_siji;
    private TextView tv_twopage_dingwei;//当前城市名字
    private LinearLayout ll_fist_two_matching;
    private TextView tv_fist_two_ti;
    private Setmatch setmatch;
    private ComPopUpWindow comPopUpWindow;
    /**
     * Message codes for mhandler and mUnFinishedOrderHandler. Only 14 and 21 trigger work in this
     * class; 15 and 20 fall through with no action beyond mhandler's dialog hiding.
     */
    public static final int Get_setmatchswitch_Succes = 14, Get_setmatchswitch_FAID = 15,
            QUERY_UNFINISHED_FAILE = 20,//查询未完成订单失败
            QUERY_UNFINISHED_SUCCESS = 21;//查询未完成订单成功


    //高德地图
    public AMapLocationClient mLocationClient = null;
    /**
     * Both are built in InitLoaction, which onCreate calls before anything can reach
     * startLocation; startLocation assumes mLocationClient is already non-null.
     */
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Set by startLocation so the EventBus tag 1 event does not start a second request; the 346
     * path calls startLocation without checking it.
     */
    boolean isLocationStarted = false;


    /**
     * Created on the main thread, so messages posted from ScrollTask's scheduler thread are
     * handled on the UI thread where the pager may be touched. The message carries nothing;
     * currentItem holds the target page.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 展示当前的轮播图片
            viewPager.setCurrentItem(currentItem);
        }

    };


    /**
     * Order matters: the location client must exist before any path calls startLocation, and the
     * views must be found before the ad and notice threads report back through mhandler, which
     * touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_two);
        InitLoaction();
        initview();

        EventBus.getDefault().register(this);

        //设置监听， 更新界面
        IntentFilter intentFilter = new IntentFilter("cn.pelveza.csps.ON_QUERY_ORDER");
        // Each broadcast with this action re-runs the unfinished-order query; the receiver is
        // unregistered in onDestroy.
        orderFinishedBroad = new OrderFinishedBroad();
        registerReceiver(orderFinishedBroad, intentFilter);
        //广告
        new AdvertisementThread(mhandler, TwopagerActivity.this).start();
        //通知
        new GetNotifyListThread(mhandler, this).start();
    }


    /**
     * 融云
     */
    private void talkWithCu() {

        // Reached only from connect's onSuccess, after the chat SDK has connected; the service id
        // is read from the stored rongid at the time of the tap.
        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder().nickName("融云").build();
        SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
        // 开启客服会话
        RongIM.getInstance().startCustomerServiceChat(TwopagerActivity.this,
                util.getRongid(), "在线客服", csInfo);
    }

    /**
     * Connects with the given token and opens the service chat only on success; the error and
     * bad-token callbacks are empty and do nothing.
     */
    private void connect(String token) {

        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String s) {
                talkWithCu();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }

            @Override
            public void onTokenIncorrect() {

            }
        });
    }

    /**
     * 初始化viewpager
     */
    private void inviewpage() {
        // Rebuilds the banner for the list held in ads: one ImageView and one dot per ad. The
        // local drawables fill each view until mhandler loads that ad's remote image into the same
        // view.
        imageResId = new int[]{

                R.drawable.viepage5,
                R.drawable.vipage2,
                R.drawable.vipage3,
                R.drawable.viepage5

        };

        // 初始化ViewPager所加载的imageView数组
        imageViews = new ArrayList<ImageView>();
        // 每条广告一张图片和一个小圆点
        for (int i = 0; i < ads.size(); i++) {
            // new一个ImageView 并且进行属性的设置
            ImageView imageView = new ImageView(this);

            // Drawables cycle through the four entries: ad index 5 gets imageResId[5 % 4], which
            // is imageResId[1].
            imageView.setImageResource(imageResId[i % imageResId.length]);// 图片资源
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);// 拉伸填充
            imageViews.add(imageView);
            ImageView iamge2 = new ImageView(this);
            iamge2.setImageResource(R.drawable.selector_dot);
            iamge2.setEnabled(true);
            // Dots start enabled; the current page's dot is the one set to disabled, as changeDot
            // does on every page change.
            layoutDot.addView(iamge2);

        }
        //第一张亮
        if (layoutDot.getChildCount() > 0) {
            layoutDot.getChildAt(0).setEnabled(false);
        }


        //和下面的imageViews数组有关
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Setting a new adapter makes the pager read the rebuilt imageViews list, so getCount now
        // equals ads.size().
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
    }

    /**
     * 设置当前的引导页
     */
    private void changeDot(int position) {
        // Reduces the position modulo the ad count and disables only that dot. With 3 ads,
        // position 4 becomes 1: dot 1 is disabled, and dots 0 and 2 are enabled. It relies on
        // layoutDot holding at least ads.size() children, which inviewpage adds.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        position = position % ads.size();
        for (int i = 0; i < ads.size(); i++) {

            if (i == position) {
                layoutDot.getChildAt(i).setEnabled(false);

            } else {

                layoutDot.getChildAt(i).setEnabled(true);

            }

        }


    }

    /**
     * Serves the prebuilt views in imageViews, one page per entry, with no looping past the last
     * page; wrap-around comes from ScrollTask resetting currentItem to 0.
     */
    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {

            return imageViews.size();
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by the ImageView object itself, so an identity comparison is enough.
            return arg0 == arg1;
        }

        /**
         * Adds the stored view for this position rather than creating one; destroyItem removes the
         * same object when the page leaves the pager's window.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            //container是viewpager
            ((ViewPager) container).addView(imageViews.get(position));

            // 返回图片的资源

            return imageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is kept when the pager's state is saved.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     *
     */
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            // Lock shared with ScrollTask so that a swipe and a timed advance do not interleave
            // their writes to currentItem.
            synchronized (viewPager) {
                currentItem = position;
            }
            changeDot(position);
            oldPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    }

    /**
     * 切换图片
     */
    private class ScrollTask implements Runnable {

        /**
         * Runs on the scheduler thread, first after 3 seconds and then every 5 seconds. It only
         * computes the next index; the page change itself is posted to handler for the main
         * thread.
         */
        public void run() {
            synchronized (viewPager) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                // Wraps past the last ad: with 3 ads, currentItem 2 becomes (2 + 1) % 3 = 0.
                // Because the bound is ads.size(), the four startup images are never auto-advanced
                // before ads arrive.
                currentItem = (currentItem + 1) % ads.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }

    }


    /**
     * Runs on the main thread through mhandler's code 99. A good fix shows the city and stores its
     * adCode and name. A fix with a nonzero error code, or no fix at all, shows and stores the
     * fixed default city and area id instead. The preference writes are wrapped so that a storage
     * failure does not undo the label update.
     */
    protected void Location_Finish(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                String address = aMapLocation.getCity();
                tv_twopage_dingwei.setText(address);
                String adCode = aMapLocation.getAdCode();
                // adCode must be numeric text. A non-numeric code throws here, and mhandler's
                // try/catch absorbs it, so the preference writes below are skipped.
                from = Integer.parseInt(adCode);
                try {
                    SharePreferenceUtil util = new SharePreferenceUtil(TwopagerActivity.this);
                    util.setselectareid(adCode);
                    util.setlocaname(address);
                } catch (Exception e) {
                }

            } else {
                // 定位失败
                Toast.makeText(getApplicationContext(), "定位发生异常错误", 1).show();
                tv_twopage_dingwei.setText("南昌");
                try {
                    SharePreferenceUtil util = new SharePreferenceUtil(TwopagerActivity.this);
                    util.setselectareid("360100");
                    util.setlocaname("南昌");
                } catch (Exception e) {
                }
            }
        } else {
            // 定位失败,给一个默认的地域值-- 南昌
            Toast.makeText(getApplicationContext(), "定位发生异常错误", 1).show();
            tv_twopage_dingwei.setText("南昌");
            try {
                SharePreferenceUtil util = new SharePreferenceUtil(TwopagerActivity.this);
                util.setselectareid("360100");
                util.setlocaname("南昌");
            } catch (Exception e) {
            }
        }

    }

    // 高德地位相关

    private void InitLoaction() {
        // 声明mLocationClient对象
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(this);
        // Only configures the client and its listener; no request is made until startLocation.
        // Single-shot mode with address lookup is set so that the fix carries the city and adCode
        // that Location_Finish reads.
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //需要返回地址，设置单次定位模式为true
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(true);

        if (mLocationOption.isOnceLocation()) {
            mLocationOption.setOnceLocation(true);
        }
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }



    /**
     * Forwarded as message 99 so that Location_Finish runs on mhandler's thread, the main thread,
     * whichever thread delivers the callback.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        mhandler.obtainMessage(99, aMapLocation).sendToTarget();
    }

    /**
     * Undoes onCreate's registrations and stops the location client. Removing articleHandler's
     * messages ends the self-repeating notice loop, which would otherwise keep posting to this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (orderFinishedBroad != null) {
            unregisterReceiver(orderFinishedBroad);
            orderFinishedBroad = null;
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        articleHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Result of the city picker that the location label starts with request code 160.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 160) {
            if (resultCode == RESULT_OK) {
                String to_arename = data.getStringExtra("to_arename");
                // If the to_areid extra is missing, from becomes -1 and "-1" is stored as the
                // selected area id.
                from = data.getIntExtra("to_areid", -1);
                String tocity_Id = String.valueOf(from);
                tv_twopage_dingwei.setText(to_arename);
                try {
                    SharePreferenceUtil util = new SharePreferenceUtil(TwopagerActivity.this);
                    util.setselectareid(tocity_Id);
                    util.setlocaname(to_arename);

                } catch (Exception e) {

                }

            }
        }
    }

    /**
     * 初始化控件
     */
    private void initview() {
        //连接融云
        rong_yun_two_li = (LinearLayout) findViewById(R.id.rong_yun_two_li);
        // Finds views and applies the role-based layout. Type 2, the driver, gets the driver
        // panel, the match switch and location reporting; type 12 gets the logistics panel; any
        // other type, or no user, leaves the layout's default visibility.
        imgb_girds = (ImageView) findViewById(R.id.imgb_girds);
        imgb_destribes = (ImageView) findViewById(R.id.imgb_destribes);
        imgb_rders = (ImageView) findViewById(R.id.imgb_rders);
        imgb_order = (ImageView) findViewById(R.id.imgb_order);
        imgb_qianshou = (ImageView) findViewById(R.id.imgb_qianshou);
        imgb_citysend = (ImageView) findViewById(R.id.imgb_citysend);
        layoutDot = (LinearLayout) findViewById(R.id.dot);
        //公路运输行业
        imgb_rderswl = (ImageView) findViewById(R.id.imgb_rderswl);
        imgb_girdswl = (ImageView) findViewById(R.id.imgb_girdswl);
        lintwo = (LinearLayout) findViewById(R.id.lintwo);
        ll_zhuanxian = (LinearLayout) findViewById(R.id.ll_zhuanxian);//专线动能信息
        ll_twoqianshou = (LinearLayout) findViewById(R.id.ll_twoqianshou);
        ll_wuliu = (LinearLayout) findViewById(R.id.ll_wuliu);
        ll_siji = (LinearLayout) findViewById(R.id.ll_siji);
        tv_twopage_dingwei = (TextView) findViewById(R.id.tv_twopage_dingwei);
        ll_fist_two_matching = (LinearLayout) findViewById(R.id.ll_fist_two_matching);
        tv_fist_two_ti = (TextView) findViewById(R.id.tv_fist_two_ti);
        tv_fist_two_on = (ImageView) findViewById(R.id.tv_fist_two_on);
        tv_fist_two_off = (ImageView) findViewById(R.id.tv_fist_two_off);
        tv_fist_two_on.setOnClickListener(clickListener);
        tv_fist_two_off.setOnClickListener(clickListener);
        tv_twopage_dingwei.setOnClickListener(clickListener);


        //判断是司机登录
        if (MyApplication.user != null && MyApplication.user.getUserMsg().getType() == 2) {
            ll_wuliu.setVisibility(View.GONE);
            ll_siji.setVisibility(View.VISIBLE);
            if (MyApplication.user != null) {
                // The switch panel shows only when the stored match-function switch is nonzero.
                // Inside it, recommend_status 0 forces the closed state; otherwise match_switch 0
                // or 1 picks the label and which icon shows, and any other value leaves them as
                // laid out.
                SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                util.getMatchfunctionswitch();
                //判断是否开启匹配功能
                if (util.getMatchfunctionswitch() == 0) {
                    ll_fist_two_matching.setVisibility(View.GONE);
                } else {
                    ll_fist_two_matching.setVisibility(View.VISIBLE);
                    if (MyApplication.user.getUserMsg().getRecommend_status() == 0) {
                        tv_fist_two_ti.setText("是否开启接单：已关闭");
                        tv_fist_two_on.setVisibility(View.VISIBLE);
                        tv_fist_two_off.setVisibility(View.GONE);
                    } else {
                        if (MyApplication.user.getUserMsg().getMatch_switch() == 0) {
                            tv_fist_two_ti.setText("是否开启接单：已关闭");
                            tv_fist_two_on.setVisibility(View.VISIBLE);
                            tv_fist_two_off.setVisibility(View.GONE);
                        } else if (MyApplication.user.getUserMsg().getMatch_switch() == 1) {
                            tv_fist_two_ti.setText("是否开启接单：已开启");

                            tv_fist_two_on.setVisibility(View.GONE);
                            tv_fist_two_off.setVisibility(View.VISIBLE);
                        }
                    }

                }


            }


            //请求定位后台
            if (MyApplication.user.getUserMsg().getCollection_frequency() > 0) {
                //判断当前时间是否在允许定位的时间段
                int nowTime = Integer.parseInt(CommonUtil.getshortSyriqi());
                // The start, stop and current times are compared as plain integers, so all three
                // must share one numeric form: for example, st=100 and et=200 accept now=150 and
                // reject 250. Null times, a time outside the window, or a switch other than 1 lead
                // to the unfinished-order query instead.
                String start_time = MyApplication.user.getUserMsg().getBegin_collection_time();
                String end_time = MyApplication.user.getUserMsg().getStop_collection_time();

                if (start_time != null && end_time != null) {
                    int st = Integer.parseInt(start_time);
                    int et = Integer.parseInt(end_time);
                    if (st <= nowTime && nowTime <= et && MyApplication.user.getUserMsg().getMatch_switch() == 1) {
                        // Starts periodic location reporting, with the user's collection frequency
                        // passed as time_one.
                        Intent locationIntent = new Intent(mContext.get(), LocationServer.class);
                        locationIntent.putExtra("time_one", MyApplication.user.getUserMsg().getCollection_frequency());
                        startService(locationIntent);
                    } else {
                        //判断是否有未处理订单
                        queryUnFinishedOrder();
                    }
                } else {
                    //判断是否有未处理订单
                    queryUnFinishedOrder();

                }


            }


        } else if (MyApplication.user != null && MyApplication.user.getUserMsg().getType() == 12) {
            // Logistics users (type 12) see the logistics panel in place of the driver panel.
            ll_wuliu.setVisibility(View.VISIBLE);
            ll_siji.setVisibility(View.GONE);

        }


        rong_yun_two_li.setOnClickListener(clickListener);
        imgb_girds.setOnClickListener(clickListener);
        imgb_destribes.setOnClickListener(clickListener);
        imgb_rders.setOnClickListener(clickListener);
        imgb_order.setOnClickListener(clickListener);
        imgb_citysend.setOnClickListener(clickListener);
        imgb_qianshou.setOnClickListener(clickListener);
        imgb_rderswl.setOnClickListener(clickListener);
        imgb_girdswl.setOnClickListener(clickListener);
        // viewpager的切换图片
        imageResId = new int[]{
                R.drawable.viepage5,
                R.drawable.vipage2,
                R.drawable.vipage3,
                R.drawable.viepage5
        };
        // Startup banner of four local images shown before any ad list arrives; ScrollTask does
        // not advance them while ads is still null.
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageResId.length; i++) {
            // new一个ImageView 并且进行属性的设置
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);// 图片资源
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }

        //和下面的imageViews数组有关
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());


        //通知
        mTvArticle = findViewById(R.id.tv_article);
        // Opens the notice currently shown, using the same number % size index as articleHandler;
        // notices without a URL are ignored.
        mTvArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArticleList == null || mArticleList.size() <= 0) {
                    return;
                }
                // number stays -1 until articleHandler first runs; clamping it to 0 keeps the
                // modulo index from going negative.
                if (number < 0) {
                    number = 0;
                }
                NotifyBean article = mArticleList.get(number % mArticleList.size());
                //点击打开连接
                if (TextUtils.isEmpty(article.getUrl())) {
                    return;
                }
                Intent intent = new Intent(TwopagerActivity.this, linkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("ad", false);
                bundle.putString("link", article.getUrl());
                bundle.putString("title", article.getTitle());
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });


    }

    /**
     * A fresh executor is needed each time, because the shutdownNow in onStop leaves the previous
     * one unusable.
     */
    @Override
    protected void onStart() {
        // 每5秒钟切换一张图片
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 5,
                TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * Stopping the executor here halts auto-advance while the screen is hidden; a message already
     * posted to handler still runs.
     */
    @Override
    protected void onStop() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }
        super.onStop();
    }

    /**
     * One listener for all tappable views, switched on view id. Most branches send a logged-out
     * user (MyApplication.user null) to MemberloginActivity instead of the feature; the location
     * label and the customer-service row are the exceptions.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.imgb_girds:
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(TransctionActivity.class);
                    }
                    break;
                case R.id.imgb_destribes:
                    //找车

                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        //整车/零担
                        Bundle bundle = new Bundle();
                        bundle.putInt("isselect", 0);
                        // A saved, unfinished special shipment prompts the user to resume it;
                        // otherwise the full-load or part-load screen opens with isselect 0.
                        SpecienterHistory specienterHistory = getSpecienterHistory();
                        if (specienterHistory == null) {
                            openActivity(ReleaseshuttActivity.class, bundle, null);
                        } else {
                            showSpecienterDialog(specienterHistory);
                        }
                    }
                    break;
                case R.id.imgb_rders:
                    //抢货
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("statut", 9);
                        openActivity(ReceiveOrderActivity.class, bundle, null);
                    }
                    break;
                case R.id.imgb_order:
                    //发货
                    if (CommonUtil.isNetworkAvailable(TwopagerActivity.this)) {
                        // The network is checked before login, so an offline user gets the toast
                        // even when logged out. Drivers (type 2) are refused.
                        if (MyApplication.user == null) {
                            Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                            startActivity(intent);
                        } else {
                            if (MyApplication.user.getUserMsg().getType() == 2) {
                                ShowToast("司机不支持发货", 0);
                            } else {
                                openActivity(PublishCargotwoActivity.class);
                            }


                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", 1).show();
                    }
                    break;
                case R.id.imgb_qianshou:
                    //签收
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("statut", 3);
                        openActivity(OrderReceiveActivity.class, bundle, null);
                    }
                    break;
                case R.id.imgb_citysend:
                    //同城发货
                    if (CommonUtil.isNetworkAvailable(TwopagerActivity.this)) {
                        if (MyApplication.user == null) {
                            Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext.get(), PublishCargoActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", 1).show();
                    }
                    break;
                case R.id.tv_fist_two_off:
                    //开关"关闭"匹配功能
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        // With recommend_status 0 the user only gets the explanatory dialog, and
                        // the on icon is shown again. Otherwise the UI flips to closed before the
                        // request is sent, and code 14 on mhandler later refreshes the user and
                        // re-queries orders.
                        if (MyApplication.user.getUserMsg().getRecommend_status() == 0) {
                            hideDialog();

                            tv_fist_two_on.setVisibility(View.VISIBLE);
                            tv_fist_two_off.setVisibility(View.GONE);

                            MessageDialog msgDialog = new MessageDialog.Builder(TwopagerActivity.this.mContext.get()).create();
                            msgDialog.show();
                            msgDialog.setCanceledOnTouchOutside(false);
                            msgDialog.Init(R.string.two_tv_paidan);
                            msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    msgDialog.dismiss();
                                }
                            }, 0, null);
                        } else {
                            tv_fist_two_ti.setText("是否开启接单：已关闭");

                            tv_fist_two_on.setVisibility(View.VISIBLE);
                            tv_fist_two_off.setVisibility(View.GONE);
                            // Sent as match_switch 0; the label and icons have already changed and
                            // do not wait for the reply.
                            setmatch = new Setmatch();
                            setmatch.setMatch_switch(0);
                            new SetMatchSwitchThread(setmatch, mhandler, TwopagerActivity.this).start();
                        }

                    }
                    break;

                case R.id.tv_fist_two_on:
                    //开关"开启"匹配功能
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        // Same gate as the off case: with recommend_status 0 the switch cannot be
                        // turned on from here.
                        if (MyApplication.user.getUserMsg().getRecommend_status() == 0) {
                            hideDialog();

                            MessageDialog msgDialog = new MessageDialog.Builder(TwopagerActivity.this.mContext.get()).create();
                            msgDialog.show();
                            msgDialog.setCanceledOnTouchOutside(false);
                            msgDialog.Init(R.string.two_tv_paidan);
                            msgDialog.setButton(R.string.commit_sure, new View.OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    msgDialog.dismiss();
                                }
                            }, 0, null);
                        } else {
                            tv_fist_two_ti.setText("是否开启接单：已开启");

                            tv_fist_two_on.setVisibility(View.GONE);
                            tv_fist_two_off.setVisibility(View.VISIBLE);
                            // Sent as match_switch 1 after the UI has already shown the opened
                            // state.
                            setmatch = new Setmatch();
                            setmatch.setMatch_switch(1);
                            new SetMatchSwitchThread(setmatch, mhandler, TwopagerActivity.this).start();
                        }


                    }
                    break;
                case R.id.imgb_girdswl:
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        openActivity(TransctionActivity.class);
                    }
                    break;
                case R.id.imgb_rderswl:

                    //抢单
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("statut", 9);
                        openActivity(ReceiveOrderActivity.class, bundle, null);
                    }
                    break;
                case R.id.rong_yun_two_li:
                    //连接融云
                    boolean isHasAudioRecordPermission = CommonUtil.isHasAudioRecordPermission(TwopagerActivity.this);
                    // Microphone permission is checked before either path, so without it neither
                    // the web page nor the chat opens.
                    if (isHasAudioRecordPermission) {
                        if (MyApplication.user == null) {
                            // Logged-out users get the web customer-service page at the stored URL
                            // in DlinkActivity instead of a chat.
                            SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                            Intent intent = new Intent(TwopagerActivity.this, DlinkActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ad", true);
                            bundle.putString("link", util.getRongurl());
                            bundle.putString("title", "客服");
                            intent.putExtras(bundle);
                            startActivity(intent);

                        } else {
                            // Logged-in users connect with the stored token; the chat opens only
                            // from connect's success callback.
                            SharePreferenceUtil util = new SharePreferenceUtil(mContext.get());
                            util.getRongToken();
                            connect(util.getRongToken());
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "我们需要通过麦克风权限进行语音沟通", 1).show();
                    }
                    break;
                case R.id.tv_twopage_dingwei:
                    // Passes areid_type 6 to the picker; the chosen city comes back through
                    // onActivityResult with request code 160.
                    Intent intent = new Intent(TwopagerActivity.this, InitiallocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("areid_type", 6);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 160);
                    break;
            }
        }

    };
    /**
     * 查询未完成订单
     */
    Handler mUnFinishedOrderHandler = new Handler() {
        // Decides whether location reporting runs after an order query, and assumes
        // MyApplication.user is set. Any unfinished order starts the service in location_mode 1
        // whatever the time window or switch. With none, reporting runs only inside the collection
        // window with the switch on; every other case stops the service. Failure (20) changes
        // nothing.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_UNFINISHED_SUCCESS:
                    //查询未完成订单成功
                    UnFinishedOrderResponse response = (UnFinishedOrderResponse) msg.obj;
                    if (response != null && response.getOrderNumber() > 0) {
                        Intent locationIntent = new Intent(mContext.get(), LocationServer.class);
                        locationIntent.putExtra("time_one", MyApplication.user.getUserMsg().getCollection_frequency());
                        locationIntent.putExtra("location_mode", 1);
                        startService(locationIntent);
                    } else {
                        if (MyApplication.user.getUserMsg().getCollection_frequency() > 0) {
                            //判断当前时间是否在允许定位的时间段
                            int nowTime = Integer.parseInt(CommonUtil.getshortSyriqi());
                            String start_time = MyApplication.user.getUserMsg().getBegin_collection_time();
                            String end_time = MyApplication.user.getUserMsg().getStop_collection_time();
                            if (start_time != null && end_time != null) {
                                int st = Integer.parseInt(start_time);
                                int et = Integer.parseInt(end_time);
                                // Same window test as in initview; returning here skips the
                                // stopService below.
                                if (st <= nowTime && nowTime <= et && MyApplication.user.getUserMsg().getMatch_switch() == 1) {

                                    Intent locationIntent = new Intent(mContext.get(), LocationServer.class);
                                    locationIntent.putExtra("time_one", MyApplication.user.getUserMsg().getCollection_frequency());
                                    startService(locationIntent);
                                    return;
                                }
                            }
                        }

                        //关闭定位服务
                        Intent locationIntent = new Intent(mContext.get(), LocationServer.class);
                        stopService(locationIntent);
                    }
                    break;
                case QUERY_UNFINISHED_FAILE:
                    break;
                default:
                    break;


            }
        }
    };


    /**
     * Central handler for background-thread results, dispatched on message code. Each message
     * first hides any progress dialog, and an exception in any branch is caught and dropped,
     * leaving the screen as it was.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            hideDialog();
            try {
                if (message.what == Get_setmatchswitch_Succes) {
                    // The user info is refreshed off the main thread. The order query started from
                    // there reports to mUnFinishedOrderHandler, which was created on the main
                    // thread, so its handling runs there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //重新更新用户信息
                            UserMsg final_yonghu = CommonFun.getUserMsg();
                            MyApplication.user.setUserMsg(final_yonghu);
                            //判断是否有未完成订单
                            queryUnFinishedOrder();
                        }
                    }).start();


                } else if (message.what == UPDATE_CODE) {
                    // A String payload is a text to show; any other payload is cast to AppVersion.
                    Object object = message.obj;
                    if (object instanceof String) {
                        ShowToast((String) object, Toast.LENGTH_SHORT);
                    } else {
                        String local_version = CommonFun.getVersion(mContext.get());
                        appVersion = (AppVersion) object;
                        if (appVersion.getVersion() != null) {
                            // Versions are compared component by component as numbers, so "1.10"
                            // counts as higher than "1.9". A part that is not a number is compared
                            // as text.
                            if (CommonUtil.compareVersion(local_version, appVersion.getVersion()) < 0) {
                                comPopUpWindow = new ComPopUpWindow(mContext.get());
                                TextView textView = new TextView(mContext.get());
                                textView.setTextSize(18);
                                textView.setTextColor(getResources().getColor(R.color.main_text_color));
                                textView.setText(Html.fromHtml(appVersion.getDescription()));
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                textView.setLayoutParams(layoutParams);
                                textView.setGravity(Gravity.LEFT);
                                textView.setPadding(10, 10, 10, 10);
                                // The positive slot is labelled cancel and only closes the popup;
                                // the negative slot is labelled sure and starts CheckServer with
                                // the download URL.
                                comPopUpWindow.setTitle(getString(R.string.update_version))
                                        .setPositiveButtonStr(getString(R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (comPopUpWindow != null && comPopUpWindow.isShowing()) {
                                                    comPopUpWindow.dismiss();
                                                }
                                            }
                                        })
                                        .setNegativeButtonStr(getString(R.string.sure), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                comPopUpWindow.dismiss();
                                                Intent intent = new Intent(mContext.get(), CheckServer.class);
                                                intent.putExtra("down_url", appVersion.getUrl());
                                                startService(intent);
                                            }
                                        }).setMidView(textView).InitView().showAtLocation(lintwo, Gravity.CENTER, 0, 0);
                            }
                        }
                    }

                } else if (message.what == 346) {
                    // Code 346 carries the ad list. Order: rebuild the banner first so that
                    // imageViews has one view per ad, then load images and attach clicks by the
                    // same index, then start location if permitted, then request the chat list id.
                    ads = (List<Advertisement>) message.obj;
                    inviewpage();
                    LoadImage loadImage = new LoadImage(TwopagerActivity.this);

                    for (int i = 0; i < ads.size(); i++) {
                        final Advertisement ad = ads.get(i);

                        loadImage.geBitmap(ads.get(i).getImage_url(), imageViews.get(i));
                        // Ads whose id is the literal string "null", or with no id, are shown but
                        // get no click listener.
                        if (ads.get(i).getId() == null || ads.get(i).getId().equals("null")) {

                        } else {


                            //点击广告跳转具体页面
                            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The detail link is built from the ad id alone, and the
                                    // detail screen gets a fixed title.
                                    String link = CommonUtil.IPic + "/msg/fkptNews/app/view?id=" + ad.getId();
                                    String title = ad.getTitle();
                                    Intent intent = new Intent(TwopagerActivity.this, linkActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("ad", true);
                                    bundle.putString("link", link);
                                    bundle.putString("title", "图文详情");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }
                    }

                    String[] LOCATION_AND_CONTACTS =
                            {
                                    Manifest.permission.ACCESS_FINE_LOCATION,

                                    Manifest.permission.ACCESS_COARSE_LOCATION,


                            };

                    // Location starts here only when both location permissions are already
                    // granted; otherwise the EventBus tag 1 event can start it later.
                    if (PermissionUtils.hasSelfPermissions(TwopagerActivity.this, LOCATION_AND_CONTACTS)) {
                        startLocation();
                    }

                    new RonglistidThread(mhandler, TwopagerActivity.this).start();
                } else if (message.what == 347) {
                    Toast.makeText(TwopagerActivity.this, "广告下载异常", 0).show();
                } else if (message.what == 99) {
                    // The location fix forwarded by onLocationChanged; it may be null, which
                    // Location_Finish treats like a failed fix.
                    AMapLocation loc = (AMapLocation) message.obj;
                    Location_Finish(loc);
                } else if (message.what == FirstPagerActivity.GET_NOTIFY_LIST_SUCCESS) {
                    // Notice list for the rotating title; updateArticleView ignores a null or
                    // empty list.
                    List<NotifyBean> articleList = (List<NotifyBean>) message.obj;
                    updateArticleView(articleList);
                }

            } catch (Exception e) {
            }
        }
    };


    /**
     * On every return to the screen, checks for a newer app version and refreshes the chat list
     * id; the version result arrives in mhandler under UPDATE_CODE.
     */
    @Override
    protected void onResume() {
        //获取最新版
        new GetNewAppThread(mhandler, UPDATE_CODE, mContext.get()).start();
        new RonglistidThread(mhandler, this).start();
        super.onResume();
    }

    /**
     * Requires InitLoaction to have run; the flag it sets stops onEvent from starting a second
     * request.
     */
    public void startLocation() {
        isLocationStarted = true;
        //启动定位
        mLocationClient.startLocation();
    }

    //通知
    private int number = -1;
    /**
     * mArticleList and number are shared by articleHandler and the notice click listener, and both
     * index with number % size.
     */
    private List<NotifyBean> mArticleList;

    /**
     * Stores the list and sends one message to start the rotation; a null or empty list leaves the
     * previous list and rotation as they were.
     */
    private void updateArticleView(List<NotifyBean> mArticleList) {
        if (mArticleList == null || mArticleList.size() <= 0) {
            return;
        }
        this.mArticleList = mArticleList;
        articleHandler.sendEmptyMessage(1);
    }

    /**
     * Each message advances number, animates the text view and shows the next title: with 3
     * notices, number runs 0, 1, 2, 3 and shows indexes 0, 1, 2, 0. It reposts itself only when
     * there is more than one notice, so a single notice is shown once and stays.
     */
    private Handler articleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            number++;
            mTvArticle.next();
            NotifyBean article = mArticleList.get(number % mArticleList.size());
            String title = article.getTitle();
            mTvArticle.setText(title);
            if (mArticleList.size() > 1) {
                //读取配置时间
                int scrollTime = new SharePreferenceUtil(TwopagerActivity.this).getNotifyScrollTime(); //时间 s
                // The stored scroll time is in seconds, so 5 gives a 5000 ms delay, and 0 reposts
                // with no delay.
                articleHandler.sendEmptyMessageDelayed(1, scrollTime * 1000);
            }
        }
    };

    /**
     * Exit confirmation: sure kills the whole process rather than finishing the activity, and
     * cancel only closes the dialog.
     */
    private void dialog() {
        MessageDialog msgDialog = new MessageDialog.Builder(TwopagerActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init(R.string.main_tuichu_chengxu);
        msgDialog.setButton(R.string.sure, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                msgDialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        }, R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                msgDialog.dismiss();

            }
        });
    }

    /**
     * 点击返回键弹出退出确认框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog, so holding the key does not
        // stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the default back handling never finishes
            // this activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //特殊零担
    private void showSpecienterDialog(final SpecienterHistory specienterHistory) {
        // Sure resumes the saved shipment in SpecialdeliverActivity, passing its line id and the
        // history object; cancel discards the saved history and opens the regular release screen
        // with isselect 0.
        MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init("您上次发货未完成，是否继续发货？");
        msgDialog.setButton(R.string.sure, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TwopagerActivity.this, SpecialdeliverActivity.class);
                intent.putExtra("id", specienterHistory.getLogisticsline_id());
                intent.putExtra("specienterHistory", specienterHistory);
                startActivity(intent);
                msgDialog.dismiss();
            }
        }, R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                clearSpecienterHistory();
                //跳转到整车页面
                Bundle bundle = new Bundle();
                bundle.putInt("isselect", 0);
                openActivity(ReleaseshuttActivity.class, bundle, null);
                msgDialog.dismiss();
            }
        });
    }

    /**
     * The history is stored as JSON in preferences; an empty value yields null, which the
     * imgb_destribes case reads as no pending shipment.
     */
    private SpecienterHistory getSpecienterHistory() {
        String specienterHistory = new SharePreferenceUtil(this).getSpecienterHistory();
        Gson gson = new Gson();
        return !TextUtils.isEmpty(specienterHistory) ? gson.fromJson(specienterHistory, SpecienterHistory.class) : null;
    }

    /**
     * After this, getSpecienterHistory returns null, so the next tap on that tile skips the resume
     * prompt.
     */
    private void clearSpecienterHistory() {
        new SharePreferenceUtil(this).saveSpecienterHistory("");
    }

    //判断是否有未完成订单
    private void queryUnFinishedOrder() {
        // Each call starts a new query thread, and its result is handled by
        // mUnFinishedOrderHandler.
        UnFinishedOrderThread mUnFinishedOrderThread = new UnFinishedOrderThread(this, mUnFinishedOrderHandler);
        mUnFinishedOrderThread.start();
    }

    /**
     * EventBus events, registered in onCreate: tag 1 starts location at most once, tags 2, 3 and 4
     * all re-run the unfinished-order query, and other tags are ignored.
     */
    @Subscribe
    public void onEvent(MessageEvent tag) {

        if (1 == tag.tag) {
            //定位
            if (!isLocationStarted) {
                startLocation();
            }
        } else if (2 == tag.tag) {
            queryUnFinishedOrder();
        } else if (3 == tag.tag) {
            queryUnFinishedOrder();
        } else if (4 == tag.tag) {
            queryUnFinishedOrder();
        }
    }

    /**
     * Registered in onCreate for the ON_QUERY_ORDER action, and unregistered in onDestroy.
     */
    class OrderFinishedBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
                // Every broadcast re-runs the query, which in turn starts or stops LocationServer
                // through mUnFinishedOrderHandler.
                queryUnFinishedOrder();
        }
    }


}
