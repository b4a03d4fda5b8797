/*
 * Runs the home screen: an image carousel, a rotating notice line, a one-shot location lookup, an
 * app update check and the entry buttons for the main features. onCreate sets up the location
 * client and views, registers on the event bus and starts the advert and notice threads, whose
 * replies come back through mhandler. The advert reply rebuilds the carousel and starts location
 * if both location permissions are held. The notice reply feeds articleHandler, which re-posts
 * itself to rotate the titles. Between onStart and onStop a scheduler advances currentItem and
 * posts to handler to turn the pager, while page swipes write currentItem back under the viewPager
 * lock and update the dots.
 */
package cn.pelveza.csps.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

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
import cn.pelveza.csps.model.thread.AdvertisementThread;
import cn.pelveza.csps.model.thread.CommonFun;
import cn.pelveza.csps.model.thread.GetNewAppThread;
import cn.pelveza.csps.model.thread.GetNotifyListThread;
import cn.pelveza.csps.model.thread.RonglistidThread;
import cn.pelveza.csps.service.CheckServer;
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
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.PermissionUtils;

/**
 * 首页
 */
public class FirstPagerActivity extends BaseActivity implements AMapLocationListener {

    //定位服务
    public AMapLocationClient mLocationClient = null;
    //定位参数
    public AMapLocationClientOption mLocationOption = null;

    /**
     * mhandler acts only on GET_NOTIFY_LIST_SUCCESS; a message carrying the fail code matches no
     * branch and is ignored.
     */
    public static int GET_NOTIFY_LIST_SUCCESS = 501;
    public static int GET_NOTIFY_LIST_FAIL = 500;

    private TextView tv_fister_dingwei;
    private ImageView imgb_findcar;
    private LinearLayout rong_yun_li;

    private String[] im_urls = {"http://wx3.sinaimg.cn/large/006GlaT2ly1fceizi8m5sj31kw2dcqgb.jpg",
            "http://wx3.sinaimg.cn/large/006GlaT2ly1fce7j42q9rj30m80xcq84.jpg",
            "http://wx3.sinaimg.cn/large/006D2KSdly1fc7upfviv2j30zk0qoe81.jpg",
            "http://wx4.sinaimg.cn/large/6a4e1623gy1fcdgft5hchj20j60ph0wu.jpg"};

    // 轮播banner的数据
    private List<Advertisement> ads;
    /**
     * Shared by the scheduler thread (ScrollTask) and the main thread (onPageSelected), which both
     * change it under synchronized(viewPager); handler reads it on the main thread to move the
     * pager.
     */
    private int currentItem = 0; // 当前图片的索引号

    private View viewIntercity;
    private List<View> dots;
    private ImageView img_dedicated, img_city_distribution;
    private ComPopUpWindow comPopUpWindow;
    private LinearLayout lingushcome;
    private AppVersion appVersion;
    private LinearLayout layoutDot;

    /**
     * Passed to GetNewAppThread so mhandler can recognise its reply among the other message codes.
     */
    private final int UPDATE_CODE = 110;

    private ViewPager viewPager;

    private List<ImageView> imageViews;

    /**
     * Local drawables that fill the carousel before adverts arrive; initdata reuses them in a
     * cycle as the first image of each advert page.
     */
    private int[] imageResId;
    // 消息处理器中更新图片
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 更新图片
            viewPager.setCurrentItem(currentItem);
        }
    };

    /**
     * Set by startLocation so onEvent does not start location a second time; nothing resets it.
     */
    boolean isLocationStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // Must run first: startLocation, reached from mhandler and onEvent, dereferences
        // mLocationClient.
        InitLoaction();
        initview();
        EventBus.getDefault().register(this);
        // Replies from both threads are handled in mhandler; the advert branch also starts
        // location and a RonglistidThread.
        new AdvertisementThread(mhandler, this).start();
        new GetNotifyListThread(mhandler, this).start();
    }

    /**
     * Called only from connect's onSuccess, so the customer-service chat opens only after the
     * connection succeeds. It uses the id stored in preferences.
     */
    private void talkWithCu() {
        CSCustomServiceInfo csInfo = new CSCustomServiceInfo.Builder()
                .nickName("融云")
                .build();
        SharePreferenceUtil sp = new SharePreferenceUtil(mContext.get());
        RongIM.getInstance().startCustomerServiceChat(this, sp.getRongid(), "客服", csInfo);
    }

    //融云连接
    private void connect(String appkey) {
        // The only caller passes the stored token as appkey. On success the chat is opened; an
        // incorrect token or an error only logs a line.
        RongIM.connect(appkey, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("FirstPagerActivity", "onTokenIncorrect: 连接！");
            }

            @Override
            public void onSuccess(String s) {
                Log.i("FirstPagerActivity", "onSuccess: 连接成功！");
                talkWithCu();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                Log.i("FirstPagerActivity", "onError: 连接失败！" + e);
            }
        });
    }

    /**
     * Rebuilds the carousel for the loaded adverts: one page and one dot per advert, then a new
     * adapter replaces the placeholder one from initview. ads must be set first, and page i must
     * belong to advert i, because mhandler loads images and click handlers by that index.
     */
    private void initdata() {
        imageResId = new int[]{
                R.drawable.viepage5,
                R.drawable.vipage2,
                R.drawable.vipage3,
                R.drawable.viepage5
        };
        // 初始化图片资源
        imageViews = new ArrayList<ImageView>();

        for (int i = 0; i < ads.size(); i++) {
            ImageView imageView = new ImageView(this);
            // Placeholders repeat through the drawable list. With 6 adverts and 4 drawables, pages
            // use drawables 0,1,2,3,0,1.
            imageView.setImageResource(imageResId[i % imageResId.length]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageViews.add(imageView);

            ImageView view = new ImageView(this);
            view.setImageResource(R.drawable.selector_dot);
            view.setEnabled(true);
            // Dots are appended in advert order, so changeDot can treat child i as the dot for
            // advert i.
            layoutDot.addView(view);
        }
        // The disabled dot marks the current page, the same rule changeDot applies. With an empty
        // ads list no dot is added, so none is marked.
        if (layoutDot.getChildCount() > 0) {
            layoutDot.getChildAt(0).setEnabled(false);
        }
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());

    }

    /**
     * Marks the dot for the shown page by disabling it and enabling the rest. For 3 adverts,
     * position 4 maps to dot 4 % 3 = 1. It returns early while ads is unset or empty, so
     * placeholder pages never touch the dots.
     */
    private void changeDot(int position) {
        if (ads == null || ads.size() <= 0) {
            return;
        }
        int newPosition = position % ads.size();
        for (int i = 0; i < ads.size(); i++) {
            if (i == newPosition) {
                layoutDot.getChildAt(i).setEnabled(false);
            } else {
                layoutDot.getChildAt(i).setEnabled(true);
            }
        }
    }

    /**
     * 执行轮播图切换任务
     */
    private class ScrollTask implements Runnable {

        /**
         * Runs on the scheduler thread. It advances the index with wrap-around, so with 4 adverts
         * item 3 goes to 0, then hands the page change to handler. It holds the same lock as
         * onPageSelected so a swipe and a tick cannot interleave their updates.
         */
        public void run() {
            synchronized (viewPager) {
                // 广告未加载时跳过，避免任务因异常被终止
                if (ads == null || ads.size() == 0) {
                    return;
                }
                currentItem = (currentItem + 1) % ads.size();
                handler.obtainMessage().sendToTarget(); // 通过Handler切换图片

            }

        }

    }

    // 初始化控件，设置轮播图图片
    private void initview() {
        // Looks up the views, routes the entry buttons to clickListener and builds a placeholder
        // carousel with one page per drawable. The pager therefore has pages before any advert
        // arrives.
        rong_yun_li = (LinearLayout) findViewById(R.id.rong_yun_li);
        img_city_distribution = (ImageView) findViewById(R.id.img_city_distribution);
        img_dedicated = (ImageView) findViewById(R.id.btn_fist_pale_dianred);
        layoutDot = (LinearLayout) findViewById(R.id.dot);
        imgb_findcar = (ImageView) findViewById(R.id.imgb_findcar);
        tv_fister_dingwei = (TextView) findViewById(R.id.tv_fister_dingwei);
        lingushcome = (LinearLayout) findViewById(R.id.lingushcome);
        img_city_distribution.setOnClickListener(clickListener);
        img_dedicated.setOnClickListener(clickListener);
        rong_yun_li.setOnClickListener(clickListener);
        imgb_findcar.setOnClickListener(clickListener);
        tv_fister_dingwei.setOnClickListener(clickListener);
        imageResId = new int[]{
                R.drawable.viepage5,
                R.drawable.vipage2,
                R.drawable.vipage3,
                R.drawable.viepage5
        };
        // 初始化图片资源
        imageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageResId.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imageResId[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageViews.add(imageView);
        }
        viewPager = (ViewPager) findViewById(R.id.vp);
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        viewIntercity = findViewById(R.id.imgb_intercity);
        // The intercity entry is shown only for user type 11; onResume repeats this check each
        // time the screen returns.
        if (MyApplication.user != null && MyApplication.user.getType() == 11) {
            viewIntercity.setVisibility(View.VISIBLE);
            viewIntercity.setOnClickListener(clickListener);
        }
        mTvArticle = (AutoVerticalScrollTextView) findViewById(R.id.tv_article);

        // Opens the link of the notice currently on screen, using the same index formula as
        // articleHandler. Before the first tick number is -1, so it is clamped to the first
        // notice. Notices without a URL do nothing.
        mTvArticle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mArticleList != null && mArticleList.size() > 0) {
                    if (number < 0) {
                        number = 0;
                    }
                    // For example, with 3 notices and number 5 this opens notice 5 % 3 = 2.
                    int position = number % mArticleList.size();
                    NotifyBean notifyBean = mArticleList.get(position);
                    if (!TextUtils.isEmpty(notifyBean.getUrl())) {
                        Intent intent = new Intent(FirstPagerActivity.this, linkActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ad", false);
                        bundle.putString("link", notifyBean.getUrl());
                        bundle.putString("title", notifyBean.getTitle());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private List<NotifyBean> mArticleList;
    private AutoVerticalScrollTextView mTvArticle;


    /**
     * Starts at -1 so the first articleHandler tick raises it to 0 and shows the first notice.
     */
    private int number = -1;
    /**
     * Each message moves to the next title and shows it. With more than one notice it schedules
     * the next tick after the preference scroll time in seconds, for example 4 becomes 4000 ms. A
     * single notice is shown once and stays.
     */
    private Handler articleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            number++;
            mTvArticle.next();
            String title = mArticleList.get(number % mArticleList.size()).getTitle();
            mTvArticle.setText(title);
            if (mArticleList.size() > 1) {
                int scrollTime = new SharePreferenceUtil(FirstPagerActivity.this).getNotifyScrollTime();
                articleHandler.sendEmptyMessageDelayed(1, scrollTime * 1000);
            }
        }
    };

    /**
     * Only a non-empty list is accepted, so articleHandler never takes a modulo by zero.
     */
    private void updateArticleView(List<NotifyBean> articleBeans) {
        if (articleBeans != null && articleBeans.size() > 0) {
            mArticleList = articleBeans;
            articleHandler.sendEmptyMessage(1);
        }
    }


    /**
     * Offers to resume an unfinished shipment. Confirming opens SpecialdeliverActivity with the
     * saved draft and its line id. Cancelling clears the draft and opens ReleaseshuttActivity with
     * isselect 0, the same as the no-draft path.
     */
    private void showSpecienterDialog(final SpecienterHistory specienterHistory) {
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);
        msgDialog.Init("您上次发货未完成，是否继续发货？");
        msgDialog.setButton(R.string.sure, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FirstPagerActivity.this, SpecialdeliverActivity.class);
                intent.putExtra("id", specienterHistory.getLogisticsline_id());
                intent.putExtra("specienterHistory", specienterHistory);
                startActivity(intent);
                msgDialog.dismiss();
            }
        }, R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSpecienterHistory();
                Bundle bundle = new Bundle();
                bundle.putInt("isselect", 0);
                openActivity(ReleaseshuttActivity.class, bundle, null);
                msgDialog.dismiss();
            }
        });
    }

    /**
     * An empty stored string means no draft and returns null; otherwise the JSON is parsed with
     * Gson.
     */
    private SpecienterHistory getSpecienterHistory() {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
        String specienterHistoryStr = sharePreferenceUtil.getSpecienterHistory();
        Gson gson = new Gson();
        SpecienterHistory specienterHistory;
        if (!TextUtils.isEmpty(specienterHistoryStr)) {
            specienterHistory = gson.fromJson(specienterHistoryStr, SpecienterHistory.class);
            return specienterHistory;
        }
        return null;
    }

    private void clearSpecienterHistory() {
        SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(this);
        // The empty string makes getSpecienterHistory return null next time, so the find-car
        // button goes straight to the release screen.
        sharePreferenceUtil.saveSpecienterHistory("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 159 is the request code used by the location picker click. A missing id becomes -1; the
        // id is stored as text, so 42 becomes "42". Preference errors are caught and dropped.
        if (requestCode == 159 && resultCode == RESULT_OK) {
            String to_arename = data.getStringExtra("to_arename");
            from = data.getIntExtra("to_areid", -1);
            String selectAreid = String.valueOf(from);
            tv_fister_dingwei.setText(to_arename);
            try {
                SharePreferenceUtil sp = new SharePreferenceUtil(this);
                sp.setselectareid(selectAreid);
                sp.setlocaname(to_arename);
            } catch (Exception e) {

            }
        }
    }

    private ScheduledExecutorService scheduledExecutorService;

    @Override
    protected void onStart() {

        // 开启轮播效果
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 3 seconds after start, then every 5 seconds.
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 5,
                TimeUnit.SECONDS);
        super.onStart();

    }

    @Override
    protected void onStop() {
        // 关闭轮播效果
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending notice ticks are removed; otherwise articleHandler would keep re-posting itself
        // after the activity is gone. The location client is stopped and released.
        EventBus.getDefault().unregister(this);
        articleHandler.removeCallbacksAndMessages(null);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // The version check and the rong list request run on every resume; their replies arrive in
        // mhandler.
        new GetNewAppThread(mhandler, UPDATE_CODE, mContext.get()).start();
        new RonglistidThread(mhandler, this).start();
        if (MyApplication.user != null) {
            if (MyApplication.user.getType() == 11) {
                viewIntercity.setVisibility(View.VISIBLE);
                viewIntercity.setOnClickListener(clickListener);
            } else {
                viewIntercity.setVisibility(View.GONE);
            }
        } else {
            viewIntercity.setVisibility(View.GONE);
        }
        super.onResume();
    }

    // 开始定位
    public void startLocation() {
        // The flag is set before starting so a later start event in onEvent is ignored.
        isLocationStarted = true;
        mLocationClient.startLocation();
    }

    /**
     * Reads imageViews at each call, and the pages are the ImageViews themselves. initdata
     * installs a new adapter after replacing the list, so the count stays in step.
     */
    private class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);

        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(imageViews.get(position));
            return imageViews.get(position);
        }

    }

    // 当ViewPager中页面的状态发生改变时调用
    private class MyPageChangeListener implements OnPageChangeListener {
        private int oldPosition = 0;

        /**
         * This method will be invoked when a new page becomes selected.
         * position: Position index of the new selected page.
         */
        public void onPageSelected(int position) {
            // Uses the same lock as ScrollTask so the next tick continues from the swiped page.
            // After a swipe to page 2, the next tick goes to page 3.
            synchronized (viewPager) {
                currentItem = position;
            }
            changeDot(position);
            oldPosition = position;
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }

    }

    /**
     * 点击方法
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every action except the location picker and customer service first checks for a
            // network and stops with a toast if there is none.
            switch (v.getId()) {
                case R.id.btn_fist_pale_dianred:
                    if (!CommonUtil.isNetworkAvailable(FirstPagerActivity.this)) {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (MyApplication.user == null) {
                        Intent intent = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext.get(), PublishCargoActivity.class);
                        intent.putExtra("lujinglaizi", 1);
                        startActivity(intent);
                    }
                    break;
                case R.id.img_city_distribution:
                    if (!CommonUtil.isNetworkAvailable(FirstPagerActivity.this)) {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mContext.get());
                    // A mall switch value of 1 opens the mall; any other value only shows the
                    // notice dialog from shangcheng.
                    if (sharePreferenceUtil.getismallswitch() == 1) {
                        Intent intent = new Intent(mContext.get(), MallActivity.class);
                        intent.putExtra("lujingjin", 1);
                        startActivity(intent);
                    } else {
                        shangcheng();
                    }
                    break;
                case R.id.imgb_findcar:
                    if (!CommonUtil.isNetworkAvailable(FirstPagerActivity.this)) {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("isselect", 0);
                    // A saved unfinished shipment is offered through a dialog first; without one
                    // the release screen opens directly.
                    final SpecienterHistory specienterHistory = getSpecienterHistory();
                    if (specienterHistory == null) {
                        openActivity(ReleaseshuttActivity.class, bundle, null);
                    } else {
                        showSpecienterDialog(specienterHistory);
                    }
                    break;
                case R.id.tv_fister_dingwei:
                    Intent intent_weizhi = new Intent(FirstPagerActivity.this, InitiallocationActivity.class);
                    Bundle bundle_dingwei = new Bundle();
                    bundle_dingwei.putInt("areid_type", 5);
                    intent_weizhi.putExtras(bundle_dingwei);
                    // The result comes back in onActivityResult under request code 159.
                    startActivityForResult(intent_weizhi, 159);
                    break;
                case R.id.imgb_intercity:
                    if (!CommonUtil.isNetworkAvailable(FirstPagerActivity.this)) {
                        Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (MyApplication.user == null) {
                        Intent intent_dlonk = new Intent(mContext.get(), MemberloginActivity.class);
                        startActivity(intent_dlonk);
                    } else {
                        // A logged-in user whose message type is 2 is refused with a toast; other
                        // types open PublishCargotwoActivity.
                        if (MyApplication.user.getUserMsg().getType() == 2) {
                            ShowToast("司机不支持发货", Toast.LENGTH_SHORT);
                        } else {
                            openActivity(PublishCargotwoActivity.class);
                        }
                    }
                    break;
                case R.id.rong_yun_li:

                    // Requires the audio-record permission. A guest gets a web page whose link
                    // comes from preferences; a logged-in user connects with the stored token, and
                    // the chat opens once the connection succeeds.
                    if (!CommonUtil.isHasAudioRecordPermission(FirstPagerActivity.this)) {
                        Toast.makeText(getApplicationContext(), "我们需要通过麦克风权限进行语音沟通", Toast.LENGTH_LONG).show();
                    } else {
                        if (MyApplication.user == null) {
                            SharePreferenceUtil rong_sp = new SharePreferenceUtil(mContext.get());
                            Intent intent_dlonk = new Intent(FirstPagerActivity.this, DlinkActivity.class);
                            Bundle bundle_ad = new Bundle();
                            bundle_ad.putBoolean("ad", true);
                            bundle_ad.putString("link", rong_sp.getRongurl());
                            bundle_ad.putString("title", "客服");
                            intent_dlonk.putExtras(bundle_ad);
                            startActivity(intent_dlonk);
                        } else {
                            SharePreferenceUtil rong_sp = new SharePreferenceUtil(mContext.get());
                            connect(rong_sp.getRongToken());
                        }
                    }
                    break;
            }

        }
    };


    /**
     * Both buttons only dismiss, and the dialog can't be cancelled by back or by an outside touch,
     * so a button must be pressed.
     */
    private void shangcheng() {
        final MessageDialog msgDialog = new MessageDialog.Builder(FirstPagerActivity.this).create();
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(false);
        msgDialog.Init(R.string.fist_tv_shangchengtishiyu);
        msgDialog.setButton(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        }, R.string.fist_tv_quren, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    /**
     * 对话框
     */
    private void dialog() {
        // 1.创建Builder类对话框
        final MessageDialog msgDialog = new MessageDialog.Builder(this).create();

        // 2.显示对话框
        msgDialog.show();
        msgDialog.setCanceledOnTouchOutside(false);
        msgDialog.setCancelable(true);

        // 3.设置提示文字
        msgDialog.Init(R.string.main_tuichu_chengxu);

        // 4.设置对应按钮
        msgDialog.setButton(R.string.sure, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
                // Ends the whole process instead of finishing only this activity.
                Process.killProcess(Process.myPid());
            }
        }, R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                msgDialog.dismiss();
            }
        });
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回键
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first key-down event shows the dialog, so holding back does not stack
                // dialogs.
                if (event.getRepeatCount() == 0) {
                    dialog();
                }
                break;
        }
        // Only back is marked as handled; other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * Message codes for the advert reply handled in mhandler.
     */
    public static final int HUOQU_IMAGGE_SUCCDE = 346;
    public static final int HUOQU_IMAGGE_FAID = 347;

    /**
     * 网络请求Handler
     */
    private Handler mhandler = new Handler() {
        // Every message first hides the progress dialog and is then dispatched on msg.what. An
        // exception thrown in any branch, including from Location_Finish, is caught here and
        // dropped, which ends handling of that message only.
        public void handleMessage(android.os.Message msg) {
            hideDialog();
            try {
                if (msg.what == UPDATE_CODE) {
                    Object obj = msg.obj;
                    // A String payload is an error text shown as a toast; any other payload is
                    // read as an AppVersion.
                    if (obj instanceof String) {
                        String resultMsg = (String) obj;
                        ShowToast(resultMsg, Toast.LENGTH_SHORT);
                    } else {
                        String versionname = CommonFun.getVersion(mContext.get());
                        appVersion = (AppVersion) msg.obj;
                        if (appVersion.getVersion() != null) {
                            // compareVersion compares the dot-separated parts numerically, in
                            // order. For example, installed "1.2.0" against server "1.3.0" is
                            // negative, so the update popup is shown.
                            if (CommonUtil.compareVersion(versionname, appVersion.getVersion()) < 0) {
                                comPopUpWindow = new ComPopUpWindow(mContext.get());
                                TextView textView = new TextView(mContext.get());
                                textView.setTextSize(18);
                                textView.setTextColor(getResources().getColor(R.color.main_text_color));
                                String str = appVersion.getDescription();
                                // The description is rendered as HTML in the popup body.
                                textView.setText(Html.fromHtml(str));
                                Log.e("111", str);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                textView.setLayoutParams(params);
                                textView.setGravity(Gravity.LEFT);
                                textView.setPadding(10, 10, 10, 10);

                                // The button labelled cancel only dismisses. The one labelled sure
                                // dismisses and starts CheckServer with the download URL.
                                comPopUpWindow.setTitle(getString(R.string.update_version))
                                        .setPositiveButtonStr(getString(R.string.cancel), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (comPopUpWindow != null && comPopUpWindow.isShowing()) {
                                                    comPopUpWindow.dismiss();
                                                }
                                            }
                                        }).setNegativeButtonStr(getString(R.string.sure), new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                comPopUpWindow.dismiss();
                                                Intent service_intent = new Intent(mContext.get(), CheckServer.class);
                                                service_intent.putExtra("down_url", appVersion.getUrl());
                                                startService(service_intent);// 开始下载
                                            }
                                        }).setMidView(textView).InitView().showAtLocation(lingushcome, Gravity.CENTER, 0, 0);
                            }
                        }
                    }
                } else if (msg.what == HUOQU_IMAGGE_SUCCDE) {//广告
                    ads = (List<Advertisement>) msg.obj;

                    // Must come before the loop: imageViews.get(i) relies on initdata having made
                    // exactly one page per advert.
                    initdata();
                    LoadImage load = new LoadImage(FirstPagerActivity.this);
                    for (int i = 0; i < ads.size(); i++) {
                        // Each advert image is loaded over its placeholder page.
                        load.geBitmap(ads.get(i).getImage_url(), imageViews.get(i));
                        final Advertisement ad = ads.get(i);
                        // The id is compared with the literal text "null". Ads with that id, or
                        // with no id, stay unclickable.
                        if (ads.get(i).getId() != null && !ads.get(i).getId().equals("null")) {
                            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The detail link is built from the IPic base and the advert
                                    // id.
                                    String link = CommonUtil.IPic+"/msg/fkptNews/app/view?id=" + ad.getId();
                                    Log.e("link", "link=" + link);
                                    Log.e("title", "title=" + ad.getTitle());
                                    Intent intent = new Intent(FirstPagerActivity.this, linkActivity.class);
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
                    // Location starts here only after adverts arrive and both permissions are
                    // held; otherwise it waits for an event with tag 1 in onEvent.
                    String[] LOCATION_AND_CONTACTS =
                            {Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION};
                    if (PermissionUtils.hasSelfPermissions(FirstPagerActivity.this, LOCATION_AND_CONTACTS)) {
                        startLocation();
                    }
                    new RonglistidThread(mhandler, FirstPagerActivity.this).start();
                } else if (msg.what == HUOQU_IMAGGE_FAID) {
                    Toast.makeText(FirstPagerActivity.this, "广告下载异常", Toast.LENGTH_SHORT).show();
                } else if (msg.what == 99) {
                    // 99 is the code onLocationChanged uses to forward location results.
                    AMapLocation loc = (AMapLocation) msg.obj;
                    Location_Finish(loc);
                } else if (msg.what == GET_NOTIFY_LIST_SUCCESS) {
                    List<NotifyBean> notifyBeens = (List<NotifyBean>) msg.obj;
                    updateArticleView(notifyBeens);
                }
            } catch (Exception e) {

            }
        }

    };

    /**
     * 定位信息获取
     */
    protected void Location_Finish(AMapLocation amaplocatio) {

        // Error code 0: the city is shown, its adcode is parsed into from, and both are stored.
        // Any other code shows a toast and stores a fixed fallback area id and name. A null
        // location only shows a toast and stores nothing.
        if (amaplocatio != null) {
            if (amaplocatio.getErrorCode() == 0) {
                String location = amaplocatio.getCity();// 城市信息
                tv_fister_dingwei.setText(location);
                amaplocatio.getCityCode();// 城市编码
                String adcode = amaplocatio.getAdCode();
                // Integer.parseInt throws on a null or non-numeric adcode. That exception reaches
                // mhandler's catch, so the preferences below are then not written.
                from = Integer.parseInt(adcode);
                try {
                    SharePreferenceUtil sp = new SharePreferenceUtil(this);
                    sp.setselectareid(adcode);
                    sp.setlocaname(location);
                } catch (Exception e) {

                }

            } else {//错误处理
                Toast.makeText(getApplicationContext(), "定位发生异常错误", Toast.LENGTH_LONG).show();
                tv_fister_dingwei.setText("南昌");
                try {
                    SharePreferenceUtil sp = new SharePreferenceUtil(this);
                    sp.setselectareid("360100");
                    sp.setlocaname("南昌");
                } catch (Exception e) {

                }
            }

        } else {
            Toast.makeText(getApplicationContext(), "定位发生异常错误", Toast.LENGTH_LONG).show();
        }
    }

    //初始化定位参数
    private void InitLoaction() {

        // Builds a single-shot, high-accuracy client that returns address data and rejects mock
        // locations. Nothing starts until startLocation is called.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        // 初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置高精度定位模式

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置返回地址信息
        mLocationOption.setNeedAddress(true);
        // 设置只定位一次
        mLocationOption.setOnceLocation(true);
        if (mLocationOption.isOnceLocation()) {
            mLocationOption.setOnceLocation(true);
        }
        // 设置强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);
        // 设置不允许模拟位置
        mLocationOption.setMockEnable(false);

        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);

    }

    /**
     * 定位回调
     */
    @Override
    public void onLocationChanged(AMapLocation loc) {
        // Results are handed to mhandler as code 99, which passes them to Location_Finish.
        mhandler.obtainMessage(99, loc).sendToTarget();
    }

    /**
     * Holds the area id last set, either from the picker result or from the location adcode.
     */
    private int from;

    /**
     * 收到开始定位的事件时启动定位
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Only tag 1 starts location, and only if startLocation has not already run.
        if (1 == event.tag && !isLocationStarted) {
            startLocation();
        }
    }
}
