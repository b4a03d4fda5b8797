/*
 * Asks the server to return the wallet margin. run() posts to the reback endpoint with a null body
 * and passes the reply and 1005 to CommonUtil.ErrorCheck. It sends an empty message 1006 only when
 * that check returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.model.request.RequestWeChatPay;

public class RebackMarginThread extends Thread {
	private RequestWeChatPay requestWeChatPay;
	private static final String Url = CommonUtil.IP + "/fund/wallet/margin/reback";

	private Handler mHandler;
	private Activity mActivity;

	public RebackMarginThread(Handler handler, Activity mActivity) {
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(Url, "post", null);
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 1005);
		if (!res) {
			return;
		}
		mHandler.obtainMessage(1006).sendToTarget();
	}
}
