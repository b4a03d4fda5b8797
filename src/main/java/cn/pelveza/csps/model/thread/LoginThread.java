/*
 * Logs in with a LoginUser and, on success, makes the result the app-wide session. A reply counts
 * as a login only if it parses as a User with a token. Then the user goes into MyApplication.user,
 * takes a UserMsg from CommonFun when one comes back, and is saved with the credentials to
 * preferences.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.LoginUser;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.User;
import cn.pelveza.csps.entity.UserMsg;

import com.google.gson.Gson;

public class LoginThread extends Thread {
	private LoginUser loginUser;

	private Handler handler;
	private int result_code;
	private Context context;

	public LoginThread(Handler handler, int result_code, LoginUser loginUser,
			Context context) {
		this.handler = handler;
		this.result_code = result_code;
		this.context = context;
		this.loginUser = loginUser;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json = gson.toJson(loginUser);
		String resData = HttpUtil.connectSer(json, CommonUtil.URL_LOGIN);
		User user = null;

		if (resData != null) {
			try {
				// A body that isn't valid JSON is swallowed here and leaves user null, the same as
				// a failed connection.
				user = gson.fromJson(resData, User.class);
			} catch (Exception e) {
			}
		}
		// An error reply, such as a wrong password, parses too, but carries no token.
		if (user != null && user.getToken() != null) {

			// resData is non-null here, since user could only be parsed from a reply.
			Log.e("loginthread", "1111=" + resData.toString());

			MyApplication.user = user;

			// 用户信息
			UserMsg userMsg = CommonFun.getUserMsg();
			if (userMsg != null) {
				user.setUserMsg(userMsg);
				MyApplication.user.setUserMsg(userMsg);
			}

			SharePreferenceUtil spureill = new SharePreferenceUtil(context);
			spureill.saveUser(user);
			spureill.setUsername(loginUser.getUsername());
			spureill.setPassword(loginUser.getPassword());
			spureill.setSource(loginUser.getSource());
			spureill.setDeviceToken(loginUser.getDevice_token());

		}

		Message msg = new Message();
		ResponseError responseError = null;
		try {
			responseError = gson.fromJson(resData, ResponseError.class);
			msg.obj = responseError;
		} catch (Exception e) {
		}

		if (responseError == null) {
			msg.obj = resData;
		}
		// The handler gets the raw reply string under result_code, for successful and rejected
		// logins alike, and gets null after a failed connection.
		handler.obtainMessage(result_code, resData).sendToTarget();
	}

}
