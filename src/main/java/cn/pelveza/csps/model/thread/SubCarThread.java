/*
 * Sends an edited car record as JSON to the car-submit URL on a worker thread. A null or empty
 * reply posts what = 1 with no payload. Any other reply goes to CommonUtil.ErrorCheck with code 8,
 * and this thread posts no success message of its own.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Carbianji;

import com.google.gson.Gson;

public class SubCarThread extends Thread{

    private Carbianji car;
    private Handler mHandler;
    private Activity mActivity;

    public SubCarThread(Handler handler, Activity context,Carbianji car){
        this.mHandler = handler;
        this.mActivity = context;
        this.car = car;
    }

    @Override
    public void run() {
        String result = HttpUtil.connectSer(new Gson().toJson(car),CommonUtil.URL_SUB_CAR);
        if(TextUtils.isEmpty(result)){
            mHandler.obtainMessage(1).sendToTarget();
        }else {
            CommonUtil.ErrorCheck(mActivity,result,mHandler,8);
        }
    }
}
