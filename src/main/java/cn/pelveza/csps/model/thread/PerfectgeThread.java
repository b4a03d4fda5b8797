/*
 * Submits personal details (avatar URL, name and both ID-card image URLs) on a background thread.
 * The constructor fills a Perfectgere. run posts it as JSON through HttpUtil.connectSer to
 * CommonUtil.URL_PREFECT_GENRENHUOZU and sends the reply string, unparsed, to the Handler with the
 * caller's result_code.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.ResponseError;

import com.google.gson.Gson;

/**
 * 完善信息（个人）
 * 
 */
public class PerfectgeThread extends Thread {
	private Handler handler;
	private int result_code;
	private Context context;
	private Perfectgere perfectgere;

	public PerfectgeThread(Handler handler, int result_code, String head_url,
                           String name, String id_card_url, String id_card_negative_url,
                           Context context) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.context = context;
		this.perfectgere = new Perfectgere();
		this.perfectgere.head_url = head_url;
		this.perfectgere.name = name;
		this.perfectgere.id_card_url = id_card_url;
		this.perfectgere.id_card_negative_url = id_card_negative_url;
	}

	@Override
	public void run() {

		Gson gs = new Gson();
		String url = CommonUtil.URL_PREFECT_GENRENHUOZU;
		String content = HttpUtil.connectSer(gs.toJson(perfectgere), url);

		Message message = new Message();
		ResponseError erro = null;
		// The try/catch guards against Gson failing on a reply that isn't ResponseError JSON; on
		// failure erro simply stays null.
		try {
			erro = gs.fromJson(content, ResponseError.class);
			message.obj = erro;
		} catch (Exception e) {
		}

		if (erro == null) {
			message.obj = content;
		}
		handler.obtainMessage(result_code, content).sendToTarget();
	}

	/**
	 * 个人认证
	 * 
	 */
	class Perfectgere {

		/**
		 * Gson sends these private fields under their own names, such as head_url, and omits any
		 * that are null.
		 */
		private String head_url;
		private String name;
		private String id_card_url;
		private String id_card_negative_url;


	}

}
