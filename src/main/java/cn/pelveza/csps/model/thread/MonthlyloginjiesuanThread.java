/*
 * Submits a batch payment on a background thread. run() serializes the Settlememonth with Gson and
 * POSTs the JSON to the logistics-line batch pay path. When CommonUtil.ErrorCheck, given 8,
 * returns true, the reply is parsed into a Settlementmonth and posted to the handler as what 7.
 * MonthlytjiesuanThread follows the same flow but uses a different endpoint.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Settlememonth;
import cn.pelveza.csps.entity.Settlementmonth;

import com.google.gson.Gson;

public class MonthlyloginjiesuanThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/batch/pay";
    private Handler mHandler;
    private Activity mActivity;
    private Settlememonth settlememonth;
    public MonthlyloginjiesuanThread(Settlememonth settlememonth,Handler handler,Activity activity) {
        this.settlememonth = settlememonth;
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        // The whole Settlememonth object becomes the request body, so every field Gson serializes
        // is sent.
        String jsonSettlememonth = new Gson().toJson(settlememonth);
        String json = HttpUtil.GetJson(Url,"post",jsonSettlememonth.toString());
        if (CommonUtil.ErrorCheck(mActivity,json,mHandler,8)){
            Settlementmonth settlementmonth = new Gson().fromJson(json, Settlementmonth.class);
            Message message = mHandler.obtainMessage(7);
            message.obj = settlementmonth;
            message.sendToTarget();
        }
    }


}
