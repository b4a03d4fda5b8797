/*
 * Loads one page of the pending-settlement fund history with a GET request on a background thread.
 * An optional name filter and a page number form the query. A reply that CommonUtil.ErrorCheck
 * accepts (given code 1) is parsed into a PendSettrecord and sent to the Handler as message 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.PendSettrecord;

import com.google.gson.Gson;

/**
 *待结算历史
 */
public class PendSettrecordThread extends Thread {

	public final static String Url = CommonUtil.IP
            + "/fund/history/list/wait/balance/amount";

	private String name;
	private int current_page;
	private Handler mHandler;
	private Activity mActivity;

	public PendSettrecordThread(String name, int current_page,
                                Handler mHandler, Activity mActivity) {
		this.name = name;
		this.current_page = current_page;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {

		String url = "";
		// 姓名
		if (!TextUtils.isEmpty(name)) {
			url += ("&name=" + Uri.encode(name));
		}

		// 页码
		if (current_page != 0) {
			url += ("&current_page=" + current_page);
		}

		// The first '&' is dropped. Name "abc" and page 2 give Url?name=abc&current_page=2, while
		// an empty name and page 0 give the bare Url.
		url = url.length() == 0 ? Url : Url + "?" + url.substring(1);

		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			PendSettrecord op = gson
					.fromJson(json, PendSettrecord.class);
			Message mes = mHandler.obtainMessage(0);
			mes.obj = op;
			mes.sendToTarget();
		}
	}
}
