/*
 * Loads the details of one logistics-line order with a GET to the view endpoint carrying order_id.
 * If CommonUtil.ErrorCheck accepts the JSON, Gson maps it onto CaroreleDatil and message 66
 * delivers it to the handler; failure code 1 is given to ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CaroreleDatil;

import com.google.gson.Gson;

//货源信息的详情
public class CargoDetailThread extends Thread {
    private Handler mHandler;
    private Activity mActivity;
    private int cargo_id;//货源编号id

    /**
     * Public, so other classes can read this address directly.
     */
    public static final String Url = CommonUtil.IP + "/biz/logisticsline/order/view";

    public CargoDetailThread(int cargo_id, Handler mHandler, Activity mActivity) {
        this.cargo_id = cargo_id;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String url_ = Url + "?" + "order_id=" + cargo_id;
        String json = HttpUtil.GetJson(url_, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
            CaroreleDatil datil = new Gson().fromJson(json, CaroreleDatil.class);
            Message message = mHandler.obtainMessage(66);
            message.obj = datil;
            message.sendToTarget();
        }
    }
}
