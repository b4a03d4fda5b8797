package cn.pelveza.csps.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.SingtupianE;

import com.google.gson.Gson;

/**
 * Sends the SingtupianE object as JSON to URL_SINGIMAGE_COMIT off the main thread. The server's
 * raw reply is handed to the handler under result_code when it is empty or carries no message,
 * and under 0 when there is no reply, the reply is not valid JSON, or the server sent a message.
 */
class singimThread extends Thread {
    private SingtupianE sinfectgere;
    private Handler handler;
    private int result_code;
    private Context context;

    public singimThread(Handler handler, int result_code, SingtupianE sinfectgere, Context context) {
        this.handler = handler;
        this.result_code = result_code;
        this.sinfectgere = sinfectgere;
        this.context = context;
    }
    @Override
    public void run() {
        Gson gson = new Gson();
        String s = gson.toJson(sinfectgere);

        String singman = HttpUtil.connectSer(s, CommonUtil.URL_SINGIMAGE_COMIT);
        ResponseError resp = null;
        Message message = new Message();
        // A reply that is not valid ResponseError JSON leaves resp null and is reported under 0.
        boolean parsed = true;
        try {
            resp = gson.fromJson(singman, ResponseError.class);
            message.obj = resp;
        } catch (Exception ignored) {
            parsed = false;
        }
        if (resp == null) {
            message.obj = singman;
        }
        boolean ok = singman != null && parsed && (resp == null || resp.getMessage() == null);
        handler.obtainMessage(ok ? result_code : 0, singman).sendToTarget();
    }
}
