/*
 * Holds one page of Transaction records plus a total amount. The total is a double that reads 0.0
 * when absent.
 */
package cn.pelveza.csps.entity;

import java.util.List;

/**
 * 交易记录分页列表
 */
public class TransactionPage {
    private int current_page;
    private List<Transaction> datas;
    private int page_count;
    private double total_amount;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the stored list, or null if no list arrived.
     */
    public List<Transaction> getDatas() {
        return datas;
    }

    public int getPage_count() {
        return page_count;
    }

    public double getTotal_amount() {
        return total_amount;
    }
}
