/*
 * Requests a reference price for a logistics line order. run() serializes the Orderreprice with
 * Gson, posts it, and passes the reply to CommonUtil.ErrorCheck with the handler and 61. When the
 * check passes, the same JSON is parsed into an OrderrepriceBean and delivered as the obj of
 * message 62.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Orderreprice;
import cn.pelveza.csps.entity.OrderrepriceBean;

import com.google.gson.Gson;

public class PostbizlogisticslineorderreferencepriceThread extends Thread {
	private Orderreprice orderreprice;
	private static final String Url = CommonUtil.IP
			+ "/biz/logisticsline/order/reference/price";
	private Handler mHandler;
	private Activity mActivity;

	public PostbizlogisticslineorderreferencepriceThread(
			Orderreprice orderreprice, Handler handler, Activity mActivity) {
		this.orderreprice = orderreprice;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String connectSer = gson.toJson(orderreprice);
		String json = HttpUtil.GetJson(Url, "post", connectSer.toString());
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 61);
		if (!res) {
			return;
		}
		// The reply is parsed only after ErrorCheck returns true. A false result ends run() with
		// no message 62 sent.
		OrderrepriceBean data = new Gson().fromJson(json,
				OrderrepriceBean.class);
		Message message = mHandler
				.obtainMessage(62);
		message.obj = data;
		message.sendToTarget();
	

	}
}
