/*
 * Submits a Specienter as JSON to /biz/logisticsline/order/edit with method "post" and reports the
 * outcome to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Specienter;

import com.google.gson.Gson;

/***发布专线
 */
public class SpecialThread extends Thread {
	private Handler mHandler;
	private Specienter specienter;
    private Activity mActivity;
	private static final String Url= CommonUtil.IP+"/biz/logisticsline/order/edit";
	
	public SpecialThread(Specienter specienter, Handler mHandler, Activity mActivity) {
        this.specienter=specienter;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		super.run();
		// Stamps the current epoch milliseconds into specienter before it is serialized, so the
		// caller's object is modified and each run sends its own time.
		specienter.setSendTime(System.currentTimeMillis());
		Gson gson=new Gson();
		String params=gson.toJson(specienter);
		
		String json=HttpUtil.GetJson(Url, "post", params.toString());
		// An empty or null reply sends message 7; otherwise the reply goes to
		// CommonUtil.ErrorCheck with code 8.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(7).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 8);
		}
	}

}
