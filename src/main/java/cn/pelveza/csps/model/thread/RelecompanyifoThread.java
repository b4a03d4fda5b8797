/*
 * Loads one page of company information on a background thread. run() builds a query from
 * company_id and current_page, skipping either when it is zero, then GETs it and logs both the URL
 * and the reply. When CommonUtil.ErrorCheck (given code 5) returns true, it parses
 * RelecompanyinfoPage and sends it as message 6.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.RelecompanyinfoPage;

import com.google.gson.Gson;

/**
 * 发布专线 所属发布公司信息列表
 * 
 */
public class RelecompanyifoThread extends Thread{
	private static final String Url = CommonUtil.IP+"/biz/user/get/company/info";
	private Handler mHandler;
    private int company_id;
    private int current_page;
   private Activity mActivity;
	public RelecompanyifoThread(int company_id, int current_page, Handler mHandler, Activity mActivity) {
		this.company_id=company_id;
        this.current_page=current_page;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	@Override
	public void run() {
		String a = "";
		 if (company_id != 0) {
			String phone = company_id+"";
				a =a+"&company_id="+phone ;
		}
		if (current_page != 0) {
			String phone = current_page+"";
			a =a+"&current_page="+phone ;
		}
		String params="";
		String finalUrl="";
		// With both values zero the bare Url is requested; otherwise the leading "&" is cut, so
		// company_id 12 and page 1 give "?company_id=12&current_page=1".
		if (a.length()==0) {
			finalUrl=Url;
			}else{
				finalUrl=Url+"?"+a.substring(1);
			}
		Log.e("请求", "finalUrl="+finalUrl);
		  String json = HttpUtil.GetJson(finalUrl, "get", params);
		Log.e("返回", "json="+json);
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 5)) {
			Gson gson = new Gson();
			RelecompanyinfoPage mselecousp = gson.fromJson(json, RelecompanyinfoPage.class);
			Message message = mHandler.obtainMessage(6);
			message.obj=mselecousp;
			message.sendToTarget();
		}


		
		

	}

}
