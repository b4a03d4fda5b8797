/*
 * Loads the match detail of an order by order_no through a GET. When CommonUtil.ErrorCheck (given
 * code 13) returns true, it parses SendasingleDetail and sends it to the handler as message 12.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.SendasingleDetail;

import com.google.gson.Gson;

/***竞货二次联系承运例表
 */
public class SendasingleThread extends Thread {
	private Handler mHandler;
	private String order_no;
	private Activity mActivity;
	private static final String Url = CommonUtil.IP+"/biz/order/match/detail";
	public SendasingleThread(String order_no, Handler mHandler, Activity mActivity) {
		this.order_no=order_no;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		// order_no is appended unencoded, so it must hold only URL-safe characters.
		String url2=Url+"?order_no="+order_no;
		String json = HttpUtil.GetJson(url2, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 13)) {
			Gson gson = new Gson();
			SendasingleDetail sendsingle = gson.fromJson(json, SendasingleDetail.class);
			Message message = mHandler.obtainMessage(12);
			message.obj=sendsingle;
			message.sendToTarget();
		}
	}
}
