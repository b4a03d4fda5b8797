/*
 * Registers a user on a background thread and stores the resulting session. run() sends userBean
 * as JSON to the given url and treats a reply that parses but carries no error message as success.
 * On success it builds a User from the reply and fills it with the telephone, password, source and
 * device token from the request. It saves these through SharePreferenceUtil and into
 * MyApplication.user, then sends result_code to the handler with the message text.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.MyApplication;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.RegistUser;
import cn.pelveza.csps.entity.ResponseError;
import cn.pelveza.csps.entity.User;

import com.google.gson.Gson;

public class RegisterThread extends Thread {

    private Handler handler;
    private RegistUser userBean;
    /**
     * Message code chosen by the caller; every outcome of run() is reported under this one code.
     */
    private int result_code;
    private String url;
    private Context context;

    public RegisterThread(Context context, Handler handler, RegistUser userBean, int result_code, String url) {
        this.context = context;
        this.handler = handler;
        this.userBean = userBean;
        this.result_code = result_code;
        this.url = url;
    }

    public void run() {
        String message = null;
        User user = null;
        Gson gson = new Gson();
        String str = HttpUtil.connectSer(gson.toJson(userBean), url);
        ResponseError hx = null;
        // A null reply makes Gson return null, so getMessage throws; that and any parse failure
        // land in the catch with the connection-failure text, leaving hx null.
        try {
            hx = gson.fromJson(str, ResponseError.class);
            message = hx.getMessage();
        } catch (Exception e) {
            message = "连接服务器失败";
        }
        //请求成功
        if (message == null && str != null) {
            user = gson.fromJson(str, User.class);
            MyApplication.user = user;
            user.setUserMsg(CommonFun.getUserMsg());
            SharePreferenceUtil mSharePreferenceUtil = new SharePreferenceUtil(context);
            mSharePreferenceUtil.saveUser(user);
            // 保存设备标识号,用户名密码
            mSharePreferenceUtil.setUsername(userBean.getTelephone());
            mSharePreferenceUtil.setPassword(userBean.getPassword());
            mSharePreferenceUtil.setSource(userBean.getSource());
            mSharePreferenceUtil.setDeviceToken(userBean.getDevice_token());
            user.setPassword(userBean.getPassword());
            user.setUsername(userBean.getTelephone());
            user.setSource(userBean.getSource());
            user.setDevice_token(userBean.getDevice_token());
            MyApplication.user = user;
        }
        // Covers the path where parsing threw: hx stays null and no user was built, so the failure
        // text is set again.
        if (user == null && hx == null) {
            message = "连接服务器失败";
        }
        // On success message is still null, so the receiver gets result_code with a null obj.
        handler.obtainMessage(result_code, message).sendToTarget();
    }

}
