/*
 * Submits a bank recharge. The constructor packs its arguments into a Rechargeuser, and run()
 * serializes that with Gson and sends it through HttpUtil.connectSer to
 * CommonUtil.URL_BANK_RECHARGE. The reply is checked by CommonUtil.ErrorCheck with 104; if it
 * passes, it is parsed into a Rechaurl and sent as the obj of message 102.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Rechaurl;

import com.google.gson.Gson;

public class RechaThread extends Thread {
	private Rechargeuser rechargeuser;
	private Handler handler;
	private Activity mActivity;

	public RechaThread(Handler handler, int source, int order_id,
			String amount, String pay_password, int coupons_id,
			String deduction_money, Activity activity) {
		this.handler = handler;
		mActivity = activity;
		rechargeuser = new Rechargeuser();
		rechargeuser.amount = amount;
		
		rechargeuser.pay_password = pay_password;
		rechargeuser.source = source;
		rechargeuser.order_id = order_id;
		rechargeuser.coupons_id = coupons_id;
		rechargeuser.deduction_money = deduction_money;

	}

	@Override
	public void run() {
		String res = HttpUtil.connectSer(new Gson().toJson(rechargeuser),
				CommonUtil.URL_BANK_RECHARGE);

		boolean re = CommonUtil.ErrorCheck(mActivity, res, handler, 104);
		if (!re) {
			return;
		}
		Rechaurl data = new Gson().fromJson(res, Rechaurl.class);
		Message message = handler.obtainMessage(102);
		message.obj = data;
		message.sendToTarget();
	}

	/**
	 * Gson names each JSON key after its field: amount, pay_password, source, order_id, coupons_id
	 * and deduction_money. String fields that are null are left out, because this Gson instance
	 * does not serialize nulls.
	 */
	class Rechargeuser {
		String amount;
		
		String pay_password;
		int source;
		int order_id;
		int coupons_id;
		String deduction_money;

	}

}
