/*
 * Asks the wallet endpoint to pay by QR code. The Qrcodepost is serialized with Gson and posted,
 * and the reply is passed with 8 to CommonUtil.ErrorCheck. On success the reply is parsed into a
 * QrcodeBean and delivered as the obj of message 7; a failed check ends run() with no message 7.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.QrcodeBean;
import cn.pelveza.csps.entity.Qrcodepost;

import com.google.gson.Gson;

public class QrcodeThread extends Thread {
	private Qrcodepost qrcodepost;
	private static final String Url = CommonUtil.IP + "/fund/wallet/payByQRCode";

	private Handler mHandler;
	private Activity mActivity;

	public QrcodeThread(Qrcodepost qrcodepost, Handler handler,
			Activity mActivity) {
		this.qrcodepost = qrcodepost;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String connectSer = gson.toJson(qrcodepost);
		String json = HttpUtil.GetJson(Url, "post", connectSer.toString());
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 8);
		if (!res) {
			return;
		}
		QrcodeBean data = new Gson().fromJson(json, QrcodeBean.class);
		Message message = mHandler.obtainMessage(7);
		message.obj = data;
		message.sendToTarget();

	}

}
