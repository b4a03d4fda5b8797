/*
 * Signs for an order through a GET to /biz/order/sign with order_id, and reports the outcome to
 * the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/***签收
 */
public class SignOrderThread extends Thread {
	private Handler mHandler;
	private int order_id;
    private Activity mActivity;
	public static final String Url= CommonUtil.IP+"/biz/order/sign";

	public SignOrderThread(int order_id, Handler mHandler, Activity mActivity) {
		this.order_id=order_id;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		String url2=Url+"?order_id="+order_id;
		String json = HttpUtil.GetJson(url2, "get", "");
		// An empty or null reply sends message 4; any other reply goes to CommonUtil.ErrorCheck
		// with code 5, and no message is sent here.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(4).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 5);
		}

	}

}
