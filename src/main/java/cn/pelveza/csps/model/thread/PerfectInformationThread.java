/*
 * Submits enterprise details (logo, profile and content text) on a background thread. The
 * constructor packs them into a Prefectinfo. run posts it as JSON through HttpUtil.connectSer to
 * CommonUtil.URL_WALLET_WITHDRAWALS and hands the raw reply string to the Handler under the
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
 * 完善信息（企业）
 * 
 */
public class PerfectInformationThread extends Thread {
	private Handler handler;
	private int result_code;
	private Context context;
	private Prefectinfo prefectinfo;

	public PerfectInformationThread(Handler handler, int result_code,
			String company_logo, String company_profile,
			String content_profile, Context context) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.context = context;
		this.prefectinfo = new Prefectinfo();
		this.prefectinfo.company_logo = company_logo;
		this.prefectinfo.company_profile = company_profile;
		// The content_profile argument is stored in the field named content, so content is the
		// JSON key that gets sent.
		this.prefectinfo.content = content_profile;
	}

	@Override
	public void run() {
		super.run();

		Gson gs = new Gson();
		String url = CommonUtil.URL_WALLET_WITHDRAWALS;
		String content = HttpUtil.connectSer(gs.toJson(prefectinfo), url);

		Message message = new Message();
		ResponseError erro = null;
		try {
			erro = gs.fromJson(content, ResponseError.class);
			message.obj = erro;
		} catch (Exception e) {
		}

		if (erro == null) {
			message.obj = content;
		}
		// The delivered obj is the unparsed content, which is null when connectSer returned null.
		handler.obtainMessage(result_code, content).sendToTarget();


	}

	/**
	 * 企业认证
	 * 
	 */
	class Prefectinfo {
		private String company_logo;
		private String company_profile;
		private String content;
	}

}
