/*
 * Fetches integral-mall goods on a background thread through HttpUtil.GetJsonno, optionally
 * limited by show_num. The reply is read with GsonUtil.parseJsonArrayWithGson into a List of
 * SeondProductTypeMapEntity. That list is sent to the Handler as message 2. CommonUtil.ErrorCheck
 * gets failure code 3, and the parse and send happen only when it returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.GsonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.SeondProductTypeMapEntity;

import java.util.List;

public class GETbiintegralmallgoodslistThread extends Thread {


    private int show_num;

    private Handler mHandler;
    private Activity mActivity;

    public final static String Url = CommonUtil.IP + "/biz/integral/mall/goods/list2";

    public GETbiintegralmallgoodslistThread(int show_num, Handler Handler, Activity mActivity) {
        this.show_num = show_num;
        this.mHandler = Handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // show_num 0 requests the bare URL. 10 gives "?show_num=10"; as the only parameter it has
        // no leading "&", so substring(0) keeps it whole.
        String params = "";
        if (show_num != 0) {
            params += ("show_num=" + show_num);
        }
        String finalUrl;
        if (params.length() == 0) {
            finalUrl = Url;
        } else {
            finalUrl = Url + "?" + params.substring(0);
        }
        String json = HttpUtil.GetJsonno(finalUrl, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 3)) {
            List<SeondProductTypeMapEntity> sear = GsonUtil.parseJsonArrayWithGson(json, SeondProductTypeMapEntity.class);
            Message msg = mHandler.obtainMessage(2);
            msg.obj = sear;
            msg.sendToTarget();
        }
    }
}
