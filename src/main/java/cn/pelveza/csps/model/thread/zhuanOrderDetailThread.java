/*
 * Loads the details of one logistics line order by order_id on a background thread, using a GET
 * through HttpUtil.GetniceJson. The reply goes to CommonUtil.ErrorCheck with the Handler and code
 * 24. When that check returns true, the JSON is parsed into a CaroreleDatil and sent to the
 * Handler as message 23.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CaroreleDatil;

import com.google.gson.Gson;

/**
 * 专线详情
 */

public class zhuanOrderDetailThread extends Thread {
    public static final String Url = CommonUtil.IP + "/biz/logisticsline/order/view" ;
    private int order_id ;
    private Handler mHandler ;
    private Activity mActivity ;

    public zhuanOrderDetailThread(int order_id , Handler handler , Activity activity){
        this.order_id = order_id ;
        this.mHandler = handler ;
        this.mActivity = activity ;
    }

    @Override
    public void run() {
        // The id goes straight into the query string, so order 17 requests Url + "?order_id=17".
        String json = HttpUtil.GetniceJson(Url + "?" + "order_id=" + order_id ,"get" , "") ;
        if (CommonUtil.ErrorCheck(mActivity , json , mHandler , 24)){
            Gson gson = new Gson() ;
            CaroreleDatil caroreleDatil = gson.fromJson(json ,CaroreleDatil.class) ;
            Message msg = mHandler.obtainMessage(23) ;
            msg.obj = caroreleDatil ;
            msg.sendToTarget();
        }
    }
}
