/*
 * Sends the OrderTgsh given at construction as a JSON POST to the order statistics endpoint and
 * reports the reply to a Handler. If CommonUtil.ErrorCheck accepts the reply under code 101, run
 * parses an OrderTgPage with Gson and sends it as message 100.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderTgPage;
import cn.pelveza.csps.entity.OrderTgsh;

import com.google.gson.Gson;

public class CarGoPublishTotalThread extends Thread {
    private Activity mActivity;
    private OrderTgsh orderTgsh;
    private Handler mHandler;

    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/statistics";

    public CarGoPublishTotalThread(Activity mActivity, OrderTgsh orderTgsh, Handler mHandler) {
        this.mActivity = mActivity;
        this.orderTgsh = orderTgsh;
        this.mHandler = mHandler;
    }

    @Override
    public void run() {
        // orderTgsh is serialized only when run executes. Changes made to that same object after
        // construction and before this line are therefore included in the request.
        String json = new Gson().toJson(orderTgsh);
        String JsonString = HttpUtil.GetJson(Url, "post", json.toString());
        if (CommonUtil.ErrorCheck(mActivity, JsonString, mHandler, 101)) {

            OrderTgPage page = new Gson().fromJson(JsonString, OrderTgPage.class);
            Message msg = mHandler.obtainMessage(100);
            msg.obj = page;
            msg.sendToTarget();
        }
    }
}
