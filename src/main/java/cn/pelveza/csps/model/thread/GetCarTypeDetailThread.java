/*
 * Loads the detail of one car type by id on a background thread and posts it to the handler as a
 * Seclrctcartype with what 68. The id is appended to Url, which already ends in "?id=". The body
 * is passed with code 69 to CommonUtil.ErrorCheck, and nothing is parsed or posted unless that
 * returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Seclrctcartype;

import com.google.gson.Gson;

public class GetCarTypeDetailThread extends Thread {
	private Handler mHandler;
	private Activity mActivity;
	public static final String Url = CommonUtil.IP + "/bac/cartype/carTypeDetail?id=";
	private int carTypeId;

	public GetCarTypeDetailThread(int carTypeId, Handler mHandler, Activity mActivity) {
		this.carTypeId = carTypeId;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(Url + carTypeId, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 69)) {
			Gson gson = new Gson();
			Seclrctcartype data = gson.fromJson(json, Seclrctcartype.class);
			Message message = mHandler.obtainMessage(68);
			message.obj = data;
			message.sendToTarget();
		}
	}
}
