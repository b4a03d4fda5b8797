/*
 * Fetches a filtered, paged list of monthly orders on a background thread. run() appends each
 * non-empty filter as an "&name=value" pair, strips the first '&' and sends a GET. When
 * CommonUtil.ErrorCheck, given 2, returns true, the body is parsed into a MonthorderPage and
 * posted to the handler as what 3.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MonthorderPage;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MonthlystatThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/order/monthly/list";

    private String carriage_name;
    private String start_time;
    private String end_time;
    private int current_page;
    private int order_type;
    private Handler mHandler;
    private Activity mActivity;

    public MonthlystatThread(String carriage_name, String start_time, String end_time,
                             int current_page, int order_type, Handler mHandler, Activity activity) {
        this.carriage_name = carriage_name;
        this.start_time = start_time;
        this.end_time = end_time;
        this.current_page = current_page;
        this.order_type = order_type;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }

    @Override
    public void run() {
        String url = "";
        try {
            // carriage_name is the only value encoded, as UTF-8; start_time and end_time are sent
            // exactly as given. If encoding throws, the stack trace is printed and the query is
            // built without the name, while the other filters still go in.
            if (!TextUtils.isEmpty(this.carriage_name)) {
                url += "&carriage_name=" + URLEncoder.encode(this.carriage_name, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(this.start_time)) {
            url += "&start_time=" + this.start_time;
        }

        if (!TextUtils.isEmpty(this.end_time)) {
            url += "&end_time=" + this.end_time;
        }

        // Zero means no filter for current_page and order_type, so both are omitted. With empty
        // strings and zeros throughout, the bare list URL is requested.
        if (0 != this.current_page) {
            url += "&current_page=" + this.current_page;
        }

        if (0 != this.order_type) {
            url += "&order_type=" + this.order_type;
        }

        // Every parameter is added with a leading '&'. Dropping the first character turns
        // "&current_page=2&order_type=1" into "current_page=2&order_type=1".
        if (url.length() != 0) {
            url = url.substring(1);
        }
        String finalUrl = "";
        if (url.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + url;
        }
        String jsonb = HttpUtil.GetJson(finalUrl,"get","");
        // When this returns false, nothing is posted here; the handler gets what 3 only after a
        // successful parse.
        if (CommonUtil.ErrorCheck(mActivity,jsonb,mHandler,2)){
            MonthorderPage orderPage = new Gson()
                    .fromJson(jsonb, MonthorderPage.class);
            Message msg = mHandler
                    .obtainMessage(3);

            msg.obj = orderPage;
            msg.sendToTarget();
        }
    }


}
