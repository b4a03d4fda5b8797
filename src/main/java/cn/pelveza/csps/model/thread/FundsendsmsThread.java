/*
 * Posts a Quicksendsms object as JSON to CommonUtil.URL_fund_wallet_cpcnquick_paysendsms on a
 * background thread. When CommonUtil.ErrorCheck, given failure code 110, returns true, the reply
 * is parsed into a Senddsmfund. That result is sent to the Handler as message 111. Otherwise run
 * sends no message of its own.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Quicksendsms;
import cn.pelveza.csps.entity.Senddsmfund;

import com.google.gson.Gson;

//访问一键快捷支付（第三方）
public class FundsendsmsThread extends Thread {

    private Quicksendsms quicksendsms;
    private Handler mHandler;
    private Activity mActivity;


    private final static String Url = CommonUtil.URL_fund_wallet_cpcnquick_paysendsms;

    public FundsendsmsThread(Quicksendsms quicksendsms, Handler Handler, Activity mActivity) {
        this.quicksendsms = quicksendsms;
        this.mHandler = Handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(quicksendsms);
        String Json = HttpUtil.GetJson(Url, "post", userReg.toString());
        if (CommonUtil.ErrorCheck(mActivity, Json, mHandler, 110)) {
            Gson gson2 = new Gson();
            Senddsmfund senddsmfund = gson2.fromJson(Json, Senddsmfund.class);
            Message msg = mHandler.obtainMessage(111);
            msg.obj = senddsmfund;
            msg.sendToTarget();
        }
    }
}
