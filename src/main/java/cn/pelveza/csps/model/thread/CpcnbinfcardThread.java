/*
 * Submits a quick-card binding: the Bindcard is serialised with Gson on a background thread and
 * posted through HttpUtil.GetniceJson. The reply goes to CommonUtil.ErrorCheck1 with code 102.
 * When that returns true, only an empty message 103 is sent and the reply body is not parsed.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Bindcard;

import com.google.gson.Gson;

//绑定快捷卡
public class CpcnbinfcardThread extends Thread {
    private Bindcard bindcard;
    private Handler mHandler;
    private Activity mActivity;

    private final static String Url = CommonUtil.URL_BANK_CARD_CPCN_bindcard;

    public CpcnbinfcardThread(Bindcard bindcard, Handler Handler, Activity mActivity) {
        this.bindcard = bindcard;// 放用户数据
        this.mHandler = Handler;
        this.mActivity = mActivity;

    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(bindcard);


        String json = HttpUtil.GetniceJson(Url, "post", userReg.toString());
        if (CommonUtil.ErrorCheck1(mActivity, json, mHandler, 102)) {
            mHandler.obtainMessage(103).sendToTarget();
        }
    }
}
