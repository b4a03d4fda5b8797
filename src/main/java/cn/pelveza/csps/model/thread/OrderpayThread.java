/*
 * Sends an immediate-pay request on a background thread. The constructor packs order id, amount
 * and pay password into an Orderpay, and run posts it as JSON through HttpUtil.connectSer to
 * CommonUtil.URL_POST_ORDER_PAY. The reply is parsed back into an Orderpay and is always sent to
 * the Handler under the caller's result_code.
 */
package cn.pelveza.csps.model.thread;

import android.content.Context;
import android.os.Handler;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;

import com.google.gson.Gson;

/**
 * 立即支付
 *
 */
public class OrderpayThread extends Thread {
	private Handler handler;
	private int result_code;
	private Context context;
	private Orderpay orderpay;
	
	public OrderpayThread(Handler handler, int result_code, int order_id,
                          float amount,String pay_password,
                          Context context) {
		super();
		this.handler = handler;
		this.result_code = result_code;
		this.context = context;
		this.orderpay=new Orderpay();
		this.orderpay.order_id=order_id;
		this.orderpay.amount=amount;
		this.orderpay.pay_password=pay_password;
	}

	@Override
	public void run() {
		super.run();

		Gson gs = new Gson();
		String url = CommonUtil.URL_POST_ORDER_PAY;
		String content = HttpUtil.connectSer(gs.toJson(orderpay), url);
		Orderpay op = null;
		// A null reply skips parsing, so the handler then receives a null obj.
		if (content != null) {
			op = gs.fromJson(content, Orderpay.class);
		}
		handler.obtainMessage(result_code, op).sendToTarget();
	}

	/**
	 * 支付的接口
	 *
	 */
	class Orderpay {
		int order_id;
		float amount;
		String pay_password;
	}
	
}
