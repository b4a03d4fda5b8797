/*
 * Fetches one page of the promotions list with a GET request on a background thread. The reply is
 * parsed into a PromotionPage and handed to the Handler as message 0. CommonUtil.ErrorCheck
 * receives 1, and a false result ends the thread early.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.PromotionPage;

import com.google.gson.Gson;

public class PromotionThread extends Thread {

	public static final String Url = CommonUtil.IP + "/biz/promotions/list";
	private Handler mHandler;
	private Activity mActivity;
	public int current_page;

	public PromotionThread(Activity activity, int page, Handler handler) {
		mActivity = activity;
		this.current_page = page;
		mHandler = handler;

	}

	@Override
	public void run() {
		StringBuilder builder = new StringBuilder();
		// Page 0 adds no parameter, which gives the bare Url. Page 2 gives Url +
		// "?current_page=2", because substring(1) drops the leading "&".
		if (current_page != 0) {
			builder.append("&current_page=" + current_page);
		}

		String params = "";
		if (builder.length() != 0) {
			params = "?" + builder.substring(1);
		}
		String json = HttpUtil.GetJson(Url + params, "get", "");
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 1);
		if (!res) {
			return;
		}
		PromotionPage data = new Gson().fromJson(json, PromotionPage.class);
		Message msg = mHandler.obtainMessage(0);
		msg.obj = data;
		msg.sendToTarget();
	}

}
