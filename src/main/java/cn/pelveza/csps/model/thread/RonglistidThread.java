/*
 * Fetches the customer-service list from /msg/rong/list/customerService and stores the rong_id and
 * url of its first entry through SharePreferenceUtil. No message is sent to the handler on
 * success.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.RonglistBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/***
 * 获取融云客服Id
 */
public class RonglistidThread extends Thread {
	private Activity mActivity;
	public Handler mHandler;
    public String mUrl=CommonUtil.IP+"/msg/rong/list/customerService";
	public RonglistidThread(Handler mHandler, Activity mActivity) {
		this.mHandler=mHandler;
		this.mActivity=mActivity;
	}

	@Override
	public void run() {
		String json = HttpUtil.GetJson(mUrl, "GET", "");
		// ErrorCheck receives code 1; the reply is parsed and stored only when it returns true.
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic List<RonglistBean> type, so Gson
			// builds RonglistBean objects instead of plain maps.
			Type type = new TypeToken<List<RonglistBean>>() {
			}.getType();
			List<RonglistBean> rongBean = gson.fromJson(json, type);
			String rong_id = rongBean.get(0).getRong_id();
			String url = rongBean.get(0).getUrl();
			SharePreferenceUtil sharePreferenceUtil = new SharePreferenceUtil(mActivity);
			sharePreferenceUtil.setRongid(rong_id);
			sharePreferenceUtil.setRongurl(url);
		}
	}
}
