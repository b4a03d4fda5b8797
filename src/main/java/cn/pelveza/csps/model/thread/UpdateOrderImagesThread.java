/*
 * Sends updated order image data as a JSON POST on a worker thread. CommonUtil.ErrorCheck sees the
 * reply first, with code 80. When it returns true the handler gets a bare what = 81 with no
 * payload, so the caller learns only that the update succeeded.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.UpdateOrderImages;

import com.google.gson.Gson;

public class UpdateOrderImagesThread extends Thread {

    /**
     * An instance field rather than a constant, so each thread object builds the address from
     * CommonUtil.IP when it is created.
     */
    public String Url = CommonUtil.IP+"/biz/order/update/images";

    private UpdateOrderImages updateOrderImages;

    private Handler mHandler;

    private Activity mActivity;

    public UpdateOrderImagesThread(Handler mHandler, Activity activity, UpdateOrderImages updateOrderImages){
        this.mHandler = mHandler;
        this.mActivity = activity;
        this.updateOrderImages = updateOrderImages;
    }
    @Override
    public void run() {
        String params = new Gson().toJson(updateOrderImages);
        String result =HttpUtil.GetJson(Url,"post",params);
        Log.e("url=",Url);
        if (CommonUtil.ErrorCheck(mActivity, result , mHandler, 80)) {
            mHandler.obtainMessage(81).sendToTarget();
        }
    }
}
