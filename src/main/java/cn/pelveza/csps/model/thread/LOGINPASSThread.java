/*
 * Logs in with a username and password by POSTing the LoginUser as JSON to URL_LOGIN. When
 * ErrorCheck, which is given 2, accepts the reply, the credentials, source and device token are
 * saved to preferences. The parsed User is then posted with what 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.LoginUser;
import cn.pelveza.csps.entity.User;

import com.google.gson.Gson;

public class LOGINPASSThread extends Thread {

	private LoginUser loginUser;

	private Handler mHandler;
	private Activity mActivity;
	private static final String Url = CommonUtil.URL_LOGIN;

	public LOGINPASSThread(LoginUser obj, Handler handler, Activity mActivity) {
		this.loginUser = obj;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json = gson.toJson(loginUser);
		String resData = HttpUtil.GetJson(Url, "post", json.toString());

		if (CommonUtil.ErrorCheck(mActivity, resData, mHandler, 2)) {
			User user = gson.fromJson(resData, User.class);

			// The stored values come from the request rather than the reply, so what is saved is
			// what the user entered. Preferences are written before the handler hears of success.
			SharePreferenceUtil spureill = new SharePreferenceUtil(mActivity);
			spureill.setUsername(loginUser.getUsername());
			spureill.setPassword(loginUser.getPassword());
			spureill.setSource(loginUser.getSource());
			spureill.setDeviceToken(loginUser.getDevice_token());

			Message msg = mHandler.obtainMessage(0);
			msg.obj = user;
			msg.sendToTarget();
		}
	}
}
