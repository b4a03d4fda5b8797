/*
 * Requests the user's bank card list on a background thread. Parsing goes through ParseJson's
 * singleton rather than Gson directly. The result reaches the Handler as message 105 only when
 * CommonUtil.ErrorCheck, given code 106, accepts the reply.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.ParseJson;
import cn.pelveza.csps.entity.bankcardlist;

import java.util.List;

/**
 * 描述: 获取用户银行卡列表
 */
public class BankcardThread extends Thread {

    private String Url;
    private Handler mHandler;
    private Activity mActivity;

    public BankcardThread(Handler handler, Activity activity, int hao) {
        this.Url = CommonUtil.URL_BANK_CARD_LIST;
        this.mHandler = handler;
        this.mActivity = activity;
        // hao is appended straight onto URL_BANK_CARD_LIST with no separator, so for hao 3 the URL
        // is that constant followed by 3.
        Url+=hao;
    }

    @Override
    public void run() {
        String jsonString = HttpUtil.GetJson(Url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, jsonString, mHandler, 106)) {
            List<bankcardlist> friends = ParseJson.getInstance().ParseBankcardlist(jsonString);
            Message msg = mHandler.obtainMessage(105);
            msg.obj = friends;
            msg.sendToTarget();
        }
    }

}
