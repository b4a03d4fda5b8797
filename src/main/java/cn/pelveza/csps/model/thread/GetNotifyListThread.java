/*
 * Fetches the system notification list and delivers it to FirstPagerActivity's handler. ErrorCheck
 * screens the reply and is given GET_NOTIFY_LIST_FAIL. On success the JSON array becomes a List of
 * NotifyBean, posted with GET_NOTIFY_LIST_SUCCESS.
 */
package cn.pelveza.csps.model.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.activity.FirstPagerActivity;
import cn.pelveza.csps.bean.NotifyBean;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 通知列表
 *
 */
public class GetNotifyListThread extends Thread {
    private static final String Url = CommonUtil.IP + "/bac/ads/system/notifyList";

    private Handler mHandler;
    private Activity mActivity;

    public GetNotifyListThread(Handler handler, Activity mActivity) {
        this.mHandler = handler;
        this.mActivity = mActivity;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void run() {
        String result = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, FirstPagerActivity.GET_NOTIFY_LIST_FAIL)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the List<NotifyBean> element type, which
            // erasure would otherwise drop, so Gson builds NotifyBean items instead of generic
            // maps.
            List<NotifyBean> list = gson.fromJson(result, new TypeToken<List<NotifyBean>>() {
            }.getType());
            Message msg = mHandler.obtainMessage(FirstPagerActivity.GET_NOTIFY_LIST_SUCCESS);
            msg.obj = list;
            msg.sendToTarget();
        }
    }

}
