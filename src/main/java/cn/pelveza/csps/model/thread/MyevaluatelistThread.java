/*
 * Loads a page of evaluations on a background thread, optionally filtered by evaluate_type. run()
 * builds the query and sends a GET. When CommonUtil.ErrorCheck, given 5, returns true, the body is
 * parsed into a MyevaluatelistBeanPage and posted to the handler as what 4.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MyevaluatelistBeanPage;

import com.google.gson.Gson;

public class MyevaluatelistThread extends Thread {

    public static final String Url = CommonUtil.IP
            + "/biz/evaluate/list";
    private int evaluate_type;
    private int current_page;
    private Handler mHandler;
    private Activity mActivity;

    public MyevaluatelistThread(int evaluate_type,int current_page, Handler handler,Activity activity) {
        this.evaluate_type = evaluate_type;
        this.current_page = current_page;
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        String url = "";
        // only types 0 and 1 are sent as a filter
        if(evaluate_type==0 || evaluate_type==1) {
        // The type is the first parameter and has no leading '&', which is why the query string is
        // used whole below.
        url += "evaluate_type="+evaluate_type;
        }
        if (0 != this.current_page) {
            url += "&current_page=" + this.current_page;
        }

        String finalUrl = "";
        if (url.length() == 0) {
            finalUrl = Url;
        } else {
            // substring(0) returns the whole string. For example, type 1 and page 2 give
            // "evaluate_type=1" plus "&current_page=2", sent as "?evaluate_type=1&current_page=2".
            finalUrl = Url + "?" + url.substring(0);
        }

        String jsonb = HttpUtil.GetJson(finalUrl,"get","");
        if (CommonUtil.ErrorCheck(mActivity,jsonb,mHandler,5)){
            MyevaluatelistBeanPage myevaluatelistBeanPage = new Gson()
                    .fromJson(jsonb, MyevaluatelistBeanPage.class);
            Message msg = mHandler
                    .obtainMessage(4);
            msg.obj = myevaluatelistBeanPage;
            msg.sendToTarget();
        }
    }
}
