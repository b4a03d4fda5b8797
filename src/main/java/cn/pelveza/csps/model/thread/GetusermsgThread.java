/*
 * Downloads the current user's details, stores them on the global MyApplication.user, then posts
 * the UserMsg with what 789. ErrorCheck is passed 790.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.UserMsg;

import com.google.gson.Gson;

public class GetusermsgThread extends Thread {
	private static final String Url = CommonUtil.URL_USER_DETAIL;

	private Handler mHandler;
	private Activity mActivity;

	public GetusermsgThread(Handler handler, Activity mActivity) {
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		String result = HttpUtil.GetJson(Url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 790)) {
			Gson gson = new Gson();
			UserMsg userMsg = gson.fromJson(result, UserMsg.class);
			// MyApplication.user must already be set, as LoginThread does, or this line throws on
			// the worker thread. The update happens before the handler is told.
			MyApplication.user.setUserMsg(userMsg);
			Message msg = mHandler.obtainMessage(789);
			msg.obj = userMsg;
			msg.sendToTarget();
		}
	}

}
