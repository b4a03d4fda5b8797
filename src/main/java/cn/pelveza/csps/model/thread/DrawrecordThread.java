/*
 * Loads one page of the user's lottery record on a background thread and parses it into a
 * DrawrecordorderPage. The page is sent to the Handler as message 4. CommonUtil.ErrorCheck gets
 * failure code 5, and the parse and send happen only when it returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.DrawrecordorderPage;

import com.google.gson.Gson;

public class DrawrecordThread extends Thread {
    public static final String Url = CommonUtil.IP + "/mark/lottery/get/myRecord";

    private int current_page; //分页页码
    private Handler mHandler;
    private Activity mActivity;

    public DrawrecordThread(int current_page, Handler Handler, Activity Activity) {
        this.current_page = current_page;
        this.mHandler = Handler;
        this.mActivity = Activity;
    }

    @Override
    public void run() {
        // Page 0 adds no parameter, so the bare URL is requested. Page 3 gives "&current_page=3",
        // and the first character is then dropped to form "?current_page=3".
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
        String json = HttpUtil.GetJson(finalUrl, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 5)) {
            Gson gson = new Gson();
            DrawrecordorderPage drawrecordPage = gson.fromJson(json, DrawrecordorderPage.class);
            Message msg = mHandler.obtainMessage(4);
            msg.obj = drawrecordPage;
            msg.sendToTarget();
        }
    }
}
