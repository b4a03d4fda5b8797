/*
 * Fetches one page of the carriage list for an order on a background thread. It posts the page as
 * an IscarragerPage with what 0 once CommonUtil.ErrorCheck, given the handler and code 1, returns
 * true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.IscarragerPage;

import com.google.gson.Gson;

public class GetCarriageByIdThread extends Thread {
	private static final String Url = CommonUtil.IP + "/biz/order/list/carriage";
	private String cargo_id;
	private Activity mActivity;
    private int current_page;
	private Handler mHandler;

	public GetCarriageByIdThread(String cargo_id, Activity mActivity, Handler mHandler, int current_page) {
		this.cargo_id = cargo_id;
		this.mActivity = mActivity;
		this.mHandler = mHandler;
        this.current_page = current_page;
	}

	@Override
	public void run() {
		// Both parameters are always sent and neither is encoded, and cargo_id goes out as
		// order_id. For example, cargo_id "12" and page 1 give "?order_id=12&current_page=1".
		String url = Url + "?order_id=" + cargo_id + "&current_page=" + current_page;
		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			IscarragerPage carriage = gson.fromJson(json, IscarragerPage.class);
			Message message = mHandler.obtainMessage(0);
			message.obj = carriage;
			message.sendToTarget();
		}
	}
}
