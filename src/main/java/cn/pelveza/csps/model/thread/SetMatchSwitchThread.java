/*
 * Sends a Setmatch object as JSON to /biz/user/setMatchSwitch with method "post" and reports the
 * outcome to the handler.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Setmatch;

import com.google.gson.Gson;

/***设置竞货开关
 */
public class SetMatchSwitchThread extends Thread {
	private Handler mHandler;
	private Setmatch setmatch;
	private Activity mActivity;
	private static final String Url= CommonUtil.IP+"/biz/user/setMatchSwitch";

	public SetMatchSwitchThread(Setmatch setmatch, Handler mHandler, Activity mActivity) {
		this.setmatch=setmatch;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		Gson gson=new Gson();
		// The body is the setmatch fields exactly as the caller set them; the URL carries no query
		// string.
		String params=gson.toJson(setmatch);
		String url2=Url;
		String json =HttpUtil.GetJson(url2, "post", params.toString());
		// An empty or null reply sends message 14; otherwise only CommonUtil.ErrorCheck with code
		// 15 handles the reply.
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(14).sendToTarget();
		}else{
			CommonUtil.ErrorCheck(mActivity, json, mHandler,15);
		}
	}

}
