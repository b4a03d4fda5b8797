/*
 * Holds a quick-pay SMS request: the amount, the binding serial, the order number and the payment
 * password, all as strings. It has only setters, so the values are read by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 快捷支付短信（提交）
 */
public class Quicksendsms {
    private String amount;
    private String binding_sn;
    private String order_no;
    /**
     * Stored exactly as passed in, with no change.
     */
    private String pay_password;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBinding_sn(String binding_sn) {
        this.binding_sn = binding_sn;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }
}
