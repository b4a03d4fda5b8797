/*
 * Queries the status of a QR-code wallet payment with a GET request whose order_no parameter
 * carries order_id. After CommonUtil.ErrorCheck, given 10, returns true, the reply is parsed into
 * a Syntony and sent as the obj of message 9.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Syntony;

import com.google.gson.Gson;

public class QrhuidiaoyanThread extends Thread {
	private static final String Url = CommonUtil.IP
			+ "/fund/wallet/paybyqrcode/querystatus";
	private Handler mHandler;
	private Activity mActivity;
	private String order_id;

	public QrhuidiaoyanThread(String order_id, Handler handler,
			Activity mActivity) {
		this.order_id = order_id;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		// order_id is appended to the URL exactly as given, with no URL encoding.
		String json = HttpUtil.GetJson(Url + "?order_no=" + order_id, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 10);
		if (!res) {
			return;
		}
		Syntony data = new Gson().fromJson(json, Syntony.class);
		Message msg = mHandler.obtainMessage(9);
		msg.obj = data;
		msg.sendToTarget();

	}

}
