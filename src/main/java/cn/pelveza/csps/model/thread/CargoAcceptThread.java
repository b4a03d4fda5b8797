/*
 * Accepts a cargo order on a background thread by GETting the accept endpoint with only order_id
 * set. An empty reply posts message 21 carrying the boxed cargo id; a non-empty reply is handed to
 * CommonUtil.ErrorCheck with failure code 22, and its boolean result is not used.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class CargoAcceptThread extends Thread {
    private int cargo_id;//货源编号id
    private Handler mHandler;
    private Activity mActivity;
    private static final String Url = CommonUtil.IP + "/biz/order/accept";

    public CargoAcceptThread(int cargo_id, Handler mHandler, Activity mActivity) {
        this.cargo_id = cargo_id;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String url_ = Url + "?" + "order_id=" + cargo_id;
        String json = HttpUtil.GetJson(url_, "get", "");
        if (TextUtils.isEmpty(json)) {
            Message message = mHandler.obtainMessage(21);
            message.obj = cargo_id;
            message.sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, json, mHandler, 22);
        }
    }
}
