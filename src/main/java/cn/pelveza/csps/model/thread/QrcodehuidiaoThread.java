/*
 * Fetches the system config list with a GET request. Once CommonUtil.ErrorCheck (given 3333)
 * returns true, the raw JSON string is sent unparsed as the obj of message 2222, and parsing is
 * left to the handler's receiver.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import com.google.gson.Gson;

public class QrcodehuidiaoThread extends Thread {
	private static final String Url = CommonUtil.IP + "/sys/config/list";
	private Handler mHandler;
	private Activity mActivity;

	public QrcodehuidiaoThread(Handler handler, Activity mActivity) {
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(Url, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 3333);
		if (!res) {
			return;
		}
		Gson gson = new Gson();

		Message msg = mHandler.obtainMessage(2222);
		msg.obj = json;
		msg.sendToTarget();
	}

}
