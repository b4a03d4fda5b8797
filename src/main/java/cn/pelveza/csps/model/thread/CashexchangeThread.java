/*
 * Converts points to cash: Gson serialises the Cashexchange entity into the JSON body of a POST to
 * the mall convertCash endpoint. When CommonUtil.ErrorCheck accepts the reply, the handler
 * receives message 14 with no payload; failure code 15 is handed to ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Cashexchange;

import com.google.gson.Gson;

public class CashexchangeThread extends Thread{
    private Cashexchange cashexchange;
    private Handler mHandler;
    private static final String Url = CommonUtil.IP +"/biz/integral/mall/goods/convertCash";
    private Activity mActivity;
    public CashexchangeThread(Cashexchange cashexchange,Handler mHandler,Activity mActivity){
        this.cashexchange = cashexchange;
        this.mHandler=mHandler;
        this.mActivity=mActivity;
    }
    @Override
    public void run() {
        String json=new Gson().toJson(cashexchange);
        String resultJson= HttpUtil.GetJson(Url,"post",json.toString());
        if(CommonUtil.ErrorCheck(mActivity, resultJson, mHandler, 15)){
            mHandler.obtainMessage(14).sendToTarget();
        }
    }
}
