/*
 * Posts a Pointexchange object as JSON to the integral mall goods convert endpoint on a background
 * thread. A null or empty reply sends message 7 straight to the Handler. Any other reply goes to
 * CommonUtil.ErrorCheck with code 8, whose boolean result is not used, so this class sends no
 * separate success message.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Pointexchange;

import com.google.gson.Gson;

/**
 * 兑换
 */
public class POSTintegralconvertecordThread extends Thread {

	private static final String Url = CommonUtil.IP
			+ "/biz/integral/mall/goods/convert";

	private Activity mActivity;
	private Pointexchange pointexchange;
	private Handler mHandler;

	public POSTintegralconvertecordThread(Pointexchange pointexchange,
			Handler mHandler, Activity mActivity) {
		this.pointexchange = pointexchange;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {

		Gson gson = new Gson();
		String json = gson.toJson(pointexchange);
		json = HttpUtil.GetJson(Url, "post", json.toString());
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(7).sendToTarget();
		} else {
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 8);
		}
	}

}
