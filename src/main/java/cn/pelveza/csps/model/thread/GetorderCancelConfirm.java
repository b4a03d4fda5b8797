/*
 * Posts a status change for an order by sending the LinorderCancelConfirm as JSON to
 * /biz/order/update/status. It handles the reply the way the line-order thread does: an empty
 * reply posts what 14, and any other reply goes to ErrorCheck with 15, after which nothing else is
 * posted here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.LinorderCancelConfirm;

import com.google.gson.Gson;

public class GetorderCancelConfirm extends Thread{
	private LinorderCancelConfirm linorderCancelConfirm;
	private Handler mHandler;

	private Activity mActivity;
	
	private static final String Url = CommonUtil.IP + "/biz/order/update/status";
	
	public GetorderCancelConfirm(LinorderCancelConfirm obj, Handler handler, Activity mActivity) {
		this.linorderCancelConfirm = obj;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json = gson.toJson(linorderCancelConfirm);
		String resData = HttpUtil.GetJson(Url, "post", json.toString());
		
		if(TextUtils.isEmpty(resData)){
			mHandler.obtainMessage(14).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, resData, mHandler, 15);
		}	
	}
}
