/*
 * Calls the order edit endpoint with the cargo id as order_id on a background thread. An empty
 * reply posts message 4; a non-empty one goes to CommonUtil.ErrorCheck with failure code 5.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class CargoCarriageThread extends Thread {
    private int cargo_id;//货源编号id
    private Handler mHandler;
    private Activity mActivity;
    private static final String Url = CommonUtil.IP + "/biz/order/edit";

    public CargoCarriageThread(int cargo_id, Handler mHandler, Activity mActivity) {
        this.cargo_id = cargo_id;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String url_ = Url + "?" + "order_id=" + cargo_id;
        String json = HttpUtil.GetJson(url_, "get", "");
        if (TextUtils.isEmpty(json)) {
            // No obj is attached, so the receiver cannot tell from this message which order
            // succeeded.
            mHandler.obtainMessage(4).sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, json, mHandler, 5);
        }
    }
}
