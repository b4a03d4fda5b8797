/*
 * Uploads a gesture-cipher setting as JSON to the user gesture endpoint on a worker thread. A null
 * or empty reply posts what = 14 with no payload. Every other reply is passed to
 * CommonUtil.ErrorCheck with code 15, and nothing else is posted here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Gesturecipher;

import com.google.gson.Gson;

public class SzgesturecipherThread extends Thread{


    private Gesturecipher gesturecipher;

    private Handler mHandler;

    /**
     * Built from CommonUtil.IP once, when the class is loaded, so a later change to IP does not
     * reach this address.
     */
    private static final String Url = CommonUtil.IP+"/biz/user/setGestureCipher";

    private Activity mActivity;

    public SzgesturecipherThread(Gesturecipher gesturecipher, Handler mHandler, Activity activity){
        this.gesturecipher = gesturecipher;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }
    @Override
    public void run() {
        String params = new Gson().toJson(gesturecipher);
        String result = HttpUtil.GetJson(Url, "post", params.toString());

        if (TextUtils.isEmpty(result)) {
            mHandler.obtainMessage(14).sendToTarget();
        }else{
            CommonUtil.ErrorCheck(mActivity, result , mHandler, 15);
        }
    }
}
