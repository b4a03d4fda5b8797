/*
 * Fetches the mall goods type list with a GET. When CommonUtil.ErrorCheck accepts the reply, Gson
 * parses it as a JSON array into List<CommoditytypeList>, posted as message 4; failure code 5 goes
 * to ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CommoditytypeList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CommoditytypeListThread extends Thread{
    public String Url = CommonUtil.IP+"/biz/integral/mall/goods/type/list";
    private Handler mHandler;
    private Activity mActivity;


    public  CommoditytypeListThread(Handler mHandler){

        this.mHandler = mHandler;

    }

    @Override
    public void run() {

        String json=HttpUtil.GetJson(Url,"get","");
        Log.e("url=",Url);
        if(CommonUtil.ErrorCheck(mActivity,json,mHandler,5)){

            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type that erasure would drop, so
            // Gson builds CommoditytypeList objects rather than generic maps.
            Type listType = new TypeToken<List<CommoditytypeList>>(){}.getType();
            List<CommoditytypeList> commoditytypeList =gson.fromJson(json, listType);

            Message msg = mHandler.obtainMessage(4);

            msg.obj=commoditytypeList;
            msg.sendToTarget();
        }
    }
}
