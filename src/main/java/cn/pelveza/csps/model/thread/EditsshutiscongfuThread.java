/*
 * Posts the edit held in a Shutiscongfu object as JSON to the repeat endpoint on a background
 * thread. When CommonUtil.ErrorCheck with failure code 29 returns true, the reply is parsed into a
 * Shutiscon and sent to the Handler as message 43. The request object is serialised inside run, so
 * changes made to it before the thread starts are included.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Shutiscon;
import cn.pelveza.csps.entity.Shutiscongfu;

import com.google.gson.Gson;

//编辑我的重复转线
public class EditsshutiscongfuThread extends Thread {
    private Shutiscongfu shutiscongfu;
    private Handler mHandler;
    private Activity mActivity;

    private final static String Url = CommonUtil.IP + "/biz/logisticsline/repeat";

    public EditsshutiscongfuThread(Shutiscongfu shutiscongfu, Handler Handler, Activity mActivity) {
        this.shutiscongfu = shutiscongfu;
        this.mHandler = Handler;
        this.mActivity = mActivity;

    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(shutiscongfu);

        String json = HttpUtil.GetJson(Url, "post", userReg.toString());
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 29)) {
            Gson gson2 = new Gson();
            Shutiscon shutiscon = gson2.fromJson(json, Shutiscon.class);
            Message msg = mHandler.obtainMessage(43);
            msg.obj = shutiscon;
            msg.sendToTarget();
        }
    }
}
