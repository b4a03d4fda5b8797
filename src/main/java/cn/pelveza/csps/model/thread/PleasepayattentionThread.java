/*
 * Loads one page of integral (points) detail records, optionally filtered by type, with a GET
 * request on a background thread. A reply accepted by CommonUtil.ErrorCheck (given code 1) is
 * parsed into a PleasepayattentionPage and sent to the Handler as message 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.PleasepayattentionPage;

import com.google.gson.Gson;

/**
 * 积分明细记录
 * 
 * 
 */
public class PleasepayattentionThread extends Thread {

	public final static String Url = CommonUtil.IP
			+ "/biz/integral/details/record/list";

	private int type;
	private int current_page;
	private Activity mActivity;
	private Handler mHandler;

	public PleasepayattentionThread(int type, int current_page,
			Handler mHandler, Activity mActivity) {
		this.type = type;
		this.current_page = current_page;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		// A zero type or current_page means unset and adds nothing. Each value that is set adds an
		// "&key=value" piece.
		String url = "";
		// 发放，消费
		if (type != 0) {
			url += ("&type=" + type);
		}
		// 页码
		if (current_page != 0) {
			url += ("&current_page=" + current_page);
		}
		// For example, type 1 and page 3 give Url?type=1&current_page=3.
		url = url.length() == 0 ? Url : Url + "?" + url.substring(1);

		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			PleasepayattentionPage op = gson.fromJson(json,
					PleasepayattentionPage.class);
			Message mes = mHandler.obtainMessage(0);
			mes.obj = op;
			mes.sendToTarget();
		}
	}

}
