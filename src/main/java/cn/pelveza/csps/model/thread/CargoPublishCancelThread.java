/*
 * Holds a cargo id and a cancellation reason together with the handler and activity given to its
 * constructor, beside the cargo cancel address built from CommonUtil.IP.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;

public class CargoPublishCancelThread extends Thread {
    private Handler mHandler;
    private String cargo_id;//货源id
    private String cancel_reason;//取消原因
    private Activity mActivity;
    private static final String Url = CommonUtil.IP+"/biz/cargo/cancel";

    public CargoPublishCancelThread(String cargo_id, String cancel_reason, Handler mHandler, Activity mActivity){
        this.mHandler=mHandler;
        this.cargo_id=cargo_id;
        this.cancel_reason=cancel_reason;
        this.mActivity=mActivity;

    }

    @Override
    public void run() {
    }
}
