/*
 * Serialises a Chage entity with Gson, sends it through HttpUtil.connectSer to
 * CommonUtil.URL_SUB_EDICHANGE_SOURCE, and posts the reply string to the handler under the
 * caller-chosen result_code.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Chage;

import com.google.gson.Gson;

public class ChangestautThread extends Thread {
    private Handler handler;
    private int result_code;
    private Chage chage;

    public ChangestautThread(Handler handler, int result_code,Chage chage) {
        this.handler = handler;
        this.result_code = result_code;
        this.chage=chage;

    }

    @Override
    public void run() {
        String json=new Gson().toJson(chage);
        String json_item = HttpUtil.connectSer(json, CommonUtil.URL_SUB_EDICHANGE_SOURCE);
        // No ErrorCheck runs here, so the receiver gets the reply unchecked and unparsed and must
        // handle it itself.
        handler.obtainMessage(result_code, json_item).sendToTarget();
    }
}
