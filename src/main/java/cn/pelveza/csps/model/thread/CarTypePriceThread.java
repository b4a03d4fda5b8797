/*
 * Fetches car type prices for the area id read from SharePreferenceUtil at construction. It posts
 * the parsed List<CartypePrice> to the Handler as message 10. Unlike the other threads it uses
 * HttpUtil.connectSerGet and no ErrorCheck, and a null reply sends nothing.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CartypePrice;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class CarTypePriceThread extends Thread {
    private Handler handler;
    private Context context;
    private String areaId;
    private int result_code;

    public CarTypePriceThread(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
        // areaId is captured when the thread object is created, so a selection saved afterwards is
        // not used by this request.
        areaId = new SharePreferenceUtil(context).getselectareid();
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String json = HttpUtil.connectSerGet(CommonUtil.URL_CARTYPE_PRICE + areaId);
        if(json != null) {
            List<CartypePrice> data = gson.fromJson(json, new TypeToken<List<CartypePrice>>() {}.getType());
            handler.obtainMessage(10, data).sendToTarget();
        }
    }
}
