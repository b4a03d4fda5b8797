/*
 * Fetches the location track for one order and posts it to the handler under the caller's
 * result_code. The reply is first read as a ResponseError. An error message, a failed connection
 * or an empty body turns obj into a String; otherwise obj is the parsed GprsBean.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.GprsBean;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class GprsThread extends Thread {
	public static final String Url = CommonUtil.IP
			+ "/biz/collect/location/track";

	private String order_no;
	private Handler mHandler;
	private Context context;
	private int result_code;

	public GprsThread(String order_no, int result_code, Handler mhandler,
			Context context) {
		this.order_no = order_no;
		this.mHandler = mhandler;
		this.result_code = result_code;
		this.context = context;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String resData = HttpUtil
				.connectSerGet(Url + "?order_no=" + order_no);
		GprsBean gprsBean = null;

		String errorMsg = null;

		if (resData != null) {
			try {
				// A reply that isn't an error object throws or yields null here. Both cases are
				// swallowed, which leaves errorMsg null so the GprsBean parse runs.
				errorMsg = gson.fromJson(resData, ResponseError.class)
						.getMessage();
			} catch (Exception e) {
			}

			if (errorMsg == null) {
				gprsBean = gson.fromJson(resData, GprsBean.class);
				Log.e("gprsBean", "gprsBean="+gprsBean);
				// An empty body gives no bean, which the handlers cannot show.
				if (gprsBean == null) {
					errorMsg = context.getString(R.string.connection_fail);
				}
			}
		} else {// 联网失败
			errorMsg = context.getString(R.string.connection_fail);
		}

		Message msg = new Message();
		msg.obj = errorMsg != null ? errorMsg : gprsBean;
		msg.what = result_code;

		mHandler.sendMessage(msg);
	}

}
