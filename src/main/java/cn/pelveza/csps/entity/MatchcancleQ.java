/*
 * Write-only pair of an order number and a reason text for submission.
 */
package cn.pelveza.csps.entity;

/**
 * 撤销匹配（提交）
 */
public class MatchcancleQ {
    private String order_no;
    private String reason;

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
