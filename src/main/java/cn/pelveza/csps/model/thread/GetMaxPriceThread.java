/*
 * Asks the server for a maximum price between two addresses and passes the parsed MaxPriceResult
 * to a handler. Only the four-argument constructor builds the request body; the other two leave
 * maxPriceRequest unset. run serialises the request and POSTs it to Url. It posts what 568 once
 * ErrorCheck accepts the reply.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MaxPriceRequest;
import cn.pelveza.csps.entity.MaxPriceResult;

import com.google.gson.Gson;

public class GetMaxPriceThread extends Thread {
    /**
     * This field is public and held per instance, so a caller can point one thread at another
     * endpoint before calling start.
     */
    public String Url = CommonUtil.MAX_PRICE;
    private Handler mHandler;
    private Activity mActivity;

    private MaxPriceRequest maxPriceRequest;

    public GetMaxPriceThread(Handler handler) {
        this.mHandler = handler;
    }

    public GetMaxPriceThread(Handler handler, Activity activity) {
        this.mHandler = handler;
        this.mActivity = activity;
    }

    public GetMaxPriceThread(Handler handler, Activity activity, String from_address, String to_address) {
        this.mHandler = handler;
        this.mActivity = activity;
        maxPriceRequest = new MaxPriceRequest();
        maxPriceRequest.setFrom_address(from_address);
        maxPriceRequest.setTo_address(to_address);
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String requestJson = gson.toJson(maxPriceRequest);
        String result = HttpUtil.GetJson(Url, "post", requestJson);
        Log.e("url=", Url);
        // ErrorCheck is handed 568, the same code that the success message below uses.
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 568)) {
            MaxPriceResult maxPriceResult = gson.fromJson(result, MaxPriceResult.class);

            Message msg = mHandler.obtainMessage(568);
            msg.obj = maxPriceResult;
            msg.sendToTarget();
        }
    }
}
