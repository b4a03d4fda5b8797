/*
 * Fetches one page of published logistics-line orders on a background thread and hands the parsed
 * result to a Handler. The constructor stores the filters, and run builds a GET query from those
 * that are set and calls the server through HttpUtil. CommonUtil.ErrorCheck then vets the reply;
 * only when it returns true is the JSON parsed into an OrderrelestPage and sent as message code 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderrelestPage;

import com.google.gson.Gson;

/**
 * 车辆接单
 */
public class OrderPublishThread extends Thread {

	public final static String Url = CommonUtil.IP
            + "/biz/logisticsline/order/publish/list";

	private String name;
	private int status, pay_type, current_page, list_type, carriage_user_id;
	private Activity mActivity;
	private String start_date, end_date;
	private Handler mHandler;

	/**
	 * Shorter form: list_type and carriage_user_id stay 0 and both dates stay null, so run leaves
	 * those four filters out of the query.
	 */
	public OrderPublishThread(String name, int status, int pay_type,
                              int current_page, Handler mHandler, Activity mActivity) {

		this.name = name;
		this.status = status;
		this.pay_type = pay_type;
		this.current_page = current_page;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	public OrderPublishThread(String name, int status, int pay_type,
                              int current_page, int list_type, int carriage_user_id,
                              String start_date, String end_date, Handler mHandler,
                              Activity mActivity) {

		this.name = name;
		this.status = status;
		this.pay_type = pay_type;
		this.current_page = current_page;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
		this.list_type = list_type;
		this.carriage_user_id = carriage_user_id;
		this.start_date = start_date;
		this.end_date = end_date;
	}

	@Override
	public void run() {

		// Each filter that is set adds an "&key=value" piece. Zero ints and null or empty strings
		// count as unset and add nothing.
		String url = "";
		// 姓名
		if (!TextUtils.isEmpty(name)) {
			// Only the name is percent-encoded with Uri.encode; the other values are appended as
			// they are.
			url += ("&name=" + Uri.encode(this.name));
		}
		// 状态
		if (status != 0) {
			url += ("&status=" + this.status);
		}
		// 支付类型
		if (pay_type != 0) {
			url += ("&pay_type=" + this.pay_type);
		}
		// 页码
		if (current_page != 0) {
			url += ("&current_page=" + this.current_page);
		}
		// 列表类型
		if (list_type != 0) {
			url += ("&list_type=" + this.list_type);
		}
		// 承运人用户ID
		if (carriage_user_id != 0) {
			url += ("&carriage_user_id=" + this.carriage_user_id);
		}
		// 时间段筛序开始日期
		if (!TextUtils.isEmpty(start_date)) {
			url += ("&start_date=" + this.start_date);
		}
		// 时间段筛序结束日期
		if (!TextUtils.isEmpty(end_date)) {
			url += ("&end_date=" + this.end_date);
		}

		// Drops the leading '&' and joins with '?'. For example, status 2 and page 3 give
		// Url?status=2&current_page=3. With no filters the bare Url is requested.
		url = url.length() == 0 ? Url : Url + "?" + url.substring(1);

		String json = HttpUtil.GetJson(url, "get", "");
		// ErrorCheck receives the handler and code 1. When it returns false, nothing more is sent
		// from here, so the handler gets no message 0.
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			OrderrelestPage op = gson.fromJson(json, OrderrelestPage.class);
			// obtainMessage takes a Message from the pool, and sendToTarget delivers it on the
			// thread of the Handler's Looper.
			Message mes = mHandler.obtainMessage(0);
			mes.obj = op;
			mes.sendToTarget();
		}
	}

}
