/*
 * Fetches cargo details for one order id on a worker thread, using the same endpoint and message
 * codes as TransctionThread. CommonUtil.ErrorCheck checks the reply with code 202. On true the
 * reply becomes an OrderDetail posted as what = 201; otherwise this thread sends nothing more.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderDetail;

import com.google.gson.Gson;

public class orderDatastataThread extends Thread{

    private static final String Url = CommonUtil.IP+"/biz/order/get/cargo";

    private String order_id;

    private Handler mHandler;

    private Activity mActivity;

    public orderDatastataThread(String order_id, Handler mHandler, Activity activity){
        this.order_id = order_id;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }
    @Override
    public void run() {
        // The id is joined into the query without encoding, so it must contain no characters that
        // need escaping in a URL.
        String result= HttpUtil.GetJson(Url+"?order_id="+order_id,"get", "");
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 202)) {
            Gson gson = new Gson();
            OrderDetail od = gson.fromJson(result, OrderDetail.class);
            Message message = mHandler.obtainMessage(201);
            message.obj = od;
            message.sendToTarget();

        }
    }
}
