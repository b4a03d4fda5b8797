/*
 * Carries a count of unfinished orders as an int, which is 0 when absent.
 */
package cn.pelveza.csps.model.response;

/**
 * 未完成订单数
 */
public class UnFinishedOrderResponse {
    private int orderNumber;

    public int getOrderNumber() {
        return orderNumber;
    }
}
