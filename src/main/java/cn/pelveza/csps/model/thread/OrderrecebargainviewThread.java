/*
 * Fetches one bargain record by id with a GET request on a background thread. A reply accepted by
 * CommonUtil.ErrorCheck (given code 104) is parsed into an Orderbargainview and posted to the
 * Handler as message 103.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Orderbargainview;

import com.google.gson.Gson;

public class OrderrecebargainviewThread extends Thread{
	
	
	private static final String Url = CommonUtil.IP + "/biz/bargain/view/";
	private Activity mActivity;
	private int bargain_id;
	private Handler mHandler;
	
	public OrderrecebargainviewThread(Handler handler, Activity activity, int bargain_id) {
		this.mHandler = handler;
		this.mActivity = activity;
		this.bargain_id = bargain_id;
	}

	@Override
	public void run() {
		
		// For bargain_id 7 the request goes to Url?bargain_id=7, with the endpoint's trailing
		// slash kept before the '?'.
		String url = Url + "?bargain_id=" + bargain_id;
		String json = HttpUtil.GetJson(url, "get", "");
		
		if(CommonUtil.ErrorCheck(mActivity, json, mHandler, 104)){
			Gson gs = new Gson();
			Orderbargainview og = gs.fromJson(json, Orderbargainview.class);
			Message mes = mHandler.obtainMessage(103);
			mes.obj = og;
			mes.sendToTarget();
		}
	}
	
}
