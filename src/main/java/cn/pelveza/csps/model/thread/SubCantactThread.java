/*
 * Sends a contact record to the server on a worker thread and reports the outcome to a Handler as
 * localized text. run turns the Cantacts object into JSON with Gson and posts it with
 * HttpUtil.connectSer. It then sends one message whose what is the caller's result_code and whose
 * obj is a String.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Cantacts;

import com.google.gson.Gson;

public class SubCantactThread extends Thread{

    private Handler handler;
    private int result_code;
    private Context context;
    private Cantacts cantacts;

    /**
     * result_code is the caller's choice, so one handler can tell this thread's message apart from
     * others it receives.
     */
    public SubCantactThread(Context context, Handler handler, int result_code, Cantacts cantacts){
        this.handler = handler;
        this.result_code = result_code;
        this.context = context;
        this.cantacts = cantacts;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String result = HttpUtil.connectSer(gson.toJson(cantacts),CommonUtil.URL_SUB_CANTACT);
        // A null or error reply ({code,message}) maps to the failure text; any other reply is success.
        if(result==null || result.contains("\"code\"")){
            result = context.getString(R.string.sub_fail);
        }else{
            result = context.getString(R.string.sub_suss);
        }
        // The obj is always a non-null String taken from the context's resources, never the raw
        // server reply.
        handler.obtainMessage(result_code,result).sendToTarget();
    }
}
