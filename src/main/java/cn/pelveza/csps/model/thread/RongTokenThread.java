/*
 * Fetches a token from /msg/rong/get/token on a background thread and stores it through
 * SharePreferenceUtil.setRongToken. Nothing is sent to mHandler, so callers see the result only by
 * reading the stored value.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.RongBean;

import com.google.gson.Gson;

/***
 * 获取融云token
 */
public class RongTokenThread extends Thread {
	private Context context;
	public Handler mHandler;
    public String mUrl=CommonUtil.IP+"/msg/rong/get/token";
	public RongTokenThread(Handler mHandler, Context context) {
		this.mHandler=mHandler;
		this.context=context;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(mUrl, "GET", "");
		Message message = new Message();
		// An empty or null reply leaves the stored token untouched; no error check runs before
		// parsing.
		if (!TextUtils.isEmpty(json)){
			Gson gson = new Gson();
			RongBean rongBean = gson.fromJson(json, RongBean.class);
			String token = rongBean.getToken();
			SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(context);
			sharePreferenceUtil.setRongToken(token);
		}
	}
}
