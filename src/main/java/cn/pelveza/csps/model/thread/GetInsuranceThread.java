/*
 * Fetches an insurance quote for a route and an insured amount on a worker thread and hands the
 * parsed result to the caller's handler. The constructor only stores the inputs. run builds a GET
 * query and lets CommonUtil.ErrorCheck screen the reply, passing it 566. Only when that check
 * passes is an InsuranceDate posted, with what 565.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.InsuranceDate;

import com.google.gson.Gson;

public class GetInsuranceThread extends Thread {
    private static final String Url = CommonUtil.IP + "/biz/order/getInsurance";

    private Handler mHandler;
    private Activity mActivity;
    private int fromAreaId;
    private int toAreaId;
    private double insured;

    public GetInsuranceThread(int fromAreaId, int toAreaId, double insured, Handler handler, Activity mActivity) {
        this.fromAreaId = fromAreaId;
        this.toAreaId = toAreaId;
        this.insured = insured;
        this.mHandler = handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // The query is built by plain concatenation, so insured appears in Java's double form, for
        // example 5000.0.
        String result = HttpUtil.GetJson(Url + "?fromAreaId=" + fromAreaId + "&toAreaId=" + toAreaId + "&insured="
                + insured, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 566)) {
            Gson gson = new Gson();
            InsuranceDate insuranceDate = gson.fromJson(result, InsuranceDate.class);

            Message msg = mHandler.obtainMessage(565);
            msg.obj = insuranceDate;
            msg.sendToTarget();
        }
    }
}
