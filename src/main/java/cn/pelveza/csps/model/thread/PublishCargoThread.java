/*
 * Publishes a same-city cargo order. run() serializes the PublicCargo with Gson, posts it, and
 * checks the reply with CommonUtil.ErrorCheck, passing 8. On success the reply is parsed into a
 * publishcargopage and sent as the obj of message 7; otherwise nothing more is sent.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.PublicCargo;
import cn.pelveza.csps.entity.publishcargopage;

import com.google.gson.Gson;

public class PublishCargoThread extends Thread {

	private PublicCargo publicCargo;
	private static final String Url = CommonUtil.IP
			+ "/biz/order/release/samecity";
	private Handler mHandler;
	private Activity mActivity;

	public PublishCargoThread(PublicCargo publicCargo, Handler handler,
			Activity activity) {

		this.publicCargo = publicCargo;
		mHandler = handler;
		mActivity = activity;
	}

	public void run() {

		Gson gson = new Gson();

		String connectSer = gson.toJson(publicCargo);
		String json = HttpUtil.GetJson(Url, "post", connectSer.toString());
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 8);
		if (!res) {
			return;
		}
		publishcargopage publishcargopage = new Gson().fromJson(json,
				publishcargopage.class);
		Message msg = mHandler
				.obtainMessage(7);
		msg.obj = publishcargopage;
		msg.sendToTarget();
	}

}
