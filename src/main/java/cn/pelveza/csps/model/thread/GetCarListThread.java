/*
 * Fetches one page of the car list on a background thread and always posts a message with the
 * caller's result_code. The page number is appended straight onto CommonUtil.URL_GET_CARS. obj is
 * the bean's datas, or null when the response or the parsed bean is null.
 */
package cn.pelveza.csps.model.thread;

import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.CarE;
import cn.pelveza.csps.entity.CarListBean;

import com.google.gson.Gson;

import java.util.List;

public class GetCarListThread extends Thread{

	private Handler handler;
	private int result_code;
	
	private int current_page;

	public GetCarListThread(Handler handler, int result_code, int current_page) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.current_page = current_page;
	}
	@Override
	public void run() {
		String result = HttpUtil.connectSerGet(CommonUtil.URL_GET_CARS + current_page);
		List<CarE> data = null;
		if (result != null) {
			Gson gson = new Gson();
			CarListBean bean = gson.fromJson(result, CarListBean.class);
			if (bean != null) {
				data = bean.getDatas();
			}
		}
		handler.obtainMessage(result_code, data).sendToTarget();
	}
}
