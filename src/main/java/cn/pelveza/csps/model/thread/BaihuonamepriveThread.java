/*
 * Loads short area records from /bac/area/list3, with no query string, and posts them to a
 * Handler. It uses ErrorCheck code 10 and message code 567, the same as BaihuonameThread. A
 * Handler receiving 567 therefore gets a List<Areashort> from either thread and cannot tell which
 * endpoint produced it.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Areashort;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BaihuonamepriveThread extends Thread {
    public  String  Url;
    private Handler mHandler;

    private Activity mActivity;

    public BaihuonamepriveThread(Handler handler, Activity activity) {
        this.Url = CommonUtil.IP + "/bac/area/list3";
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        String JsonString = HttpUtil.GetJson(Url, "get", "");

        Log.e("url=",Url);

        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 10)) {
            List<Areashort> areas = new Gson().fromJson(JsonString, new TypeToken<List<Areashort>>() {}.getType());
            Message messge = mHandler.obtainMessage(567);
            messge.obj = areas;
            messge.sendToTarget();
        }

    }
}
