/*
 * Serialises an Editshutpage to JSON on a background thread and posts it with HttpUtil.connectSer
 * to CommonUtil.URL_SUB_EDITSHUTTT_SOURCE. Nothing is checked or parsed here. The caller-chosen
 * result_code becomes the message's what, and the raw reply string becomes its obj.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Editshutpage;

import com.google.gson.Gson;

public class EnditshuttThread extends Thread {
    private Handler handler;
    private Editshutpage editshutpage;
    private int result_code;

    public EnditshuttThread(Handler handler, int result_code, Editshutpage page) {
        this.handler = handler;
        this.result_code = result_code;
        this.editshutpage = page;
    }

    @Override
    public void run() {
        Gson gson = new Gson();
        String params = gson.toJson(editshutpage);// params转成json字符串
        Log.e("zhuanxian", "params=" + params.toString());
        String ser_url = CommonUtil.URL_SUB_EDITSHUTTT_SOURCE; // 这里服务器地址
        String resultjson = HttpUtil.connectSer(params, ser_url);// 向服务器发送请求并获取返回的json
        handler.obtainMessage(result_code, resultjson).sendToTarget();// 向主页面发送消息
    }

}
