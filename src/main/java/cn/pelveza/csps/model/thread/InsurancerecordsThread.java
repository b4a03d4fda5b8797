/*
 * Fetches one page of insurance fund history, filtered by type and period. It posts an
 * InsurancerecordsBeanpage with what 4 once ErrorCheck, which is given 5, accepts the reply.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.InsurancerecordsBeanpage;

import com.google.gson.Gson;

public class InsurancerecordsThread extends Thread {
    public static final String Url = CommonUtil.IP + "/biz/insuranceFundHistory/list";

    private int type;
    private int periodType;
    private int current_page;
    private Handler mHandler;
    private Activity mActivity;

    public InsurancerecordsThread(int type, int periodType, int current_page, Handler handler, Activity mActivity) {
        this.type = type;
        this.periodType = periodType;
        this.current_page = current_page;
        this.mHandler = handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        // Each parameter is left out when it is zero, so zero means no filter, and page 0 is never
        // sent.
        String params = "";
        if (type != 0) {
            params += "&type=" + type;
        }
        if (periodType != 0) {
            params += "&period_type=" + periodType;
        }
        if (current_page != 0) {
            params += "&current_page=" + current_page;
        }
        // Dropping the first character turns the leading ampersand into the start of the query.
        // For example, type 2, periodType 0 and page 3 give Url?type=2&current_page=3, and all
        // zeros give the bare Url.
        String key = params.length() == 0 ? Url : Url + "?" + params.substring(1);
        String result = HttpUtil.GetJson(key, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, result, mHandler, 5)) {
            Gson gson = new Gson();
            InsurancerecordsBeanpage page = gson.fromJson(result, InsurancerecordsBeanpage.class);

            Message msg = mHandler.obtainMessage(4);
            msg.obj = page;
            msg.sendToTarget();
        }
    }

}
