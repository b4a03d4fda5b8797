/*
 * Loads the default contact with a parameterless GET on a worker thread. The reply goes through
 * CommonUtil.ErrorCheck with code 4. When that returns true it is read as DefaultCantact and
 * posted as what = 3.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.DefaultCantact;

import com.google.gson.Gson;

public class twoGetDefaultCantactThread extends Thread{

    private static final String Url = CommonUtil.IP+"/bac/contact/view/default";

    /**
     * Handler and activity are public, so they can be replaced after construction; run reads
     * whichever values are set when it executes.
     */
    public Handler mHandler;

    public Activity mActivity;

    public twoGetDefaultCantactThread(Handler handler, Activity activity){
        this.mHandler = handler;
        this.mActivity = activity;
    }

    @Override
    public void run() {

        String result=HttpUtil.GetJson(Url,"get", "");
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 4)) {
            Gson gson = new Gson();

            DefaultCantact defaultCantact = gson.fromJson(result, DefaultCantact.class);
            Message message = mHandler.obtainMessage(3);
            message.obj = defaultCantact;
            message.sendToTarget();

        }

    }
}
