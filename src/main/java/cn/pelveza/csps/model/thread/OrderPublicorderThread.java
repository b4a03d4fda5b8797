/*
 * Cancels an order on a background thread by sending order_id and cancel_reason as query
 * parameters of a GET. An empty response posts what 4 with the order id in obj. Any other body is
 * passed to CommonUtil.ErrorCheck with 5, and its result is not used.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class OrderPublicorderThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/order/cancel";
    private String order_id;
    private String cancel_reason;
    private Handler mHandler;
    private Activity mActivity;

    public OrderPublicorderThread(String order_id,String cancel_reason,Handler handler,Activity activity) {
        mHandler = handler;
        this.order_id = order_id;
        this.cancel_reason = cancel_reason;
        this.mActivity = activity;
    }

    @Override
    public void run() {

        // Only cancel_reason goes through Uri.encode, so spaces and non-ASCII text in it are
        // escaped; order_id is appended as given.
        String json = HttpUtil.GetJson(Url + "?order_id=" + this.order_id
                + "&cancel_reason=" + Uri.encode(this.cancel_reason), "get", "");
        // an empty response means the cancellation succeeded
        if (TextUtils.isEmpty(json)){
            Message msg = mHandler.obtainMessage(4);
            msg.obj = order_id;
            msg.sendToTarget();
        }else {
            CommonUtil.ErrorCheck(mActivity,json,mHandler,5);
        }

    }


}
