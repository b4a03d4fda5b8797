/*
 * Fetches one page of the user's shipping addresses on a background thread and parses it into an
 * ExpressrecaddressPage. The page is sent to the Handler as message 0. CommonUtil.ErrorCheck gets
 * failure code 2, and the page is delivered only when it returns true. The request URL and raw
 * reply are logged at error level.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ExpressrecaddressPage;

import com.google.gson.Gson;

//BUY 获取购买收货地址
public class ExpressrecaddressThread extends Thread {

    private int current_page;//页码
    private Handler mHandler;
    private Activity mActivity;

    private final static String Url = CommonUtil.IP + "/biz/user/shipping/address/list";

    public ExpressrecaddressThread(Activity mActivity, int current_page, Handler Handler) {

        this.mActivity = mActivity;
        this.current_page = current_page;
        this.mHandler = Handler;// 添加进来
    }

    @Override
    public void run() {

        // Page 0 omits the parameter and requests the bare list URL. Page 2 builds
        // "&current_page=2", which becomes "?current_page=2" once the leading "&" is cut.
        String params = "";
        if (current_page != 0) {
            params += ("&current_page=" + current_page);
        }
        String finalUrl;
        if (params.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + params.substring(1);
        }
        Log.e("请求", "finalUrl=" + finalUrl);
        String json = HttpUtil.GetJson(finalUrl, "get", "");
        Log.e("返回", "json=" + json);
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 2)) {
            Gson gson = new Gson();
            ExpressrecaddressPage expressrecaddressPage = gson.fromJson(json, ExpressrecaddressPage.class);
            Message msg = mHandler.obtainMessage(0);
            msg.obj = expressrecaddressPage;
            msg.sendToTarget();
        }
    }
}
