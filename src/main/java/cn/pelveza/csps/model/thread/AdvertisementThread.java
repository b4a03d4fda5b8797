/*
 * Fetches the advertisement list off the UI thread. run sends a GET to /bac/ads/list through
 * HttpUtil.GetJson and passes the reply to CommonUtil.ErrorCheck with code 347. Only when that
 * returns true does it parse the reply with Gson into a List<Advertisement> and post it to the
 * Handler as message 346.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Advertisement;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 广告
 */

public class AdvertisementThread extends Thread {

    public String mUrl;
    public Handler mHandler;
    public Activity mActivity;

    public AdvertisementThread(Handler mHandler,
                               Activity mActivity) {
        mUrl = CommonUtil.IP + "/bac/ads/list";
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String JsonString = HttpUtil.GetJson(mUrl, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 347)) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type at run time so that Gson
            // builds Advertisement objects.
            List<Advertisement> advertisements = gson.fromJson(JsonString, new TypeToken<List<Advertisement>>() {}.getType());
            Message messge = mHandler.obtainMessage(346);
            messge.obj = advertisements;
            messge.sendToTarget();
        }
    }

}
