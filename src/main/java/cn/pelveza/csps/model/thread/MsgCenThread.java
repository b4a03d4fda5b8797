/*
 * Fetches a page of messages on a background thread. run() adds an encoded name filter and a
 * nonzero current_page to the query and sends a GET. When CommonUtil.ErrorCheck, given 1, returns
 * true, the body is parsed into a MsgListBean and posted to the handler as what 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MsgListBean;

import com.google.gson.Gson;

public class MsgCenThread extends Thread {

	public static final String Url = CommonUtil.IP
			+ "/bac/message/list";
	private Handler mHandler;
	private String name;
	private int current_page;
    private Activity mActivity;

	public MsgCenThread(String name, int current_page, Handler handler,Activity activity) {
		mHandler = handler;
		this.name = name;
		this.current_page = current_page;
        mActivity = activity;
	}

	@Override
	public void run() {
		String url = "";
		if (!TextUtils.isEmpty(this.name)) {
			// Uri.encode escapes spaces and non-ASCII characters in the name so it fits inside a
			// query value.
			url += "&name=" + Uri.encode(this.name);
		}
		if (0 != this.current_page) {
			url += "&current_page=" + this.current_page;
		}

		String finalUrl = "";
		if (url.length() == 0) {
			finalUrl = Url;
		} else {
			// substring(1) removes the leading '&': "&name=a&current_page=2" becomes
			// "name=a&current_page=2".
			finalUrl = Url + "?" + url.substring(1);
		}

		String json = HttpUtil.GetJson(finalUrl,"get","");
        if (CommonUtil.ErrorCheck(mActivity,json,mHandler,1)){
            MsgListBean orderDetaBarga = new Gson().fromJson(json,
                    MsgListBean.class);

            Message message = mHandler
                    .obtainMessage(0);
            message.obj = orderDetaBarga;
            message.sendToTarget();
        }


	}
}
