/*
 * Submits a bank recharge that also carries deduct_fee. The constructor fills a Rechargeuser from
 * its arguments, and run() sends its Gson JSON via HttpUtil.connectSer to
 * CommonUtil.URL_BANK_RECHARGE. After CommonUtil.ErrorCheck with 104 returns true, the reply is
 * parsed into a Rechaurl and delivered as the obj of message 102. A false check ends run() with
 * nothing more sent.
 */
package cn.pelveza.csps.model.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.common.HttpUtil;
import cn.pelveza.csps.entity.Rechaurl;

import com.google.gson.Gson;

public class RechargThread extends Thread {
	private Rechargeuser rechargeuser;
	private Handler handler;
	private Activity mActivity;

	public RechargThread(Handler handler, int source, int order_id,
			String amount, String pay_password,int coupons_id,String deduction_money,String deduct_fee, Activity activity) {
		this.handler = handler;
		mActivity = activity;
		rechargeuser = new Rechargeuser();
		rechargeuser.amount = amount;
		rechargeuser.pay_password = pay_password;
		rechargeuser.source = source;
		rechargeuser.order_id = order_id;
		rechargeuser.coupons_id = coupons_id;
		rechargeuser.deduction_money = deduction_money;
		rechargeuser.deduct_fee = deduct_fee;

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
	 * Fields become JSON keys under their own names. A null deduct_fee, or any other null String,
	 * is left out of the body because this Gson does not serialize nulls.
	 */
	class Rechargeuser {
		String amount;
		String pay_password;
		int source;
		int order_id;
		int coupons_id;
		String deduction_money;
		String deduct_fee;
	}

}
