/*
 * Loads areas from the list2 endpoint in the background and delivers them to a Handler. The
 * constructor fixes the URL, with the third form adding parent_id and area_limit query parameters.
 * run performs the GET and logs the URL. When CommonUtil.ErrorCheck accepts the reply under code
 * 10, run parses a List<Area> and sends it as message 2.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Area;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class AreaCountryThread extends Thread {

    public String Url;
    private Handler mHandler;
    private Activity mActivity;

    public AreaCountryThread(Handler mHandler) {
        this.Url = CommonUtil.IP + "/bac/area/list2";
        this.mHandler = mHandler;
    }

    public AreaCountryThread(Handler mHandler, Activity mActivity) {
        this.Url = CommonUtil.IP + "/bac/area/list2";
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    public AreaCountryThread(Handler mHandler, String parentid, int arealimit) {
        this.Url = CommonUtil.IP + "/bac/area/list2";
        this.mHandler = mHandler;
        mActivity = mActivity;
        // Values are appended without URL encoding, so parentid must already be URL-safe. For
        // example, parentid "5" and arealimit 2 give /bac/area/list2?parent_id=5&area_limit=2
        // after CommonUtil.IP.
        this.Url = this.Url + "?parent_id=" + parentid + "&area_limit=" + arealimit;
    }

    @Override
    public void run() {
        String JsonString = HttpUtil.GetJson(Url, "get", "");

        Log.e("url=", Url);
        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 10)) {
            Gson gson = new Gson();
            List<Area> areas = gson.fromJson(JsonString, new TypeToken<List<Area>>() {
            }.getType());
            Message messge = mHandler.obtainMessage(2);
            messge.obj = areas;
            messge.sendToTarget();
        }
    }


}
