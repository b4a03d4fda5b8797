/*
 * Keeps one AMapLocationClient running at a set interval. Each successful fix is wrapped in a
 * LocationReport and sent on a new ShowloactionServerThread. The thread passes its result back to
 * a main-thread Handler, which only logs it. Each start call replaces the interval and the mode.
 * onDestroy releases the client.
 */
package cn.pelveza.csps.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.pelveza.csps.common.LogUtil;
import cn.pelveza.csps.entity.Showloactionbean;
import cn.pelveza.csps.model.thread.ShowloactionServerThread;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 司机位置采集：每 time_one 秒定位一次，用 ShowloactionServerThread 上报到服务器，
 * 直到 stopService。location_mode（1 = 有未完成订单）随位置一起上报。
 */
public class LocationServer extends Service implements AMapLocationListener {
    /** time_one 为 0 或未给出时的采集间隔（秒） */
    private static final int DEFAULT_SECONDS = 60;
    /**
     * The message `what` code passed to each upload thread.
     */
    private static final int UPLOAD_RESULT = 1;

    private AMapLocationClient mLocationClient;
    /**
     * Set in onStartCommand and read in onLocationChanged, so a new start changes the mode sent
     * with later fixes.
     */
    private int locationMode;

    /**
     * 上报结果只记日志
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.e("LocationServer", "upload: " + msg.obj);
        }
    };

    /**
     * 上报的内容：Showloactionbean 加上位置。Gson 按实际类型写出全部字段。
     */
    static class LocationReport extends Showloactionbean {
        /**
         * Latitude and longitude are the degrees from AMapLocation, and speed is its getSpeed
         * value. The fields are package-private, with no getters.
         */
        double lat;
        double lng;
        float speed;
        int location_mode;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the extra is missing, the value is 0, which is then treated like any value of 0 or
        // below.
        int seconds = intent.getIntExtra("time_one", 0);
        locationMode = intent.getIntExtra("location_mode", 0);
        if (seconds <= 0) {
            seconds = DEFAULT_SECONDS;
        }
        // The client is created only once. Repeated starts reuse it, so only one listener is
        // registered.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(getApplicationContext());
            mLocationClient.setLocationListener(this);
        }
        // 再次启动时按新的间隔重新开始
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(false);
        // The multiplication uses long. A time_one of 30 gives 30000 ms, and the default 60 gives
        // 60000. An int product would overflow once seconds passed 2147483.
        option.setInterval(seconds * 1000L);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
        // If the service is killed, the system restarts it with the last intent, so the interval
        // and mode are restored.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Any nonzero error code is logged and the fix is dropped. Nothing is uploaded for it.
        if (location.getErrorCode() != 0) {
            LogUtil.e("LocationServer", "location failed: " + location.getErrorCode());
            return;
        }
        LocationReport report = new LocationReport();
        report.lat = location.getLatitude();
        report.lng = location.getLongitude();
        report.speed = location.getSpeed();
        report.location_mode = locationMode;
        // Each fix starts its own thread, so uploads can overlap when they run slower than the
        // interval.
        new ShowloactionServerThread(report, mHandler, UPLOAD_RESULT, this).start();
    }

    @Override
    public void onDestroy() {
        if (mLocationClient != null) {
            // Stops and releases the client. Without this call, location updates would keep coming
            // after the service ends.
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
