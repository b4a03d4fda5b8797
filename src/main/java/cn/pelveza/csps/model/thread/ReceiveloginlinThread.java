/*
 * Confirms a logistics-line order with a GET carrying order_id. A null or empty reply sends
 * message 2 at once. A non-empty reply goes to CommonUtil.ErrorCheck with 3 instead, and run()
 * then ends whatever that returns, so no success message follows on that path.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class ReceiveloginlinThread extends Thread {

	public static final String Url = CommonUtil.IP
			+ "/biz/logisticsline/order/confirm";
	private Activity mActivity;
	private Handler mHandler;
	private int order_id;

	public ReceiveloginlinThread(int order_id, Handler handler, Activity activity) {
		this.order_id = order_id;
		mHandler = handler;
		mActivity = activity;
	}

	@Override
	public void run() {

		String json = HttpUtil
				.GetJson(Url + "?order_id=" + order_id, "get", "");

		if (TextUtils.isEmpty(json)) {

			mHandler.obtainMessage(2).sendToTarget();

		} else {

			boolean res = CommonUtil
					.ErrorCheck(mActivity, json, mHandler, 3);

		}

	}

}
