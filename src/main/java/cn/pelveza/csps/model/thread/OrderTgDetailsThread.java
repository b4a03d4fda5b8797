/*
 * Posts an OrderTgDetails object as JSON to the order statistics details endpoint on a background
 * thread. The raw reply is logged and then vetted by CommonUtil.ErrorCheck with code 101. When it
 * passes, the JSON is parsed into an OrderTgDetailsPage and sent to the Handler as message 100.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderTgDetails;
import cn.pelveza.csps.entity.OrderTgDetailsPage;

import com.google.gson.Gson;

public class OrderTgDetailsThread extends Thread {

	private static final String Url = CommonUtil.IP
			+ "/biz/order/statistics/details";
	private Handler mHandler;
	private Activity mActivity;
	private OrderTgDetails orderTgDetails;

	public OrderTgDetailsThread(Activity activity,
			OrderTgDetails orderTgDetails, Handler handler) {
		this.mActivity = activity;
		this.orderTgDetails = orderTgDetails;
		this.mHandler = handler;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		// Gson's default setup leaves null fields out of the request body.
		String json=gson.toJson(orderTgDetails);
		String data = HttpUtil.GetJson(Url, "post",
				json.toString());
		Log.i("LineChartActivity", "onCreate: "+data);
		if (CommonUtil.ErrorCheck(mActivity, data, mHandler, 101)) {
			gson = new Gson();
			OrderTgDetailsPage orderTgPage=gson.fromJson(data, OrderTgDetailsPage.class);
			Message mes = mHandler.obtainMessage(100);
			mes.obj = orderTgPage;
			mes.sendToTarget();
		}
	}

}
