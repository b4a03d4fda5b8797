/*
 * Fetches a coupon count on a background thread by appending the caller's method string to the
 * count endpoint. The reply is parsed into a CoupCount and sent to the Handler as
 * Get_Couponscount_Success. Get_Couponscount_Failed is the code handed to CommonUtil.ErrorCheck,
 * and the success message goes out only when that check returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CoupCount;

import com.google.gson.Gson;

public class CouponscountThread extends Thread {

    public static final int Get_Couponscount_Success = 10;
    public static final int Get_Couponscount_Failed = 11;

    private Handler mHandler;
    private Activity mActivity;
    private String method;

    private final static String Url = CommonUtil.IP + "/fund/coupons/count/";

    public CouponscountThread(Handler Handler, Activity mActivity, String method) {
        this.mHandler = Handler;
        this.mActivity = mActivity;
        this.method = method;
    }

    @Override
    public void run() {
        // method is appended as is, with no encoding, so it must already be a valid path segment;
        // a null method becomes the text "null".
        String Urls = Url + method;
        String json = HttpUtil.GetJson(Urls, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, Get_Couponscount_Failed)) {
            Gson gson = new Gson();
            CoupCount couponcount = gson.fromJson(json, CoupCount.class);
            Message msg = mHandler.obtainMessage(Get_Couponscount_Success);
            msg.obj = couponcount;
            msg.sendToTarget();
        }
    }
}
