/*
 * Posts a Fundquickpay object as JSON through HttpUtil.GetniceJson to
 * CommonUtil.URL_fund_wallet_cpcn_quickpay on a background thread. When CommonUtil.ErrorCheck with
 * failure code 112 returns true, an empty message 113 is sent. The reply body is neither parsed
 * nor passed on.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Fundquickpay;

import com.google.gson.Gson;

public class FundwalletsendThread extends Thread {

    private Fundquickpay fundquickpay;
    private Handler mHandler;
    private Activity mActivity;


    private final static String Url = CommonUtil.URL_fund_wallet_cpcn_quickpay;

    public FundwalletsendThread(Fundquickpay fundquickpay, Handler Handler, Activity mActivity) {
        this.fundquickpay = fundquickpay;
        this.mHandler = Handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(fundquickpay);
        String Json = HttpUtil.GetniceJson(Url, "post", userReg.toString());
        if (CommonUtil.ErrorCheck(mActivity, Json, mHandler, 112)) {
            mHandler.obtainMessage(113).sendToTarget();
        }
    }
}
