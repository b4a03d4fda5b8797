/*
 * Posts an EvluateE as JSON to the same evaluate edit endpoint as EvaluateNewThread on a
 * background thread, and uses the same codes. An empty or null reply sends message 4. Any other
 * reply is handed to CommonUtil.ErrorCheck with code 5, whose result is ignored, so run sends no
 * further message.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.EvluateE;

import com.google.gson.Gson;

//提交评价
public class EvaluateThread extends Thread {

    private EvluateE evluateE;
    private Handler mHandler;
    private Activity mActivity;

    public final static String Url = CommonUtil.IP + "/biz/evaluate/edit";

    public EvaluateThread(EvluateE evluateE, Handler Handler, Activity mActivity) {
        this.evluateE = evluateE;
        this.mHandler = Handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(evluateE);
        String Json = HttpUtil.GetJson(Url, "post", userReg.toString());
        if (TextUtils.isEmpty(Json)) {
            mHandler.obtainMessage(4).sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, Json, mHandler, 5);
        }

    }
}
