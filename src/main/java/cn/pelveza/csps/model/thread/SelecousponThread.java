/*
 * Requests the coupon selection for one user from /fund/coupons/select/auto on a background thread
 * and logs the URL and reply. When CommonUtil.ErrorCheck (given code 3) returns true, it parses
 * Selecousponbean and sends it as message 2.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Selecousponbean;

import com.google.gson.Gson;

/**
 * 选择优惠券接口
 * 
 */
public class SelecousponThread extends Thread{
	private Handler mHandler;
    private int user_id;
   private Activity mActivity;
	public static final String Url= CommonUtil.IP+"/fund/coupons/select/auto";
	public SelecousponThread(int user_id, Handler handler, Activity mActivity) {
		this.user_id=user_id;
		mHandler=handler;
        this.mActivity=mActivity;
	}
	@Override
	public void run() {
		String a = "";
		 // A user_id of 0 adds no query, so the bare Url is requested; user_id 7 yields
		 // "?user_id=7", since substring(0) keeps the whole string.
		 if (user_id != 0) {
			a = "user_id="+user_id;
		}
		String params="";
		String finalUrl="";
		if (a.length()==0) {
			finalUrl=Url;
			}else{
				finalUrl=Url+"?"+a.substring(0);
			}
		Log.e("finalUrl", ""+finalUrl.toString());
		  String json = HttpUtil.GetJson(finalUrl, "get", params);
			Log.e("json", ""+json.toString());
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 3)) {
			Gson gson = new Gson();
			Selecousponbean mselecousp = gson.fromJson(json, Selecousponbean.class);
			Message message = mHandler.obtainMessage(2);
			message.obj=mselecousp;
			message.sendToTarget();
		}


		
		

	}

}
