package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderPage;

import com.google.gson.Gson;

/**
 * Loads one page of the publish order list with optional filters; the parsed OrderPage goes to the
 * handler as message 0, failures use code 1.
 */
public class PublishOrderThread extends Thread {

	public static final String Url = CommonUtil.IP + "/biz/order/list/publish";
	private Handler mHandler;
	private Activity mActivity;

	private String name;
	private int status;
	private int to_area_id;
	private int pay_type;
	private int current_page;
	private int list_type;
	private int carriage_user_id;
	private String start_date;
	private String end_date;

	public PublishOrderThread(String name, int status, int to_area_id,
			int pay_type, int current_page, int list_type, int carriage_user_id,
			String start_date, String end_date, Handler handler,
			Activity activity) {

		this.name = name;
		this.status = status;
		this.to_area_id = to_area_id;
		this.pay_type = pay_type;
		this.current_page = current_page;
		this.list_type = list_type;
		this.carriage_user_id = carriage_user_id;
		this.start_date = start_date;
		this.end_date = end_date;

		mHandler = handler;
		mActivity = activity;

	}

	@Override
	public void run() {

		// Each filter is appended as "&key=value" only when set: empty strings and zero ints mean
		// unfiltered, so 0 can never be sent as a value. The name is URL-encoded; other values go
		// into the URL exactly as given.
		StringBuilder builder = new StringBuilder();
		if (!TextUtils.isEmpty(name)) {
			builder.append("&name=" + Uri.encode(name));
		}
		if (to_area_id != 0) {
			builder.append("&to_area_id=" + to_area_id);
		}
		if (status != 0) {
			builder.append("&status=" + status);
		}
		if (pay_type != 0) {
			builder.append("&pay_type=" + pay_type);
		}
		if (current_page != 0) {
			builder.append("&current_page=" + current_page);
		}
		if (list_type != 0) {
			builder.append("&list_type=" + list_type);
		}
		if (carriage_user_id != 0) {
			builder.append("&carriage_user_id=" + carriage_user_id);
		}
		if (!TextUtils.isEmpty(start_date)) {
			builder.append("&start_date=" + start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			builder.append("&end_date=" + end_date);
		}

		// No filters gives the bare Url; otherwise substring(1) drops the first "&", e.g. status 2
		// and page 3 give Url + "?status=2&current_page=3".
		String params = "";
		if (builder.length() == 0) {
			params = Url;
		} else {
			params = Url + "?" + builder.substring(1);
		}

		Log.e("11111111", "finalUrl="+params);
		String json = HttpUtil.GetJson(params, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 1);
		if (!res) {
			return;
		}
		OrderPage todayPage = new Gson().fromJson(json, OrderPage.class);
		Message msg = mHandler.obtainMessage(0);
		msg.obj = todayPage;
		msg.sendToTarget();
	}

}
