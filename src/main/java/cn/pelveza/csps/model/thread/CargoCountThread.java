/*
 * Fetches order statistics by appending the caller's method string to the statistics path and
 * issuing a GET. When CommonUtil.ErrorCheck accepts the reply, Gson maps it onto ReleCount and
 * posts it as Get_CargoCount_Success; ErrorCheck is given Get_CargoCount_Failed for the failure
 * case.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ReleCount;

import com.google.gson.Gson;

public class CargoCountThread extends Thread{
    public static final int Get_CargoCount_Success=10;
    public static final int Get_CargoCount_Failed=11;
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/statistics/";
    private Handler mHandler;
    private Activity mActivity;
    private String method;
    public CargoCountThread(Handler mHandler,Activity mActivity,String method){
       this.mHandler=mHandler;
       this.mActivity=mActivity;
       this.method=method;
    }
    @Override
    public void run() {
        // method becomes the last path segment, e.g. "x" yields .../statistics/x; a null method
        // would append the text "null".
        String json=HttpUtil.GetJson(Url+method,"get","");
        if(CommonUtil.ErrorCheck(mActivity,json,mHandler,Get_CargoCount_Failed)){
            ReleCount countdata=new Gson().fromJson(json,ReleCount.class);
            Message message=mHandler.obtainMessage(Get_CargoCount_Success);
            message.obj=countdata;
            message.sendToTarget();
        }
    }
}
