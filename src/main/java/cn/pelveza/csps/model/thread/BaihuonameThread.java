/*
 * Fetches short area records from /bac/area/list4, optionally filtered by parent_id, and hands
 * them to a Handler. run sends the GET and checks the reply with CommonUtil.ErrorCheck under code
 * 10. It then parses a List<Areashort> with Gson and posts it as message 567.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Areashort;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class BaihuonameThread extends Thread {
    public  String  Url;
    private Handler mHandler;

    private Activity mActivity;

    public BaihuonameThread(Handler handler) {
        this.Url = CommonUtil.IP + "/bac/area/list4";
        mHandler = handler;
    }

    public BaihuonameThread(Handler handler, Activity activity) {
        this.Url = CommonUtil.IP + "/bac/area/list4";
        mHandler = handler;
        mActivity = activity;
    }

    public BaihuonameThread(Handler handler, String parentid) {
        this.Url = CommonUtil.IP + "/bac/area/list4";
        mHandler = handler;
        mActivity = mActivity;
        // The query is concatenated without encoding, so parentid must be URL-safe. For example,
        // parentid "3" gives /bac/area/list4?parent_id=3, and null gives parent_id=null.
        this.Url =this.Url + "?parent_id="+parentid   ;
    }

    @Override
    public void run() {
        String JsonString = HttpUtil.GetJson(Url, "get", "");

        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 10)) {
            List<Areashort> areas = new Gson().fromJson(JsonString, new TypeToken<List<Areashort>>() {}.getType());
            Message messge = mHandler.obtainMessage(567);
            messge.obj = areas;
            messge.sendToTarget();
        }

    }
}
