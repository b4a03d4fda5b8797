/*
 * Fetches one page of the received-order list, filtered by whatever the constructor was given.
 * run() turns each set filter into a query parameter, issues a GET, and passes the reply and 1 to
 * CommonUtil.ErrorCheck. On success it parses the reply into an OrderPage sent as the obj of
 * message 0. Each instance carries one fixed query, so a new page or filter needs a new thread.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderPage;

import com.google.gson.Gson;

public class ReceiveOrderThread extends Thread {

	public static final String Url = CommonUtil.IP + "/biz/order/list/receive";
	private Handler mHandler;
	private Activity mActivity;

	private String name;
	private int status;
	private int to_area_id;
	private int pay_type;
	private int current_page;
	private int list_type;
	private int order_user_id;
	private String start_date;
	private String end_date;

	public ReceiveOrderThread(String name, int status, int to_area_id,
			int pay_type, int current_page, int list_type, int order_user_id,
			String start_date, String end_date, Handler handler,
			Activity activity) {

		this.name = name;
		this.status = status;
		this.to_area_id = to_area_id;
		this.pay_type = pay_type;
		this.current_page = current_page;
		this.list_type = list_type;
		this.order_user_id = order_user_id;
		this.start_date = start_date;
		this.end_date = end_date;
		mHandler = handler;
		mActivity = activity;

	}

	@Override
	public void run() {

		// A filter joins the query only when it is set: null or empty strings and zero ints are
		// skipped, so 0 can never be sent as a value. Only name is URL-encoded; the dates and
		// numbers go into the URL as given.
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
		if (order_user_id != 0) {
			builder.append("&order_user_id=" + order_user_id);
		}
		if (!TextUtils.isEmpty(start_date)) {
			builder.append("&start_date=" + start_date);
		}
		if (!TextUtils.isEmpty(end_date)) {
			builder.append("&end_date=" + end_date);
		}

		// substring(1) drops the leading "&", so status 3 and page 2 give Url +
		// "?status=3&current_page=2". With no filters the request uses the bare Url.
		String params = "";
		if (builder.length() == 0) {
			params = Url;
		} else {
			params = Url + "?" + builder.substring(1);
		}

		String json = HttpUtil.GetJson(params, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 1);
		if (!res) {
			return;
		}
		OrderPage anonymousPage = new Gson().fromJson(json, OrderPage.class);
		Message msg = mHandler.obtainMessage(0);
		msg.obj = anonymousPage;
		msg.sendToTarget();
	}

}
