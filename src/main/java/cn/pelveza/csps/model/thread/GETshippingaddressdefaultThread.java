/*
 * Requests the default shipping address on a background thread. The body goes to
 * CommonUtil.ErrorCheck with the handler and code 18, and only a true result leads to parsing it
 * as Shipaddressdefault and posting it.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Shipaddressdefault;

import com.google.gson.Gson;

public class GETshippingaddressdefaultThread extends Thread {
    private static final String Url = CommonUtil.IP + "/biz/user/shipping/address/default";
    private Activity mActivity;
    private Handler mHandler;

    public GETshippingaddressdefaultThread(Handler mHandler, Activity mActivity) {
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        String json = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 18)) {
            Gson gson = new Gson();
            Shipaddressdefault shipaddressdefault = gson.fromJson(json, Shipaddressdefault.class);

            // The handler tells outcomes apart by what: 17 carries the parsed address in obj.
            Message message = mHandler.obtainMessage(17);
            message.obj = shipaddressdefault;
            message.sendToTarget();
        }

    }
}
