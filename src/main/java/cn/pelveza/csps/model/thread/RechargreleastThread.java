/*
 * Sends a recharge request on a background thread and reports the parsed reply to a Handler. The
 * constructor copies its arguments into an inner Rechargeuser holder. run() serializes that holder
 * with Gson and hands it to HttpUtil.connectSer with CommonUtil.URL_BANK_RECHARGErelesa. Only when
 * CommonUtil.ErrorCheck returns true does it parse the reply as Rechaurl and send it as message
 * 102.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Rechaurl;

import com.google.gson.Gson;

/**
 * 充值订单发布
 */
public class RechargreleastThread extends Thread {
    private Handler handler;
    /**
     * Request body built once in the constructor; Gson writes its fields under their declared
     * names, so renaming a field changes the JSON keys sent.
     */
    private Rechargeuser rechargeuser;
    private Activity mActivity;

    public RechargreleastThread(Handler handler, int source, int
            order_id, String amount, String pay_password, int
                                        coupons_id, String deduction_money, String deduct_fee, Activity mActivity) {
        this.handler = handler;
        this.mActivity = mActivity;
        rechargeuser = new Rechargeuser();
        rechargeuser.amount = amount;
        rechargeuser.pay_password = pay_password;
        rechargeuser.source = source;
        rechargeuser.order_id = order_id;
        rechargeuser.coupons_id = coupons_id;
        rechargeuser.deduction_money = deduction_money;
        rechargeuser.deduct_fee = deduct_fee;
    }

    class Rechargeuser {
        int source;
        int order_id;
        String amount;
        String pay_password;
        int coupons_id;
        String deduction_money;
        String deduct_fee;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String result = HttpUtil.connectSer(gson.toJson(rechargeuser), CommonUtil.URL_BANK_RECHARGErelesa);
        // ErrorCheck receives the handler and code 104; the success message below is sent only
        // when it returns true.
        if (CommonUtil.ErrorCheck(mActivity, result, handler, 104)){
            Rechaurl caruser = new Gson().fromJson(result, Rechaurl.class);
            Message message = handler.obtainMessage(102);
            message.obj = caruser;
            message.sendToTarget();
        }
    }
}
