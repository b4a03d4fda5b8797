/*
 * Keeps a handler and activity from its constructor and exposes the publish-statistics address
 * built from CommonUtil.IP.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;

public class CargoPublishCountThread extends Thread {
    private Handler mHandler;
    private Activity mActivity;
    public static final String Url = CommonUtil.IP+"/biz/cargo/statistics/publish";

    public CargoPublishCountThread(Handler mHandler,Activity mActivity){
        this.mHandler=mHandler;
        this.mActivity=mActivity;
    }
    @Override
    public void run() {
    }
}
