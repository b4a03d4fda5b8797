/*
 * Checks the server for the latest app version and reports back through the handler under the
 * caller's result_code. The reply is first read as a ResponseError. If that gives a message, or
 * the connection fails, obj is a String. Otherwise obj is the parsed AppVersion.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.AppVersion;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class GetNewAppThread extends Thread {

	private int result_code;
	private Handler mhandler;
	private Context context;

	public GetNewAppThread(Handler mhandler, int result_code,
			Context context) {
		this.mhandler = mhandler;
		this.result_code = result_code;
		this.context = context;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String resData = HttpUtil.connectSerGet(CommonUtil.URL_UPDATE_APP);
		Log.e("1111", String.valueOf(resData));
		AppVersion appVersion = null;

		String errorMsg = null;

		if (resData != null) {
			// A body that isn't an error object makes this line throw or return null. Both cases
			// are swallowed, so errorMsg stays null and the AppVersion parse below runs.
			try {
				errorMsg = gson.fromJson(resData, ResponseError.class)
						.getMessage();
			} catch (Exception e) {
			}

			if (errorMsg == null) {
				appVersion = gson.fromJson(resData, AppVersion.class);
			}
		} else {// 联网失败
			errorMsg = context.getString(R.string.connection_fail);
		}

		Message msg = new Message();
		msg.obj = errorMsg != null ? errorMsg : appVersion;
		msg.what = result_code;

		mhandler.sendMessage(msg);
	}
}
