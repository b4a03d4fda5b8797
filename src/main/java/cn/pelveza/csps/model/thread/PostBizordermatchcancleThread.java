/*
 * Cancels an order match by posting a MatchcancleQ as JSON on a background thread. The reply goes
 * to CommonUtil.ErrorCheck with code 17. Only when that returns true does the Handler get message
 * 16, which carries no object.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MatchcancleQ;

import com.google.gson.Gson;

/**
 * 取消订单
 *
 */
public class PostBizordermatchcancleThread extends Thread{
    private static final String Url = CommonUtil.IP
            + "/biz/order/match/cancle";
    private MatchcancleQ matchcancleQ;
    private Handler mHandler;
    private Activity mActivity;

    public PostBizordermatchcancleThread(MatchcancleQ matchcancleQ,
                                         Handler handler, Activity activity) {
        this.mHandler = handler;
        this.mActivity = activity;
        this.matchcancleQ = matchcancleQ;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String json=gson.toJson(matchcancleQ);
        // json is reused: it first holds the request body, then the server reply.
        json = HttpUtil.GetJson(Url, "post", json.toString());
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 17)) {
            mHandler.obtainMessage(16).sendToTarget();
        }
    }

}
