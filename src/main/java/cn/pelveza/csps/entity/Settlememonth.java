/*
 * Holds a monthly-settlement request: a list of Montype entries and a payment password. It has
 * only setters, so it is read by reflection.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 月结结算（提交）
 */
public class Settlememonth {
    private List<Montype> order_list;
    private String pay_password;

    /**
     * Stores the caller's list itself, so later changes to that list change what is sent.
     */
    public void setOrder_list(List<Montype> order_list) {
        this.order_list = order_list;
    }

    public void setPay_password(String pay_password) {
        this.pay_password = pay_password;
    }
}
