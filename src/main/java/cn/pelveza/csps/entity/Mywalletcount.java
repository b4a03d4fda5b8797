/*
 * Holds a wallet summary as plain mutable properties: the account amount, integral values,
 * quick-pay bank card data, a payment-password flag and a cash-conversion minimum. Each private
 * field has one getter and one setter that store and return the value unchanged, with no checks on
 * sign, range or format. Any field that is never set keeps the Java default of 0, 0.0, false or
 * null.
 */
package cn.pelveza.csps.entity;

public class Mywalletcount {
	/** 账户金额 */
	private double amount;
	/**
	 * A count kept as a primitive int, so it reads 0 rather than null until setIntegral_num is
	 * called.
	 */
	private int integral_num;
	/**
	 * Kept as a double separately from integral_num; nothing in this class multiplies or otherwise
	 * links the two.
	 */
	private double integral_price;
	/** 快捷支付的银行卡 的所有数量 */
	private int quickpay_bank_card_count;
	/** 快捷支付 银行卡号*/
	private String quickpay_bank_card_no;
	/** 快捷支付 银行名称*/
	private String quickpay_bank_card_name;
	/** 快捷支付 绑卡标识*/
	private String quickpay_bind_sn;
	/** 是否存在支付密码字段*/
	private boolean existPayPassword;
	/** 最低提现金额*/
	private int convert_cash_minimum;

	public int getIntegral_num() {
		return integral_num;
	}

	public void setIntegral_num(int integral_num) {
		this.integral_num = integral_num;
	}

	/**
	 * The is- prefix on this boolean getter makes bean-style tools see the property as
	 * existPayPassword, paired with setExistPayPassword.
	 */
	public boolean isExistPayPassword() {
		return existPayPassword;
	}

	public void setExistPayPassword(boolean existPayPassword) {
		this.existPayPassword = existPayPassword;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getQuickpay_bank_card_count() {
		return quickpay_bank_card_count;
	}

	public void setQuickpay_bank_card_count(int quickpay_bank_card_count) {
		this.quickpay_bank_card_count = quickpay_bank_card_count;
	}

	public String getQuickpay_bank_card_no() {
		return quickpay_bank_card_no;
	}

	public void setQuickpay_bank_card_no(String quickpay_bank_card_no) {
		this.quickpay_bank_card_no = quickpay_bank_card_no;
	}

	public String getQuickpay_bank_card_name() {
		return quickpay_bank_card_name;
	}

	public void setQuickpay_bank_card_name(String quickpay_bank_card_name) {
		this.quickpay_bank_card_name = quickpay_bank_card_name;
	}

	public String getQuickpay_bind_sn() {
		return quickpay_bind_sn;
	}

	public void setQuickpay_bind_sn(String quickpay_bind_sn) {
		this.quickpay_bind_sn = quickpay_bind_sn;
	}

	/**
	 * Returns a whole number, because the field is an int; any fractional minimum cannot be held
	 * here.
	 */
	public int getConvert_cash_minimum() {
		return convert_cash_minimum;
	}

	public void setConvert_cash_minimum(int convert_cash_minimum) {
		this.convert_cash_minimum = convert_cash_minimum;
	}

	public double getIntegral_price() {
		return integral_price;
	}

	public void setIntegral_price(double integral_price) {
		this.integral_price = integral_price;
	}


}
