/*
 * Posts an edited shipping address from a FkAddressEditor as JSON to the address edit endpoint on
 * a background thread. An empty or null reply sends message 7 straight away. Any other reply is
 * passed to CommonUtil.ErrorCheck with code 8. Its boolean result is ignored, so run sends nothing
 * further itself.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.FkAddressEditor;

import com.google.gson.Gson;

//BUY 编辑我的购买收货地址
public class FkAddressEditorThread extends Thread {

    private FkAddressEditor fkAddressEditor;
    private Handler mHandler;
    private Activity mActivity;

    private final static String Url = CommonUtil.IP + "/biz/user/shipping/address/edit";

    public FkAddressEditorThread(FkAddressEditor fkAddressEditor, Handler Handler, Activity mActivity) {
        this.fkAddressEditor = fkAddressEditor;
        this.mHandler = Handler;
        this.mActivity = mActivity;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String userReg = gson.toJson(fkAddressEditor);
        String Json = HttpUtil.GetJson(Url, "post", userReg.toString());
        if (TextUtils.isEmpty(Json)) {
            mHandler.obtainMessage(7).sendToTarget();
        } else {
            CommonUtil.ErrorCheck(mActivity, Json, mHandler, 8);
        }
    }
}
