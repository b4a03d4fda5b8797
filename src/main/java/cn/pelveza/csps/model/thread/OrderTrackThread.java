/*
 * Loads the location track of one order with a GET request on a background thread and passes it to
 * a Handler. A reply accepted by CommonUtil.ErrorCheck (given code 302) is parsed as a JSON array
 * into a List of TrackItem and sent as message 301.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.bean.TrackItem;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 订单轨迹
 */
public class OrderTrackThread extends Thread {

	private static final String Url = CommonUtil.IP
			+ "/biz/order/location/track";

	private Handler mHandler;
	private String order_no;
	private Activity mActivity;

	public OrderTrackThread(String order_no, Handler handler, Activity activity) {
		this.order_no = order_no;
		this.mHandler = handler;
		this.mActivity = activity;
	}

	@Override
	public void run() {

		String url = "";
		if (!TextUtils.isEmpty(order_no)) {
			url += ("&order_no=" + order_no);
		}
		// A null or empty order_no leaves the bare endpoint with no query. Any other value gives
		// Url?order_no=<value>, not encoded.
		url = url.length() == 0 ? Url : Url + "?" + url.substring(1);

		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 302)) {

			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<TrackItem> type, which a
			// plain class literal would lose to erasure.
			List<TrackItem> op = gson.fromJson(json,
					new TypeToken<List<TrackItem>>() {
					}.getType());

			Message mes = mHandler.obtainMessage(301);
			mes.obj = op;
			mes.sendToTarget();
		}
	}

}
