/*
 * Fetches one page of contacts of a given type and reports either the page or an error to a
 * Handler. run builds the query from contact_type and current_page, sends a GET and parses the
 * reply into CantactsListBean. A page with datas goes out as message 0; anything else is parsed
 * again as ResponseError and sent as message 1.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CantactsListBean;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class CantactsListThread extends Thread {
    public static final String Url = CommonUtil.IP + "/bac/contact/list";
    private Handler mHandler;
    private int contact_type;
    private int current_page;
    private int contact_id;

    public CantactsListThread(Handler handler, int contact_type, int current_page) {

        this.mHandler = handler;
        this.contact_type = contact_type;
        this.current_page = current_page;
    }

    @Override
    public void run() {
        // For contact_type 2 and current_page 1, the request goes to
        // /bac/contact/list?contact_type=2&current_page=1 after CommonUtil.IP.
        String JsonString = HttpUtil.GetJson(Url + "?contact_type=" + contact_type + "&current_page=" + current_page, "get", "");
        Gson gson = new Gson();

        Message msg;
        // There is no ErrorCheck here. An empty response parses to null, and an error body to a
        // page without datas; both take the error branch.
        CantactsListBean cantactsListBean = gson.fromJson(JsonString, CantactsListBean.class);
        if (cantactsListBean != null && cantactsListBean.getDatas() != null) {
            msg = mHandler.obtainMessage(0);
            msg.obj = cantactsListBean;
        } else {
            msg = mHandler.obtainMessage(1);
            // On an empty reply this second parse also yields null, so message 1 can carry a null
            // obj that the Handler must check for.
            msg.obj = gson.fromJson(JsonString, ResponseError.class);
        }
        msg.sendToTarget();
    }
}
