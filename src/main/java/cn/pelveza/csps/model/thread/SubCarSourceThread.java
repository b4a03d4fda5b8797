/*
 * Submits an edited car source to the server on a worker thread and sends the handler one message
 * with what = 111. Its obj is always a String: the server's error message, the raw reply, or a
 * fixed connection-failure text.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.EditCarSource;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class SubCarSourceThread extends Thread{

    private EditCarSource carSource;
    private Handler handler;
    private Context context;

    public SubCarSourceThread(EditCarSource carSource,Handler handler,Context context){
        this.carSource = carSource;
        this.handler = handler;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String result = HttpUtil.connectSer(gson.toJson(carSource), CommonUtil.URL_SUB_CAR_SOURCE);
        String message;
        if(result!=null){
            message = null;
            // Any exception while reading the reply as ResponseError is swallowed, including a
            // null result from Gson. A reply that parses but has no message field also leaves
            // message null, so in both cases the raw reply text is sent instead.
            try {
                ResponseError e = gson.fromJson(result, ResponseError.class);
                message = e.getMessage();
            }catch (Exception ignore){

            }
            if(message==null){
                message = result;
            }
        }else{
            // Reached only when connectSer returns null, which this code reports as a failed
            // connection.
            message = "连接服务器失败";
        }
        handler.obtainMessage(111,message).sendToTarget();
    }
}
