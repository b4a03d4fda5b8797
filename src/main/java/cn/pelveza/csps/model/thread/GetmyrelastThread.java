/*
 * Fetches one page from URL_GET_MYRELEA_LIST, with the page number concatenated on, and posts the
 * datas list of the parsed RelastslistBean to the handler under the caller's result_code.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;
import android.util.Log;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Relasts;
import cn.pelveza.csps.entity.RelastslistBean;

import com.google.gson.Gson;

import java.util.List;

public class GetmyrelastThread extends Thread {

	private Handler mhandler;
	private int result_code;
	private int current_page;

	public GetmyrelastThread(Handler mhandler, int result_code, int current_page) {
		this.mhandler = mhandler;
		this.result_code = result_code;
		this.current_page = current_page;
	}

	@Override
	public void run() {
		String json = HttpUtil.connectSerGet(CommonUtil.URL_GET_MYRELEA_LIST
				+ current_page);
		Log.e("1111thread", "json=" + json);
		 List<Relasts> list = null;
		if (json != null) {
			Gson gson = new Gson();

			RelastslistBean genrenhuozuBean = gson.fromJson(json,
					RelastslistBean.class);
			if (genrenhuozuBean != null) {
				list = genrenhuozuBean.getDatas();
			}

		}

		// obj is null both when the connection fails and when Gson yields no bean, so from this
		// message alone the handler cannot tell the two apart.
		mhandler.obtainMessage(result_code, list).sendToTarget();
	}

}
