/*
 * Posts bank card details as JSON to the card SMS-sending endpoint on a worker thread. The raw
 * reply goes to CommonUtil.ErrorCheck with code 88 first. Only when that returns true is the body
 * read as Senddsm and posted to the handler as what = 100.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Card;
import cn.pelveza.csps.entity.Senddsm;

import com.google.gson.Gson;

public class SubCardThread extends Thread{


    private Card card;

    private Handler mHandler;

    private static final String Url = CommonUtil.URL_BANK_CARD_CPCN_SENDSMS;

    private Activity mActivity;

    public SubCardThread(Card card, Handler mHandler, Activity activity){
        this.card = card;
        this.mHandler = mHandler;
        this.mActivity = activity;
    }
    @Override
    public void run() {
        String params = new Gson().toJson(card);
        String result = HttpUtil.GetJson(Url, "post", params.toString());
        // When ErrorCheck returns false this thread posts nothing further, so the caller hears
        // about that case only through whatever ErrorCheck does with code 88.
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 88)) {
            Senddsm dsm=new Gson().fromJson(result,Senddsm.class);
            Message message=mHandler.obtainMessage(100);
            message.obj=dsm;
            message.sendToTarget();
        }
    }
}
