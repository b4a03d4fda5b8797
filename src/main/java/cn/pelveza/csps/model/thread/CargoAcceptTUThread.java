/*
 * Sends a GET to the order-accept endpoint with the cargo id as order_id plus the start_list
 * string. An empty reply posts message 21 with the cargo id; anything else goes to
 * CommonUtil.ErrorCheck with failure code 22.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/**
 * 承接订单
 */
public class CargoAcceptTUThread extends Thread {
    private Handler mHandler;
    private Activity mActivity;
    private int cargo_id;//货源编号id
    private String start_list;//订单编号（多个订单以逗号分开）
    private static final String Url = CommonUtil.IP + "/biz/order/accept";

    public CargoAcceptTUThread(int cargo_id, String start_list, Handler mHandler, Activity mActivity) {
        this.cargo_id = cargo_id;
        this.start_list = start_list;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String url_ = Url + "?" + "order_id=" + cargo_id + "&start_list=" + start_list;
        String json = HttpUtil.GetJson(url_, "get", "");
        if (TextUtils.isEmpty(json)) {
            Message message = mHandler.obtainMessage(21);
            // Uses the same endpoint and the same 21/22 codes as CargoAcceptThread, which differs
            // only by leaving out start_list.
            message.obj = cargo_id;
            message.sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, json, mHandler, 22);
        }
    }
}
