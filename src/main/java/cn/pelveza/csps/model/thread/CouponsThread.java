/*
 * Fetches one page of the user's coupon list on a background thread and hands the parsed
 * CouponsPage to the caller's Handler as message 0. The constructor only stores the filters. run
 * builds a query string from them, sends a GET, and passes the reply to CommonUtil.ErrorCheck with
 * failure code 1. It parses and sends the page only when that check returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CouponsPage;

import com.google.gson.Gson;

/**
 * 优惠券
 */
public class CouponsThread extends Thread {
    public static final String Url = CommonUtil.IP + "/fund/coupons/list/my";

    private String name; //优惠券名称
    private int status; //优惠券状态（0:全部;1:过期;2:未使用;3:已失效;4以使用）
    private double amount;//优惠券金额范围
    private int current_page; //分页页码
    private Handler mHandler;
    private Activity mActivity;

    public CouponsThread(String name, int status, double amount, int current_page, Handler Handler, Activity Activity) {
        this.name = name;
        this.status = status;
        this.amount = amount;
        this.current_page = current_page;
        this.mHandler = Handler;
        this.mActivity = Activity;
    }

    @Override
    public void run() {
        // Each filter is added as "&key=value" only when it is non-empty or non-zero, so zero
        // leaves it out of the request; the leading "&" is cut off when the URL is assembled.
        // Example: name "a b" with status 2 gives "?name=a%20b&status=2".
        String params = "";
        if (!TextUtils.isEmpty(name)) {
            params += ("&name=" + Uri.encode(name));
        }
        if (status != 0) {
            params += ("&status=" + status);
        }
        // amount is a double, so it is written in Java's double form: 50 becomes "amount=50.0".
        if (amount != 0) {
            params += ("&amount=" + amount);
        }
        if (current_page != 0) {
            params += ("&current_page=" + current_page);
        }
        String finalUrl;
        if (params.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + params.substring(1);
        }
        Log.e("finalUrl", finalUrl.toString() + "");
        String json = HttpUtil.GetJson(finalUrl, "get", "");
        Log.e("json", json.toString() + "");
        // If ErrorCheck returns false, run sends no message of its own.
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
            Gson gson = new Gson();
            CouponsPage couponsPage = gson.fromJson(json, CouponsPage.class);
            Message msg = mHandler.obtainMessage(0);
            msg.obj = couponsPage;
            msg.sendToTarget();
        }
    }
}
