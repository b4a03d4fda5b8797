/*
 * Polls the WeChat pay result for an order. run() issues a GET to
 * CommonUtil.QUERY_WECHAT_PAY_RESULT with order_no, logs the URL, and hands the reply to
 * CommonUtil.ErrorCheck with 1003. When that passes, the status field of the JSON object decides
 * which message goes to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class QueryWeChatPayResultThread extends Thread {
	String orderNo ;
	private static final String Url = CommonUtil.QUERY_WECHAT_PAY_RESULT;

	private Handler mHandler;
	private Activity mActivity;
	
	public QueryWeChatPayResultThread(String orderNo,Handler handler,Activity mActivity) {
		this.orderNo = orderNo;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}


	@Override
	@SuppressLint("LongLogTag")
	public void run() {
		String requestUrl = Url + "?order_no=" + orderNo;
		String json = HttpUtil.GetJson(requestUrl, "get", "");
		Log.e("QueryWeChatPayResultThread", requestUrl);
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 1003);
		if (!res) {
			return;
		}
		JsonParser parser = new JsonParser();
		JsonObject jo = parser.parse(json).getAsJsonObject();
		// For example, {"status":2} sends 1004 and {"status":1} sends 1003. A non-2 status
		// therefore reaches the handler with the same what value 1003 that ErrorCheck was given.
		int status = jo.get("status").getAsInt();
		// status 2 means the payment went through
		if(status == 2){
			mHandler.obtainMessage(1004).sendToTarget();
		}else{
			mHandler.obtainMessage(1003).sendToTarget();
		}
	}

}
