/*
 * Shows the details of one account transaction. onCreate builds a hidden layout, shows a
 * cancelable loading dialog and starts TransDetailThread with the history id from the intent.
 * mHandler receives the loaded Transactiondetail, fills the labels through InitData and hides the
 * dialog. For some fund types it also reveals a link to the related cargo or order screen.
 */
package cn.pelveza.csps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.pelveza.csps.R;
import cn.pelveza.csps.activity.base.BaseActivity;
import cn.pelveza.csps.common.CommonUtil;
import cn.pelveza.csps.entity.Transactiondetail;
import cn.pelveza.csps.model.thread.TransDetailThread;

import java.text.SimpleDateFormat;

public class TransDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 获取交易明细失败
	 */
	public static final int Get_TransDetail_Failed = 1;

	/**
	 * 获取交易明细成功
	 */
	public static final int Get_TransDetail_Success = 0;

	/**
	 * 创建页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 主view
	 */
	private View MainView;

	/**
	 * 银行名称
	 */
	private String bankname;

	/**
	 * 银行卡号
	 */
	private String bankno;

	/**
	 * 交易的时间
	 */
	private TextView mTransDate;
	/**
	 * 交易类型
	 */
	private TextView mTransType;
	/**
	 * 交易的银行
	 */
	private TextView mTransBank;
	/**
	 * 进入的目的
	 */
	private TextView mTransIno;
	/**
	 * 交易的金额
	 */
	private TextView mTransMoney;
	/**
	 * 交易的状态
	 */
	private TextView mTransState;
	/**
	 * 历史交易id
	 */
	private int history_id;

	/**
	 * 交易类型（收入，支出）
	 */
	private int type;

	/**
	 * 交易明细
	 */
	private Transactiondetail mTransDetail;

	/**
	 * 付款方
	 */
	private TextView tv_paymenty;

	/**
	 * 初始化控件
	 */
	private void initView() {

		MainView = LayoutInflater.from(this).inflate(
				R.layout.activity_trans_detail, null);
		setContentView(MainView);
		// Kept invisible until InitData makes it visible, so half-filled labels are never shown;
		// if no detail arrives, the screen stays blank behind the dialog.
		MainView.setVisibility(View.INVISIBLE);
		showMyDialog(R.string.loading_data);
		// Cancelling the loading dialog closes the whole activity instead of leaving an empty
		// page.
		loadingDialog.setCancelable(true);
		loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		loadingDialog.show();
		// Both extras default to 0. With type 0, getType returns an empty string and neither
		// branch in InitData sets the payer/payee label.
		history_id = this.getIntent().getIntExtra("history_id", 0);
		type = this.getIntent().getIntExtra("type", 0);

		findViewById(R.id.com_back_lin);

		mTransDate = (TextView) findViewById(R.id.tv_trans_date);
		mTransType = (TextView) findViewById(R.id.tv_trans_type);
		mTransBank = (TextView) findViewById(R.id.tv_trans_bank);
		mTransIno = (TextView) findViewById(R.id.tv_trans_into);
		mTransMoney = (TextView) findViewById(R.id.tv_money);
		mTransState = (TextView) findViewById(R.id.tv_trans_state);
		tv_paymenty = (TextView) findViewById(R.id.tv_paymenty);
		initActionBar(true, R.string.trans_detail, 0, null);
		viewShowOrderDetail = findViewById(R.id.view_show_order_detail);
		// Started only after every view and the handler are in place, because the handler writes
		// into those views.
		new TransDetailThread(history_id, mHandler).start();

	}

	private View viewShowOrderDetail;

	/**
	 * 解析数据
	 */

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The handler checks the type of msg.obj rather than msg.what, so any other message is
			// ignored and the dialog stays open.
			if (msg.obj instanceof Transactiondetail) {
				final Transactiondetail mTransDetail = (Transactiondetail) msg.obj;
				InitData(mTransDetail);
				hideDialog();
				// 支付、收款、服务费支出、派车费可查看关联订单
				if (mTransDetail.getFund_type() == 3
						|| mTransDetail.getFund_type() == 4
						|| mTransDetail.getFund_type() == 11
						|| mTransDetail.getFund_type() == 18) {
					// Fund types 3, 4, 11 and 18 (payment, receipt, service fee paid, dispatch
					// fee) have a linked order that can be opened.
					viewShowOrderDetail.setVisibility(View.VISIBLE);
				}
				viewShowOrderDetail.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Order type 1 opens the cargo screen with the raw id. Types 2 and 3 open
						// the order screen, passing the id and a fixed status of "2" as strings.
						// Any other order type makes the click do nothing.
						if (mTransDetail.getOrder_type() == 1) {
							Intent intent = new Intent(TransDetailActivity.this,
									CargoDetailActivity.class);
							intent.putExtra("cargo_id", mTransDetail.getOrder_id());
							startActivity(intent);
						} else if (mTransDetail.getOrder_type() == 2
								|| mTransDetail.getOrder_type() == 3) {
							Intent intent = new Intent(TransDetailActivity.this,
									OrderDetailActivity.class);
							intent.putExtra("order_id", String.valueOf(mTransDetail.getOrder_id()));
							intent.putExtra("status", String.valueOf(2));
							startActivity(intent);
						}

					}
				});
			}

		}

	};

	private void InitData(Transactiondetail mTransDetail) {

		mTransDate.setText(CommonUtil
				.DateString(mTransDetail.getCreate_time()));

		mTransType.setText(getType(type));
		mTransState.setText(getState(mTransDetail.getFund_status()));
		mTransIno.setText(getpurpose(mTransDetail.getFund_type()));
		mTransMoney.setText(mTransDetail.getAmount() + "");
		// Null bank name or card number becomes "", so the joined text never contains the word
		// "null".
		if (mTransDetail.getBank() == null) {
			bankname = "";
		} else {
			bankname = mTransDetail.getBank();
		}
		if (mTransDetail.getCard_no() == null) {
			bankno = "";
		} else {
			bankno = mTransDetail.getCard_no();
		}
		// Type 2 labels the row as the payee and type 1 as the payer. Fund type 1 (recharge) shows
		// bank name plus card number. Otherwise the row shows the carriage name for type 2 and the
		// person's name for type 1.
		if (type == 2) {
			tv_paymenty.setText("收款方：");
			if (mTransDetail.getFund_type() == 1) {
				mTransBank.setText(bankname + bankno);
			} else {
				mTransBank.setText(mTransDetail.getCarriage_name());
			}
		} else if (type == 1) {
			tv_paymenty.setText("付款方：");
			if (mTransDetail.getFund_type() == 1) {
				mTransBank.setText(bankname + bankno);
			} else {
				mTransBank.setText(mTransDetail.getName());
			}
		}

		MainView.setVisibility(View.VISIBLE);

	}

	/**
	 * 截取日期字符串
	 */
	private String getDate(String date) {

		// Needs at least 8 characters. For "20160315…" the buffer is "2016  0315", and inserting
		// at index 8 gives "2016  03-15", followed by two spaces and the time.
		String year = date.substring(0, 4);
		StringBuffer mDaeBuffer = new StringBuffer(year);
		mDaeBuffer.append("  ");
		String monthday = date.substring(4, 8);
		mDaeBuffer.append(monthday);
		mDaeBuffer.insert(8, '-');
		mDaeBuffer.append("" + "  " + getTime(date));
		return mDaeBuffer.toString();
	}

	/**
	 * 创建交易时间
	 */
	private String getTime(String date) {

		// Everything after the first 8 characters is parsed as epoch milliseconds and formatted as
		// HH:mm in the device time zone. A non-numeric tail throws NumberFormatException.
		String strTime = date.substring(8);
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(new Long(strTime));

	}

	/**
	 * 获取交易状态
	 */
	private String getState(int type) {
		// Any status outside 1–4, including 0, falls through to "bank returned".
		if (type == 1) {// 交易中
			return "交易中";
		} else if (type == 2) {// 交易成功
			return "交易成功";
		} else if (type == 3) {// 交易失败
			return "交易失败";
		} else if (type == 4) {// 银行处理中
			return "银行处理中";
		} else {// 银行退回
			return "银行退回";
		}
	}

	/**
	 * 获取交易类型（收入，支出）
	 */
	private String getType(int type) {
		if (type == 1) {// 收入
			return "收入";
		} else if (type == 2) {// 支出
			return "支出";
		} else {
			return "";
		}
	}

	/**
	 * 获取交易到的目的
	 */

	private String getpurpose(int type) {
		// Codes 14–17 and any unlisted code yield an empty string, so the purpose label is left
		// blank.
		if (type == 1) {// 充值
			return "充值";
		} else if (type == 2) {// 提现
			return "提现";
		} else if (type == 3) {// 支付
			return "支付";
		} else if (type == 4) {// 收款
			return "收款";
		} else if (type == 5) {// 推荐人奖励收入
			return "推荐人奖励收入";
		} else if (type == 6) {// 推荐人奖励支出
			return "推荐人奖励支出";
		} else if (type == 7) {// 保险支付
			return "保险支付";
		} else if (type == 8) {// 保险退款
			return "保险退款";
		} else if (type == 9) {// 运单销帐
			return "运单销帐";
		} else if (type == 10) {// 运单入账
			return "运单入账";
		} else if (type == 11) {// 服务费支出
			return "服务费支出";
		} else if (type == 12) {// 服务费收入
			return "服务费收入";
		} else if (type == 13) {// 积分兑换
			return "积分兑换";
		} else if (type == 18) {// 派车费费用
			return "派车费费用";
		} else {
			return "";
		}
	}

	@Override
	public void onClick(View v) {
	}

}
