/*
 * Requests a price estimate for a trip on a background thread. The constructor packs start and end
 * coordinates, car type and server time into an inner Lstimated object, and adds the selected area
 * id read through SharePreferenceUtil. run serialises that object and posts it with
 * HttpUtil.connectSer to CommonUtil.ENTERM_PRICE. The parsed Enstimate is sent to the Handler
 * under the caller's result_code.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.Enstimate;

import com.google.gson.Gson;

//get price
public class EstimatedThread extends Thread {
    private  int result_code;
    private  Handler handler;
    private  Lstimated lstimated;
    private Context context;
    /**
     * This is the request body. Gson writes each field under its own name, so renaming a field
     * changes the JSON key sent.
     */
    class  Lstimated{
          double  lat1;  //起点纬度，浮点数，如30.1234
          double  lng1; //起点经度，浮点数，如120.1234
           double  lat2; //终点纬度，浮点数，如30.1234
           double  lng2;//终点经度，浮点数，如120.1234
           int  car_type_id; //车型编号
           String  server_time; //服务器时间
           private int area_id;
    }
    public EstimatedThread(Handler handler, int result_code,double  lat1, double  lng1, double  lat2, double  lng2, int  car_type_id,
                           String  server_time,Context context) {
        this.handler = handler;
        this.result_code = result_code;
        this.context = context;//初始化
        this.lstimated = new Lstimated();
        this.lstimated.lat1 = lat1;
        this.lstimated.lng1 = lng1;
        this.lstimated.lat2 = lat2;
        this.lstimated.lng2 = lng2;
        this.lstimated.car_type_id = car_type_id;
        this.lstimated.server_time = server_time;
        SharePreferenceUtil sp = new SharePreferenceUtil(context);
        String area_id = sp.getselectareid();
        // If the stored area id is missing or not a number, parseInt throws, the exception is only
        // printed, and area_id keeps its default 0, which is then sent.
        try {
            lstimated.area_id = Integer.parseInt(area_id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String params = gson.toJson(lstimated);// params转成json字符串

        String ser_url = CommonUtil.ENTERM_PRICE; // 这里服务器地址
        String resultjson = HttpUtil.connectSer(params, ser_url);// 向服务器发送请求并获取返回的json
        Log.e("TTTTTTTTTT", "json=" + resultjson);
        // A null reply sends no message at all, so in that case the Handler hears nothing from
        // this thread. The local lstimated shadows the field and does not change it.
        if (resultjson != null) {
            Enstimate lstimated = gson.fromJson(resultjson, Enstimate.class);
            Log.e("TTTTTTTTTT", "enstimate=" + lstimated);

            handler.obtainMessage(result_code, lstimated).sendToTarget();// 向主页面发送消息
        }
        Log.e("222222222222", "2222222222222");
    }
}
