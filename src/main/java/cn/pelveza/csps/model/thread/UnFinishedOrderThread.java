/*
 * Posts an empty body to the unfinished accepted-orders endpoint on a worker thread. The reply
 * goes through CommonUtil.ErrorCheck with code 20. When that returns true the reply is read as
 * UnFinishedOrderResponse and posted as what = 21; otherwise nothing further is sent from here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.model.response.UnFinishedOrderResponse;

import com.google.gson.Gson;

/**
 * 查询未完成订单
 */

public class UnFinishedOrderThread extends Thread {
    private Handler mHandler;
    private Activity mActivity;


    private static final String Url = CommonUtil.IP + "/biz/order/accepted/unfinished";

    /**
     * No request data is needed; the activity and handler are only passed to ErrorCheck and used
     * for the result message.
     */
    public UnFinishedOrderThread(Activity activity, Handler mHandler) {
        this.mActivity = activity;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        String result = HttpUtil.GetJson(Url, "post", "");

        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 20)) {

            UnFinishedOrderResponse response = new Gson().fromJson(result, UnFinishedOrderResponse.class);
            Message message = mHandler.obtainMessage(21);
            message.obj = response;
            message.sendToTarget();

        }
    }
}
