/*
 * Loads one fund history record by id on a worker thread and posts either the record or an error
 * to the handler. run first asks isErrorReply whether the reply is a JSON object holding both code
 * and message. If it is, Transactiondetail parsing is skipped and the reply goes out parsed as
 * ResponseError with what = 1. A parsed detail goes out as what = 0.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.Transactiondetail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class TransDetailThread extends Thread {


    /**
     * Public, so other classes can read this address; it is fixed from CommonUtil.IP when the
     * class loads.
     */
    public static final String Url = CommonUtil.IP + "/fund/history/view2";
    private Handler mHandler;
    private int history_id;


    public TransDetailThread(int history_id, Handler mHandler) {

        this.history_id = history_id;
        this.mHandler = mHandler;
    }


    @Override
    public void run() {

        String result = HttpUtil.GetJson(Url + "?history_id=" + history_id, "get", "");
        Gson gson = new Gson();
        Transactiondetail transactiondetailbean = isErrorReply(result) ? null : gson.fromJson(result, Transactiondetail.class);
        Message message;
        if (transactiondetailbean != null) {

            message = mHandler.obtainMessage(0);
            message.obj = transactiondetailbean;
            message.sendToTarget();

        } else {
            message = mHandler.obtainMessage(1);
            message.obj = gson.fromJson(result, ResponseError.class);
            message.sendToTarget();
        }
    }

    /**
     * Returns false for null, so that case falls through to Gson, which returns null for a null
     * string and routes to what = 1 with a null obj. An object with only one of the two keys, such
     * as {"code":5}, does not count as an error and is parsed as a detail.
     */
    private static boolean isErrorReply(String result) {
        if (result == null) return false;
        JsonElement element = new JsonParser().parse(result);
        return element.isJsonObject() && element.getAsJsonObject().has("code")
                && element.getAsJsonObject().has("message");
    }
}
