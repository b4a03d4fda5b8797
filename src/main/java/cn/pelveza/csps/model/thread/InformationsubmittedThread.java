/*
 * Submits the Perfectinformation form as JSON through HttpUtil.connectSer to
 * URL_PREFECT_GENRENHUOZU. An empty or null reply posts what 155. Any other reply goes to
 * ErrorCheck with 101, and this thread sends nothing more.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Perfectinformation;

import com.google.gson.Gson;

public class InformationsubmittedThread extends Thread {

	private Perfectinformation perfectgere;

	private Handler handler;
	private Activity mActivity;

	public InformationsubmittedThread(Handler handler, Perfectinformation obj,Activity mActivity) {
		this.handler = handler;
		this.mActivity = mActivity;
		this.perfectgere = obj;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json = gson.toJson(perfectgere);
		// connectSer takes the body first and the URL second.
		String responseJson = HttpUtil.connectSer(json,CommonUtil.URL_PREFECT_GENRENHUOZU);
		if (TextUtils.isEmpty(responseJson)) {
			handler.obtainMessage(155).sendToTarget();
		} else {
			CommonUtil.ErrorCheck(mActivity, responseJson, handler, 101);
		}
	}
}
