/*
 * Gives a coupon by POSTing the Givecoupon as JSON to /fund/coupons/give/to. An empty or null
 * reply posts what 7. Any other reply goes to ErrorCheck with 8, and no success message is sent
 * from here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Givecoupon;

import com.google.gson.Gson;

public class GivecouponThread extends Thread {

	private Givecoupon givecoupon;

	private Handler mHandler;
	private Activity mActivity;
	private static final String Url = CommonUtil.IP + "/fund/coupons/give/to";

	public GivecouponThread(Givecoupon givecoupon, Handler handler,
			Activity mActivity) {
		this.givecoupon = givecoupon;
		this.mHandler = handler;
		this.mActivity = mActivity;
	}

	@Override
	public void run() {
		Gson gson = new Gson();
		String json = gson.toJson(givecoupon);
		String resData = HttpUtil.GetJson(Url, "post", json.toString());
		// This check comes before ErrorCheck so that a dropped connection gets its own code.
		if (TextUtils.isEmpty(resData)) {
			mHandler.obtainMessage(7).sendToTarget();
		} else {
			CommonUtil.ErrorCheck(mActivity, resData, mHandler,
					8);
		}
	}
}
