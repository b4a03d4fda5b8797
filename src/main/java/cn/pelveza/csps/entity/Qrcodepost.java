/*
 * Holds a QR-code payment request: the amount as a string, plus the order id and order number. It
 * has only setters and is read by reflection.
 */
package cn.pelveza.csps.entity;

/**
 * 扫码支付（提交）
 */
public class Qrcodepost {
    /**
     * Because the amount is a string, its formatting is up to the caller.
     */
    private String amount;
    private int order_id;
    private String order_no;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
