/*
 * Write-only pair of a double amount and an order number for submission.
 */
package cn.pelveza.csps.entity;

/**
 * 月结订单金额（提交）
 */
public class Montype {
    private double amount;
    private String order_no;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
}
