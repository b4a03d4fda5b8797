/*
 * Request body carrying only a quantity, which is set here and never read.
 */
package cn.pelveza.csps.entity;

/**
 * 积分兑换现金（提交）
 */
public class Cashexchange {
    private int quantity;

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
