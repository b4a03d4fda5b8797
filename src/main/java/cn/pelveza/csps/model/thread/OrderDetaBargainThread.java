/*
 * Fetches a page of bargain records on a background thread, optionally narrowed by name and
 * order_no. run() encodes both strings, adds a nonzero current_page, strips the leading '&' and
 * sends a GET. When CommonUtil.ErrorCheck, given 1, returns true, the parsed OrderDetaBargaPage is
 * posted to the handler as what 0.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.OrderDetaBargaPage;

import com.google.gson.Gson;

public class OrderDetaBargainThread extends Thread {

	public static final String Url = CommonUtil.IP
			+ "/biz/bargain/list";
	private Handler mHandler;
	private String name;
	private String order_no;
	private int current_page;
    private Activity mActivity;

	public OrderDetaBargainThread(String name, int current_page, String order_no, Handler handler,Activity activity) {
		mHandler = handler;
		this.name = name;
		this.order_no = order_no;
		this.current_page = current_page;
        mActivity = activity;
	}

	@Override
	public void run() {
		String url = "";
		if (!TextUtils.isEmpty(this.name)) {
			url += "&name=" + Uri.encode(this.name);
		}
		// order_no also goes through Uri.encode, so any reserved characters it holds stay inside
		// its own parameter.
		if (!TextUtils.isEmpty(this.order_no)) {
			url += "&order_no=" + Uri.encode(this.order_no);
		}
		if (0 != this.current_page) {
			url += "&current_page=" + this.current_page;
		}

		String finalUrl = "";
		if (url.length() == 0) {
			finalUrl = Url;
		} else {

			// For example, name "a" with no order number and page 3 builds
			// "&name=a&current_page=3", which is sent as "name=a&current_page=3".
			finalUrl = Url + "?" + url.substring(1);
		}

		String json = HttpUtil.GetJson(finalUrl,"get","");
        if (CommonUtil.ErrorCheck(mActivity,json,mHandler,1)){
            OrderDetaBargaPage orderDetaBarga = new Gson().fromJson(json,
                    OrderDetaBargaPage.class);

            Message message = mHandler
                    .obtainMessage(0);
            message.obj = orderDetaBarga;
            message.sendToTarget();
        }


	}
}
