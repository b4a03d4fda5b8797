/*
 * Write-only pair of an int order id and an int status for submission. Both stay 0 if their
 * setters are not called.
 */
package cn.pelveza.csps.entity;

/**
 * 订单取消确认（提交）
 */
public class LinorderCancelConfirm {
    private int order_id;
    private int status;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
