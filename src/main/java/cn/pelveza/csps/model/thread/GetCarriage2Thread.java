/*
 * Fetches a page of users from /biz/user/list on a background thread, filtered by name, type and
 * if_order, and posts the parsed CarriagerPage with what 0. The response first passes through
 * CommonUtil.ErrorCheck with the handler and code 1, and nothing is posted unless that returns
 * true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CarriagerPage;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetCarriage2Thread extends Thread {
	private static final String Url = CommonUtil.IP + "/biz/user/list";
	private Activity mActivity;
	private String name;
	private Handler mHandler;
	private int current_page;
	private int user_type;
	private boolean isSameCity;
	private int if_order;

	public GetCarriage2Thread(String name, Activity mActivity, Handler mHandler, int current_page, int user_type, int if_order) {
		this.name = name;
		this.mActivity = mActivity;
		this.mHandler = mHandler;
		this.current_page = current_page;
		this.user_type = user_type;
		this.if_order = if_order;
	}

	@Override
	public void run() {
		String url = "";
		try {
			// The name is URL-encoded as UTF-8 and left out when null or empty or when encoding
			// throws. The user_type value is sent under the parameter name type here.
			if (!TextUtils.isEmpty(name)) {
				url = "&name=" + URLEncoder.encode(name, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (user_type != 0) {
			url = url + "&type=" + user_type;
		}
		if (current_page != 0) {
			url = url + "&current_page=" + current_page;
		}
		// if_order is always sent, even when 0. Example: user_type 2, page 1, no name give
		// "?type=2&current_page=1&if_order=0".
		url = url + "&if_order=" + if_order;
		if (url.length() != 0) {
			// The first part always starts with '&', which substring(1) removes before the '?' is
			// added.
			url = Url + "?" + url.substring(1);
		} else {
			url = Url;
		}
		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			CarriagerPage carriage = gson.fromJson(json, CarriagerPage.class);
			Message message = mHandler.obtainMessage(0);
			message.obj = carriage;
			message.sendToTarget();
		}
	}
}
