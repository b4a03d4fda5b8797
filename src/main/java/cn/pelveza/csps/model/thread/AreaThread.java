/*
 * Fetches the area list from the fixed /bac/area/list endpoint on its own thread, without query
 * parameters. After CommonUtil.ErrorCheck accepts the reply under code 10, Gson turns it into a
 * List<Area> posted as message 2. AreaCountryThread and Aressthread1 use the same codes, so the
 * message alone does not reveal which thread sent it.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Area;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 获取地区
 */

public class AreaThread extends Thread {

    /**
     * Built once at class load from CommonUtil.IP. If IP can change at run time, this Url keeps
     * the value it had when the class loaded.
     */
    public static final String Url = CommonUtil.IP + "/bac/area/list";
    private Handler mHandler;
    private Activity mActivity;

    public AreaThread(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public AreaThread(Handler mHandler, Activity mActivity) {
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String JsonString = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 10)) {
            Gson gson = new Gson();
            List<Area> areas = gson.fromJson(JsonString, new TypeToken<List<Area>>() {}.getType());
            Message messge = mHandler.obtainMessage(2);
            messge.obj = areas;
            messge.sendToTarget();
        }
    }
}
