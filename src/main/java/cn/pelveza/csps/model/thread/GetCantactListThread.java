/*
 * Fetches a page of contacts on a background thread and posts the list to the handler under the
 * caller's result_code. The list can be filtered by search text, area, order type and contact
 * type. run turns each non-zero filter into a query parameter, calls HttpUtil.GetJson and parses
 * the body as CantactsListBean.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.text.TextUtils;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CantactE;
import cn.pelveza.csps.entity.CantactsListBean;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class GetCantactListThread extends Thread{

	private Handler handler;
	private int result_code;

	private int current_page;
	private int order_type;
	private int area_id;
	private int contact_type;
	private String contactSearch;
	public static final String Url = CommonUtil.IP + "/bac/contact/list";
	public GetCantactListThread(Handler handler, int result_code,
								int current_page, int order_type, int area_id, int contact_type,
								String contactSearch) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.current_page = current_page;
		this.order_type = order_type;
		this.area_id = area_id;
		this.contact_type = contact_type;
		this.contactSearch = contactSearch;
	}
	@Override
	public void run() {
		String contactSear = "";
		try {
			// The search text is URL-encoded as UTF-8, so spaces become '+'. It is left out when
			// null or empty, and also if encoding throws.
			if (!TextUtils.isEmpty(contactSearch)) {
				contactSear = "&contactSearch=" + URLEncoder.encode(contactSearch, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = contactSear;

		// Zero filter values are omitted. Example: area_id 3 and current_page 2 with no search
		// give "?area_id=3&current_page=2".
		if (area_id != 0) {
			url = url + "&area_id=" + area_id;
		}
		if (order_type != 0) {
			url = url + "&order_type=" + order_type;
		}
		if (contact_type != 0) {
			url = url + "&contact_type=" +contact_type;
		}
		if (current_page != 0) {
			url = url + "&current_page=" + current_page;
		}
		// Every part starts with '&', so substring(1) drops the first one before '?' is added;
		// with no parts the bare Url is used.
		if(url.length()!=0){
			url = Url + "?" + url.substring(1);
		}
		else{
			url = Url;
		}


		String json = HttpUtil.GetJson(url, "get", "");
		System.out.println(json);
		// data stays null when the body is null or parses to null, and the message is sent either
		// way, so the receiver gets null rather than no message.
		List<CantactE> data = null;
		if (json != null) {
			Gson gson = new Gson();
			CantactsListBean bean = gson.fromJson(json, CantactsListBean.class);
			if (bean != null) {
				data = bean.getDatas();
			}
		}

		handler.obtainMessage(result_code, data).sendToTarget();
	}
}
