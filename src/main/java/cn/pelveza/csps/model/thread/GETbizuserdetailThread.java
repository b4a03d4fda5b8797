/*
 * Requests the user detail endpoint on a background thread. When CommonUtil.ErrorCheck, given the
 * handler and code 5857, accepts the body, the body is parsed into UserMsg and posted with what
 * 5858.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.UserMsg;

import com.google.gson.Gson;

public class GETbizuserdetailThread extends Thread {
    private static final String Url = CommonUtil.URL_USER_DETAIL;

    private Handler mHandler;
    private Activity mActivity;

    public GETbizuserdetailThread(Handler mHandler, Activity mActivity) {
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // The URL is a fixed constant with no query, so every instance fetches the same resource.
        String json = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 5857)) {
            Gson gson = new Gson();
            UserMsg userMsg = gson.fromJson(json, UserMsg.class);
            Message message = mHandler.obtainMessage(5858);
            message.obj = userMsg;
            message.sendToTarget();
        }

    }
}
