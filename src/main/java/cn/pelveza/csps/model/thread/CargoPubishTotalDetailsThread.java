/*
 * Posts the OrderTgDetails query, serialised by Gson, as the request body to the statistics
 * details endpoint and logs the raw reply. When CommonUtil.ErrorCheck accepts it, the reply is
 * mapped to OrderTgDetailsPage and sent as message 100; failure code 101 is passed to ErrorCheck.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderTgDetails;
import cn.pelveza.csps.entity.OrderTgDetailsPage;

import com.google.gson.Gson;

/**
 *查看发布统计具体详情
 */
public class CargoPubishTotalDetailsThread extends Thread{
    private Activity mActivity;
    private OrderTgDetails orderTgDetails;
    private Handler mHandler;
    private static final String Url = CommonUtil.IP + "/biz/logisticsline/order/statistics/details";
    public CargoPubishTotalDetailsThread(Activity mActivity, OrderTgDetails orderTgDetails, Handler mHandler){
        this.mActivity=mActivity;
        this.orderTgDetails=orderTgDetails;
        this.mHandler=mHandler;

    }

    @Override
    public void run() {
        // The entity's field names become the JSON keys of the body, and Gson leaves null fields
        // out by default.
        String orderJson=new Gson().toJson(orderTgDetails);

        String LisJson=HttpUtil.GetJson(Url,"post",orderJson.toString());
        Log.i("LineChartActivity", "onCreate: "+LisJson);

        if(CommonUtil.ErrorCheck(mActivity,LisJson,mHandler,101)){
            OrderTgDetailsPage cargoreleDetail=new Gson().fromJson(LisJson,OrderTgDetailsPage.class);
            Message message=mHandler.obtainMessage(100);
            message.obj=cargoreleDetail;
            message.sendToTarget();
        }
    }
}
