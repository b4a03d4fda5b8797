/*
 * Fetches the detail of one goods item on a background thread. run() sends a GET with goods_code
 * as the only query parameter. If CommonUtil.ErrorCheck accepts the response, Gson parses it into
 * a MalldetailsBean, which is posted to the handler as what 12. ErrorCheck is given 13; when it
 * returns false, nothing is posted from here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.MalldetailsBean;

import com.google.gson.Gson;

public class MalldetailsThread extends Thread {

    private static final String Url = CommonUtil.IP + "/biz/integral/mall/goods/detail";
    private String goods_code;
    private Handler mHandler;
    private Activity mActivity;

    public MalldetailsThread(String goods_code, Handler handler, Activity activity) {
        this.goods_code = goods_code;
        this.mHandler = handler;
        mActivity = activity;
    }

    @Override
    public void run() {
        String jsonb = HttpUtil.GetJsonno(Url + "?goods_code=" + goods_code,"get","");
        if (CommonUtil.ErrorCheck(mActivity,jsonb,mHandler,13)){
            MalldetailsBean mallgoodsPage = new Gson()
                    .fromJson(jsonb, MalldetailsBean.class);
            Message msg = mHandler
                    .obtainMessage(12);
            // The parsed bean travels in msg.obj, so the receiving handler must cast it back to
            // MalldetailsBean.
            msg.obj = mallgoodsPage;
            msg.sendToTarget();
        }
    }
}
