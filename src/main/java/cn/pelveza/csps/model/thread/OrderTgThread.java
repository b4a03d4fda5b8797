/*
 * Posts an OrderTgsh filter object as JSON to the order statistics endpoint on a background
 * thread. If CommonUtil.ErrorCheck accepts the reply (it is passed code 101), the JSON becomes an
 * OrderTgPage that is sent to the Handler as message 100. Otherwise this class sends nothing
 * itself.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderTgPage;
import cn.pelveza.csps.entity.OrderTgsh;

import com.google.gson.Gson;

/**
 *
  订单统计查询
 */
public class OrderTgThread extends Thread{

	private static final String Url = CommonUtil.IP
			+ "/biz/order/statistics";
	private Handler mHandler;
	private Activity mActivity;
	private OrderTgsh orderTgsh;

	public OrderTgThread(Activity activity,
			OrderTgsh orderTgsh, Handler handler) {
		this.mActivity = activity;
		this.orderTgsh = orderTgsh;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json=gson.toJson(orderTgsh);
		String data = HttpUtil.GetJson(Url, "post",
				json.toString());
		if (CommonUtil.ErrorCheck(mActivity, data, mHandler, 101)) {
			gson = new Gson();
			OrderTgPage person=gson.fromJson(data, OrderTgPage.class);
			Message mes = mHandler.obtainMessage(100);
			mes.obj = person;
			mes.sendToTarget();
		}
	}
	
}
