/*
 * Requests WeChat payment parameters on a worker thread by posting a RequestWeChatPay as JSON to
 * CommonUtil.WECHAT_PAY. The raw reply is logged, then checked by CommonUtil.ErrorCheck with code
 * 1001. Only on true is it read as WeChatPayInfo and posted as what = 1002.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.bean.WeChatPayInfo;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.model.request.RequestWeChatPay;

import com.google.gson.Gson;

public class WeChatPayThread extends Thread {

    private RequestWeChatPay requestWeChatPay;

    private Handler mHandler;

    private Activity mActivity;

    private static final String Url = CommonUtil.WECHAT_PAY;

    public WeChatPayThread(RequestWeChatPay requestWeChatPay, Handler mHandler, Activity activity) {
        this.requestWeChatPay = requestWeChatPay;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }

    @Override
    public void run() {
        String params = new Gson().toJson(requestWeChatPay);
        // The whole request travels in the POST body; the URL carries no query parameters.
        String result = HttpUtil.GetJson(Url, "post", params.toString());
        Log.e("WeChatPayThread", result);
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 1001)) {
            WeChatPayInfo weChatPayInfo = new Gson().fromJson(result, WeChatPayInfo.class);
            Message message = mHandler.obtainMessage(1002);
            message.obj = weChatPayInfo;
            message.sendToTarget();
        }

    }
}
