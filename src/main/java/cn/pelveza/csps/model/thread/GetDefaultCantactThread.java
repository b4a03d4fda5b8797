/*
 * Loads the default contact on a background thread. The body is passed with the handler and code 4
 * to CommonUtil.ErrorCheck, and only when that returns true is it parsed as DefaultCantact and
 * posted with what 3.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.DefaultCantact;

import com.google.gson.Gson;

public class GetDefaultCantactThread extends Thread {
    private static final String Url = CommonUtil.IP + "/bac/contact/view/default";
    /**
     * The handler and activity are public, non-final fields, and run reads them only when it
     * executes.
     */
    public Handler mHandler;
    public Activity mActivity;
    public GetDefaultCantactThread(Handler mHandler, Activity mActivity) {
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String json = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 4)) {
            Gson gson = new Gson();
            DefaultCantact success = gson.fromJson(json, DefaultCantact.class);
            Message message = mHandler.obtainMessage(3);
            message.obj = success;
            message.sendToTarget();
        }
    }
}
