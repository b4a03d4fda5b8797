/*
 * Sends a wallet withdrawal request on a background thread. The constructor packs the amount, pay
 * password and bank card id into a Withdrawals object. run() turns that object into JSON with
 * Gson, posts it through HttpUtil.connectSer to CommonUtil.URL_WALLET_WITHDRAWALS, and passes the
 * server's reply to the caller's Handler under the caller-chosen result_code.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

/**
 * 提现申请
 */

public class withdraqTheard extends Thread {
    private Handler handler;
    private int result_code;
    /**
     * Request body: Gson writes these fields under their own names, so the JSON keys are amount,
     * pay_password and bank_card_id.
     */
    private Withdrawals withdrawals;
    private Context context;

    public withdraqTheard(Handler handler, int result_code, String amount, String pay_password, int bank_card_id, Context context) {
        this.handler = handler;
        this.result_code = result_code;
        this.context = context;
        withdrawals = new Withdrawals();
        withdrawals.amount = amount;
        withdrawals.pay_password = pay_password;
        withdrawals.bank_card_id = bank_card_id;
    }

    @Override
    public void run() {
        super.run();

        Gson gson = new Gson();
        String js = HttpUtil.connectSer(gson.toJson(withdrawals), CommonUtil.URL_WALLET_WITHDRAWALS);
        Message msg = new Message();
        ResponseError error = null;
        try {
            error = gson.fromJson(js, ResponseError.class);
            msg.obj = error;
        } catch (Exception e) {

        }

        if (error == null)
            msg.obj = js;
        // The handler gets a message whose what is result_code and whose obj is the raw reply
        // string from the server.
        handler.obtainMessage(result_code, js).sendToTarget();

    }


    class Withdrawals {
        private String amount;
        private String pay_password;
        private int bank_card_id;
    }
}
