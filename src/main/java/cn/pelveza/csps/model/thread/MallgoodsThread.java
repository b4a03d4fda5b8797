/*
 * Loads one page of the goods list on a background thread. run() builds an optional query from
 * type_id and current_page and sends it as a GET. When CommonUtil.ErrorCheck, given 3, returns
 * true, the body is parsed into a MallgoodsPage and posted to the handler as what 2.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MallgoodsPage;

import com.google.gson.Gson;

public class MallgoodsThread extends Thread {

    public static final String Url = CommonUtil.IP + "/biz/integral/mall/goods/list";
    private int type_id;
    private int current_page;
    private Activity mActivity;
    private Handler mHandler;

    public MallgoodsThread(int type_id, int current_page, Handler handler, Activity activity) {
        this.type_id = type_id;
        this.current_page = current_page;
        mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        String url = "";
        // Zero in either field means the parameter is left out, so type_id 0 with current_page 0
        // requests the bare list URL.
        if (0 != this.type_id) {
            url += "&type_id=" + this.type_id;
        }
        if (0 != this.current_page) {
            url += "&current_page=" + this.current_page;
        }

        // Each parameter starts with '&', so the first character is dropped:
        // "&type_id=5&current_page=2" becomes "type_id=5&current_page=2".
        if ((url.length()) != 0) {
            url = url.substring(1);
        }

        String finalUrl = "";
        if (url.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + url;
        }

        String jsonb = HttpUtil.GetJsonno(finalUrl,"get","");
        if (CommonUtil.ErrorCheck(mActivity,jsonb,mHandler,3)){
            MallgoodsPage mallgoodsPage = new Gson()
                    .fromJson(jsonb, MallgoodsPage.class);
            Message msg = mHandler
                    .obtainMessage(2);
            msg.obj = mallgoodsPage;
            msg.sendToTarget();
        }
    }


}
