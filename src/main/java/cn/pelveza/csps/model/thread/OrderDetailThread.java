/*
 * Loads one order's detail on a background thread by sending a GET to the view path with order_id
 * as the only query parameter. When CommonUtil.ErrorCheck, given 202, returns true, the body is
 * parsed into an OrderDetail and posted to the handler as what 201. Otherwise nothing is sent from
 * this class.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderDetail;

import com.google.gson.Gson;

public class OrderDetailThread extends Thread {

	private static final String Url = CommonUtil.IP
			+ "/biz/order/view";
	private String order_id;
	private Handler mHandler;
    private Activity mActivity;

	public OrderDetailThread(String order_id, Handler handler,Activity activity) {
		this.order_id = order_id;
		this.mHandler = handler;
		this.mActivity = activity;
	}
	@Override
	public void run() {

		String json = HttpUtil.GetJson(Url + "?order_id="
				+ this.order_id,"get","");
        if (CommonUtil.ErrorCheck(mActivity,json,mHandler,202)){
            OrderDetail orderDetail = new Gson().fromJson(json,OrderDetail.class);
            Message message = mHandler.obtainMessage(201);
            message.obj = orderDetail;
            message.sendToTarget();
        }
	}

}
