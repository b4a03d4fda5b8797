/*
 * Fetches one page of logistics lines, filtered by keyword, origin and destination area, status
 * and page, and passes the parsed page to a Handler. run() appends "&key=value" for each filter
 * that is set and drops the leading "&" to form the query string. It then issues a GET through
 * HttpUtil.GetJson. When CommonUtil.ErrorCheck (given code 5) returns true, it parses
 * FindspecialPage and sends it as message 6.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.FindspecialPage;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/***发布整车详情
 */
public class ReleaseshutThread extends Thread {
	private Handler mHandler;
	private String name;
	private int from_area_id;
	private int to_area_id;
	private int current_page;
	private int status;
	private Activity mActivity;
	private static final String Url= CommonUtil.IP+"/biz/logisticsline/list";

	public ReleaseshutThread(String name, int from_area_id, int to_area_id, int status, int current_page, Handler mHandler, Activity mActivity) {
		this.name=name;
		this.from_area_id=from_area_id;
		this.to_area_id=to_area_id;
		this.status=status;
		this.current_page=current_page;
		this.mHandler=mHandler;
        this.mActivity=mActivity;
	}
	
	@Override
	public void run() {
		String a="";
		  // The keyword is URL-encoded as UTF-8; a null or empty name adds nothing to the query.
		  if (!TextUtils.isEmpty(name)) {
			  try {
				a= a+"&key_word="+ URLEncoder.encode(name, "UTF-8") ;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
          }
		// Zero means unset for each numeric filter, so an area id, page or status of 0 is never
		// sent.
		if (from_area_id!=0) {
				a= a+"&from_area_id="+from_area_id;
		}
		if (to_area_id!=0) {
				a= a+"&to_area_id="+to_area_id;
		}
		if (current_page!=0) {
				a= a+"&current_page="+current_page;
		}
        if (status!=0) {
				a= a+"&status="+status;
        }
		String params="";
		String finalUrl="" ;
		if (a.length()==0) {
			finalUrl=Url;
			}else{
				// substring(1) removes the leading "&": from_area_id 5 and current_page 2 give
				// "?from_area_id=5&current_page=2".
				finalUrl=Url+"?"+a.substring(1);
			}
		String json = HttpUtil.GetJson(finalUrl, "get", params);
		if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 5)){
			Gson gson = new Gson();

			FindspecialPage findspePage = gson.fromJson(json, FindspecialPage.class);
			Message message = mHandler.obtainMessage(6);
			message.obj=findspePage;
			message.sendToTarget();
		}

	}

}
