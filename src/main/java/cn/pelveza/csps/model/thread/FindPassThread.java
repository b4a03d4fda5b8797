/*
 * Resets a password on a background thread. The telephone, verification code and new password are
 * wrapped in the inner Findbean and posted as JSON with HttpUtil.connectSer to
 * CommonUtil.URL_RESET_PWD. The outcome is turned into a text sent to the Handler under
 * result_code. That text is the server's message, the reset-success string or the reset-fail
 * string. The new password is saved through SharePreferenceUtil only on the success path.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class FindPassThread extends Thread {

    private int result_code;// result_code
    private Handler handler;
    private Findbean findbean;
    private Context context;

    /**
     * This is the request body. Gson writes the private fields under their own names, so renaming
     * one changes the JSON key.
     */
    class Findbean {
        private String telephone;   //手机号码
        private String valid_code;  //验证码
        private String password;    //新密码
    }

    public FindPassThread(Handler handler, int result_code, Context context, String telephone, String valid_code, String password) {
        this.handler = handler;
        this.result_code = result_code;
        this.context = context;
        this.findbean = new Findbean();
        this.findbean.telephone = telephone;
        this.findbean.valid_code = valid_code;
        this.findbean.password = password;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String params = gson.toJson(findbean);//params转成json字符串

        String ser_url = CommonUtil.URL_RESET_PWD; //这里服务器地址
        String resultjson = HttpUtil.connectSer(params, ser_url);//向服务器发送请求并获取返回的json

        String result = null;
        // A non-null reply is parsed as a ResponseError. A message in it is passed on as is, a
        // parse exception becomes the fail text, and a null object or null message leaves result
        // null.
        if (resultjson != null) {// 请求成功
            ResponseError responseError = null;
            try {
                responseError = gson.fromJson(resultjson, ResponseError.class);
                // An empty body, the success reply, parses to null.
                if (responseError != null) {
                    result = responseError.getMessage();
                }
            } catch (Exception e) {
                result = context.getString(R.string.reset_pwd_fail);
            }
            // result is still null only when the reply parsed to null or carried no message. That
            // is the one path that shows success and stores the new password.
            if (result == null) {
                result = context.getString(R.string.reset_pwd_suss);
                SharePreferenceUtil sp = new SharePreferenceUtil(context);
                sp.setPassword(findbean.password);//保存新密码
            }

        } else {
            result = context.getString(R.string.reset_pwd_fail);
        }
        handler.obtainMessage(result_code, result).sendToTarget();//向主页面发送消息
    }
}
