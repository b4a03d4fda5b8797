/*
 * Answers a bargain with a status value through a GET request on a background thread. When the
 * reply is null or empty, the Handler receives message 101 directly. Any other reply is left to
 * CommonUtil.ErrorCheck with code 102, and its return value is not used here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class OrderrecivebargainingThread extends Thread{
	
	private static final String Url = CommonUtil.IP + "/biz/bargain/respond";
	private Handler mHandler;
	private int bargain_id, status;
	private Activity mActivity;

	public OrderrecivebargainingThread(int bargain_id, int status,
			Handler mHandler, Activity mActivity) {
		super();
		this.mHandler = mHandler;
		this.bargain_id = bargain_id;
		this.status = status;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		
		String url = Url + "?bargain_id=" + bargain_id + "&status=" + status;
		String json = HttpUtil.GetJson(url, "get", "");
		if(TextUtils.isEmpty(json)){
			mHandler.obtainMessage(101).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 102);
		}
		
	}
	
}
