/*
 * Fetches one page from /biz/user/list/carriage on a background thread, filtered by name and user
 * type and optionally by the selected area, and posts the parsed CarriagerPage with what 0. The
 * body is first given to CommonUtil.ErrorCheck with the handler and code 1, and nothing is posted
 * unless that returns true.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.common.SharePreferenceUtil;
import cn.pelveza.csps.entity.CarriagerPage;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetCarriageThread extends Thread {
    private static final String Url = CommonUtil.IP + "/biz/user/list/carriage";
    private Activity mActivity;
    private String name;
    private Handler mHandler;
    private int current_page;
    private int user_type;
    private boolean isSameCity;

    public GetCarriageThread(String name, Activity mActivity, Handler mHandler, int current_page, int user_type, boolean isSameCity) {
        this.name = name;
        this.mActivity = mActivity;
        this.mHandler = mHandler;
        this.current_page = current_page;
        this.user_type = user_type;
        this.isSameCity = isSameCity;
    }

    @Override
    public void run() {
        String url = "";
        try {
            // The name is URL-encoded as UTF-8, and is dropped when null or empty or when encoding
            // throws.
            if (!TextUtils.isEmpty(name)) {
                url = "&name=" + URLEncoder.encode(name, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (user_type != 0) {
            url = url + "&user_type=" + user_type;
        }
        if (current_page != 0) {
            url = url + "&current_page=" + current_page;
        }
        // The area filter is added only for user_type 2 with isSameCity set, and the area is read
        // from SharePreferenceUtil at run time. For example, no name, user_type 2, page 1 and
        // stored area 5 give "?user_type=2&current_page=1&car_area_id=5".
        if (user_type == 2 && isSameCity) {
            url = url + "&car_area_id=" + new SharePreferenceUtil(mActivity).getselectareid() + "";
        }
        if (url.length() != 0) {
            url = Url + "?" + url.substring(1);
        } else {
            url = Url;
        }
        String json = HttpUtil.GetJson(url, "get", "");
        if (CommonUtil.ErrorCheck(mActivity, json, mHandler, 1)) {
            Gson gson = new Gson();
            CarriagerPage carriage = gson.fromJson(json, CarriagerPage.class);
            Message message = mHandler.obtainMessage(0);
            message.obj = carriage;
            message.sendToTarget();
        }
    }
}
