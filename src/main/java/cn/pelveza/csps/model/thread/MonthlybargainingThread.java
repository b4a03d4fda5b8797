/*
 * Starts a bargain for an order on a background thread, sending order_no and final_price as query
 * parameters of a GET. An empty body counts as success, and the handler gets what 4 with the order
 * number in obj. Any other body goes to CommonUtil.ErrorCheck with 5, and its result is not used.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class MonthlybargainingThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/bargain/initiate";
    private String order_no;
    private String final_price;
    private Handler mHandler;
    private Activity mActivity;

    public MonthlybargainingThread(String order_no,String final_price,Handler handler,Activity activity) {
        mHandler = handler;
        this.order_no = order_no;
        this.final_price = final_price;
        mActivity = activity;
    }

    @Override
    public void run() {
        String json = HttpUtil.GetJson(Url + "?order_no=" + order_no + "&final_price=" + final_price, "get", "");
        // an empty response means the request succeeded
        if (TextUtils.isEmpty(json)){
            Message msg = mHandler.obtainMessage(4);
            // Carrying order_no in obj tells the receiver which order the bargain was started for.
            msg.obj = order_no;
            msg.sendToTarget();
        }else {
            CommonUtil.ErrorCheck(mActivity,json,mHandler,5);
        }
    }


}
