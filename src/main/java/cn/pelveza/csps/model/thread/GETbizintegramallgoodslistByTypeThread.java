/*
 * Fetches one page of goods from the integral mall list endpoint on a background thread and posts
 * the parsed DesignatedPage to the caller's handler. run builds the query from the two ids and
 * calls HttpUtil.GetJsonno. It then passes the body, the handler and code 5 to
 * CommonUtil.ErrorCheck, and only a true result leads to a message with what 4.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.DesignatedPage;

import com.google.gson.Gson;

public class GETbizintegramallgoodslistByTypeThread extends Thread {
    public static final String Url = CommonUtil.IP + "/biz/integral/mall/goods/list";
    private Activity mActivity;
    private Handler mHandler;
    private int type_id;
    private int current_page;

    public GETbizintegramallgoodslistByTypeThread(int type_id, int current_page, Handler mHandler, Activity mActivity) {
        this.type_id = type_id;
        this.current_page = current_page;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // Each non-zero parameter is added with a leading '&', and the first one is cut off below;
        // type_id 3 with page 0 gives "?type_id=3", and both zero give the bare Url.
        String url = "";
        if (type_id != 0) {
            url = url + "&type_id=" + type_id;
        }
        if (current_page != 0) {
            url = url + "&current_page=" + current_page;
        }
        if (url.length() != 0) {
            url = Url + "?" + url.substring(1);
        } else {
            url = Url;
        }
        String json = HttpUtil.GetJsonno(url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 5)) {
            Gson gson = new Gson();
            DesignatedPage page = gson.fromJson(json, DesignatedPage.class);
            Message message = mHandler.obtainMessage(4);
            message.obj = page;
            message.sendToTarget();
        }

    }
}
