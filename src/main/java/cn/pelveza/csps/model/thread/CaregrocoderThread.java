/*
 * Cancels a logistics-line order on a background thread with a GET that carries the order id and
 * the URI-encoded cancel reason. An empty reply counts as success and posts message 4 holding the
 * order id; any other reply goes to CommonUtil.ErrorCheck with failure code 5.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class CaregrocoderThread extends Thread {
    private Activity mActivity;
    private Handler mHandler;
    private String order_id;//订单id
    private String cancel_reason;//取消原因
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/cancel";
    public CaregrocoderThread(String order_id, String cancel_reason, Handler mHandler, Activity mActivity){
        this.mHandler = mHandler;
        this.order_id=order_id;
        this.cancel_reason = cancel_reason;
        this.mActivity = mActivity;
    }
    @Override
    public void run() {
        // Only the reason passes through Uri.encode, so spaces or an & inside it cannot split the
        // query; order_id is appended as given.
        String url_=Url+"?"+"order_id="+order_id+"&cancel_reason="+Uri.encode(cancel_reason);
        String json=HttpUtil.GetJson(url_,"get","");
        if(TextUtils.isEmpty(json)){
            Message message= mHandler.obtainMessage(4);
            message.obj=order_id;
            message.sendToTarget();
        }else{
            CommonUtil.ErrorCheck(mActivity,json,mHandler,5);
        }
    }
}
