/*
 * Fetches a page of the current user's logistics lines on a background thread. run() builds a GET
 * URL with an optional current_page query, calls HttpUtil.GetJson, and passes the reply to
 * CommonUtil.ErrorCheck with the caller's Handler and code 2. Only when that check returns true is
 * the JSON parsed into a RelastslistBean and sent to the Handler as message 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.RelastslistBean;

import com.google.gson.Gson;

/**
 * 查询我的专线
 */

public class zhaozhuanThread extends Thread {
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/list/my" ;
    private Activity mActivity ;
    private Handler mHandler ;
    private int current_page ;

    public zhaozhuanThread(Activity activity , int current_page , Handler handler ){
        this.mActivity = activity ;
        this.current_page = current_page ;
        this.mHandler = handler ;
    }

    @Override
    public void run() {

        // Each parameter is appended with a leading "&", and substring(1) later drops the first
        // one. For example, page 3 gives "&current_page=3", which becomes Url + "?current_page=3".
        // Page 0 adds nothing, so the bare Url is requested.
        String param = "" ;
        if (current_page != 0){
            param += "&current_page=" + current_page ;

        }

        String url = "" ;
        if (param.length() == 0){
            url = Url ;
        }else {
            url = Url + "?" + param.substring(1) ;
        }

        Log.e("请求" , "finalUrl=" + url);

        String json = HttpUtil.GetJson(url, "get", "");
        Log.e("返回" , "json=" + json);
        // ErrorCheck gets the activity, the reply, the handler and code 2. Parsing and the success
        // message happen only when it returns true.
        if (CommonUtil.ErrorCheck(mActivity , json , mHandler , 2)){
            Gson gson = new Gson() ;
            RelastslistBean bean = gson.fromJson(json , RelastslistBean.class) ;
            Message msg = mHandler.obtainMessage(0) ;
            msg.obj = bean ;
            msg.sendToTarget();
        }

    }
}
