/*
 * Loads the detail of one logistics line by id on a background thread. It sends a GET to Url with
 * "?id=" appended. When CommonUtil.ErrorCheck (given code 44) returns true, it parses the reply as
 * Findspecial and sends it to the handler as message 33.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Findspecial;

import com.google.gson.Gson;

/***发布整车详情详情
 */
public class ReleashutDetailThread extends Thread {
	private Handler mHandler;
	private int id;
	private Activity mActivity;
	public static final String Url= CommonUtil.IP+"/biz/logisticsline/get";

	public ReleashutDetailThread(int id, Handler mHandler, Activity mActivity) {
		this.id=id;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		// The id is appended as-is, so 0 or a negative id is sent too.
		String url=Url+"?id="+id;

		String json = HttpUtil.GetJson(url, "get", "");
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 44)){
			Gson gson = new Gson();
			Findspecial findspePage = gson.fromJson(json, Findspecial.class);
			Message message = mHandler.obtainMessage(33);
			message.obj=findspePage;
			message.sendToTarget();
		}

	}

}
