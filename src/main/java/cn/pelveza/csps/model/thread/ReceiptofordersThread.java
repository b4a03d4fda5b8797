/*
 * Loads the service info for an accepted order with a GET request keyed by order_no. The reply
 * goes to CommonUtil.ErrorCheck with 31. If the check returns true, the reply is parsed into a
 * Receiptoforders and sent as the obj of message 30; otherwise run() ends.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Receiptoforders;

import com.google.gson.Gson;

public class ReceiptofordersThread extends Thread {
	private static final String Url = CommonUtil.IP
			+ "/biz/order/accept/serviceInfo";
	private Handler mHandler;
	private Activity mActivity;
	private String order_no;

	public ReceiptofordersThread(String order_no, Handler handler,
			Activity mActivity) {
		this.order_no = order_no;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		String json = HttpUtil
				.GetJson(Url + "?order_no=" + order_no, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 31);
		if (!res) {
			return;
		}
		Receiptoforders data = new Gson().fromJson(json, Receiptoforders.class);
		Message msg = mHandler
				.obtainMessage(30);
		msg.obj = data;
		msg.sendToTarget();

	}

}
