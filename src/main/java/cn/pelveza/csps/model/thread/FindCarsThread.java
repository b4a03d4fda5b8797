/*
 * Searches car listings on a background thread. Optional name, origin area, car type and page
 * filters become a GET query on CommonUtil.URL_FIND_CARS. The reply is parsed into a FindCarBean
 * and sent as message 0. CommonUtil.ErrorCheck is given failure code 1, and parsing happens only
 * when it returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.FindCarBean;

import com.google.gson.Gson;

public class FindCarsThread extends Thread {
	public static final String Url = CommonUtil.URL_FIND_CARS;
	
	private String name; //车源名称
	private int from_area_id; // 始发地区域编号
	private int car_type_id; // 车型编号
	private int current_page; // 分页页码
	private Handler mHandler;
	private Activity mActivity;
	
	public FindCarsThread(String name, int from_area_id, int car_type_id,
			int current_page, Handler Handler, Activity Activity) {
		this.name = name;
		this.from_area_id = from_area_id;
		this.car_type_id = car_type_id;
		this.current_page = current_page;
		this.mHandler = Handler;
		this.mActivity = Activity;
	}

	@Override
	public void run() {
		// A filter is added only when it is non-empty or non-zero, and only name goes through
		// Uri.encode. Example: from_area_id 5 and current_page 2 give
		// "&from_area_id=5&current_page=2". With the first "&" removed, that is appended directly
		// to Url.
		String params = "";
		if (!TextUtils.isEmpty(name)) {
			params += ("&name=" + Uri.encode(name));
		}
		if (from_area_id != 0) {
			params += ("&from_area_id=" + from_area_id);
		}
		if (car_type_id != 0) {
			params += ("&car_type_id=" + car_type_id);
		}
		if (current_page != 0) {
			params += ("&current_page=" + current_page);
		}
		String finalUrl;
		if (params.length() == 0) {
			finalUrl = Url;
		} else {
			// Url already ends with "?".
			finalUrl = Url + params.substring(1);
		}
		String json = HttpUtil.GetJson(finalUrl, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			FindCarBean find = gson.fromJson(json, FindCarBean.class);
			Message msg = mHandler.obtainMessage(0);
			msg.obj = find;
			msg.sendToTarget();
		}
	}
}
