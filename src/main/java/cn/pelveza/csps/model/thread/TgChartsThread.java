/*
 * Fetches order chart statistics for a list type and a date range on a worker thread. It posts
 * either the parsed list or an error object to the handler. run logs the raw reply, then tries to
 * read it as a JSON array of TgChartsBean. A non-null list goes out as what = 0; otherwise what =
 * 1 carries the reply read as ResponseError.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.TgChartsBean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class TgChartsThread extends Thread{
    private static final String Url = CommonUtil.IP+"/biz/order/statistics/charts";
    private Handler mHandler;
    private int list_type;
    private String start_date;
    private String end_date;
    private Activity mActivity;

    public TgChartsThread(int list_type,String start_date,String end_date,Handler mHandler, Activity activity){
        this.mHandler = mHandler;
        this.list_type = list_type;
        this.start_date = start_date;
        this.end_date = end_date;
        this.mActivity = activity;
    }
    @Override
    public void run() {
        // The three values are joined into the query without URL encoding, so the dates must
        // already be in a URL-safe form the server accepts. For example, list_type 2 with dates a
        // and b gives ...charts?list_type=2&start_date=a&end_date=b.
        String result = HttpUtil.GetJson(Url+"?list_type="+list_type+"&start_date="+start_date+"&end_date="+end_date,"get", "");
        Log.i("TgChartsThread", "run: "+result);
        Gson gson  =new Gson();
        // TypeToken keeps the element type List<TgChartsBean> at runtime, so Gson builds
        // TgChartsBean items rather than generic maps.
        Type type = new TypeToken<List<TgChartsBean>>(){}.getType();
        // A null or empty reply gives null and goes to the error branch; so does a JSON object
        // instead of an array.
        List<TgChartsBean> tgChartsBeens;
        try {
            tgChartsBeens=gson.fromJson(result,type);
        } catch (JsonSyntaxException e) {
            tgChartsBeens = null;
        }
        // An empty JSON array still parses to a non-null empty list, so it is posted as a success
        // with no items.
        if (tgChartsBeens != null) {

            Message message = mHandler.obtainMessage(0);
            message.obj = tgChartsBeens;
            message.sendToTarget();

        } else {
            Message  message = mHandler.obtainMessage(1);
            // When the reply was null this obj is null; an error body from the server fills the
            // ResponseError fields.
            message.obj = gson.fromJson(result, ResponseError.class);
            message.sendToTarget();
        }
    }
}
