/*
 * Fetches the bank card list on a background thread and always posts one message with what 100.
 * The body is first tried as a ResponseError, and a non-null message makes obj that String.
 * Otherwise obj is the list from ParseJson.ParseBankcardlist, or null when the body was null or
 * empty. The receiver must therefore check obj's type.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.ParseJson;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

import java.util.List;

public class GetBankCardListThread extends Thread {

    private Handler handler;

    public GetBankCardListThread(Handler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void run() {
        String result = HttpUtil.connectSerGet(CommonUtil.URL_BANK_CARD_LIST);

        String  error = null;
        try {
            Gson gson = new Gson();

            ResponseError body = gson.fromJson(result,
                    ResponseError.class);
            error =  body.getMessage();
        } catch (Exception e) {
            // not an error response
        }

        if (error == null) {
            List recentOders = null;
            if (result != null && !result.isEmpty()) {
                ParseJson pj = ParseJson.getInstance();
                recentOders = pj.ParseBankcardlist(result);
            }
            handler.obtainMessage(100, recentOders).sendToTarget();

        } else {
            handler.obtainMessage(100, error).sendToTarget();
        }
    }
}
