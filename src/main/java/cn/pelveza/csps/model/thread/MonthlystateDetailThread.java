/*
 * Loads the detail of one monthly order, page by page, on a background thread. run() builds the
 * query from order_no and a nonzero current_page, then logs the request URL and the raw response.
 * When CommonUtil.ErrorCheck, given 5, returns true, the body is parsed into a
 * MonthlystateDetailorderPage and posted to the handler as what 6.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MonthlystateDetailorderPage;

import com.google.gson.Gson;

public class MonthlystateDetailThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/order/monthly/view";

    private Activity mActivity;
    private String order_no;
    private int current_page;
    private Handler mHandler;

    public MonthlystateDetailThread(Activity activity, String order_no, int current_page, Handler handler) {
        this.mActivity = activity;
        this.order_no = order_no;
        this.current_page = current_page;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        String url = "";
        // isEmpty() is called directly on order_no, so it must be non-null here; an empty string
        // just drops the parameter.
        if (!this.order_no.isEmpty()) {
            url += "&order_no=" + this.order_no;
        }

        if (0 != this.current_page) {
            url += "&current_page=" + this.current_page;
        }

        String finalUrl = "";
        if (url.length() == 0) {
            finalUrl = Url;
        } else {
            // substring(1) drops the leading '&', so "&order_no=X&current_page=3" becomes
            // "order_no=X&current_page=3".
            finalUrl = Url + "?" + url.substring(1);
        }
        // The request URL and the response body both go to the error-level log under the tags
        // shown.
        Log.e("请求", "finalUrl=" + finalUrl);
        String json = HttpUtil.GetJson(finalUrl,"get","");
        Log.e("返回", "json=" + json);
        if (CommonUtil.ErrorCheck(mActivity,json,mHandler,5)){

            MonthlystateDetailorderPage orderDetaBarga = new Gson().fromJson(json, MonthlystateDetailorderPage.class);
            Message message = mHandler.obtainMessage(6);
            message.obj = orderDetaBarga;
            message.sendToTarget();
        }
    }


}
