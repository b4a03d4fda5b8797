/*
 * Publishes a cargo order by posting a PublicCargo as JSON to the release endpoint on a worker
 * thread. CommonUtil.ErrorCheck checks the reply with code 8. On true the reply is read as
 * publishcargopage and posted as what = 7; otherwise nothing more is sent here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.PublicCargo;
import cn.pelveza.csps.entity.publishcargopage;

import com.google.gson.Gson;

public class twoPublishCargoThread extends Thread{


    private PublicCargo publicCargo;

    private Handler mHandler;

    private Activity mActivity;

    private static final String Url = CommonUtil.IP+"/biz/order/release";

    public twoPublishCargoThread(PublicCargo publicCargo,Handler handler,Activity activity){

        this.publicCargo = publicCargo;
        this.mHandler = handler;
        this.mActivity = activity;
    }

    @Override
    public void run() {
        String params = new Gson().toJson(publicCargo);
        String result = HttpUtil.GetJson(Url,"post",params.toString());
        // Code 8 is also the code SubCarThread passes to ErrorCheck, so a handler shared by both
        // cannot tell their errors apart by what.
        if (CommonUtil.ErrorCheck(mActivity,result,mHandler,8)){

            publishcargopage bkobj = new Gson().fromJson(result,publishcargopage.class);
            Message message=mHandler.obtainMessage(7);
            message.obj=bkobj;
            message.sendToTarget();

        }

    }
}
