/*
 * Sends a relay request for one order as a GET to /biz/order/relay with order_no, and reports the
 * outcome to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/***二次联系承运人
 */
public class ShipmentThread extends Thread {
	private Handler mHandler;
	private String order_no;
	private Activity mActivity;
	public static final String Url= CommonUtil.IP+"/biz/order/relay";

	public ShipmentThread(String order_no, Handler mHandler, Activity mActivity) {
		this.order_no=order_no;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		String url2=Url+"?order_no="+order_no;
		String json = HttpUtil.GetJson(url2, "get", "");
		// An empty or null reply sends message 8; otherwise the reply goes to
		// CommonUtil.ErrorCheck with code 9.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(8).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 9);
		}
	}

}
