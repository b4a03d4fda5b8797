/*
 * Requests a page of fund history entries on a worker thread, sending the Tansbean filter as a
 * JSON POST body. The raw reply goes to CommonUtil.ErrorCheck with code 1. Only on true is it read
 * as TransactionPage and posted as what = 0; otherwise this thread posts nothing more.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Tansbean;
import cn.pelveza.csps.entity.TransactionPage;

import com.google.gson.Gson;

public class TransListThread extends Thread {


    private Tansbean tansbean;

    private Handler mHandler;

    /**
     * Public, so other classes can read the list address; it is fixed from CommonUtil.IP when the
     * class loads.
     */
    public static final String Url = CommonUtil.IP + "/fund/history/list";

    private Activity mActivity;

    public TransListThread(Tansbean tansbean, Handler mHandler, Activity activity) {
        this.tansbean = tansbean;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }

    @Override
    public void run() {
        String params = new Gson().toJson(tansbean);
        Log.e("11111", "params" + params.toString());
        String result = HttpUtil.GetJson(Url, "post", params.toString());
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 1)) {
            TransactionPage status_code = new Gson().fromJson(result, TransactionPage.class);
            Message message = mHandler.obtainMessage(0);
            message.obj = status_code;
            message.sendToTarget();
        }

    }
}
