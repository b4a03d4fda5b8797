/*
 * Checks a payment password with the server on a worker thread by posting a Yzpassword as JSON.
 * The reply goes to CommonUtil.ErrorCheck with code 15. Only when that returns true is it read as
 * Yzcomrelust and sent as what = 14.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Yzcomrelust;
import cn.pelveza.csps.entity.Yzpassword;

import com.google.gson.Gson;

public class YzpasswordThread extends Thread{


    private Yzpassword yzpassword;

    private Handler mHandler;

    private static final String Url = CommonUtil.IP+"/biz/user/check/payPassword";

    private Activity mActivity;

    public YzpasswordThread(Yzpassword yzpassword, Handler mHandler, Activity activity){
        this.yzpassword = yzpassword;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }
    @Override
    public void run() {
        String params = new Gson().toJson(yzpassword);
        String result = HttpUtil.GetJson(Url, "post", params.toString());
        // ErrorCheck gets no activity for this check, only the reply, the handler and code 15.
        if (CommonUtil.ErrorCheck(null, result , mHandler, 15)) {
            Yzcomrelust yzcomrelust=new Gson().fromJson(result,Yzcomrelust.class);
            Message message=mHandler.obtainMessage(14);
            message.obj=yzcomrelust;
            message.sendToTarget();


        }
    }
}
