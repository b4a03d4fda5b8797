/*
 * Collects a quick payment submission: the amount, fee and deduction as Strings, coupon and order
 * ids, the order and payment numbers, a pay password and an SMS code. Everything is write-only
 * through setters.
 */
package cn.pelveza.csps.entity;

/**
 * 快捷支付（提交）
 */
public class Fundquickpay {
    /**
     * The money values are Strings, so their format is whatever the caller passes in. No numeric
     * check happens here.
     */
    private String amount;
    /**
     * If setCoupons_id is never called, the field stays 0.
     */
    private int coupons_id;
    private String deduct_fee;
    private String deduction_money;
    /**
     * The order is identified twice, by an int id and by a String number, and each one must be set
     * separately.
     */
    private int order_id;
    private String order_no;
    private String pay_password;
    private String payment_no;
    private String sms_code;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoupons_id(int coupons_id) {
        this.coupons_id = coupons_id;
    }

    public void setDeduct_fee(String deduct_fee) {
        this.deduct_fee = deduct_fee;
    }

    public void setDeduction_money(String deduction_money) {
        this.deduction_money = deduction_money;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }

    public void setPayment_no(String payment_no) {
        this.payment_no = payment_no;
    }

    public void setSms_code(String sms_code) {
        this.sms_code = sms_code;
    }
}
