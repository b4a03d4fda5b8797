/*
 * Sends a carrier choice for an order as a GET with order_id and carriage_user_id, then reports
 * the outcome to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

/**
 * 选择承运人
 */
public class SelectCarriageThread extends Thread{
	public Handler mHandler;
	public String cargo_id;
	public String carriage_user_id;
	public Activity mActivity;
	public  static final String  Url= CommonUtil.IP+"/biz/order/select/carriage";

	public SelectCarriageThread(String cargo_id, String carriage_user_id, Handler mHandler, Activity mActivity) {
        this.cargo_id=cargo_id;
        this.carriage_user_id=carriage_user_id;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	@Override
	public void run() {
		// Both ids are strings appended without encoding, so they must already be URL-safe.
		String Url2=Url+"?order_id="+cargo_id+"&carriage_user_id="+carriage_user_id;
		String json = HttpUtil.GetJson(Url2, "get", "");
		// An empty or null reply sends message 7; any other reply goes to CommonUtil.ErrorCheck
		// with code 8, and nothing else is sent here.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(7).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 8);
		}

	}
}
