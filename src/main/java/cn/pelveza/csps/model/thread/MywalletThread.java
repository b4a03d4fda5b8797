/*
 * Fetches wallet data on a background thread with a parameterless GET to CommonUtil.URL_BANK_CARD.
 * The response is checked with CommonUtil.ErrorCheck2 rather than ErrorCheck, passing 101. When
 * that returns true, the body is parsed into a Mywalletcount and posted to the handler as what
 * 100.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Mywalletcount;

import com.google.gson.Gson;

public class MywalletThread extends Thread {

    private static final String Url = CommonUtil.URL_BANK_CARD;
    private Handler mHandler;
    private Activity mActivity;

    public MywalletThread(Handler handler, Activity activity) {

        mHandler = handler;
        mActivity = activity;

    }

    @Override
    public void run() {
        String jsonb = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck2(mActivity, jsonb, mHandler, 101)) {
            Mywalletcount mywalletcount = new Gson().fromJson(jsonb, Mywalletcount.class);
            Message msg = mHandler
                    .obtainMessage(100);
            msg.obj = mywalletcount;
            msg.sendToTarget();
        }
    }
}
