/*
 * Fetches order statistics on a background thread. method is appended directly after
 * "/biz/order/statistics/" as a path segment. The reply is checked by CommonUtil.ErrorCheck with
 * Get_OrderCount_Failed, and on true an OrderCount is posted to the handler as
 * Get_OrderCount_Success.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderCount;

import com.google.gson.Gson;

public class OrderCountThread extends Thread {

	/**
	 * These are public constants that a handler can compare msg.what against: 10 follows a parsed
	 * result, and 11 is the value passed to ErrorCheck.
	 */
	public static final int Get_OrderCount_Failed = 11;
	public static final int Get_OrderCount_Success = 10;

	private static final String Url = CommonUtil.IP
			+ "/biz/order/statistics/";

	private String method;
	private Handler mHandler;
	private Activity mActivity;

	public OrderCountThread(Handler handler,Activity activity,String method) {

		mHandler = handler;
		mActivity = activity;
		this.method = method;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(Url+this.method,"get","");
		if (CommonUtil.ErrorCheck(mActivity,json,mHandler,Get_OrderCount_Failed)){
			OrderCount orderDetaBarga = new Gson().fromJson(json,
					OrderCount.class);

			Message message = mHandler
					.obtainMessage(Get_OrderCount_Success);
			message.obj = orderDetaBarga;
			message.sendToTarget();
		}
	}


}
