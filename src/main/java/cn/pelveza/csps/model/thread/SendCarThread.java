/*
 * Confirms dispatch of an order with a given car through a GET with order_id and car_id, and
 * reports the outcome to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/***确认发车
 */
public class SendCarThread extends Thread {
	private Handler mHandler;
	private int order_id;
	private int car_id;
	private Activity mActivity;
	public static final String Url= CommonUtil.IP+"/biz/order/send";

	public SendCarThread(int order_id, int car_id, Handler mHandler, Activity mActivity) {
		this.order_id=order_id;
		this.car_id=car_id;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		String url2=Url+"?order_id="+order_id+"&car_id="+car_id;
		String json = HttpUtil.GetJson(url2, "get", "");
		// An empty or null reply sends message 55; otherwise the reply goes to
		// CommonUtil.ErrorCheck with code 3, and nothing else is sent here.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(55).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler,3);
		}

	}

}
