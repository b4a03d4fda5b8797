/*
 * Loads a page of wallet reward records on a background thread, filtered by payer name and period
 * type. run() adds each non-empty or nonzero value as an "&" pair, trims the first '&' and sends a
 * GET. When CommonUtil.ErrorCheck, given 5, returns true, the body is parsed into a
 * MyperformanceBeanPage and posted to the handler as what 4.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MyperformanceBeanPage;

import com.google.gson.Gson;

public class MyperformanceThread extends Thread {

    public static final String Url = CommonUtil.IP
            + "/fund/wallet/reward/list";
    private String payer_name;
    /**
     * This field is sent as the period_type parameter, and a value of 0 leaves that parameter out.
     */
    private int periodType;
    private int current_page;
    private Handler mHandler;
    private Activity mActivity;

    public MyperformanceThread(String payer_name,int periodType,int current_page, Handler handler,Activity activity) {
        this.payer_name = payer_name;
        this.periodType = periodType;
        this.current_page = current_page;
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        String url = "";
        if(!TextUtils.isEmpty(payer_name)){
            // Uri.encode escapes spaces and non-ASCII characters in the payer name so it fits in
            // the query.
            url += "&payer_name="+Uri.encode(this.payer_name);
        }
        if (0 != this.periodType) {
            url += "&period_type=" + this.periodType;
        }
        if (0 != this.current_page) {
            url += "&current_page=" + this.current_page;
        }

        String finalUrl = "";
        if (url.length() == 0) {
            finalUrl = Url;
        } else {
            // substring(1) drops the leading '&', so "&period_type=2&current_page=1" becomes
            // "period_type=2&current_page=1".
            finalUrl = Url + "?" + url.substring(1);
        }

        String jsonb = HttpUtil.GetJson(finalUrl,"get","");
        if (CommonUtil.ErrorCheck(mActivity,jsonb,mHandler,5)){
            MyperformanceBeanPage myperformanceBeanPage = new Gson()
                    .fromJson(jsonb, MyperformanceBeanPage.class);
            Message msg = mHandler
                    .obtainMessage(4);
            msg.obj = myperformanceBeanPage;
            msg.sendToTarget();
        }
    }
}
