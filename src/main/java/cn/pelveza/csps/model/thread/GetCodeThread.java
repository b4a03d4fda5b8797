/*
 * Sends the phone number and biz name to the URL_CHECKMOBILE endpoint on a background thread and
 * always posts a String with the caller's result_code. The String is the server's message when the
 * body parses as a ResponseError with a message. It is the valid_code_suss text when it does not,
 * and the connection_fail text when the response is null.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.R;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

public class GetCodeThread extends Thread{

	private Handler handler;
	private int result_code;
	
	private String phone;
	private String biz;
	private Context context;

	public GetCodeThread(Handler handler, int result_code, String phone, String biz, Context context) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.phone = phone;
		this.biz = biz;
		this.context = context;
	}


	@Override
	public void run() {
		// phone and biz are concatenated without URL-encoding.
		String result = HttpUtil.connectSerGet(CommonUtil.URL_CHECKMOBILE + "?telephone=" + phone + "&biz_name=" + biz);

		String  error = null;
		if (result != null) {
			try {
				Gson gson = new Gson();

				ResponseError body = gson.fromJson(result, ResponseError.class);
				error =  body.getMessage();
			} catch (Exception e) {
				// not an error response
			}


			if (error == null) {
				error = context.getString(R.string.valid_code_suss);
			}
		} else {
			error = context.getString(R.string.connection_fail);
		}
		handler.obtainMessage(result_code, error).sendToTarget();
	}
}
