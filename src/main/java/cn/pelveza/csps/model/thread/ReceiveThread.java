/*
 * Takes an order by sending a GET with its order_id to the receive endpoint. An empty reply
 * triggers message 6. Any non-empty reply is left to CommonUtil.ErrorCheck with 3, and its result
 * is not used further.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/** 接单 */
public class ReceiveThread extends Thread {
	public static final String Url = CommonUtil.IP + "/biz/order/receive";
	private Activity mActivity;
	private Handler mHandler;
	private int order_id;

	public ReceiveThread(int order_id, Handler handler, Activity activity) {
		this.order_id = order_id;
		mHandler = handler;
		mActivity = activity;
	}

	@Override
	public void run() {

		String json = HttpUtil
				.GetJson(Url + "?order_id=" + order_id, "get", "");

		// an empty response means the order was taken
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(6).sendToTarget();
		} else {
			boolean res = CommonUtil
					.ErrorCheck(mActivity, json, mHandler, 3);
		}

	}

}
