/*
 * Runs the same GET, parse and post sequence as AreaThread against /bac/area/list. Here the URL is
 * an instance field, so the third constructor can narrow it with a parent_id query. Replies
 * accepted by CommonUtil.ErrorCheck under code 10 become a List<Area> sent as message 2.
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

public class Aressthread1 extends Thread {

    public  String  Url;
    private Handler mHandler;
    private Activity mActivity;

    public Aressthread1(Handler mHandler) {
        this.Url=CommonUtil.IP + "/bac/area/list";
        this.mHandler = mHandler;
    }

    public Aressthread1(Handler mHandler, Activity mActivity) {
        this.Url = CommonUtil.IP + "/bac/area/list";
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    public Aressthread1(Handler mHandler,String parentid) {
        this.Url = CommonUtil.IP + "/bac/area/list";
        this.mHandler = mHandler;
        mActivity = mActivity;
        // parentid is appended as is: "7" yields /bac/area/list?parent_id=7. A null parentid
        // yields parent_id=null, since string concatenation prints null.
        this.Url =this.Url +  "?parent_id="+parentid   ;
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
