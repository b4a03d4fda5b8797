/*
 * Loads one page of the user's cars on a worker thread and posts it to the handler as a CarEPage
 * with what 0. The page number is appended straight onto URL_GET_CARS, so that constant has to end
 * where the number belongs.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CarEPage;

import com.google.gson.Gson;

public class GetMyCarListThread extends Thread {
    private static final String Url = CommonUtil.URL_GET_CARS;

    private Handler mHandler;
    private Activity mActivity;
    private int current_page;

    public GetMyCarListThread(int current_page, Handler handler, Activity mActivity) {
        this.current_page = current_page;
        this.mHandler = handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String result = HttpUtil.GetJson(Url + current_page, "get", "");
        // Code 1 goes to ErrorCheck, and nothing is posted here when the reply is rejected.
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 1)) {
            Gson gson = new Gson();
            CarEPage page = gson.fromJson(result, CarEPage.class);

            Message msg = mHandler.obtainMessage(0);
            msg.obj = page;
            msg.sendToTarget();
        }
    }

}
