/*
 * Revokes a bound bank card by id on a worker thread, using a GET with bank_card_id in the query.
 * A null or empty reply posts what = 107 with no payload. Any other reply is handed to
 * CommonUtil.ErrorCheck with code 108, and no other message is posted here.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

public class UnbundlingbankThread extends Thread {


    private Handler mHandler;
    private int bank_card_id;
    private Activity mActivity;

    public static final String Url = CommonUtil.URL_REVOKE_CARD;

    public UnbundlingbankThread(int bank_card_id, Handler mHandler, Activity activity) {


        this.mHandler = mHandler;
        this.bank_card_id = bank_card_id;
        this.mActivity = activity;
    }

    @Override
    public void run() {

        String result = HttpUtil.GetJson(Url + "?bank_card_id=" + bank_card_id, "get", "");
        if (TextUtils.isEmpty(result)) {
            mHandler.obtainMessage(107).sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, result, mHandler, 108);
        }
    }
}
