/*
 * Sets up shared services when the application starts: the Rong IM client, a crash handler, and
 * the Universal Image Loader with a disk and memory cache. It then registers an XG push
 * notification callback, but only in the main process. Static fields give the rest of the app the
 * application context and shared session data. A lazily created instance keeps a list of
 * activities that callers add and remove, and exit finishes them all before ending the process.
 */
package cn.pelveza.csps;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import cn.pelveza.csps.common.CrashHandler;
import cn.pelveza.csps.entity.User;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MyApplication extends MultiDexApplication {

    public static String SDPATH;

    /**
     * Assigned at the start of onCreate, so it is null until the application has been created;
     * getContext returns it.
     */
    public static Context mContext;
    public static User user;
    public static Map<String, Long> map;

    @Override
    public void onCreate() {
        super.onCreate();

        mContext = getApplicationContext();
        //初始化融云IM
        RongIM.init(this);

        //初始化错误日志处理
        initErrorHandler();
        //初始化图片缓存
        initImageLoader();

        // The push callback is registered only when this process's name equals the package name;
        // other processes of the app skip it.
        if (isMainProcess()) {
             /*通知通道接收类 注册一个通知接收类，用于处理推送的通知，
               如果在通知到达的时候需要把处理后的通知展现出来，
               那么相关处理代码需要放在handleNotify方法中*/
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                //在此回调方法中处理通知
                public void handleNotify(XGNotifaction notifaction) {
                    // The handler logs the notification, reads its fields, and then leaves showing
                    // it to the library through doNotify.
                    Log.e("test","处理信鸽通知："+notifaction);
                    notifaction.getTitle();
                    notifaction.getContent();
                    notifaction.getCustomContent();
                    // 如果不想自己处理可以调用doNotify系统会处理通知
                    notifaction.doNotify();
                }
            });
        }

    }

    private void initImageLoader() {
        // Downloaded images are kept in this subdirectory of the app's own cache storage, with
        // file names taken from the MD5 hash of each image URI.
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "ECSDK_Demo/image");
        // Two worker threads at priority 3 load images in LIFO order, so the most recently
        // requested image is fetched first. The memory cache is capped at 2 * 1024 * 1024 =
        // 2,097,152 bytes, and decoded bitmaps are held at no more than 80 by 80 pixels.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(2)
                .threadPriority(3)
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))  // 2 Mb
                .memoryCacheExtraOptions(80, 80)
                .memoryCacheSize(2 * 1024 * 1024)
                .discCacheSize(50 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiscCache(cacheDir, null, new Md5FileNameGenerator()))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))   //connectTimeout(5 s) and readTimeout(30 s)
                .build();
        // Display requests made through the shared ImageLoader rely on this configuration having
        // been set first.
        ImageLoader.getInstance().init(config);
    }

    private void initErrorHandler() {
        //错误处理
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
    }

    public MyApplication() {
    }

    public static Context getContext() {
        return mContext;
    }

    //单例
    private static MyApplication instance;

    public static MyApplication getInstance() {
        // On the first call this builds an object with the public constructor, and later calls
        // return that same object, whose activityList is the one used by addActivity, desActivity
        // and exit.
        if (instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    //存入activity的集合
    private List<Activity> activityList = new LinkedList<Activity>();

    //添加
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    //销毁所有
    public void exit() {
        // Each registered activity is finished before System.exit(0) ends the process, so no code
        // after this method runs.
        for (Activity activity : activityList) {
            activity.finish();
        }
        System.exit(0);
    }

    //销毁单个
    public void desActivity(Activity activity) {
        int num = activityList.size();
        // 倒序遍历，删除元素后下标仍然有效
        for (int i = num - 1; i >= 0; i--) {
            // Entries are compared by reference, so only that exact Activity object is removed,
            // along with any duplicate entries of it.
            if (activity == activityList.get(i)) {
                activityList.remove(i);
            }
        }
    }

     /*判断是否为主进程*/
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both the PID and the process name must match; if no running process entry matches,
            // the method returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
