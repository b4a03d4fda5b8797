/*
 * Pays a logistics-line order on a background thread. The constructor fills a Panyment with order
 * id, amount, pay password, coupon id and the two deduction strings. run posts it as JSON through
 * HttpUtil.connectSer and hands the raw reply string to the Handler under the caller's
 * result_code.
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
 * 订单支付
 * 
 */
public class PanymentReleaThread extends Thread {
    public final static String Url = CommonUtil.IP + "/biz/logisticsline/order/pay";

	private Handler mHandler;
	private int result_code;
	private Context context;
	private Panyment panyment;

	public PanymentReleaThread(Handler mHandler, int result_code, int order_id,
                               String amount, String paypassword, int coupons_id, String deduction_money,
                               String deduct_fee, Context context) {
		super();
		this.mHandler = mHandler;
		this.result_code = result_code;
		this.context = context;
		this.panyment = new Panyment();
		this.panyment.amount = amount;
		this.panyment.order_id = order_id;
		this.panyment.pay_password = paypassword;
		this.panyment.coupons_id = coupons_id;
		this.panyment.deduction_money = deduction_money;
		this.panyment.deduct_fee = deduct_fee;
	}

	@Override
	public void run() {

		Gson gs = new Gson();
		String url = Url;
		String content = HttpUtil.connectSer(gs.toJson(panyment), url);
		Message message = new Message();
		ResponseError erro = null;
		// If the reply can't be read as ResponseError JSON, Gson throws; the exception is
		// swallowed and erro stays null.
		try {
			erro = gs.fromJson(content, ResponseError.class);
			message.obj = erro;
		} catch (Exception e) {
		}

        if (erro == null) {
			message.obj = content;
		}

        // The handler gets the raw content string as obj, null included, so parsing the reply is
        // left to the handler.
        mHandler.obtainMessage(result_code, content).sendToTarget();
	}

	/**
	 * 支付的接口
	 * 
	 */
	class Panyment {
		int order_id;
		/**
		 * The amount travels as a string, so Gson writes it as a JSON string rather than a number.
		 */
		String amount;
		String pay_password;
		int coupons_id;// 卡ID
		String deduction_money;// 抵扣金额
		String deduct_fee;// 本次抵扣手续费
	}

}
