/*
 * Accepts a logistics-line order with a dispatch quantity by sending a GET with order_id and
 * dispatch_num to the receive endpoint. An empty reply posts message 4 with the order id; any
 * other reply goes to CommonUtil.ErrorCheck with failure code 5.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class CargoAcceptReleThread extends Thread {
    private int order_id;//货源编号id
    private int dispatchNum;
    private Handler mHandler;
    private Activity mActivity;
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/receive";
    public  CargoAcceptReleThread (int order_id,int dispatchNum, Handler mHandler, Activity mActivity){
        this.order_id=order_id;
        this.dispatchNum=dispatchNum;
        this.mHandler = mHandler;
        this.mActivity = mActivity;

    }

    @Override
    public void run() {
        String url_=Url+"?"+"order_id="+order_id+"&dispatch_num="+dispatchNum;
        String json=HttpUtil.GetJson(url_,"get","");
        if(TextUtils.isEmpty(json)){
            Message message= mHandler.obtainMessage(4);
            // The int is autoboxed, so receivers must cast message.obj to Integer, not String as
            // CaregrocoderThread sends for the same code.
            message.obj=this.order_id;
            message.sendToTarget();
        }else{
            CommonUtil.ErrorCheck(mActivity,json,mHandler,5);
        }

    }
}
