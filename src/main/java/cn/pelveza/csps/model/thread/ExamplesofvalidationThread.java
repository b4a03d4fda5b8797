/*
 * Checks a telephone number against the coupon give-check endpoint with a GET on a background
 * thread. The parsed Exanbean is sent to the Handler as message 88. CommonUtil.ErrorCheck receives
 * failure code 89, and parsing happens only when it returns true. The request URL and raw reply
 * are written to the error log.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Exanbean;

import com.google.gson.Gson;

//审核两方否存在
public class ExamplesofvalidationThread extends Thread {
    private String telephone;
    private Handler mHandler;
    private Activity mActivity;

    private final static String Url = CommonUtil.IP + "/fund/coupons/give/check";

    public ExamplesofvalidationThread(Activity mActivity,String telephone, Handler Handler) {

        this.mActivity = mActivity;
        this.telephone = telephone;
        this.mHandler = Handler;// 添加进来
    }

    @Override
    public void run() {
        // telephone must not be null, since isEmpty is called on it directly. With only one
        // parameter no "&" is built, so substring(0) keeps the whole string. "123" gives
        // "?telephone=123", with no URL encoding.
        String params = "";
        if (!telephone.isEmpty()) {
            params += ("telephone=" + telephone);
        }
        String finalUrl;
        if (params.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + params.substring(0);
        }
        Log.e("finalUrl", finalUrl.toString() + "");

        String json = HttpUtil.GetJson(finalUrl, "get", "");
        Log.e("json", json.toString() + "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 89)) {
            Gson gson = new Gson();
            Exanbean exanbean = gson.fromJson(json, Exanbean.class);
            Message msg = mHandler.obtainMessage(88);
            msg.obj = exanbean;
            msg.sendToTarget();
        }
    }
}
