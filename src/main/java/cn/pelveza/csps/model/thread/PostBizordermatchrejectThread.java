/*
 * Sends a MatchcancleQ to the order match reject endpoint on a background thread and reports back
 * through the Handler. run() serializes the object with Gson as the POST body, then passes the
 * reply, the handler and 29 to CommonUtil.ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MatchcancleQ;

import com.google.gson.Gson;

public class PostBizordermatchrejectThread extends Thread {

	private MatchcancleQ matchcancleQ;
	private static final String Url = CommonUtil.IP + "/biz/order/match/reject";

	private Handler mHandler;
	private Activity mActivity;

	public PostBizordermatchrejectThread(MatchcancleQ matchcancleQ,
			Handler handler, Activity mActivity) {
		this.matchcancleQ = matchcancleQ;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String connectSer = gson.toJson(matchcancleQ);
		String json = HttpUtil.GetJson(Url, "post", connectSer.toString());
		boolean res = CommonUtil.ErrorCheck(mActivity, json, mHandler, 29);
		if (!res) {
			return;
		}
		// Message 28 carries no obj. It only tells the receiver that ErrorCheck accepted the
		// reply; a false check ends run() before this point.
		mHandler.obtainMessage(28)
				.sendToTarget();

	}
}
