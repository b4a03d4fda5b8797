/*
 * Posts a shippingaddressdelete object as JSON to delete a user's shipping address, running on a
 * background thread. When the reply is null or empty, the Handler gets message 15 at once.
 * Otherwise CommonUtil.ErrorCheck handles the reply with code 16 and its boolean result is
 * dropped, so no separate success message is sent here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.shippingaddressdelete;

import com.google.gson.Gson;

/**
 * title:删除收货地址
 */
public class POSTusershippingaddressdeleteThread extends Thread {

	private static final String Url = CommonUtil.IP
			+ "/biz/user/shipping/address/delete";

	private Activity mActivity;
	private shippingaddressdelete shippingaddr;
	private Handler mHandler;

	public POSTusershippingaddressdeleteThread(
			shippingaddressdelete shippingaddress, Handler mHandler,
			Activity mActivity) {
		this.shippingaddr = shippingaddress;
		this.mHandler = mHandler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {

		Gson gson = new Gson();
		String json = gson.toJson(shippingaddr);
		json = HttpUtil.GetJson(Url, "post", json.toString());
		if (TextUtils.isEmpty(json)) {
			mHandler.obtainMessage(15).sendToTarget();
		} else {
			CommonUtil.ErrorCheck(mActivity, json, mHandler, 16);
		}
	}

}
