/*
 * Submits a batch order payment on a background thread. The Settlememonth is turned into JSON with
 * Gson and POSTed to the order batch pay path. When CommonUtil.ErrorCheck, given 8, returns true,
 * the reply becomes a Settlementmonth posted to the handler as what 7. MonthlyloginjiesuanThread
 * uses the same codes, so a handler can tell the two apart only by which thread it started.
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

public class MonthlytjiesuanThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/order/batch/pay";
    private Handler mHandler;
    private Activity mActivity;
    private Settlememonth settlememonth;
    public MonthlytjiesuanThread(Settlememonth settlememonth,Handler handler,Activity activity) {
        this.settlememonth = settlememonth;
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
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
